/*
 * Shows one attachment from the shared ThumbnailModelList singleton in a zoomable, read-only view.
 * onCreate inflates the layout, finds the TouchImageView and gets the list, then calls loadImage
 * last, so a subclass that overrides loadImage can rely on the view already being found. loadImage
 * reads the "COUNT" extra as the item id, clears Picasso's cache and loads that item's attachment
 * path.
 */
package com.dorterex.android.controller.collabd;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dorterex.android.wrapper.collabd.ThumbnailModelList;
import com.calvetec.android.R;
import com.ortiz.touch.TouchImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import java.io.File;

public class PreviewActivity extends Activity {
    private String TAG = "TAG";
    File file;
    ThumbnailModelList thumbnailModelList;
    int position;
    public TouchImageView showImageNotEditable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_preview_image);
        Log.i(TAG, "on preview screen");
        showImageNotEditable = (TouchImageView) findViewById(R.id.imageView);

        thumbnailModelList = ThumbnailModelList.getInstance();
        loadImage();
    }
    public void loadImage(){
        // Throws if the intent has no extras, since getExtras is dereferenced directly.
        position = getIntent().getExtras().getInt("COUNT");
        System.out.println("position==" + thumbnailModelList.getCount());
        file = new File(thumbnailModelList.getItemWithId(position).getAttachmentPath());
        PicassoTools.clearCache(Picasso.with(getApplicationContext()));
        // A path starting with "/" is loaded as a local File; anything else goes to Picasso as a
        // string, such as a web URL.
        if (thumbnailModelList.getItemWithId(position).getAttachmentPath().startsWith("/")) {
            Picasso.with(getApplicationContext()).load(file).into(showImageNotEditable);
        } else {
            Picasso.with(getApplicationContext()).load(thumbnailModelList.getItemWithId(position).getAttachmentPath()).into(showImageNotEditable);

        }
    }
}
