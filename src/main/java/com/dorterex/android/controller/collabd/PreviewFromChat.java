/*
 * Shows an image from the "URL" intent extra rather than the thumbnail list by overriding
 * loadImage, which PreviewActivity's onCreate calls; a placeholder appears while it loads.
 */
package com.dorterex.android.controller.collabd;

import com.calvetec.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

public class PreviewFromChat extends PreviewActivity {

    @Override
    public void loadImage() {
        String url = getIntent().getExtras().getString("URL");
        PicassoTools.clearCache(Picasso.with(getApplicationContext()));
           Picasso.with(getApplicationContext()).load(url).placeholder(R.drawable.animate_placeholder).into(showImageNotEditable);
    }
}
