/*
 * Shows the signed-in user's profile, fetched from the server as JSON, in the inherited profile
 * views. onActivityCreated sets up the action bar and resets the shared title state. connectData
 * then builds the request URL from the stored user id and sends it only when a network is
 * available. On success it fills the text views, keeps the full name in username, shows either
 * initials or a downloaded picture, and rebuilds the action bar so the title shows the loaded
 * name. The edit menu item opens ProfileEditActivity.
 */
package com.dorterex.android.controller;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dorterex.android.AppController;
import com.dorterex.android.apis.GetUserProfileData;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.RoundedTransformation;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller for viewing profile section.
 */

public class MyProfileViewController extends ProfileViewController {
/**
 * Log tag used to write the raw profile response.
 */
private String TAG="TAG";

	public MyProfileViewController() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setUpActionBar();
		// Clears the shared title until the profile arrives, and records in AppController that the
		// my-profile view is showing.
		AppController.getInstance().titleValueForActionBar = "";
		AppController.getInstance().viewTag = getActivity().getResources()
				.getString(R.string.myprofile);
	
	}

	@Override
	public void connectData() {
		masterLayout.setVisibility(View.VISIBLE);
		// Anonymous subclass whose callbacks receive the server response for this one request.
		GetUserProfileData getUserProfileData = new GetUserProfileData(getActivity()) {

			@Override
			public void onDataObtained(String data) {
				super.onDataObtained(data);
				Log.i(TAG, "my data "+data);
				try {
					masterLayout.setVisibility(View.VISIBLE);
					JSONObject dataObject = new JSONObject(data);

					// The name is "firstname lastname", e.g. "Ana" and "Ruiz" give "Ana Ruiz".
					// getString throws JSONException when a key is missing, which skips every
					// later step here, including the title update.
					nameView.setText(dataObject.getString("firstname")
							+ " "
							+ dataObject.getString("lastname"));
					// Kept in username so setUpActionBar can put it in the title.
					username = dataObject.getString("firstname")
							+ " "
							+ dataObject.getString("lastname");
					AppController.getInstance().titleValueForActionBar = username;
					emailView.setText(dataObject.getString("email"));
					phoneView.setText(dataObject.getString("phone"));
					mobileView.setText(dataObject.getString("mobile"));
					addressView.setText(dataObject.getString("address"));
					affiliationView.setText(dataObject
							.getString("affiliation"));
					specialityView.setText(dataObject.getString("speciality"));
					// cityView gets the "state" value, while cityLocationView below gets "city".
					cityView.setText(dataObject.getString("state"));
					// "city" is read in its own try, so a missing city key doesn't stop the rest
					// of the fields being filled.
					try{
					cityLocationView.setText(dataObject.getString("city"));
					}catch(Exception e){e.printStackTrace();}
					
					// An empty picture URL switches to the initials layout instead of the image
					// layout.
					if (dataObject.getString("profilepic").isEmpty()) {
						profileNameLayout.setVisibility(View.VISIBLE);
						profilePicLayout.setVisibility(View.GONE);
						try{
							// With no first name, initials come from the first two words of
							// "name", e.g. "Ana Ruiz" gives "AR". A one-word name throws an index
							// error, which the catch swallows, leaving nameLetter as it was.
							if (dataObject.getString("firstname").isEmpty()) {
								String userNameSplit[] = dataObject.getString("name").split(" ");
								nameLetter.setText(String.valueOf(userNameSplit[0].charAt(0))+String.valueOf(userNameSplit[1].charAt(0)));
							} else {
							// An empty last name gives one letter only, e.g. "Ana" and "" give
							// "A".
							String lastName = dataObject.getString("lastname");
							nameLetter.setText(String.valueOf(dataObject.getString("firstname").charAt(0))+
									(lastName.isEmpty() ? "" : String.valueOf(lastName.charAt(0))));
							}
						}catch(Exception e){e.printStackTrace();}
						
					} else {
						profileNameLayout.setVisibility(View.GONE);
						profilePicLayout.setVisibility(View.VISIBLE);
						// The picture is resized to 300x300, center-cropped and rounded before it
						// is shown.
						Picasso.with(getActivity())
								.load(dataObject.getString("profilepic"))
								.transform(new RoundedTransformation(1000, 0))
								.resize(300, 300).centerCrop().into(profilePic);
					}

					// Called again because username has only just been set from the response.
					setUpActionBar();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onErrorObtained(int statusCode, String data) {
				super.onErrorObtained(statusCode, data);
			}

		};
		// Fills the ":userid" placeholder in the profile URL with the stored user id.
		getUserProfileData.setUrl(getResources().getString(R.string.url_profile_updation).replace(":userid", new UserData(getActivity()).getUserId()));
		// checking network availability before connecting to server
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			getUserProfileData.request();
		} else {
			AndroidUtils.showNoNetworkDialog(getActivity());
		}
	}

	/**
	 * Sets the title to username in white via HTML, then applies the light font. It finds the
	 * title view by looking up the platform's "action_bar_title" id. If the action bar or that
	 * view is missing, the exception is caught and printed.
	 */
	public void setUpActionBar() {
		try {
			ActionBar actionBar = getActivity().getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setIcon(android.R.color.transparent);
			actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>"
					+ username + "</font>"));
			
			// to set the font of action bar
            int titleId = getResources().getIdentifier("action_bar_title", "id", "android");

    		// Getting a reference to action bar of this activity
    		TextView yourTextView = (TextView) getActivity().findViewById(titleId);

    		// Setting font of the action bar
    		yourTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT ));
			
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Opens the edit screen, then still passes the item to the superclass.
		if (item.getItemId() == R.id.action_edit) {
				startActivity(new Intent(getActivity(), ProfileEditActivity.class));
		}
		return super.onOptionsItemSelected(item);
	}


    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	// Clears any existing items first, so only this menu's items remain after inflating.
    	menu.clear();
		inflater.inflate(R.menu.view_user_profile, menu);
    }

}
