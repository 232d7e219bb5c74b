/*
 * Opens a read-only, zoomable view of an image whose URL arrives in the launching intent's "url"
 * extra.
 */
package com.android.imagediary;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dorterex.android.wrapper.collabd.RepositoryModelList;
import com.calvetec.android.R;
import com.ortiz.touch.TouchImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import java.io.File;

public class PreviewPhoto_Hub_Image extends Activity {

	
	private String TAG = "TAG";
    public TouchImageView showImageNotEditable;
    RepositoryModelList thumbnailModelList;
    File file;
    String url;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.layout_preview_image);
    	Log.i(TAG,"on preview screen");
    	showImageNotEditable = (TouchImageView) findViewById(R.id.imageView);
    	thumbnailModelList = RepositoryModelList.getInstance();
    	
    	loadImage();
        
        
    }


    public void loadImage()
    {
    	// getExtras must not be null, so the launching intent has to carry extras.
    	url = getIntent().getExtras().getString("url");
    	
    	System.out.println("Image Url="+url);
    	
        // Clearing Picasso's cache forces the URL to be fetched again rather than served from
        // memory.
        PicassoTools.clearCache(Picasso.with(getApplicationContext()));	
		Picasso.with(getApplicationContext()).load(url).into(showImageNotEditable);
	    
    }
    
	
}
