/*
 * Builds one row of a saved-file library, showing the file's name and a cover image, plus a delete
 * button that asks for confirmation. The constructor sizes the cover from the screen height and
 * picks external storage when it is writable, otherwise internal storage. setRowDat binds a File.
 * The cover URL comes from the activity's preferences, keyed by the displayed name, and deletion
 * is passed to the owning LibFragment.
 */
package com.tordavex.jeddamed.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.tordavex.jeddamed.R;
import com.tordavex.jeddamed.fragment.LibFragment;
import com.tordavex.jeddamed.image_loader.ImageLoader;
import com.tordavex.jeddamed.ui.MainActivity;
import com.sromku.simple.storage.SimpleStorage;
import com.sromku.simple.storage.Storage;

import java.io.File;

public class LibListRowView extends LinearLayout {


    LayoutInflater inflater;
    TextView name;
    ImageView delete;

    MainActivity activity;
    int height;
    int width;
    ImageLoader i_loader;
    ImageView img;
    String directory_name = "JeddaLib";

    Storage storage = null;
    String directory_path;

    LibFragment libFragment;

    public LibListRowView(MainActivity mainActivity, LibFragment libFrag) {
        super(mainActivity);
        activity = mainActivity;
        i_loader = new ImageLoader(activity);
        libFragment = libFrag;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.lib_list_row, this, true);

        name = (TextView) findViewById(R.id.name);
        img = (ImageView) findViewById(R.id.img);
        // The cover keeps a 205:270 ratio from the screen height. A 2272-pixel-high screen gives
        // 410 by 540 pixels. RelativeLayout params are used, matching the cover's parent in the
        // row layout.
        img.setLayoutParams(new RelativeLayout.LayoutParams(height * 205 / 1136, height * 270 / 1136));

        delete = (ImageView) findViewById(R.id.delete);

        if (SimpleStorage.isExternalStorageWritable()) {
            storage = SimpleStorage.getExternalStorage();
        } else {
            storage = SimpleStorage.getInternalStorage(mainActivity);
        }

        directory_path = Environment.getExternalStorageDirectory() + "/" + directory_name + "/";


    }

    public void setRowDat(final File file) {
        // The last four characters are removed, which drops a three-letter extension with its dot:
        // "heart.pdf" shows as "heart".
        name.setText(file.getName().substring(0, file.getName().length() - 4));

                    // The same stripped name is the preference key for the cover URL. With no
                    // stored value, null is passed to Glide, and R.drawable.mag serves as the
                    // placeholder.
                    Glide.with(activity).load(activity.myPrefs.getString(file.getName().substring(0, file.getName().length() - 4), null)).placeholder(R.drawable.mag)
                .into(img);
        // The listener is replaced on each bind. Because file is final, it captures this call's
        // file, so a reused row deletes the file it currently shows.
        delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                new MaterialDialog.Builder(activity)
                        .backgroundColor(Color.WHITE)
                        .titleColor(Color.BLACK).contentColor(Color.BLACK)
                        .content(R.string.delete_file)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Only the positive button deletes; the deletion itself is left to
                                // the fragment. Cancel and closing the dialog do nothing.
                                libFragment.deleteFile(file);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                            }
                        }).show();


            }
        });


    }
}
