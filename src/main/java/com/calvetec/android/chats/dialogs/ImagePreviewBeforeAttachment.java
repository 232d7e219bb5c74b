/*
 * Previews a camera image before it is sent in chat. The path comes from CaseImageDataUtils and is
 * loaded into a zoomable TouchImageView. Send returns RESULT_OK with IMAGE_PATH and the typed
 * TITLE. Close and back return RESULT_CANCELED but still include IMAGE_PATH, so the caller learns
 * which file was dropped.
 */
package com.calvetec.android.chats.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorterex.android.AppController;
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;
import com.calvetec.android.chats.utils.CaseImageDataUtils;
import com.calvetec.android.chats.utils.ChatFunctionalityUtils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.ortiz.touch.TouchImageView;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePreviewBeforeAttachment extends Activity{
	TouchImageView attachedImage;
	EditText attachmentTitle;
	ImageView close,sendClick;
	CaseImageDataUtils imageDataUtils;
	MixpanelAPI mixpanel;
	private String TAG="TAG";
	
	/**
	 * The send handler is kept as a field and attached to sendClick in onCreate.
	 */
	View.OnClickListener doneClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A JSONException while building the tracking properties is only logged. The result is
			// still returned.
			mixpanel= MixpanelAPI.getInstance(ImagePreviewBeforeAttachment.this, "YOUR_MIXPANEL_TOKEN");
			JSONObject props = new JSONObject();
			try {
				props.put("Individual chat image sent", true);
				mixpanel.track("Medichat", props);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent data = new Intent();
			// The path is read again from imageDataUtils at click time rather than being cached
			// when the activity opens.
			data.putExtra("IMAGE_PATH", imageDataUtils.getImageFromCameraPath());
			data.putExtra("TITLE",attachmentTitle.getText().toString());
			setResult(RESULT_OK, data);
			ChatFunctionalityUtils.hideKeyBoard(attachmentTitle,getApplicationContext());
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_dialog_image_preview_before_attachment);
		initialization();
		Log.d(TAG, "image path for preview "+imageDataUtils.getImageFromCameraPath());
		// The image is loaded from a local File built from the stored camera path.
		Picasso.with(getApplicationContext()).load(new File(imageDataUtils.getImageFromCameraPath())).into(attachedImage);
		sendClick.setOnClickListener(doneClick);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A cancel still passes the path back, so the caller can handle the unsent image
				// file.
				Intent data = new Intent();
				data.putExtra("IMAGE_PATH", imageDataUtils.getImageFromCameraPath());
				setResult(RESULT_CANCELED, data);
				finish();
			}
		});
	}
	
	
	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("IMAGE_PATH", imageDataUtils.getImageFromCameraPath());
		setResult(RESULT_CANCELED, data);
		finish();
		super.onBackPressed();
	}
	
	/**
	 * Must run before the path is logged and loaded in onCreate, because it creates
	 * imageDataUtils.
	 */
	private void initialization() {
		attachedImage=(TouchImageView)findViewById(R.id.attachedImage);
		attachmentTitle=(EditText)findViewById(R.id.attachmentTitle);
		attachmentTitle.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		attachmentTitle.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		// The title is prefilled from the shared chatmessage unless it equals the R.string.empty
		// resource.
		if(!AppController.getInstance().chatmessage.equals(getResources().getString(R.string.empty))) {
			attachmentTitle.setText(AppController.getInstance().chatmessage);
		}
		sendClick=(ImageView)findViewById(R.id.sendClick);
		close=(ImageView)findViewById(R.id.close);
		imageDataUtils=new CaseImageDataUtils(getApplicationContext());
	}
}
