/*
 * Shows a member profile screen. It fetches the profile as JSON from a URL built from
 * AppController's user_id, fills the name, contact, location and picture views from it, and
 * reveals the content only once the response arrives. AppController.getInstance().from names the
 * screen that opened this one; it decides whether the edit and mobile rows or the connect row are
 * shown, and where the action bar's home button leads. initiation looks up the views on the
 * activity, so onActivityCreated must run it before connectData fills them. A transparent action
 * bar background is shared with a scroll listener that fades it in, and the connect row logs in to
 * chat and opens a single chat with the shown member.
 */
package com.android.profile;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.imagediary.Photo_Hub_Fragment;
import com.android.memberdirectory.MemberFragment;
import com.android.slidingmenu.Fragment1;
import com.android.slidingmenu.MainActivity;
import com.android.slidingmenu.NotifyingScrollView;
import com.dorterex.android.AppController;
import com.dorterex.android.apis.GetUserProfileData;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.RoundedTransformation;
import com.dorterex.android.utils.UserData;
import com.dorterex.android.wrapper.TransferData;
import com.calvetec.android.R;
import com.calvetec.android.chats.controller.InitiateSingleChat;
import com.calvetec.android.chats.utils.ChatDataUtils;
import com.calvetec.android.chats.utils.RegistrationLoginManager;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Casts getActivity() to MainActivity whenever it switches content, so it must be hosted by that
 * activity.
 */
public class ProfileViewController extends Fragment {

	ImageView profilePic;
	TextView nameView, addressView, specialityView, designation,
			email_header, email_description;

	TextView mobile_header, mobile_description;
	ChatDataUtils userData;
	private String TAG = "TAG";
	TextView nameLetter;
	RelativeLayout profilePicLayout;
	RelativeLayout profileNameLayout;
	RelativeLayout masterLayout;

	TextView edit_text;
	RelativeLayout profile_edit_layout;

	RelativeLayout connectlayout;
	TransferData transferData;
	RelativeLayout mobile_Layout;
	UserData data;
	/**
	 * Holds the userid read from the profile response and forms the chat address when the connect
	 * row is tapped. It keeps its previous value until a response with a non-empty userid arrives.
	 */
	private String otheruserid;
	TextView location_header;
	TextView Speciality_header;

	TextView location_text;

	RelativeLayout actionbar_home;

	RelativeLayout Locationlayout;

	RelativeLayout replacelayout;
	/**
	 * Holds the first name, a space and the last name from the last response. It is also copied to
	 * titleValueForActionBar and used as the title in setUpBackButton, and stays empty until data
	 * loads.
	 */
	String username="";

	TextView profile_heading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Sets up the action bar before the layout is inflated. This step changes only the
		// activity's bar, not this fragment's views.
		setup_actionbar();

		View view = inflater.inflate(R.layout.profile_layout_new, container,
				false);
		// Alpha starts at 0, so the bar is fully transparent over the header until the scroll
		// listener raises it.
		mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#19191b"));
		mActionBarBackgroundDrawable.setAlpha(0);
		
		getActivity().getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);

		NotifyingScrollView notifyingScrollView = (NotifyingScrollView) view
				.findViewById(R.id.scrollview_profile);
		notifyingScrollView
				.setOnScrollChangedListener(mOnScrollChangedListener);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {

			// Reloads the profile only when refreshDrawer is set; any exception is printed and
			// ignored.
			if (AppController.getInstance().refreshDrawer) {
				connectData();

			}

		} catch (Exception e) {
			
			e.printStackTrace();
		}

	}

	/**
	 * Opens ProfileEditActivity; initiation attaches this listener to the edit row.
	 */
	View.OnClickListener edit_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),
					com.dorterex.android.controller.ProfileEditActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
	 */
	private void inititateCall(String number) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:" + number));
		startActivity(callIntent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		data = new UserData(getActivity());
		// initiation finds views through getActivity().findViewById, which needs this fragment's
		// view already attached to the activity. By onActivityCreated it is attached; during
		// onCreateView it is not yet.
		initiation();
		// Keeps the content hidden until onDataObtained makes it visible, so half-filled views are
		// not shown.
		masterLayout.setVisibility(View.INVISIBLE);
		this.setHasOptionsMenu(true);
		
		AppController.getInstance().titleValueForActionBar = "";
		
		AppController.getInstance().viewTag = getActivity().getResources()
				.getString(R.string.membersprofile);

		connectData();

		// Chooses the mode from from. Chat hides editing and mobile; photo hub and member
		// directory do the same and also show the connect row; any other value shows edit and
		// mobile and hides connect.
		if (AppController.getInstance().from.equals(getResources().getString(R.string.initiate_chat_fragment))) {
			
			profile_edit_layout.setVisibility(View.GONE);

			mobile_Layout.setVisibility(View.GONE);

		} else if (AppController.getInstance().from.equals(getResources().getString(R.string.photo_hub_fragment))) {
			
			profile_edit_layout.setVisibility(View.GONE);

			connectlayout.setVisibility(View.VISIBLE);

			mobile_Layout.setVisibility(View.GONE);

		} else if (AppController.getInstance().from.equals(getResources().getString(R.string.member_directory))) {
			profile_edit_layout.setVisibility(View.GONE);

			connectlayout.setVisibility(View.VISIBLE);

			mobile_Layout.setVisibility(View.GONE);

		} else {
			profile_edit_layout.setVisibility(View.VISIBLE);

			connectlayout.setVisibility(View.GONE);

			mobile_Layout.setVisibility(View.VISIBLE);
		}

	}

	private void initiation() {
		userData = new ChatDataUtils(getActivity());
		transferData = TransferData.getInstance();
		profilePic = (ImageView) getActivity().findViewById(R.id.myprofilePic);
		nameView = (TextView) getActivity().findViewById(R.id.nameView);
		email_header = (TextView) getActivity()
				.findViewById(R.id.email_header);
	
		mobile_header = (TextView) getActivity().findViewById(
				R.id.mobile_header);
		email_description = (TextView) getActivity().findViewById(
				R.id.email_description);
		mobile_Layout = (RelativeLayout) getActivity().findViewById(
				R.id.mobile_Layout);
		mobile_description = (TextView) getActivity().findViewById(
				R.id.mobile_description);
		profile_edit_layout = (RelativeLayout) getActivity().findViewById(
				R.id.profile_editlayout);
		connectlayout = (RelativeLayout) getActivity().findViewById(
				R.id.connectlayout);

		connectlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				

				Log.d(TAG, "clciked on a member");
				// Builds the chat address as the profile's userid, then "@", then Cts.SERVICE, and
				// stores it before login starts.
				userData.setOtherUserId(otheruserid + "@" + com.calvetec.android.chats.utils.Cts.SERVICE);
						
				RegistrationLoginManager manager =
						new RegistrationLoginManager(getActivity(), getActivity()) {

					@Override
					public void onCompletion(Boolean success) {

							Log.d(TAG, "login success "+success);
					
				// Closes the keyboard only when search_fargment names the chat fragment;
				// search_fargment is then reset to the empty string resource.
				if(AppController.getInstance().search_fargment.equals(getResources().getString(R.string.chat_fragment)))
				{
					AndroidUtils.removeKeyboard(getActivity());
				}
				
				String value=nameView.getText().toString();
				// Takes the text from the first space onward. For example, "Ann Lee" gives " Lee",
				// so 4 goes to setUsercolor. Once connectData has filled nameView, it holds the
				// first name, a space and the last name.
				String  color=value.substring(value.indexOf(' '));
				userData.setUsercolor(color.length());
				                    
		AppController.getInstance().search_fargment=getResources().getString(R.string.empty);
				
				// Marks the chat as one-to-one before MainActivity swaps the content to
				// InitiateSingleChat.
				AppController.getInstance().isGroupChat=false;
				Fragment newContent = new InitiateSingleChat();
					MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);
					}
				};
				// Starts the login; the chat opens from the onCompletion callback above, which
				// logs the success flag first.
				manager.logMeIn(true);
		
				

			}
		});

		profile_edit_layout.setOnClickListener(edit_click);
		addressView = (TextView) getActivity().findViewById(
				R.id.location_description);
		nameLetter = (TextView) getActivity().findViewById(R.id.nameLetter);

		location_text = (TextView) getActivity()
				.findViewById(R.id.location_text);
		designation = (TextView) getActivity().findViewById(R.id.designation);
	
		Speciality_header = (TextView) getActivity()
				.findViewById(R.id.Speciality_header);
		location_header = (TextView) getActivity().findViewById(
				R.id.location_header);

		specialityView = (TextView) getActivity().findViewById(
				R.id.speciality_description);
		profilePicLayout = (RelativeLayout) getActivity().findViewById(
				R.id.profilePicLayout);
		profileNameLayout = (RelativeLayout) getActivity().findViewById(
				R.id.profileNameLayout);

		masterLayout = (RelativeLayout) getActivity().findViewById(
				R.id.masterLayout);
		nameView.setTextColor(getActivity().getResources().getColor(
				R.color.white_color));

		edit_text = (TextView) getActivity().findViewById(R.id.edit_text);

		addressView.setTextColor(getActivity().getResources().getColor(
				R.color.white_color));
		specialityView.setTextColor(getActivity().getResources().getColor(
				R.color.white_color));

		// Fonts come from asset paths in FontUtils: light for the initials, medium for the edit
		// label and regular for the rest.
		nameView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
				FontUtils.PRIMARY_FONT_REGULAR));

		nameLetter.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		Speciality_header.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
		location_header.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
		email_header.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
	

		mobile_header.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
		addressView.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

		location_text.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

		designation.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
		specialityView.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

		edit_text.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
				FontUtils.PRIMARY_FONT_MEDIUM));

		email_description.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
		mobile_description.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
		// onDataObtained shows Locationlayout and replacelayout one at a time, depending on
		// whether the address is empty.
		Locationlayout = (RelativeLayout) getActivity().findViewById(
				R.id.locationlayout);
		replacelayout = (RelativeLayout) getActivity().findViewById(
				R.id.replacelayout);
	}

	/**
	 * Builds a GetUserProfileData request whose callbacks fill the views. The request is sent only
	 * when the network is available; otherwise a no-network dialog is shown and the views are left
	 * alone. onActivityCreated calls this, and onResume calls it again when refreshDrawer is set.
	 */
	public void connectData() {

		GetUserProfileData customRequest = new GetUserProfileData(
				getActivity()) {

			@Override
			public void onDataObtained(String data) {
				super.onDataObtained(data);
				

				Log.i(TAG, "user data " + data);
				// Reveals the content hidden in onActivityCreated. The two headers get fixed text
				// whatever the response holds.
				masterLayout.setVisibility(View.VISIBLE);
				Speciality_header.setText("DERMATOLOGY");
				location_header.setText("LOCATION");

				try {
					// getString throws JSONException for any missing key. That jumps to the catch
					// below, so views after the failing key keep their earlier contents.
					JSONObject json = new JSONObject(data);
					System.out.println("response" + data.toString());
					nameView.setText(json.getString("firstname") + " "
							+ json.getString("lastname"));
					
					
					username= json.getString("firstname") + " "
							+ json.getString("lastname");
					
					// Shares the full name as the action bar title value.
					AppController.getInstance().titleValueForActionBar=username;
		 
				

					Log.i("Citty", json.getString("city").toString());
					Log.i("name", json.getString("firstname").toString());
					Log.i("designation", json.getString("affiliation")
							.toString());
					if (!json.getString("email").isEmpty()) {
						email_description.setText(json.getString("email"));
					}

					if (!json.getString("userid").isEmpty()) {
						otheruserid = json.getString("userid");
					}
					// A state that equals "State" after trimming is treated like an empty state.
					// For example, city "Pune" with state "MH" gives "Pune,MH" with no space;
					// empty city with "MH" gives "MH"; "Pune" with "State" gives "Pune"; an empty
					// city with "State" clears the text.
					if (!json.getString("city").isEmpty()
							&& !json.getString("state").trim()
									.equals("State")) {
						location_text.setText(json.getString("city") + ","
								+ json.getString("state"));
					} else if (json.getString("city").isEmpty()
							&& !json.getString("state").trim()
									.equals("State")) {
						location_text.setText(json.getString("state").toString().trim());
					} else if (!json.getString("city").isEmpty()
							&& json.getString("state").trim()
									.equals("State")) {
						location_text.setText(json.getString("city").toString().trim());
					} else if (json.getString("city").isEmpty()
							&& json.getString("state").trim()
									.equals("State")) {
						location_text.setText("");
					}
				 
					 
		                   
					
					
					// The phone number goes into the designation view, which is hidden when the
					// phone is empty.
					if (!json.getString("phone").isEmpty()) {

						
						designation.setText(json.getString("phone"));
						designation.setVisibility(View.VISIBLE);
					} else {
						designation.setVisibility(View.GONE);
					}

					if (!json.getString("mobile").isEmpty()) {
						mobile_description.setText(json.getString("mobile"));
						// The mobile row copies the edit row's visibility, so it appears only in
						// the mode where onActivityCreated made editing visible.
						mobile_Layout.setVisibility(profile_edit_layout.getVisibility());

					} else {
						mobile_Layout.setVisibility(View.GONE);

					}

					// Leaves exactly one of the address layout and replacelayout visible.
					if (!json.getString("address").isEmpty()) {
						
						replacelayout.setVisibility(View.GONE);
						Locationlayout.setVisibility(View.VISIBLE);
						addressView
								.setText(json.getString("address"));

					} else {
				      
						Locationlayout.setVisibility(View.GONE);
						replacelayout.setVisibility(View.VISIBLE);
					}
					
					specialityView.setText(json.getString("speciality"));
					// Initials are drawn only when the picture URL is empty; otherwise Picasso
					// loads the picture.
					if (json.getString("profilepic").isEmpty()) {

						try {

							// Initials are the first letter of the first and last names, for
							// example "Ann Lee" gives "AL"; an empty last name gives one letter. An
							// empty first name makes charAt(0) throw, which is caught, so the
							// initials stay unset.
							String lastName = json.getString("lastname");
							nameLetter.setText(String.valueOf(json.getString(
									"firstname").charAt(0))
									+ (lastName.isEmpty() ? "" : String.valueOf(lastName.charAt(0))));

						} catch (Exception e) {
							e.printStackTrace();
							
						}

					} else if (getActivity() != null) {
						Picasso.with(getActivity())
								.load(json
										.getString("profilepic"))
								.placeholder(
										R.drawable.animate_placeholder)
								.transform(new RoundedTransformation(1000, 0))
								.resize(300, 300).centerCrop()
								.into(profilePic);

					}

				} catch (JSONException e) {
					e.printStackTrace();
					
				}
			}

			@Override
			public void onErrorObtained(int ERROR_CODE, String message) {
				
				super.onErrorObtained(ERROR_CODE, message);

				// Only a 401 response leads to AndroidUtils.makeUserOut; for other codes, only the
				// base class handling runs.
				if (ERROR_CODE == 401) {
					AndroidUtils.makeUserOut(getActivity());

				}
			}

		};
		try {
			// Replaces the ":userid" placeholder in the URL resource with AppController's user_id.
			// A failure here is printed, and the network check and request below still run.
			customRequest.setUrl(getActivity().getResources().getString(
					R.string.url_profile_updation)
					.replace(":userid", AppController.getInstance().user_id));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			customRequest.request();
		} else {
			AndroidUtils.showNoNetworkDialog(getActivity());
		}

	}

	/**
	 * setting up the actionbar with back button.
	 */
	private void setUpBackButton() {
		// Unlike setup_actionbar, this shows the home icon and title together with a custom view,
		// using a back-button icon and the loaded name in white.
		final ActionBar mActionBar = getActivity().getActionBar();
		mActionBar.setDisplayShowCustomEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_CUSTOM
		);
		mActionBar.setIcon(R.drawable.back_button_with_padding);
		mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" +username + "</font>"));
		// Looks up the platform's own action bar title TextView by its name in the android
		// package, so its font can be changed.
		int titleId = getActivity().getResources().getIdentifier(
				"action_bar_title", "id", "android");
		TextView yourTextView = (TextView) getActivity().findViewById(titleId);
		yourTextView.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		final LayoutInflater LayoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = LayoutInflater.inflate(R.layout.actionbar_search_layout, null);
		mActionBar.setCustomView(v);
		AutoCompleteTextView searchField = (AutoCompleteTextView) v
				.findViewById(R.id.editText1);
		// Hides the search field of the inflated custom view.
		searchField.setVisibility(View.GONE);

	}

	/**
	 * Puts the profile_action_bar layout in the action bar. Passing only DISPLAY_SHOW_CUSTOM to
	 * setDisplayOptions clears the other display flags, so the home icon and title are hidden.
	 */
	public void setup_actionbar() {
		getActivity().getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);

		final LayoutInflater LayoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view1 = LayoutInflater
				.inflate(R.layout.profile_action_bar, null);
		getActivity().getActionBar().setCustomView(view1);
		getActivity().getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		profile_heading = (TextView) view1.findViewById(R.id.profile_heading);
		profile_heading.setTypeface(
				Typeface.createFromAsset(getActivity().getAssets(),
						FontUtils.PRIMARY_FONT_LIGHT), 0);

		actionbar_home = (RelativeLayout) view1
				.findViewById(R.id.actionbar_profile_home);

		// The home button goes back to the screen named in from. Member directory also sets
		// splfrom first; member directory and the fallback use switchContent_frofile, while chat
		// and photo hub use switchContent.
		actionbar_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("From Value="
						+ AppController.getInstance().from);

				if (AppController.getInstance().from.equals(getResources().getString(R.string.member_directory))) {

					AppController.getInstance().splfrom=getResources().getString(R.string.profileviewcontroller);

					Fragment newContent = new MemberFragment();
					MainActivity fca = (MainActivity) getActivity();
					fca.switchContent_frofile(newContent);

				} else if (AppController.getInstance().from.equals(getResources().getString(R.string.initiate_chat_fragment))) {

					Fragment newContent = new InitiateSingleChat();
					MainActivity fca = (MainActivity) getActivity();
					fca.switchContent(newContent);

				} else if (AppController.getInstance().from.equals(getResources().getString(R.string.photo_hub_fragment))) {

					Fragment newContent = new Photo_Hub_Fragment();
					MainActivity fca = (MainActivity) getActivity();
					fca.switchContent(newContent);

				} else {

					Fragment newContent = new Fragment1();
					MainActivity fca = (MainActivity) getActivity();
					fca.switchContent_frofile(newContent);

				}

			}
		});

	}
	
	// Fades the action bar background in as the header image scrolls out of view.
	@SuppressWarnings("deprecation")
	private NotifyingScrollView.OnScrollChangedListener mOnScrollChangedListener = new NotifyingScrollView.OnScrollChangedListener() {
		public void onScrollChanged(ScrollView who,int l, int t, int oldl, int oldt) {
			// The fade distance is the header image height minus the action bar height, so the bar
			// becomes opaque as the header's visible part finishes scrolling under it.
			final int headerHeight = getActivity().findViewById(R.id.image_header_profile).getHeight() - getActivity().getActionBar().getHeight();
			// Clamps the scroll offset to 0..headerHeight and scales it to 0..255. For example, a
			// 600 pixel header under a 150 pixel bar gives 450; t = 225 gives ratio 0.5 and alpha
			// 127, and any t of 450 or more gives 255.
			final float ratio = (float) Math.min(Math.max(t, 0), headerHeight) / headerHeight;
			final int newAlpha = (int) (ratio * 255);
			mActionBarBackgroundDrawable.setAlpha(newAlpha);
			
		}
	};
	/**
	 * Shared by onCreateView, which installs it on the action bar, and the scroll listener, which
	 * changes its alpha.
	 */
	private Drawable mActionBarBackgroundDrawable;
}
