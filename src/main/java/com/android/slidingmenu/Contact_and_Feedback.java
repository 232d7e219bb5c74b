/*
 * Builds and shows a cancelable feedback dialog on top of a given activity. On send, the dialog
 * closes and a MessageUs request is prepared. Its URL comes from a string resource with ":userid"
 * replaced by the stored user id, and its body is the trimmed message text. The request runs only
 * when a network is available; otherwise a no-network dialog appears. Success shows a thank-you
 * snackbar and records a Mixpanel event; failure shows an apology snackbar.
 */
package com.android.slidingmenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorterex.android.apis.MessageUs;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class Contact_and_Feedback extends MainActivity {

	UserData userData;
	Activity activity;
	Context context;
	EditText messageAddress;
	MixpanelAPI mixpanel;
	Dialog dialog;
	/**
	 * The activity hosts the dialog and backs UserData and Mixpanel, while the context only
	 * supplies font assets.
	 */
	public Contact_and_Feedback(Activity activity, Context context) {
		this.activity = activity;
		this.context = context;
		userData = new UserData(activity);
		mixpanel =  MixpanelAPI.getInstance(this.activity, "YOUR_MIXPANEL_TOKEN");
	}
	public Dialog showDialog() {


		 // Each call builds a fresh dialog and overwrites the field, so the send handler closes
		 // the most recent one.
		 dialog = new Dialog(activity);
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the help layout's own shape show without the
		// default dialog frame.
		ColorDrawable color = new ColorDrawable(Color.TRANSPARENT);
		dialog.getWindow().setBackgroundDrawable(color);
		// The content must be set before any findViewById on the dialog, or every lookup would
		// return null.
		dialog.setContentView(R.layout.layout_help);
		TextView customAlertDialogTitle = (TextView) dialog
				.findViewById(R.id.customAlertDialogTitle);
		customAlertDialogTitle.setTypeface(Typeface.createFromAsset(context
				.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

		final Button sendButtonView = (Button) dialog
				.findViewById(R.id.sendButtonView);
		messageAddress = (EditText) dialog.findViewById(R.id.messageAddress);
		sendButtonView.setTypeface(Typeface.createFromAsset(context
				.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		sendButtonView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// The dialog closes before the request is sent, so it is gone whatever the
				// outcome; messageAddress still holds the typed text.
				dialog.dismiss();
				MessageUs messageUs = new MessageUs(activity, context) {
					
					@Override
					public void onDataObtained(String simpleData) {
						super.onDataObtained(simpleData);
						
						AndroidUtils
						.showMessageSnackBar(activity,
								"Thank you! we will respond in 24 hours");
						// The JSON properties are built only after a success, so failed sends are
						// not tracked.
						JSONObject userObj = new JSONObject();
						try {
						userObj.put("Menu Option","Feedback sent");
						mixpanel.track("Side menu clicked", userObj);
						
							
						} catch (JSONException e) {
							e.printStackTrace();
						
		                }
					
					}
					
					@Override
					public void onErrorObtained(int statusCode, String statusMessage) {
						super.onErrorObtained(statusCode, statusMessage);
						AndroidUtils.showMessageSnackBar(activity,
								"Sorry! your message could not be sent");
					}
				};
				 messageUs.setUrl(activity.getResources()
							.getString(R.string.url_message_us)
							.replace(":userid",userData.getUserId()));
				 // Whitespace is trimmed, but an empty message is still sent, since nothing checks
				 // its length.
				 messageUs.setData(messageAddress.getText().toString().trim());
					// With no network, the request is never executed and no callback runs.
					if (AndroidUtils.isNetworkAvailable(activity)) {
						messageUs.execute();
					} else {
						AndroidUtils.showNoNetworkDialog(activity);
					}
			
			}
		});
		dialog.show();
		return dialog;
	}
}
