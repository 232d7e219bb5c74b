/*
 * Shows one attachment image from the shared thumbnail list and lets the user crop it (pan and
 * zoom), draw over it, and write the result back to the same file. The item is picked once, from
 * AppController's count, and every read and write goes through that id. Three views hold the
 * image. The buttons decide what to do by checking which view is VISIBLE, so the code keeps
 * exactly one of them visible at a time. Saving takes the drawing cache of the visible view into
 * saveable, saveFile writes it as PNG over the attachment path, and then the host MainActivity
 * switches to CreateCaseFragment.
 */
package com.android.imagediary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.slidingmenu.MainActivity;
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

public class PreviewAndEditFragment extends Fragment{

	
	private String TAG = "TAG";
   File file;
   ThumbnailModelList thumbnailModelList;
   Bitmap b ;
   /**
    * Item id read from AppController when the view is created; used as the key for every
    * getItemWithId and getItemAtPosition call here.
    */
   int position;
   ImageView preview;
   MyImageView annoatateImage;
   TouchImageView zoomableImage;
   /**
    * Bitmap taken from a view's drawing cache just before saveFile; saveFile requires it to be
    * non-null.
    */
   Bitmap saveable;
   Button anonymous,save,cancel,crop;
   /**
    * Containers around the four buttons; highLight recolours them to mark the active tool.
    */
   RelativeLayout anLayout,caLayout,saLayout,crLayout;
   
    /**
     * Matched in onActivityResult to spot the return from the crop activity that cropCapturedImage
     * starts.
     */
    static final int REQUEST_CROP_PHOTO = 4;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.layout_preview_and_edit_image, null);
		thumbnailModelList = ThumbnailModelList.getInstance();
		position =  AppController.getInstance().count;
		System.out.println("Position=="+position);
		
		preview = (ImageView) v.findViewById(R.id.imageViewPreview);
		zoomableImage = (TouchImageView)v.findViewById(R.id.imageView);
		annoatateImage = (MyImageView) v.findViewById(R.id.editableImageView);
		
		
		file =  new File(thumbnailModelList.getItemWithId(position).getAttachmentPath());
		// Clears Picasso's cache so that later Picasso loads of this path read the current bytes
		// on disk rather than an earlier decoded bitmap.
		PicassoTools.clearCache(Picasso.with(getActivity()));
		preview.setImageURI(Uri.fromFile(file));
		
		caLayout = (RelativeLayout) v.findViewById(R.id.caLayout);
		anLayout = (RelativeLayout) v.findViewById(R.id.anLayout);
		crLayout = (RelativeLayout) v.findViewById(R.id.crLayout);
		saLayout = (RelativeLayout) v.findViewById(R.id.saLayout);
		save = (Button) v.findViewById(R.id.save);
		cancel = (Button) v.findViewById(R.id.cancel);
		anonymous = (Button) v.findViewById(R.id.anonymous);
		crop = (Button) v.findViewById(R.id.crop);
		
		
		
		// The cache stays off until just before a capture, when it is switched on so
		// getDrawingCache returns what is currently shown.
		zoomableImage.setDrawingCacheEnabled(false);
		
		// Starting state is preview mode: only the plain ImageView is visible.
		zoomableImage.setVisibility(View.GONE);
		preview.setVisibility(View.VISIBLE);
		annoatateImage.setVisibility(View.GONE);
		
		
		anonymous.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					
					// Crop mode: after confirmation, the zoomed region as it appears on screen
					// overwrites the file, so annotation starts from the cropped image.
					if (zoomableImage.getVisibility() == View.VISIBLE) {

						// you are in crop mode and clicking anonimize
						// (meaning you want to croped current view to be the
						// one you want to edit)

						CustomDialog alertDialog = new CustomDialog(
								getActivity(), getActivity()) {
							@Override
							public void onPositiveButtonClick(View v) {
								try {
									highLight(anLayout);
									zoomableImage.setDrawingCacheEnabled(true);

									saveable = zoomableImage.getDrawingCache();
									// If saveFile throws, the outer catch swallows it and the
									// steps after it, including the switch to annotate mode, do
									// not run.
									saveFile();

									Toast.makeText(
											getActivity(),
											"Use your finger to anonimize",
											Toast.LENGTH_LONG).show();
									// Wrapped separately so that a failure while clearing strokes
									// does not stop the switch into annotate mode.
									try {
										annoatateImage.clear();
									} catch (Exception e) {

									}

									annoatateImage.setVisibility(View.VISIBLE);
									// Reloads from the file just written, so the annotate view
									// shows the cropped capture and not the original image.
									annoatateImage.setImageURI(Uri
											.fromFile(file));

									zoomableImage.setVisibility(View.GONE);
									preview.setVisibility(View.GONE);
									
									zoomableImage.setImageDrawable(null);
									preview.setImageDrawable(null);
								} catch (Exception e) {

								}
							}
						};
						alertDialog.setDoubleButton();
						alertDialog.setDialogCancellable(true);
						alertDialog.dismissOnButtonClick(true);
						alertDialog.setTitle("Warning");
						alertDialog
								.setMessage("The current image will be croped according to the current view");
						alertDialog.setPositiveButton("Crop");
						alertDialog.setNegativeButton("Back");
						alertDialog.showDialog();

					} 
			
					else
                    if (annoatateImage.getVisibility() == View.VISIBLE) {
						
						highLight(anLayout);
						Toast.makeText(getActivity(), "Already in edit mode",
								Toast.LENGTH_LONG).show();
					}

					else
                  if (preview.getVisibility() == View.VISIBLE) {

						highLight(anLayout);

						annoatateImage.setVisibility(View.VISIBLE);
						annoatateImage.setImageURI(Uri.fromFile(file));

						zoomableImage.setVisibility(View.GONE);
						preview.setVisibility(View.GONE);
					}
			
			}
		});
		
		
		crop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				
				
				
				if (preview.getVisibility() == View.VISIBLE) {
					highLight(crLayout);
					
					zoomableImage.setImageURI(Uri.fromFile(file));
					zoomableImage.setVisibility(View.VISIBLE);
					preview.setVisibility(View.GONE);
					annoatateImage.setVisibility(View.GONE);
					annoatateImage.setImageDrawable(null);
					preview.setImageDrawable(null);
					Toast.makeText(getActivity(), "crop mode",
							Toast.LENGTH_LONG).show();

				}
				
				else 
					
					if (zoomableImage.getVisibility() == View.VISIBLE) {
					
					highLight(crLayout);
					Toast.makeText(getActivity(), "already in crop mode",
							Toast.LENGTH_LONG).show();
				}
					
				else 
					
				{
					
					
					
					CustomDialog alertDialog = new CustomDialog(
							getActivity(), getActivity()) {
						@Override
						public void onPositiveButtonClick(View v) {
							
							try {
								
								highLight(crLayout);

								zoomableImage.setImageURI(Uri.fromFile(file));
								zoomableImage.setVisibility(View.VISIBLE);
								// Starts cropping from the whole image, not from any zoom left
								// over from an earlier session.
								zoomableImage.resetZoom();
								preview.setVisibility(View.GONE);
								annoatateImage.setVisibility(View.GONE);
								annoatateImage.setImageDrawable(null);
								preview.setImageDrawable(null);
								Toast.makeText(getActivity(), "crop mode",
										Toast.LENGTH_LONG).show();

							} catch (Exception e) {
								e.printStackTrace();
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
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					
					if (zoomableImage.getVisibility() == View.VISIBLE) {
						Toast.makeText(getActivity(), "not active in this mode",Toast.LENGTH_LONG).show();
					}
					else if (annoatateImage.getVisibility()==View.VISIBLE)
                    {
						
						highLight(caLayout);
						annoatateImage.clear();
						
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								
								highLight(anLayout);
							}
						}, 500);
						
					}
					else
				{
						Toast.makeText(getActivity(), "not active in this mode",Toast.LENGTH_LONG).show();
					}
			}
		});
		
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				highLight(saLayout);
				
				  Handler handler = new Handler();
			        			
			        	// Runs after this click callback returns, on the looper of the thread that
			        	// built the Handler (the UI thread).
			        	handler.post(new Runnable()
			        	{
			            @Override
			            public void run()
			             {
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

								// If saveFile throws, navigation is skipped and the user stays on
								// this screen.
								saveFile();
								 Fragment newContent = new CreateCaseFragment();
								 	
					                    // The cast requires the host activity to be MainActivity.
					                    MainActivity fca = (MainActivity) getActivity();
					                    fca.switchContent(newContent);
									  
								
							} catch (Exception e) {
								e.printStackTrace();
							}				
			            }
			        	});
								
				
			}
		});
		
		
		return v;
		
	}

	/**
	 * Gives the matching layout the highlight colour and resets the other three, so at most one
	 * tool looks active. The match compares references; a layout other than these four resets all
	 * of them.
	 */
	private void highLight(RelativeLayout view) {
		
		
		if (view==anLayout)
		{
			anLayout.setBackgroundColor(getResources().getColor(R.color.edit_tool_highlight));
		}
		else
			anLayout.setBackgroundColor(getResources().getColor(R.color.imadediary_button_color));
		
		
		if (view==caLayout)
		{
			caLayout.setBackgroundColor(getResources().getColor(R.color.edit_tool_highlight));
		}
		else
			caLayout.setBackgroundColor(getResources().getColor(R.color.imadediary_button_color));
			
		if (view==crLayout)
		{
			crLayout.setBackgroundColor(getResources().getColor(R.color.edit_tool_highlight));
		}
		else
			crLayout.setBackgroundColor(getResources().getColor(R.color.imadediary_button_color));
			
		
		if (view==saLayout)
		{
			saLayout.setBackgroundColor(getResources().getColor(R.color.edit_tool_highlight));
		}
		else
			saLayout.setBackgroundColor(getResources().getColor(R.color.imadediary_button_color));
			
		
	}

	/**
	 * Rebuilds the file from the item's current path and then overwrites it. PNG is lossless, so
	 * the quality value 100 has no effect on the output. A false return from compress only shows a
	 * toast and leaves the item's flags unchanged.
	 */
	private void saveFile() throws Exception {
		
		file =  new File(thumbnailModelList.getItemWithId(position).getAttachmentPath());
		OutputStream fout = null;
		fout = new FileOutputStream(file);
		 
		if (saveable.compress(Bitmap.CompressFormat.PNG, 100,fout)) {
			 thumbnailModelList.getItemAtPosition(position).setIsEdited(true);
			 // Keeps the last path segment as the name; for example "/x/y/img1.png" splits into
			 // ["", "x", "y", "img1.png"] and gives "img1.png".
			 String []points = thumbnailModelList.getItemAtPosition(position).getAttachmentPath().split("/");
  			 thumbnailModelList.getItemWithId(position).setAttachmentName(points[points.length-1]);
			   System.out.println("Saved....");	
		}
		else 
		{
			Toast.makeText(getActivity(), "save failed! try again",Toast.LENGTH_LONG).show();
		}
		 
		 
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	     
		// After a crop, clears the cache and reloads the file into the zoom view, so the cropped
		// bytes are shown rather than the bitmap cached before the crop.
		if (requestCode==REQUEST_CROP_PHOTO)
		{
			
			PicassoTools.clearCache(Picasso.with(getActivity()));	
			Picasso.with(getActivity()).load(file).into(zoomableImage);
			AndroidUtils.showMessageSnackBar(getActivity(),"image croped and saved");
			
		}
		
	}
	
	
	/**
	 * Hands the attachment to a system crop activity with a square 1:1 aspect and a 2024 by 2024
	 * output. Because return-data is false and EXTRA_OUTPUT points at the same file, the result is
	 * written in place and not returned in the intent. Completion is handled in onActivityResult
	 * under REQUEST_CROP_PHOTO.
	 */
	public void cropCapturedImage() {

		File f = new File(thumbnailModelList.getItemWithId(position).getAttachmentPath());
		Intent i = new Intent("com.android.camera.action.CROP");
		i.setDataAndType(Uri.fromFile(f), "image/*");
		i.putExtra("crop", "true");
		i.putExtra("aspectX", 1);
		i.putExtra("aspectY", 1);
		i.putExtra("outputX", 2024);
		i.putExtra("outputY", 2024);
		i.putExtra("return-data", false);
		
		try {
			i.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(f));
			i.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(f));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		startActivityForResult(i, REQUEST_CROP_PHOTO);

	}

	
}
