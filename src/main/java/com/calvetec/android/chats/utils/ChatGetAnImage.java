/*
 * Obtains an image for the caller either from the camera or from the gallery, and reports its file
 * path through onDataObtained, which does nothing here and so has to be overridden to receive
 * results. A camera capture needs createNewImageFile first, because the capture intent is only
 * sent once photoFile is set. A gallery pick is checked and copied to a temp file beside the
 * original by verifyImageFromExternalMedia. setPic then recompresses the current file at half
 * resolution, and checkForRotatedImage turns the in-memory bitmap to match its EXIF orientation.
 * Both steps share the mCurrentPhotoPath, photoFile and bitmap fields, so their order matters.
 */
package com.calvetec.android.chats.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dorterex.android.dialog.CustomDialog;
import com.dorterex.android.utils.AndroidUtils;
import com.calvetec.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatGetAnImage implements SelectPictureInterface {

    private String TAG = "TAG";

    /**
     * Request codes passed to startActivityForResult; Android hands the same code back with the
     * result, which separates camera results (2) from gallery results (REQUEST_FILE, 5).
     */
    static final int REQUEST_TAKE_PHOTO = 2;
    static final int REQUEST_CROP_PHOTO = 4;

    static final int REQUEST_FILE = 5;

    Activity activity;
    Context context;
    Fragment fragment;

    /**
     * Path of the image being worked on. It is set by createNewImageFile,
     * verifyImageFromExternalMedia and getMeTheProcessedImage, and setPic and checkForRotatedImage
     * read it, so one of those setters must run first.
     */
    private String mCurrentPhotoPath;
    /**
     * File the camera is told to write into. It stays null until createNewImageFile or a
     * successful gallery copy sets it.
     */
    private File photoFile;

    /**
     * fragment may be null, in which case activity launches the pickers. The folder is created on
     * a separate thread, so it may not exist yet when the constructor returns.
     */
    public ChatGetAnImage(Activity activity,Context context,Fragment fragment){
        this.activity = activity;
        this.context = context;
        this.fragment = fragment;
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        createPrivateFolder();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called with the resulting path from verifyImageFromExternalMedia, getMeTheProcessedImage and
     * checkForRotatedImage. After setPic this means it fires again, through the rotation check,
     * for the same image.
     */
    @Override
    public void onDataObtained(String filePath) {}

    public void setPicForCompression() {
        setPic();
    }

    /**
     * The positive button starts the camera, the negative button opens the gallery, and the
     * neutral button calls onRemovePic, which is empty here.
     */
    public void firePicSelection() {
        Log.i(TAG,"file path "+mCurrentPhotoPath);

        CustomDialog alertDialog = new CustomDialog(activity,context) {

            @Override
            public void onPositiveButtonClick(View v) {
                dispatchTakePictureIntent();
            }

            @Override
            public void onNegativeButtonClick(View v) {
                pickFileFromExternalStorage();
            }

            @Override
            public void onNeutralButtonClick(View v) {
               onRemovePic();
            }
        };
        alertDialog.setDoubleButton();
        alertDialog.setDialogCancellable(true);//can cancel the dialog just by touching outside the dialog
        alertDialog.dismissOnButtonClick(true);//dismiss the dialog when any of the action buttons are clicked
        alertDialog.setTitle("Group Image");
        alertDialog.setMessage("Add a group image using the following methods");

        alertDialog.setPositiveButton("Take a photo");
        alertDialog.setNegativeButton("Choose a file");
        alertDialog.setNeutralButton("Remove Photo");

        alertDialog.showDialog();
    }

    @Override
    public void onRemovePic() {

    }

    public void pickFileFromExternalStorage() {
        // ACTION_PICK on the external images content URI opens a gallery chooser, and the chosen
        // item's content URI comes back in the result Intent.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // When a fragment is given it starts the picker, so the result is delivered to that
        // fragment's onActivityResult instead of the activity's.
        if(fragment != null){
            Log.i(TAG,"activity is null in pickFileFromExternalStorage line (82) GetMeAnImage.java");
            fragment.startActivityForResult(photoPickerIntent, REQUEST_FILE);
        }else{
            activity.startActivityForResult(photoPickerIntent, REQUEST_FILE);
        }
    }

    /**
     * Any failure, including a null URI path, a copy error or a path too short to rename, is
     * caught and shown as a toast. In every such case the path fields keep their previous values
     * and onDataObtained is not called.
     */
    @SuppressWarnings("resource")
    public void verifyImageFromExternalMedia(Intent data) throws Exception{
        try {
            if (data != null) {
                if (data.getDataString() != null) {
                    Uri imageUri = data.getData();

                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // Bounds-only decoding reads just the dimensions without allocating pixels. If
                    // the file cannot be decoded, outWidth and outHeight stay -1, and that is the
                    // test for "not an image".
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(AndroidUtils.getRealPathFromURI(imageUri, activity), bmOptions);
                    if (bmOptions.outWidth != -1 && bmOptions.outHeight != -1) {
                        mCurrentPhotoPath = AndroidUtils.getRealPathFromURI(imageUri, activity);
                        // The last five characters are kept, dots are stripped from the rest of the
                        // file name, and "_temp" is inserted. "/storage/pic.jpg" gives
                        // "/storage/pi_tempc.jpg". Dots in directory names are kept, and paths
                        // shorter than five characters throw.
                        int nameStart = Math.min(mCurrentPhotoPath.lastIndexOf('/') + 1, mCurrentPhotoPath.length() - 5);
                        String mCurrentPhotoPathTemp = mCurrentPhotoPath.substring(0, nameStart)
                                + mCurrentPhotoPath.substring(nameStart, mCurrentPhotoPath.length() - 5).replace(".", "") + "_temp"
                                + mCurrentPhotoPath.substring(mCurrentPhotoPath.length() - 5, mCurrentPhotoPath.length());

                        // The picked file is copied so that later in-place rewriting by setPic
                        // changes the temp copy and leaves the gallery original alone.
                        FileChannel source = null;
                        FileChannel destination = null;
                        try {
                            source = new FileInputStream(new File(mCurrentPhotoPath)).getChannel();
                            destination = new FileOutputStream(new File(mCurrentPhotoPathTemp)).getChannel();
                            destination.transferFrom(source, 0, source.size());
                        } finally {
                            if (source != null) {
                                source.close();
                            }
                            if (destination != null) {
                                destination.close();
                            }
                        }
                        // The path switches to the temp name only after the copy succeeded.
                        mCurrentPhotoPath = mCurrentPhotoPathTemp;
                        photoFile = new File(mCurrentPhotoPath);
                        onDataObtained(mCurrentPhotoPath);
                    } else {
                        Toast.makeText(context, "Selected file is not an image", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "No file selected", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "No file selected", Toast.LENGTH_LONG).show();
            }
        }catch(Exception e){
            Toast.makeText(context, "File cannot be attached", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    public void firePicFromCamera() {
        dispatchTakePictureIntent();
    }

    public void firePicFromGallery() {
        pickFileFromExternalStorage();
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // EXTRA_OUTPUT makes the camera write its image into photoFile, which is why
                // photoFile has to exist before this point.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoFile));

                // As with the gallery picker, a non-null fragment receives the camera result.
                if(fragment != null){
                    Log.i(TAG,"activity is null in pickFileFromExternalStorage line (169) GetMeAnImage.java");
                    fragment.startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                }else{
                    activity.startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                }
            }else{
                Log.i(TAG,"file to store picture is null or doesnot exist");
            }
        } else {
            Toast.makeText(context, "Camera not supported", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * If photoFile is null, the NullPointerException is caught and onDataObtained still fires with
     * whatever path was held before, possibly null.
     */
    public void getMeTheProcessedImage() {
        try {
            mCurrentPhotoPath = photoFile.getAbsolutePath();
        }catch (Exception e){
            e.printStackTrace();
        }
        onDataObtained(mCurrentPhotoPath);
    }


    /**
     * bitmap is the working decoded image that setPic fills and checkForRotatedImage replaces with
     * its rotated version.
     */
    Bitmap bitmap,imageBitmap;

    /**
     * inSampleSize 2 halves each dimension, so a 4000x3000 photo decodes to 2000x1500. That bitmap
     * then overwrites the file at the same path as JPEG at quality 100, whatever the file's
     * extension.
     */
    private void setPic() {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = 2;
        bmOptions.inPurgeable = true;
        // The previous bitmap's pixel memory is freed before the field is reassigned.
        if (bitmap != null)
            bitmap.recycle();
        bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        try {
            // The orientation tag is read before the file is overwritten, because Bitmap.compress
            // writes no EXIF data; it is written back afterwards so the rotation check still sees
            // it.
            String orientation = new ExifInterface(mCurrentPhotoPath).getAttribute(ExifInterface.TAG_ORIENTATION);
            FileOutputStream out = new FileOutputStream(new File(mCurrentPhotoPath));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            if (orientation != null) {
                ExifInterface exif = new ExifInterface(mCurrentPhotoPath);
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                exif.saveAttributes();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        checkForRotatedImage();
    }

    public void correctImageRotation(){
        checkForRotatedImage();
    }

    /**
     * Only the in-memory bitmap is rotated, by 90 or 180 degrees; any other tag value leaves it
     * unchanged, and the file on disk is never rotated. For a rotation tag, bitmap must already
     * hold a decoded image from setPic. onDataObtained receives the path, not the bitmap.
     */
    private void checkForRotatedImage() {
        try {
            ExifInterface ei = new ExifInterface(mCurrentPhotoPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    // The filtered copy has width and height swapped, so 2000x1500 becomes
                    // 1500x2000.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    Matrix matrix2 = new Matrix();
                    matrix2.postRotate(180);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix2, true);
                    break;
            }

            onDataObtained(mCurrentPhotoPath);

        } catch(IOException er) {
            er.printStackTrace();
        }
    }

    /**
     * Only sets the path and photoFile; nothing is written to disk here. The name takes a
     * second-resolution timestamp, so two calls within the same second yield the same file. The
     * folder is the dot-prefixed one that createPrivateFolder makes.
     */
    @SuppressLint("SimpleDateFormat")
    public void createNewImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "ATTACHMENT_" + timeStamp + "_IMAGE";
        String storageDir = Environment.getExternalStorageDirectory() + "/." + context.getResources().getString(R.string.app_name) + "/";

        File image = new File(storageDir + imageFileName + ".png");
        mCurrentPhotoPath = image.getAbsolutePath();
        photoFile = image;
    }

    //NOTE-Every time this page is opened the private folder will be vaalidated.
    private void createPrivateFolder() throws Exception{

        // mkdirs also creates any missing parent directories; an existing folder is left
        // untouched.
        File storagePath = new File(Environment.getExternalStorageDirectory() + "/."
                + context.getResources().getString(R.string.app_name));
        if(storagePath.exists() == false){
            Log.w(TAG,"creating new folder");
            storagePath.mkdirs();
        }else{
            Log.w(TAG,"folder already eisits");
        }
    }
}
