/*
 * Lets the user view one attachment from ThumbnailModelList, crop it by zooming, or draw over it
 * to anonymize it, then writes the result back over the attachment's own file. Three stacked views
 * act as modes: preview (plain), zoomableImage (crop mode, where the visible zoomed region becomes
 * the image) and annoatateImage (drawing mode). onCreate shows only preview, and each handler
 * hides the other two, so one is visible at a time. The click handlers branch on which view is
 * visible. Saving copies the visible view's drawing cache into saveable and passes it to saveFile,
 * which rewrites the file. The home button and back set the item's isRemoved flag from
 * AppController's viewTag and imageclicked strings.
 */
package com.dorterex.android.controller.collabd;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorterex.android.AppController;
import com.dorterex.android.dialog.CustomDialog;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.collabd.MyImageView;
import com.dorterex.android.wrapper.collabd.ThumbnailModelList;
import com.calvetec.android.R;
import com.ortiz.touch.TouchImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class PreviewAndEditImageActivity extends Activity {
    Button cancel, anonymous, crop;
    ImageView preview;
    MyImageView annoatateImage;
    TouchImageView zoomableImage;
    ThumbnailModelList thumbnailModelList;
    RelativeLayout crLayout, anLayout;

    int position;
    /**
     * Bitmap captured from a view's drawing cache; it must be set before saveFile runs, because
     * saveFile compresses it.
     */
    Bitmap saveable;
    File file;
    RelativeLayout actionbar_save, actionbar_home;
    RelativeLayout caLayout;
    private String TAG = "TAG";
    Bitmap b;
    /**
     * Request code passed by cropCapturedImage and matched in onActivityResult.
     */
    static final int REQUEST_CROP_PHOTO = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_preview_and_edit_image);

        // Mask and value are the same flags, so both full-screen and layout-in-screen are turned
        // on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        // The custom action bar supplies the home and save buttons wired below.
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.photo_editor_actionbar, null);
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);

        actionbar_home = (RelativeLayout) mCustomView.findViewById(R.id.actionbar_photoeditor_home);
        actionbar_save = (RelativeLayout) mCustomView.findViewById(R.id.photo_editor_save);
        actionbar_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                System.out.println("View_Tag==" + AppController.getInstance().viewTag);
                System.out.println("Image_Clicked==" + AppController.getInstance().imageclicked);
                // In the edit-case view, a null imageclicked or the edit-case string keeps the
                // item, and the new-case string marks it removed; null is tested first because
                // equals is then called on imageclicked.
                if (AppController.getInstance().viewTag.equals(getResources().getString(R.string.edit_case_fragment))) {
                    if (AppController.getInstance().imageclicked == null) {
                        thumbnailModelList.getItemWithId(position).setIsRemoved(false);
                        PreviewAndEditImageActivity.this.finish();
                    } else if (AppController.getInstance().imageclicked.equals(getResources().getString(R.string.edit_case_fragment))) {
                        thumbnailModelList.getItemWithId(position).setIsRemoved(false);
                        PreviewAndEditImageActivity.this.finish();
                    } else if (AppController.getInstance().imageclicked.equals(getResources().getString(R.string.new_case))) {
                        thumbnailModelList.getItemWithId(position).setIsRemoved(true);
                        PreviewAndEditImageActivity.this.finish();
                    }
                } else if (AppController.getInstance().viewTag.equals(getResources().getString(R.string.create_case_fragment))) {
                }
                // Runs whatever viewTag is; the constant string is the receiver, so a null
                // imageclicked matches neither branch and the activity stays open.
                if (getResources().getString(R.string.new_case).equals(AppController.getInstance().imageclicked)) {
                    thumbnailModelList.getItemWithId(position).setIsRemoved(true);
                    PreviewAndEditImageActivity.this.finish();
                } else if (getResources().getString(R.string.create_case_fragment).equals(AppController.getInstance().imageclicked)) {
                    thumbnailModelList.getItemWithId(position).setIsRemoved(false);
                    PreviewAndEditImageActivity.this.finish();
                }
            }
        });

        // Assigned after the home listener is built, but before any click can run it, because the
        // listener reads the field only when clicked.
        thumbnailModelList = ThumbnailModelList.getInstance();
        // The "COUNT" extra is used as the item id for getItemWithId throughout.
        position = getIntent().getExtras().getInt("COUNT");

        System.out.println("Id for view=" + position);
        preview = (ImageView) findViewById(R.id.imageViewPreview);
        zoomableImage = (TouchImageView) findViewById(R.id.imageView);
        annoatateImage = (MyImageView) findViewById(R.id.editableImageView);

        // All modes load from this file, and saveFile overwrites it, so an edit saved in one mode
        // is what the next mode shows.
        file = new File(thumbnailModelList.getItemWithId(position).getAttachmentPath());
        // preview is set directly with setImageURI; the cache clear matters for later Picasso
        // loads of the same path, such as in onActivityResult.
        PicassoTools.clearCache(Picasso.with(getApplicationContext()));
        preview.setImageURI(Uri.fromFile(file));
        caLayout = (RelativeLayout) findViewById(R.id.caLayout);
        anLayout = (RelativeLayout) findViewById(R.id.anLayout);
        crLayout = (RelativeLayout) findViewById(R.id.crLayout);
        cancel = (Button) findViewById(R.id.cancel);
        anonymous = (Button) findViewById(R.id.anonymous);
        crop = (Button) findViewById(R.id.crop);
        // The drawing cache stays off until a capture is needed in save or in the switch from crop
        // mode to anonymize.
        zoomableImage.setDrawingCacheEnabled(false);
        // click methods for buttons
        zoomableImage.setVisibility(View.GONE);
        preview.setVisibility(View.VISIBLE);
        annoatateImage.setVisibility(View.GONE);
        // Anonymize button: from crop mode it first saves the current view after a confirmation,
        // from drawing mode it only reports, and from preview it switches straight to drawing.
        anLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PreviewAndEditImageActivity.this, "Please wait", Toast.LENGTH_LONG).show();
                // Leaving crop mode rewrites the file with the zoomed region, so the switch is
                // confirmed in a dialog first.
                if (zoomableImage.getVisibility() == View.VISIBLE) {
                    CustomDialog alertDialog = new CustomDialog(PreviewAndEditImageActivity.this, getApplicationContext()) {

                        @Override
                        public void onPositiveButtonClick(View v) {
                            try {
                                highLight(anLayout);
                                zoomableImage.setDrawingCacheEnabled(true);
                                // The drawing cache holds what is on screen, meaning the current
                                // zoom and pan, so saveFile replaces the attachment with that
                                // region; the drawing view then loads the cropped file.
                                PreviewAndEditImageActivity.this.saveable = zoomableImage.getDrawingCache();
                                PreviewAndEditImageActivity.this.saveFile();
                                Toast.makeText(PreviewAndEditImageActivity.this, "Use your finger to anonimize", Toast.LENGTH_LONG).show();
                                try {
                                    // Removes strokes from any earlier drawing session; a failure
                                    // here is logged and the switch goes on.
                                    annoatateImage.clear();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                annoatateImage.setVisibility(View.VISIBLE);
                                annoatateImage.setImageURI(Uri.fromFile(file));
                                zoomableImage.setVisibility(View.GONE);
                                preview.setVisibility(View.GONE);
                                // Clearing the hidden views' drawables releases their bitmaps;
                                // they are reloaded from the file when their mode is entered
                                // again.
                                zoomableImage.setImageDrawable(null);
                                preview.setImageDrawable(null);

                            } catch (Exception exception) {

                                exception.printStackTrace();
                            }
                        }
                    };
                    alertDialog.setDoubleButton();
                    alertDialog.setDialogCancellable(true);
                    alertDialog.dismissOnButtonClick(true);
                    alertDialog.setTitle("Warning");
                    alertDialog.setMessage("The current image will be croped according to the current view");
                    alertDialog.setPositiveButton("Crop");
                    alertDialog.setNegativeButton("Back");
                    alertDialog.showDialog();
                } else if (annoatateImage.getVisibility() == View.VISIBLE) {
                    highLight(anLayout);
                    Toast.makeText(getApplicationContext(), "Already in edit mode", Toast.LENGTH_LONG).show();
                } else if (preview.getVisibility() == View.VISIBLE) {
                    highLight(anLayout);
                    annoatateImage.setVisibility(View.VISIBLE);
                    annoatateImage.setImageURI(Uri.fromFile(file));
                    zoomableImage.setVisibility(View.GONE);
                    preview.setVisibility(View.GONE);
                }
            }
        });

        // Crop button: from preview it switches directly, in crop mode it only reports, and from
        // drawing mode it asks first.
        crLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (preview.getVisibility() == View.VISIBLE) {
                    try {
                        highLight(crLayout);
                        zoomableImage.setImageURI(Uri.fromFile(file));
                        zoomableImage.setVisibility(View.VISIBLE);
                        preview.setVisibility(View.GONE);
                        annoatateImage.setVisibility(View.GONE);
                        annoatateImage.setImageDrawable(null);
                        preview.setImageDrawable(null);
                        Toast.makeText(getApplicationContext(), "crop mode", Toast.LENGTH_LONG).show();

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else if (zoomableImage.getVisibility() == View.VISIBLE) {
                    highLight(crLayout);
                    Toast.makeText(getApplicationContext(), "already in crop mode", Toast.LENGTH_LONG).show();
                } else {
                    CustomDialog alertDialog = new CustomDialog(PreviewAndEditImageActivity.this, getApplicationContext()) {

                        @Override
                        public void onPositiveButtonClick(View v) {
                            try {
                                highLight(crLayout);
                                zoomableImage.setImageURI(Uri.fromFile(file));
                                zoomableImage.setVisibility(View.VISIBLE);
                                // Resetting zoom makes crop mode start from the whole image rather
                                // than an earlier zoom level.
                                zoomableImage.resetZoom();
                                preview.setVisibility(View.GONE);
                                annoatateImage.setVisibility(View.GONE);
                                annoatateImage.setImageDrawable(null);
                                preview.setImageDrawable(null);
                                Toast.makeText(getApplicationContext(), "crop mode", Toast.LENGTH_LONG).show();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    };
                    alertDialog.setDoubleButton();
                    alertDialog.setDialogCancellable(true);
                    alertDialog.dismissOnButtonClick(true);
                    alertDialog.setTitle("Warning");
                    alertDialog.setMessage("Your edits will be lost");
                    alertDialog.setPositiveButton("Ok");
                    alertDialog.setNegativeButton("Back");
                    alertDialog.showDialog();

                }
            }
        });

        // Clear button works only in drawing mode; in the other modes it just shows a toast.
        caLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zoomableImage.getVisibility() == View.VISIBLE) {
                    Toast.makeText(getApplicationContext(), "not active in this mode", Toast.LENGTH_LONG).show();
                } else {
                    if (annoatateImage.getVisibility() == View.VISIBLE) {
                        highLight(caLayout);
                        annoatateImage.clear();
                        // The clear button is highlighted briefly, then after 500 ms the highlight
                        // returns to anonymize, because the mode has not changed.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // return the highlight to the anonymize button after a short delay
                                highLight(anLayout);
                            }
                        }, 500);
                    } else {
                        Toast.makeText(getApplicationContext(), "not active in this mode", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
        // Save button: captures whichever view is visible, writes it over the attachment and
        // closes.
        actionbar_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Handler handler = new Handler();
                // A Handler created on the UI thread posts to the main looper, so the capture runs
                // after the current click has been handled.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (zoomableImage.getVisibility() == View.VISIBLE) {
                                zoomableImage.setDrawingCacheEnabled(true);
                                saveable = zoomableImage.getDrawingCache();
                            } else if (preview.getVisibility() == View.VISIBLE) {
                                preview.setDrawingCacheEnabled(true);
                                saveable = preview.getDrawingCache();
                            } else {
                                annoatateImage.setDrawingCacheEnabled(true);
                                saveable = annoatateImage.getDrawingCache();
                            }
                            // If saveFile throws, the exception is logged and finish is skipped,
                            // so the activity stays open for another try.
                            saveFile();
                            PreviewAndEditImageActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Unless the view tag is the case-details string, backing out marks the item removed.
        if (!AppController.getInstance().viewTag.equals(getResources().getString(R.string.casedetails))) {
            thumbnailModelList.getItemWithId(position).setIsRemoved(true);
        }
        super.onBackPressed();
    }

    /**
     * Gives the chosen layout the darkvoilet background and the other two appcolor; any other
     * argument leaves all three appcolor.
     */
    private void highLight(RelativeLayout rLayout) {
        if (rLayout == anLayout) {
            anLayout.setBackgroundColor(getResources().getColor(R.color.darkvoilet));
        } else {
            anLayout.setBackgroundColor(getResources().getColor(R.color.appcolor));
        }
        if (rLayout == caLayout) {
            caLayout.setBackgroundColor(getResources().getColor(R.color.darkvoilet));
        } else {
            caLayout.setBackgroundColor(getResources().getColor(R.color.appcolor));
        }
        if (rLayout == crLayout) {
            crLayout.setBackgroundColor(getResources().getColor(R.color.darkvoilet));
        } else {
            crLayout.setBackgroundColor(getResources().getColor(R.color.appcolor));
        }
    }

    /**
     * Overwrites the attachment file with saveable as PNG; PNG is lossless, so the quality value
     * 100 has no effect. Success marks the item edited and renames it after its path, and failure
     * shows a toast and throws, which stops the caller's finish.
     */
    private void saveFile() throws Exception {
        file = new File(thumbnailModelList.getItemWithId(position).getAttachmentPath());
        OutputStream fout = new FileOutputStream(file);
        try {
            if (saveable.compress(Bitmap.CompressFormat.PNG, 100, fout)) {
                thumbnailModelList.getItemAtPosition(position).setIsEdited(true);
                // The last path segment becomes the attachment name, e.g. "/a/b/photo.png" splits
                // into "", "a", "b", "photo.png", giving "photo.png".
                String[] points = thumbnailModelList.getItemAtPosition(position).getAttachmentPath().split("/");
                thumbnailModelList.getItemWithId(position).setAttachmentName(points[points.length - 1]);
            } else {
                Toast.makeText(this, "save failed! try again", Toast.LENGTH_LONG).show();
                throw new Exception("save failed");
            }
        } finally {
            // Runs whether compress returns false or throws, so the stream is closed on every path
            // out of the try.
            fout.close();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful crop result is handled; on cancel or another request code nothing is
        // reloaded.
        if (requestCode == REQUEST_CROP_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // The crop writes to the same path, so the cache is cleared to keep Picasso from
                // showing the image it held before the crop.
                PicassoTools.clearCache(Picasso.with(getApplicationContext()));
                Picasso.with(getApplicationContext()).load(file).into(zoomableImage);
                AndroidUtils.showMessageSnackBar(this, "image croped and saved");
            }
        }
    }

    /**
     * Sends the system crop intent for the attachment file with a 1:1 aspect and a 2024 by 2024
     * output, writing the result back over the same file; onActivityResult reloads it under
     * REQUEST_CROP_PHOTO.
     */
    public void cropCapturedImage() {
        File f = new File(thumbnailModelList.getItemWithId(position).getAttachmentPath());
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(Uri.fromFile(f), "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);

        cropIntent.putExtra("outputX", 2024);
        cropIntent.putExtra("outputY", 2024);

        // With return-data false, the cropped image comes back in the output file, not as a bitmap
        // in the result intent.
        cropIntent.putExtra("return-data", false);

        try {
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivityForResult(cropIntent, REQUEST_CROP_PHOTO);
    }

}
