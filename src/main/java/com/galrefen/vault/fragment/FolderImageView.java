/*
 * Shows the vault's image folders as a two-column grid and imports picked images into it.
 * onCreateView looks up the views, starts a banner ad and loads folder rows from QueryDB, keeping
 * one entry per folder name; that entry's stored file is decrypted as the tile picture. Tapping a
 * tile opens ThumbnailImageView for that folder, bumps a preference counter and finishes the host
 * activity. Picked images from onActivityResult are resolved to file paths and handed to
 * setImageFiles, which encrypts each into a per-minute folder on external storage, inserts a
 * database row and then reloads the grid through getFolderDetails.
 */
package com.galrefen.vault.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrefen.vault.R;
import com.galrefen.vault.ThumbnailImageView;
import com.galrefen.vault.bean.FileBean;
import com.galrefen.vault.bean.FolderBean;
import com.galrefen.vault.db.QueryDB;
import com.galrefen.vault.support.Common;
import com.galrefen.vault.support.GridSpacingItemDecoration;
import com.galrefen.vault.support.SecretFile;
import com.galrefen.vault.support.Util;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class FolderImageView extends Fragment {

	private View view;
	private RecyclerView folder_gv;
	private QueryDB qDB;
	/**
	 * Raw rows from the query, which may hold several rows for one folder name.
	 */
	private ArrayList<FolderBean> folderBean;
	private RelativeLayout empty_view_rl;
	private static int RESULT_LOAD = 1;
    private String img_Decodable_Str;
    /**
     * Rebuilt on every OK result, so paths from an earlier pick are never imported again.
     */
    private ArrayList<String> filePath;
    private boolean isActive=false;
    private ListAdapter folderAdapter;
    private AdView mAdView;
    /**
     * Deduplicated list, one bean per folder name, that backs the adapter.
     */
    private ArrayList<FolderBean> fb_Bean;

	/**
	 * The order matters: createInstance must run first, because admob_showads and getFolderDetails
	 * use mAdView, empty_view_rl and folder_gv, which it looks up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.folder_image_view, container, false);
		createInstance();
		admob_showads();
		getFolderDetails();
		return view;
	}

	private void createInstance() {
		qDB = new QueryDB();
		folderBean = new ArrayList<>();
		empty_view_rl = (RelativeLayout) view
				.findViewById(R.id.image_empty_rl);
		folder_gv = (RecyclerView) view.findViewById(R.id.image_folder_recycler_view);
		folder_gv.setHasFixedSize(true);
		// Two spans give two columns, which matches the half-screen tile width set in
		// MyViewHolder.
		final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);
		folder_gv.addItemDecoration(new GridSpacingItemDecoration(2,20,true));
		folder_gv.setLayoutManager(gridLayoutManager);

		mAdView = (AdView) view.findViewById(R.id.admob_adview);
	}

	/**
	 * Any exception while building or loading the request is printed and swallowed, so the grid
	 * still loads.
	 */
	private void admob_showads() {
		try {
			mAdView.setVisibility(View.VISIBLE);
		    AdRequest adRequest = new AdRequest.Builder().build();
		    
		    mAdView.setAdListener(new AdListener() {
		        @Override
		        public void onAdClosed() {
		        }

		        @Override
		        public void onAdFailedToLoad(int errorCode) {
		            // Code to be executed when an ad request fails.

		        }

		        @Override
		        public void onAdLeftApplication() {
		            // Code to be executed when the user has left the app.
		        }

		        @Override
		        public void onAdOpened() {
		        	super.onAdOpened();
		        }

		        @Override
		        public void onAdLoaded() {
		        }
		    });
		    // Start loading the ad in the background.
		    mAdView.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Forwards the lifecycle to the banner; mAdView stays null until createInstance runs in
	 * onCreateView, hence the null checks here and in onPause and onDestroy.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
		    mAdView.resume();
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mAdView != null) {
			mAdView.pause();
		}
	}
	
	@Override
	public void onDestroy() {
		// The ad is destroyed before super.onDestroy runs.
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Runs at creation and again after each import; every call with rows builds a new adapter from
	 * fresh query results instead of updating the old one.
	 */
	public void getFolderDetails() {
		folderBean = qDB.getFolderDetails(getActivity(), "Image");
		if(folderBean.size()>0){
			empty_view_rl.setVisibility(View.GONE);
			ArrayList<String> folder_List = new ArrayList<>();
			fb_Bean  = new ArrayList<>();
			// Keep only the first entry of each folder
			Set<String> s = new HashSet<String>();
			// Example: rows for folders A, A, B give fb_Bean the first A and B, and that row's
			// file url becomes the folder's cover image.
			for(FolderBean fb: folderBean){
			    if(!s.contains(fb.getFolderName())){
			    	FolderBean fb_ = new FolderBean();
					folder_List.add(fb.getFolderName());
			        s.add(fb.getFolderName());
			        System.out.println(fb.getFolderName()+fb.getFolderFileUrl());
			        
			        fb_.setFolderName(fb.getFolderName());
					fb_.setFolderFileUrl(fb.getFolderFileUrl());
					fb_.setFileModified(fb.getFileModified());
					fb_.setFileSize(fb.getFileSize());
					
					fb_Bean.add(fb_);
			    }
			}
			folderAdapter = new ListAdapter(getActivity(), fb_Bean);
			folder_gv.setAdapter(folderAdapter);
			folderAdapter.notifyDataSetChanged();
		}else{
			empty_view_rl.setVisibility(View.VISIBLE);
		}
	}

		

	/**
	 * Binds each deduplicated folder bean to a tile; it needs an Activity, because MyViewHolder
	 * reads the window manager from it.
	 */
	public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private Activity context;
		private ArrayList<FolderBean> folderBean;

		public ListAdapter(Activity context, ArrayList<FolderBean> folderBean) {
			this.context = context;
			this.folderBean = folderBean;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			// create a new view
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_folder_adapter, parent, false);

			MyViewHolder vh = new MyViewHolder(itemView);
			return vh;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			// - get element from your dataset at this position
			// - replace the contents of the view with that element
			final int itemType = getItemViewType(position);
			final MyViewHolder viewHolder = (MyViewHolder)holder;
			viewHolder.folder_name_tv.setText(folderBean.get(position).getFolderName());

			// If decryption throws, the exception is printed and folderImageBytes stays null when
			// it is passed to Glide.
			byte[] folderImageBytes = null;
			// Image tiles never show the play icon.
			viewHolder.img_play_icon.setVisibility(View.GONE);
			try {
				folderImageBytes = SecretFile.decrypt(folderBean
						.get(position).getFolderFileUrl());
			} catch (Exception e) {
				e.printStackTrace();
			}
			Glide.with(context)
					.load(folderImageBytes)
					.asBitmap()
					.centerCrop()
					.into(viewHolder.folder_imageView);

			viewHolder.folder_imageView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The folder name travels both as an intent extra and through the
							// static Common.folderName.
							Intent intent = new Intent(getActivity(), ThumbnailImageView.class);
							intent.putExtra("FolderName", folderBean
											.get(position).getFolderName());
							intent.putExtra("file_size", folderBean.get(position).getFileSize());
							intent.putExtra("file_modified", folderBean.get(position).getFileModified());
							Common.folderName = folderBean.get(position).getFolderName();
							startActivity(intent);
							// The counter rises once per tap; taps one to five only store the new
							// count, and the sixth resets it to 0 and sets
							// Common.show_fullscreen_ads.
							Util.setPreference(getActivity(), "full_ads_count", Util.getPreference(getActivity(), "full_ads_count", 0)+1);
				    		
				    		if(Util.getPreference(getActivity(), "full_ads_count", 0) == 6){
				    			Util.setPreference(getActivity(), "full_ads_count", 0);
				    			Common.show_fullscreen_ads = true;
				    		}
							// The host activity is finished right after the thumbnail screen
							// starts.
							getActivity().finish();
						}
					});

		}

		@Override
		public int getItemCount() {
		return folderBean.size();
		}

		// Provide a reference to the views for each data item
		// Complex data items may need more than one view per item, and
		// you provide access to all the views for a data item in a view holder
		public class MyViewHolder extends RecyclerView.ViewHolder {
			ImageView folder_imageView,img_play_icon;
			TextView folder_name_tv;

			/**
			 * Tile size is fixed from the screen, not from the layout, and it overrides the
			 * inflated layout params.
			 */
			public MyViewHolder(View itemView) {
				super(itemView);
				folder_imageView = (ImageView)itemView.findViewById(R.id.img_folder);
				folder_name_tv = (TextView)itemView.findViewById(R.id.imgage_folder_name);
				img_play_icon  = (ImageView)itemView.findViewById(R.id.img_play_icon);

				//get width and height of the view
				DisplayMetrics displayMetrics = new DisplayMetrics();
				context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

				// Example: a 1080 by 1920 display gives 540 by 640 tiles, so two tiles fill the
				// width and three fill the height.
				int width = displayMetrics.widthPixels / 2;
				int height = displayMetrics.heightPixels / 3;

				itemView.getLayoutParams().width = width;
				itemView.getLayoutParams().height = height;
			}
		}

	}

	/**
	 * requestCode is not checked, so any RESULT_OK result is treated as an image pick; other
	 * result codes do nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			try {
				// Each result brings its own selection: several images in ClipData, a single one
				// in getData().
				filePath = new ArrayList<String>();
				if (data != null) {
					ClipData clipData = data.getClipData();
					if (clipData != null) {
						for (int i = 0; i < clipData.getItemCount(); i++) {
							Uri imgUri = clipData.getItemAt(i).getUri();
							String imgDecodableStr = getRealPathFromURI(getActivity(), imgUri);
							filePath.add(imgDecodableStr);
						}
					} else if (data.getData() != null) {
						filePath.add(getRealPathFromURI(getActivity(), data.getData()));
					}
				}
				// setImageFiles runs even when filePath is empty; doInBackground skips that case
				// and onPostExecute still reloads the folder grid.
				setImageFiles imageFile = new setImageFiles(FolderImageView.this, filePath);
				imageFile.execute();

			} catch (Exception e) {
				Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG)
						.show();
			}

		}
	}
	
	/**
	 * Reads the MediaStore DATA column for the uri and returns its value in the first row. A
	 * missing column makes getColumnIndexOrThrow throw, and the finally block closes the cursor
	 * even when the method throws.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		  Cursor cursor = null;
		  try { 
		    String[] proj = { MediaStore.Images.Media.DATA };
		    cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
		    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    cursor.moveToFirst();
		    return cursor.getString(column_index);
		  } finally {
		    if (cursor != null) {
		      cursor.close();
		    }
		  }
		}

	/**
	 * Encrypts the picked files off the main thread, with a blocking dialog shown in onPreExecute
	 * and dismissed in onPostExecute. AsyncTask runs onPostExecute after doInBackground returns,
	 * so failed is final by the time it is read there.
	 */
	public class setImageFiles extends AsyncTask<Void,Void,Void>{


		private ArrayList<String> file;
		public FolderImageView activity;
		private ProgressDialog pd;
		private FolderImageView image;
		// set when an image could not be stored, so the user is told once the run ends
		private boolean failed;

		public setImageFiles(FolderImageView image,ArrayList<String> file) {
			this.file = file;
			this.image = image;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the user cannot leave it while files are being
			// encrypted.
			pd = ProgressDialog.show(getActivity(),"", "Loading...");
			pd.setCanceledOnTouchOutside(false);
			pd.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			if(file != null && file.size() >0){
				for(String filePathItem : file) {
					String file_ext = "", file_name = "", stored_name = "";
					boolean encrypt_status = false;
					try {
						// Check the Image available for Encrypt
						String date = new SimpleDateFormat(
								"EEE, d MMM yyyy hh:mm aaa", Locale.US)
								.format(new Date());
						File f1 = new File(
								android.os.Environment
										.getExternalStorageDirectory(), "."
										+ Common.appName + File.separator + "My Images"
										+ File.separator + date);
						if (!f1.exists()) {
							f1.mkdirs();
						}

						// A path that does not exist on disk leaves encrypt_status false.
						File f2 = new File(filePathItem);
						if (f2.exists()) {
							file_ext = getFileExtension(f2);
							file_name = getFileName(f2);
							// Each image gets a folder of its own, which unlock and delete remove
							// with it; a name already stored in this minute gets a number.
							stored_name = file_name;
							// Example: if "cat" already exists in f1, the loop tries "cat2", then
							// "cat3", and stops at the first free name.
							for (int n = 2; new File(f1, stored_name).exists(); n++) {
								stored_name = file_name + n;
							}
							encrypt_status = SecretFile.encrypt(String.valueOf(f2),
									String.valueOf(f1) + File.separator + stored_name, stored_name);
						}
						// A row is inserted only when encryption reports success; a missing source
						// file leaves encrypt_status false, and the item is skipped with a message
						// at the end of the run.
						if(encrypt_status){
							//File is Store the Encrypted Folder. Insert Database
							FileBean fileBean = new FileBean();
							fileBean.setFile_name(file_name);
							fileBean.setFile_type("Image");
							fileBean.setFile_ext(file_ext);
							fileBean.setFile_active("1");
							fileBean.setFile_date(date);
							fileBean.setFile_modified_date(date);
							// The original path is kept in the row alongside the encrypted copy's
							// path.
							fileBean.setOrg_img_file_url(filePathItem);
							fileBean.setFile_data("");
							// The size comes from the unencrypted source file, formatted by
							// Common.getTotalSize.
							fileBean.setFile_size(Common.getTotalSize(f2.length()));
							fileBean.setFile_folder_name(getFolderName(f2));
							// The stored path must match where SecretFile.encrypt wrote the file,
							// which is f1/stored_name/stored_name, with no extension.
							fileBean.setApp_file_url(String.valueOf(f1)+File.separator+stored_name+File.separator+stored_name);
							// A false return from insertFile also counts as a failure.
							if(!qDB.insertFile(FolderImageView.this.getActivity(), fileBean)){
								failed = true;
							}
						}else{
							failed = true;
						}
					}catch (OutOfMemoryError outOfMemoryError){
						outOfMemoryError.printStackTrace();
						failed = true;
					}catch (Exception e){
						e.printStackTrace();
						failed = true;
					}

				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if(pd.isShowing()){
				pd.dismiss();
			}
			if(failed){
				Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
			}
			// The grid reloads whether or not any image failed.
			getFolderDetails();
		}
	}

	/**
	 * Example: "photo.jpg" gives ".jpg" with the dot included; a name with no dot makes
	 * substring(-1) throw, so the result is "".
	 */
	private String getFileExtension(File f2) {
		String file_ext = f2.getName();
		try {
			file_ext = file_ext.substring(file_ext.lastIndexOf("."));
		} catch (Exception e) {
			file_ext = "";
		}
		return file_ext;
	}

	/**
	 * Example: "a.b.jpg" gives "a.b", because only the last dot is cut. A name with no dot makes
	 * substring(0, -1) throw, so the result is "", which also becomes the base of stored_name.
	 */
	private String getFileName(File f2) {
		String file_name = f2.getName();
		try {
			file_name = file_name.substring(file_name.lastIndexOf("/")+1);
			file_name = file_name.substring(0,file_name.lastIndexOf("."));
		} catch (Exception e) {
			file_name = "";
		}
		return file_name;
	}

	/**
	 * Returns the name of the parent directory. Example: "/storage/emulated/0/DCIM/Camera/x.jpg"
	 * is cut to "/storage/emulated/0/DCIM/Camera", then to "Camera".
	 */
	private String getFolderName(File f2) {
		String file_name = f2.toString();
		try {
			file_name = file_name.substring(0,file_name.lastIndexOf("/"));
			file_name = file_name.substring(file_name.lastIndexOf("/")+1);
		} catch (Exception e) {
			file_name = "";
		}
		return file_name;
	}
}
