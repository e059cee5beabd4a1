package com.galrefen.vault;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galrefen.vault.adapter.GridViewAdapter;
import com.galrefen.vault.bean.FolderBean;
import com.galrefen.vault.bean.ImageBean;
import com.galrefen.vault.db.QueryDB;
import com.galrefen.vault.support.Common;

import java.util.ArrayList;

/**
 * Break-in alerts, from Settings: the photos TakeImage took after wrong PINs (rows of type
 * "Break"), or a note that there are none.
 */
public class BreakInAlert extends AppCompatActivity {

    private GridView break_gv;
    private TextView break_empty_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.break_in_alert);
        break_gv = findViewById(R.id.break_gv);
        break_empty_tv = findViewById(R.id.break_empty_tv);
        findViewById(R.id.full_Image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // getFolderDetails gives one entry per row, each with the photo's path.
        ArrayList<ImageBean> photos = new ArrayList<>();
        for (FolderBean row : new QueryDB().getFolderDetails(this, "Break")) {
            ImageBean photo = new ImageBean();
            photo.setImgID(row.getFolderFileUrl());
            photo.setEnable(false);
            photo.setChecked(false);
            photos.add(photo);
        }
        // GridViewAdapter marks videos by this flag; these are photos.
        Common.isVideo = false;
        break_gv.setAdapter(new GridViewAdapter(this, photos));
        break_empty_tv.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), Settings.class));
        finish();
    }
}
