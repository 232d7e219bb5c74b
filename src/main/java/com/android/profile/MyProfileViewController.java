/*
 * Shows the stored user's own profile. When the activity is created it clears the action bar
 * title, records the screen name and sends a Mixpanel "User profile" event. connectData builds a
 * GetUserProfileData request for the stored user id, sends it only when a network is available,
 * and fills the name, contact, location, address, speciality and picture views from the JSON
 * reply. The parsed full name becomes username and the app-wide action bar title, which
 * setUpActionBar reads later. A 401 reply logs the user out, and both the edit button and the edit
 * menu item open ProfileEditActivity.
 */
package com.android.profile;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dorterex.android.AppController;
import com.dorterex.android.apis.GetUserProfileData;
import com.dorterex.android.controller.ProfileEditActivity;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.RoundedTransformation;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileViewController extends ProfileViewController {
	/**
	 * Mixpanel client fetched in onActivityCreated and used only there to send the visit event.
	 */
	MixpanelAPI mixpanel;

	/**
	 * Tag for the raw reply logged in onDataObtained.
	 */
	private String TAG = "TAG";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Cleared here and set to the full name once the profile reply parses, so the title stays
		// empty until data arrives.
		AppController.getInstance().titleValueForActionBar = "";
		AppController.getInstance().viewTag = getActivity().getResources()
				.getString(R.string.myprofile);
		mixpanel = MixpanelAPI.getInstance(getActivity(),
				"YOUR_MIXPANEL_TOKEN");
		JSONObject props = new JSONObject();
		// JSONObject.put can throw JSONException, and the catch only prints it, so a failure skips
		// tracking without stopping the screen.
		try {
			props.put("User profile visited", true);
			mixpanel.track("User profile", props);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void connectData() {

		// Made visible before the request so the layout shows even if no reply comes; it is set
		// again on success.
		masterLayout.setVisibility(View.VISIBLE);
		GetUserProfileData getUserProfileData = new GetUserProfileData(
				getActivity()) {

			@Override
			public void onDataObtained(String data) {
				super.onDataObtained(data);
				Log.i(MyProfileViewController.this.TAG, "my data " + data);
				JSONObject dataObject;
				try {
					masterLayout.setVisibility(View.VISIBLE);
					// Any missing key makes getString throw JSONException, which jumps to the
					// outer catch and leaves every later view untouched.
					dataObject = new JSONObject(data);
					// A non-empty phone is appended after a comma, so "Ann", "Lee", "555" shows
					// "Ann Lee, 555".
					if (!dataObject.getString("phone").isEmpty()) {
						nameView.setText(dataObject.getString("firstname")
								+ " " + dataObject.getString("lastname") + ", "
								+ dataObject.getString("phone"));
					} else {
						nameView.setText(dataObject.getString("firstname")
								+ " " + dataObject.getString("lastname"));
					}

					// With no email, the header and description keep whatever text they already
					// had.
					if (!dataObject.getString("email").isEmpty()) {
						email_header.setText("EMAIL");
						email_description
								.setText(dataObject.getString("email"));
					}

					// An empty mobile hides its whole row rather than showing a blank value.
					if (!dataObject.getString("mobile").isEmpty()) {

						mobile_description.setText(dataObject
								.getString("mobile"));
					} else {

						mobile_Layout.setVisibility(View.GONE);
					}

					// Stored for setUpActionBar, which builds the action bar title from this
					// field.
					username = dataObject.getString("firstname") + " "
							+ dataObject.getString("lastname");

					AppController.getInstance().titleValueForActionBar = username;

					// Chooses one of four results: both parts give "Pune, MH", only one gives that
					// part trimmed, and neither clears the text.
					if (!dataObject.getString("city").isEmpty()
							&& !dataObject.getString("state").isEmpty()) {
						location_text.setText(dataObject.getString("city")
								+ ", " + dataObject.getString("state"));
					} else if (dataObject.getString("city").isEmpty()
							&& !dataObject.getString("state").isEmpty()) {
						location_text.setText(dataObject.getString("state")
								.toString().trim());

					} else if (!dataObject.getString("city").isEmpty()
							&& dataObject.getString("state").isEmpty()) {
						location_text.setText(dataObject.getString("city")
								.toString().trim());
					} else if (dataObject.getString("city").isEmpty()
							&& dataObject.getString("state").isEmpty()) {
						location_text.setText("");
					}
					designation
							.setText(dataObject.getString("affiliation"));

					// The address is trimmed before the check, so a value of only spaces counts as
					// empty and shows the replacement layout.
					if (!dataObject.getString("address").toString().trim()
							.isEmpty()) {

						Locationlayout.setVisibility(View.VISIBLE);
						addressView.setText(dataObject.getString("address"));
						replacelayout.setVisibility(View.GONE);
					} else {

						replacelayout.setVisibility(View.VISIBLE);
						Locationlayout.setVisibility(View.GONE);
					}

					specialityView.setText(dataObject
							.getString("speciality"));
					// The listener is attached only after every earlier key has parsed, so a reply
					// that throws above leaves the edit area without it.
					profile_edit_layout.setOnClickListener(edit_click);
					if (dataObject.getString("profilepic").isEmpty()) {
						profileNameLayout.setVisibility(View.VISIBLE);
						profilePicLayout.setVisibility(View.GONE);
						try {

							// Initials come from the first character of the first two
							// space-separated parts of "name" when firstname is empty. For "Ann
							// Lee" that gives "AL". A one-word name throws here, is caught below, and
							// leaves nameLetter unchanged; an empty lastname gives one letter.
							if (dataObject.getString("firstname").isEmpty()) {
								String[] userNameSplit = dataObject.getString(
										"name").split(" ");
								nameLetter.setText(String
										.valueOf(userNameSplit[0].charAt(0))
										+ String.valueOf(userNameSplit[1]
												.charAt(0)));
							} else {

								String lastName = dataObject.getString("lastname");
								nameLetter.setText(String
										.valueOf(dataObject.getString(
												"firstname").charAt(0))
										+ (lastName.isEmpty() ? "" : String.valueOf(lastName.charAt(0))));

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {

						System.out.println("Profile pic url=" + dataObject.getString("profilepic"));
						profileNameLayout.setVisibility(View.GONE);
						profilePicLayout.setVisibility(View.VISIBLE);
						// Picasso loads the URL asynchronously, resizes it to 300 by 300 with a
						// centre crop and applies RoundedTransformation before drawing into
						// profilePic.
						Picasso.with(MyProfileViewController.this.getActivity()).load(dataObject.getString("profilepic")).transform(
								new RoundedTransformation(1000, 0)).resize(300, 300).centerCrop()
								.into(profilePic);
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

			@Override
			public void onErrorObtained(int statusCode, String data) {
				super.onErrorObtained(statusCode, data);

				// Only 401 is handled here, by signing the user out through AndroidUtils; every
				// other code gets only the superclass handling.
				if (statusCode == 401) {
					AndroidUtils.makeUserOut(MyProfileViewController.this.getActivity());
				}

			}

		};

		// The resource holds a ":userid" placeholder that is replaced by the stored id, so a
		// template ending "/users/:userid" with id 42 becomes ".../users/42".
		getUserProfileData.setUrl(getResources().getString(
				R.string.url_profile_updation)
				.replace(":userid",
						new UserData(getActivity()).getUserId()));

		// Without a network the request is never sent and only the dialog appears, so the views
		// keep their earlier content.
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			getUserProfileData.request();
		} else {
			AndroidUtils.showNoNetworkDialog(getActivity());
		}
	}

	/**
	 * Shared click handler that opens the same edit screen as the action_edit menu item.
	 */
	View.OnClickListener edit_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			startActivity(new Intent(getActivity(), ProfileEditActivity.class));
		}
	};

	/**
	 * Any failure here, such as a missing action bar or title view, is caught and printed so the
	 * screen still opens.
	 */
	public void setUpActionBar() {
		try {

			ActionBar actionBar = getActivity().getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setIcon(android.R.color.transparent);
			// The title reflects username at the moment of the call, so calling this before the
			// reply parses shows the field's earlier value.
			actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>"
					+ username + "</font>"));

			// getIdentifier returns 0 when no such id exists; the null view that results throws
			// inside the try and the typeface is skipped.
			int titleId = getResources().getIdentifier("action_bar_title", "id",
					"android");
			TextView yourTextView = (TextView) getActivity().findViewById(
					titleId);
			yourTextView.setTypeface(Typeface.createFromAsset(getActivity()
					.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Opens the edit screen for action_edit but still returns the superclass result, so this
		// method does not report the item as consumed.
		if (item.getItemId() == R.id.action_edit) {

			startActivity(new Intent(getActivity(),
					com.dorterex.android.controller.ProfileEditActivity.class));

		}

		return super.onOptionsItemSelected(item);
	}
}
