/*
 * Lists the vault's video folders as a two-column grid and imports videos picked by the user into
 * app storage. onCreateView binds the views, starts a banner ad and calls getFolderDetails, which
 * reads video rows from QueryDB and keeps one tile per folder name. selectPhotos opens a picker,
 * onActivityResult turns the returned URIs into file paths, and the setImageFiles task copies each
 * video under a timestamped folder, inserts a database row and then rebuilds the grid. Each tile
 * shows a frame taken from its folder's first listed video and, when tapped, opens
 * ThumbnailVideoView for that folder while counting openings toward a fullscreen ad flag.
 */
package com.galrefen.vault.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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
import com.galrefen.vault.ThumbnailVideoView;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class FolderVideoView extends Fragment {
	/**
	 * Request code passed to startActivityForResult by selectPhotos.
	 */
	private static int RESULT_LOAD = 1;
	private RelativeLayout empty_view_rl;
	private boolean doubleBackToExitPressedOnce = false;
	private String img_Decodable_Str;
	private ImageView empty_img_iv;
	private QueryDB qDB;
	private ListAdapter folderAdapter;
	private RecyclerView folder_gv;
	/**
	 * folderBean holds every video row returned by QueryDB; fb_Bean holds the deduplicated
	 * per-folder list that the adapter shows.
	 */
	private ArrayList<FolderBean> folderBean, fb_Bean;
	private View view;
	private TextView img_empty_getstarted;
	private boolean isActive = false;
	private com.google.android.gms.ads.AdView mAdView;
	/**
	 * Paths resolved from the latest picker result, rebuilt on each onActivityResult and handed to
	 * setImageFiles.
	 */
	private ArrayList<String> filePath;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.folder_image_view, container, false);
		// Must run first: it creates qDB and looks up mAdView and the grid views, which
		// admob_showads and getFolderDetails use without null checks.
		createInstance();
		admob_showads();
		actionUI();

		getFolderDetails();
		return view;
	}

	/**
	 * Shows the banner and requests an ad; the listener callbacks do nothing beyond the default.
	 * Any exception, such as a missing ad view, is printed and the screen loads without the ad.
	 */
	private void admob_showads() {
		try {
			mAdView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();

			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}

				@Override
				public void onAdFailedToLoad(int error) {
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdLeftApplication() {
				}

				@Override
				public void onAdClosed() {
				}
			});

			mAdView.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createInstance() {
		qDB = new QueryDB();
		folderBean = new ArrayList<FolderBean>();
		mAdView = (com.google.android.gms.ads.AdView) view.findViewById(R.id.admob_adview);
		empty_img_iv = (ImageView) view.findViewById(R.id.img_empty_iv);
		empty_view_rl = (RelativeLayout) view.findViewById(R.id.image_empty_rl);
		folder_gv = (RecyclerView) view.findViewById(R.id.image_folder_recycler_view);
		img_empty_getstarted = (TextView) view.findViewById(R.id.img_empty_getstarted);
		folder_gv.setHasFixedSize(true);
		// A two-column grid, matching the half-screen-width tiles set in MyViewHolder.
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
		folder_gv.addItemDecoration(new GridSpacingItemDecoration(2, 20, true));
		folder_gv.setLayoutManager(layoutManager);
	}

	/**
	 * The banner ad follows the fragment's lifecycle: resumed here, paused in onPause and
	 * destroyed in onDestroy before the superclass call.
	 */
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	public void onPause() {
		super.onPause();
		if (mAdView != null) {
			mAdView.pause();
		}
	}

	/**
	 * Rebuilds the grid from the database. It is called at startup and after every import, so a
	 * new folder appears once its first row is stored.
	 */
	public void getFolderDetails() {
		folderBean = qDB.getFolderDetails(getActivity(), "Video");
		if (folderBean.size() > 0) {
			empty_view_rl.setVisibility(View.GONE);
			ArrayList<String> folder_List = new ArrayList<String>();
			Set<String> tempset = new HashSet<String>();
			fb_Bean = new ArrayList<FolderBean>();
			FolderBean fb;
			// keep only the first entry of each folder
			for (int k = 0; k < folderBean.size(); k++) {
				if (!tempset.contains(folderBean.get(k).getFolderName())) {
					fb = new FolderBean();
					folder_List.add(folderBean.get(k).getFolderName());
					tempset.add(folderBean.get(k).getFolderName());
					System.out.println(folderBean.get(k).getFolderName() + folderBean.get(k).getFolderFileUrl());
					fb.setFolderName(folderBean.get(k).getFolderName());
					fb.setFolderFileUrl(folderBean.get(k).getFolderFileUrl());
					fb_Bean.add(fb);
				}
			}
			// A new adapter is created on each call rather than updating the old one, so the grid
			// always shows the list just read.
			folderAdapter = new ListAdapter(getActivity(), fb_Bean);
			folder_gv.setAdapter(folderAdapter);
			folderAdapter.notifyDataSetChanged();
		} else {
			// With no video rows, the placeholder image and text replace the grid.
			empty_view_rl.setVisibility(View.VISIBLE);
			empty_img_iv.setImageResource(R.drawable.empty_video);
			img_empty_getstarted.setText(R.string.no_videos);
		}
	}

	public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}


	private void actionUI() {
	}

	public void selectPhotos() {
		// This asks for videos with multiple selection allowed. The picked items come back through
		// ClipData in onActivityResult, a single one through getData().
		Intent intent = new Intent();
		intent.setType("video/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		startActivityForResult(Intent.createChooser(intent, "select multiple videos"), RESULT_LOAD);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns a result other than RESULT_OK and nothing happens.
		if (resultCode == Activity.RESULT_OK) {
			try {
				// Each result brings its own selection
				filePath = new ArrayList<>();
				if (data != null) {
					// Get the videos from data
					ClipData clipData = data.getClipData();
					// ClipData is checked before getData, so with several picks every item is
					// read.
					if (clipData != null) {
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							Uri selectedImage = item.getUri();
							// Each URI is resolved through the content resolver, and the resulting
							// path may be null.
							String path = getRealPathFromURI(getActivity(), selectedImage);
							filePath.add(path);
						}
					} else if (data.getData() != null) {
						filePath.add(getRealPathFromURI(getActivity(), data.getData()));
					}
				}

				// The task starts even when no path was found; doInBackground then skips its loop
				// and onPostExecute only refreshes the grid.
				new setImageFiles(this, filePath).execute();
			} catch (Exception e) {
				// Any failure while resolving paths, such as a null cursor, stops the import
				// before the task starts and shows a toast.
				Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Queries the content URI for its DATA column and returns the value from the first row. A null
	 * cursor or an empty result throws, and that exception reaches the caller. The finally block
	 * closes the cursor whenever one was opened.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = {MediaStore.Images.Media.DATA};
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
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
	 * Shows a horizontal progress dialog, then encrypts each path with SecretFile.encrypt on a
	 * separate thread into a "My Images" timestamp folder and stores an Image row for each
	 * success.
	 */
	private void getFileDetails(final ArrayList<String> file) {
		new Handler();
		final ProgressDialog pdialog = new ProgressDialog(getActivity());
		pdialog.setMessage("Encrypting");
		pdialog.setCancelable(false);
		pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pdialog.setMax(100);
		pdialog.setProgress(0);
		pdialog.show();
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final Thread t = new Thread("Encrypt thread") {
			public void run() {
				if (file != null) {
					if (file.size() > 0) {
						String year_month_date = "";
						String folder_name_for_file_enc = "";
						for (String details : file) {
							boolean encrypt_file = false;
							String file_org_extension = "";
							String file_name_only = "";
							try {
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, d MMM yyyy hh:mm aaa", Locale.US);
								year_month_date = simpleDateFormat.format(new Date());

								folder_name_for_file_enc = "." + Common.appName + File.separator + "My Images" + File.separator + year_month_date;
								File outputDir = new File(Environment.getExternalStorageDirectory(), folder_name_for_file_enc);
								if (!outputDir.exists()) {
									outputDir.mkdirs();
								}

								//encrypt file

								File SourceFile = new File(details);
								if (SourceFile.exists()) {
									file_org_extension = getFileExtension(SourceFile);
									file_name_only = getFileName(SourceFile);
									encrypt_file = SecretFile.encrypt(SourceFile.toString(), outputDir.toString(), file_name_only);
								}
								if (encrypt_file) {
									FileBean fileBean = new FileBean();
									fileBean.setFile_name(file_name_only);
									fileBean.setFile_type("Image");
									fileBean.setFile_ext(file_org_extension);
									fileBean.setFile_active("1");
									fileBean.setFile_date(year_month_date);
									fileBean.setFile_modified_date(year_month_date);
									fileBean.setOrg_img_file_url(details);
									fileBean.setFile_data("");
									fileBean.setFile_size(Common.getTotalSize(SourceFile.length()));
									fileBean.setFile_folder_name(getFolderName(SourceFile));
									fileBean.setApp_file_url(outputDir.toString() + File.separator + file_name_only);
									qDB.insertFile(getActivity(), fileBean);
								}
							} catch (OutOfMemoryError error) {
								error.printStackTrace();
								builder.setMessage("Memory Error");
								builder.setCancelable(true);
							} catch (Exception e) {
								e.printStackTrace();
								builder.setMessage("Encryption Error");
								builder.setCancelable(true);
							} finally {
								// Runs after each file, so the dialog closes after the first
								// iteration.
								pdialog.dismiss();
							}
						}
					}
				}
			}
		};
		t.start();
		// Runs right after the thread starts, not after it finishes, so it lists only the rows
		// inserted by then.
		getFolderDetails();
	}

	/**
	 * Returns the name from its last dot onward, with the dot: "clip.mp4" gives ".mp4". A name
	 * with no dot makes substring(-1) throw, and "" is returned.
	 */
	private String getFileExtension(File filename) {
		String extension = "";
		try {
			String filepath = filename.getName();
			int last_index = filepath.lastIndexOf(".");
			extension = filepath.substring(last_index);
			return extension;
		} catch (Exception e) {
			return extension;
		}
	}

	/**
	 * getName already contains no slash, so the slash step keeps the whole name. The result is the
	 * name before its last dot: "clip.final.mp4" gives "clip.final". A name with no dot throws and
	 * gives "".
	 */
	private String getFileName(File filename) {
		String filenameArray = "";
		try {
			String filepath = filename.getName();
			int last_char_index = filepath.lastIndexOf("/");
			String trim_front = filepath.substring(last_char_index + 1);
			int last_dot_index = trim_front.lastIndexOf(".");
			filenameArray = trim_front.substring(0, last_dot_index);
			return filenameArray;
		} catch (Exception e) {
			return filenameArray;
		}
	}

	/**
	 * Returns the name of the file's parent directory: "/sdcard/DCIM/Camera/a.mp4" gives "Camera".
	 * For a file directly under the root the result is the empty name after the slash.
	 */
	private String getFolderName(File filename) {
		String trim_front = "";
		try {
			String filepath = filename.toString();
			int last_char_index = filepath.lastIndexOf("/");
			String trim_back = filepath.substring(0, last_char_index);
			trim_front = trim_back.substring(trim_back.lastIndexOf("/") + 1);
			return trim_front;
		} catch (Exception e) {
			return trim_front;
		}
	}

	/**
	 * Seconds are turned into microseconds for getFrameAtTime, so 2 becomes 2,000,000.
	 * OPTION_CLOSEST_SYNC takes the nearest sync frame, which may not be exactly at that time. If
	 * setDataSource throws, the exception reaches the caller. If no frame comes back, compress
	 * throws, the catch runs and null is returned. The retriever is released on every path.
	 */
	private byte[] createThumbnailAtTime(String filePath, int timeInSeconds) {
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		try {
			mediaMetadataRetriever.setDataSource(filePath);
			Bitmap b = mediaMetadataRetriever.getFrameAtTime(timeInSeconds * 1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			ByteArrayOutputStream baos;
			byte[] imageInByte = null;
			try {
				baos = new ByteArrayOutputStream();
				b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				imageInByte = baos.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imageInByte;
		} finally {
			try {
				mediaMetadataRetriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies a video as it is, as PhotosActivity keeps videos, so its thumbnail, the player and
	 * the unlock copy of ThumbnailVideoView read it. Both channels are closed on every path.
	 */
	private boolean copyFile(File sourceFile, File destFile) {
		// Creates the per-video folder first, because FileOutputStream cannot create missing
		// parent directories.
		destFile.getParentFile().mkdirs();
		try (FileChannel source = new FileInputStream(sourceFile).getChannel();
			 FileChannel destination = new FileOutputStream(destFile).getChannel()) {
			// A single transferFrom copies source.size() bytes starting at position 0 of the
			// destination.
			destination.transferFrom(source, 0, source.size());
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Grid adapter over the deduplicated folder list. It reads files and starts activities through
	 * the fragment's methods and getActivity().
	 */
	public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private ArrayList<FolderBean> folderBean;
		private Activity context;

		public ListAdapter(Activity context, ArrayList<FolderBean> folderBean) {
			this.context = context;
			this.folderBean = folderBean;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_folder_adapter, parent, false);
			MyViewHolder folderHolder = new MyViewHolder(convertView);
			return folderHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final MyViewHolder folderHolder = (MyViewHolder) holder;
			folderHolder.folder_name_tv.setText(folderBean.get(position).getFolderName());
			byte[] decrypt_file = null;
			try {
				// The frame two seconds into the folder's first video is decoded synchronously on
				// each bind. If the retriever throws, decrypt_file stays null and Glide is given
				// null.
				decrypt_file = createThumbnailAtTime(folderBean.get(position).getFolderFileUrl(), 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Glide.with(context).load(decrypt_file).asBitmap().centerCrop().into(folderHolder.folder_imageView);

			folderHolder.folder_imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The folder name goes both in the intent extra and in the static
					// Common.folderName, so the next screen can read either.
					Intent i = new Intent(getActivity(), ThumbnailVideoView.class);
					i.putExtra("FolderName", folderBean.get(position).getFolderName());
					Common.folderName = folderBean.get(position).getFolderName();
					startActivity(i);
					// Example: the stored count is 5, it becomes 6, the check below matches, the
					// count is reset to 0 and Common.show_fullscreen_ads is set for other code to
					// act on.
					Util.setPreference(getActivity(),"full_ads_count",Util.getPreference(getActivity(),"full_ads_count",0)+1);

					// every sixth folder opening triggers a fullscreen ad
					if (Util.getPreference(getActivity(),"full_ads_count",0) == 6) {
						Util.setPreference(getActivity(),"full_ads_count",0);
						Common.show_fullscreen_ads = true;
					}
					// The hosting activity is closed after the new screen starts.
					getActivity().finish();
				}
			});
		}

		@Override
		public int getItemCount() {
			return folderBean.size();
		}

		/**
		 * Each tile is sized to half the screen width and a third of its height, so on a 1080x1920
		 * display it is 540x640 pixels, whatever the layout file asks for.
		 */
		public class MyViewHolder extends RecyclerView.ViewHolder {
			TextView folder_name_tv;

			ImageView folder_imageView;

			public MyViewHolder(View itemView) {
				super(itemView);
				folder_imageView = (ImageView) itemView.findViewById(R.id.img_folder);
				folder_name_tv = (TextView) itemView.findViewById(R.id.imgage_folder_name);

				DisplayMetrics metrics = new DisplayMetrics();
				context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int width = metrics.widthPixels / 2;
				int height = metrics.heightPixels / 3;
				itemView.getLayoutParams().width = width;
				itemView.getLayoutParams().height = height;
			}
		}

	}

	/**
	 * Imports the picked videos off the main thread. A blocking dialog covers the work, and the
	 * grid is rebuilt afterward on the main thread.
	 */
	public class setImageFiles extends AsyncTask<Void, Void, Void> {
		public FolderImageView activity;
		private ArrayList<String> file;
		private ProgressDialog pd;
		private FolderVideoView fragment;
		// set when a video could not be stored, so the user is told once the run ends
		private boolean failed;

		public setImageFiles(FolderVideoView fragment, ArrayList<String> file) {
			this.file = file;
			this.fragment = fragment;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			pd = ProgressDialog.show(getActivity(), "", "Loading...");
			pd.setCanceledOnTouchOutside(false);
			pd.setCancelable(false);
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (pd.isShowing()) {
				pd.dismiss();
			}
			if (failed) {
				Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
			}
			// Refreshes the grid after every run, whether some imports failed or all succeeded.
			getFolderDetails();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (file != null) {
				if (file.size() > 0) {
					String year_month_date = "";
					String folder_name_for_file_enc = "";
					// A failure with one path sets failed and the loop moves on, so the other
					// videos are still imported.
					for (String path : file) {
						boolean encrypt_file = false;
						String file_org_extension = "";
						String file_name_only = "";
						String stored_name = "";
						try {
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, d MMM yyyy hh:mm aaa", Locale.US);
							// The timestamp has minute precision and no seconds: weekday, day,
							// month, year, 12-hour time and AM/PM marker. All videos imported
							// within the same minute share one output folder.
							year_month_date = simpleDateFormat.format(new Date());

							folder_name_for_file_enc = "." + Common.appName + File.separator + "My Videos" + File.separator + year_month_date;
							File outputDir = new File(Environment.getExternalStorageDirectory(), folder_name_for_file_enc);
							if (!outputDir.exists()) {
								outputDir.mkdirs();
							}

							//encrypt file
							File SourceFile = new File(path);
							if (SourceFile.exists()) {
								file_org_extension = getFileExtension(SourceFile);
								file_name_only = getFileName(SourceFile);
								// Each video gets a folder of its own, which unlock and delete
								// remove with it; a name already stored in this minute gets a
								// number.
								stored_name = file_name_only;
								// Example: if "clip" already exists in this minute's folder the
								// name becomes "clip2", and if that exists too, "clip3". The
								// number is appended with no separator.
								for (int n = 2; new File(outputDir, stored_name).exists(); n++) {
									stored_name = file_name_only + n;
								}
								// Only a file that exists and is reported as copied gets a
								// database row. Missing or failed files are skipped, with a
								// message at the end of the run.
								encrypt_file = copyFile(SourceFile, new File(outputDir, stored_name + File.separator + stored_name));
							}
							if (encrypt_file) {
								FileBean fileBean = new FileBean();
								// The row keeps the original base name, while the path below uses
								// stored_name, which may carry a number.
								fileBean.setFile_name(file_name_only);
								fileBean.setFile_type("Video");
								fileBean.setFile_ext(file_org_extension);
								fileBean.setFile_active("1");
								fileBean.setFile_date(year_month_date);
								fileBean.setFile_modified_date(year_month_date);
								fileBean.setOrg_img_file_url(path);
								fileBean.setFile_data("");
								// The size is read from the source file, which the copy leaves in
								// place.
								fileBean.setFile_size(Common.getTotalSize(SourceFile.length()));
								fileBean.setFile_folder_name(getFolderName(SourceFile));
								// The stored app path is the output folder plus the stored name
								// twice, without the extension. The extension is kept separately
								// in file_ext.
								fileBean.setApp_file_url(outputDir.toString() + File.separator + stored_name + File.separator + stored_name);
								// insertFile's result counts: a file that was copied but got no
								// row still sets failed.
								if (!qDB.insertFile(getActivity(), fileBean)) {
									failed = true;
								}
							} else {
								failed = true;
							}
						} catch (OutOfMemoryError error) {
							error.printStackTrace();
							failed = true;
						} catch (Exception e) {
							e.printStackTrace();
							failed = true;
						}
					}
				}
			}
			return null;
		}
	}
}
