/*
 * Collects a name, description and optional icon for a new group, then hands a filled-in
 * GroupModel to the member-picking screen. onCreateView installs a custom action bar before
 * inflating the layout. onActivityCreated wires the views, refills the fields from ChatDataUtils
 * when the shared pickmemberfrom value says the user came back from member picking or group info,
 * and makes a fresh group id. The Next button checks both fields and runs a login; on success it
 * stores the group in the GroupDataWrapper singleton and switches to PickMembers. Picked images
 * return through onActivityResult to ChatGetAnImage, which calls back onDataObtained.
 */
package com.calvetec.android.chats.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.slidingmenu.MainActivity;
import com.dorterex.android.AppController;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.RoundedTransformation;
import com.calvetec.android.R;
import com.calvetec.android.chats.models.GroupDataWrapper;
import com.calvetec.android.chats.models.GroupModel;
import com.calvetec.android.chats.utils.ChatDataUtils;
import com.calvetec.android.chats.utils.ChatGetAnImage;
import com.calvetec.android.chats.utils.RegistrationLoginManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

/**
 * This class takes the name and desc of group and send data to be picked for
 * selecting group members.
 * 
 */
public class CreateGroup extends Fragment {

	TextView title, next;
	ImageView groupIcon;
	EditText groupName, groupDetails;
	RelativeLayout next_button, actionbar_home;
	ChatDataUtils chatDataUtils;
	TextView actionbar_title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setUpActionbarCode();

		return inflater
				.inflate(R.layout.chat_create_group, container, false);
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initiation();
		// The fields are refilled only when pickmemberfrom matches one of these two string
		// resources. equals is called on the shared field, so pickmemberfrom must not be null when
		// this runs.
		if (AppController.getInstance().pickmemberfrom
				.equals(getResources().getString(R.string.pickmember_fragment))
				|| AppController
						.getInstance()
						.pickmemberfrom
						.equals(getResources().getString(
								R.string.group_info_fragments))) {
			groupName.setText(chatDataUtils.getGroupName("GroupName"));
			groupDetails.setText(chatDataUtils.getGroupDesc(""));
		}
		// A new id is made each time onActivityCreated runs, so a recreated fragment gets a
		// different group. The same id later becomes the GroupWebId and the part before "@" in the
		// other user id.
		groupId = UUID.randomUUID().toString();
		setUpImageCaptureUtils();
	}

	private void initiation() {
		chatDataUtils = new ChatDataUtils(getActivity());
		// Views are looked up on the activity, not on getView(). This depends on the fragment's
		// layout already being in the activity's view tree, which is why initiation runs from
		// onActivityCreated and not from onCreateView.
		next = (TextView) getActivity().findViewById(R.id.next);
		next_button = (RelativeLayout) getActivity().findViewById(
				R.id.loginbtn_outerlayout);
		groupName = (EditText) getActivity().findViewById(R.id.groupName);
		groupDetails = (EditText) getActivity().findViewById(R.id.groupDetails);
		title = (TextView) getActivity().findViewById(R.id.title);
		groupIcon = (ImageView) getActivity().findViewById(R.id.groupIcon);
		next_button.setOnClickListener(nextClick);

		groupIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// getMeAnImage is assigned in setUpImageCaptureUtils after this listener is
					// registered. Both run in onActivityCreated, so it is set before any click can
					// arrive.
					getMeAnImage.createNewImageFile();
					getMeAnImage.firePicSelection();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	View.OnClickListener nextClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both fields are checked after trimming and before any login, so input of only
			// spaces, such as "   ", is rejected.
			if (groupName.getText().toString().trim().isEmpty()) {
				Toast.makeText(getActivity(),
						"Group name should not be empty", Toast.LENGTH_LONG)
						.show();
			} else if (groupDetails.getText().toString().trim().isEmpty()) {
				Toast.makeText(getActivity(),
						"Group description should not be empty",
						Toast.LENGTH_LONG).show();
			} else {
				RegistrationLoginManager loginMan = new RegistrationLoginManager(
						getActivity(), getActivity()) {

					@Override
					public void onCompletion(Boolean isSuccess) {

						// Both a null and a false result stop here, because
						// Boolean.TRUE.equals(null) is false.
						if (!Boolean.TRUE.equals(isSuccess)) {
							return;
						}
						chatDataUtils.setGroupName(groupName.getText()
								.toString().trim());
						chatDataUtils.setGroupDesc(groupDetails.getText()
								.toString().trim());
						GroupModel myOwnGroup = new GroupModel();
						myOwnGroup.setGroupDescription(groupDetails.getText()
								.toString().trim());
						myOwnGroup.setGroupName(groupName.getText().toString()
								.trim());
						// The stored user colour is the trimmed name length, for example "Team A"
						// gives 6. EditGroup uses this number as an index into its circle
						// drawables.
						chatDataUtils.setUsercolor(groupName.getText()
								.toString().trim().length());
						// This stays "" when no image was picked.
						myOwnGroup.setGroupProfileImageUrl(filePathStored);
						myOwnGroup.setIsThisGroupCreatedByMe(true);
						Calendar cal = Calendar.getInstance();
						cal.setTimeZone(TimeZone.getTimeZone("UTC"));
						myOwnGroup.setCreatedAt(String.valueOf(cal
								.getTimeInMillis()));
						myOwnGroup.setGroupWebId(groupId);
						// getRandom gives a value from 1 to 8, stored as a string.
						myOwnGroup.setGroupColor(String.valueOf(getRandom()));
						// This local variable hides the field of the same name but wraps the same
						// activity.
						ChatDataUtils chatDataUtils = new ChatDataUtils(
								getActivity());
						myOwnGroup.setGroupAdminId(chatDataUtils.getMyUserId());

						// The id is stored as groupId@CONF_SERVICE. EditGroup splits on "@" to get
						// groupId back.
						chatDataUtils.setOtherUserId(groupId
								+ "@" + com.calvetec.android.chats.utils.Cts.CONF_SERVICE);
						GroupDataWrapper userConstants = GroupDataWrapper
								.getInstance();
						userConstants.setGroup(myOwnGroup);

						// These shared flags tell later screens that a creation is in progress and
						// that the user came from this fragment.
						AppController.getInstance().isCreationProcess = true;
						AppController.getInstance().pickmemberfrom = getResources()
								.getString(R.string.create_group_fragment);
						AppController.getInstance().groupfrom = getResources()
								.getString(R.string.create_group_fragment);

						Fragment newContent = new PickMembers();
						MainActivity fca = (MainActivity) getActivity();
						fca.switchContent(newContent);
					}
				};
				// The group is built only inside onCompletion, so nothing is stored unless the
				// login reports success.
				loginMan.logMeIn(true);
			}
		}
	};
	private ChatGetAnImage getMeAnImage;
	private String filePathStored = "";
	private String groupId;

	private void setUpImageCaptureUtils() {

		// onDataObtained keeps the picked path in filePathStored for the Next handler and shows
		// the image in groupIcon, rounded, resized to 200 by 200 and centre-cropped.
		getMeAnImage = new ChatGetAnImage(getActivity(), getActivity(),
				CreateGroup.this) {

			@Override
			public void onRemovePic() {

			}

			@Override
			public void onDataObtained(String pathOfPic) {
				Log.d(TAG, "image attached on path " + pathOfPic);
				filePathStored = pathOfPic;
				ImageChanged = true;
				Picasso.with(getActivity()).load(new File(pathOfPic))
						.transform(new RoundedTransformation(1000, 0))
						.resize(200, 200).centerCrop().into(groupIcon);
			}
		};
	}

	private String TAG = "TAG";
	/**
	 * onActivityResult matches these request codes to decide how ChatGetAnImage handles the
	 * result.
	 */
	static final int REQUEST_TAKE_PHOTO = 2;
	static final int REQUEST_FILE = 5;
	private Boolean ImageChanged = false;

	private void setUpActionbarCode() {

		// viewTag records this screen as the current one in the shared AppController.
		AppController.getInstance().viewTag = getResources().getString(
				R.string.create_group_fragment);

		getActivity().getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater inflator = (LayoutInflater) getActivity()
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.actionbar_create_group, null);
		getActivity().getActionBar().setCustomView(v);
		getActivity().getActionBar().setDisplayOptions(
				android.app.ActionBar.DISPLAY_SHOW_CUSTOM);

		actionbar_title = (TextView) v.findViewById(R.id.actionbar_chatText);
		actionbar_title.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		actionbar_home = (RelativeLayout) v
				.findViewById(R.id.actionbar_creategroup_home);

		actionbar_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.getInstance().pickmemberfrom = getResources()
						.getString(R.string.create_group_fragment);

				Fragment newContent = new ListGroups();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);

			}
		});
	}

	/**
	 * Any other request code, or any result that is not RESULT_OK (a cancel, for example), shows
	 * "No file to attach".
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TAKE_PHOTO
				&& resultCode == Activity.RESULT_OK) {
			getMeAnImage.getMeTheProcessedImage();
		} else if (requestCode == REQUEST_FILE
				&& resultCode == Activity.RESULT_OK) {
			try {
				getMeAnImage.verifyImageFromExternalMedia(data);
			} catch (Exception e) {
				Toast.makeText(getActivity(),
						"Could not verify the file type selected",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(), "No file to attach",
					Toast.LENGTH_LONG).show();
		}
	}

	public int getRandom() {
		int min = 1;
		Random rand = new Random();

		// nextInt(8) returns 0 to 7, and adding 1 gives 1 to 8.
		int randomNum = rand.nextInt((8 - min) + 1) + min;
		return randomNum;
	}

	@Override
	public void onResume() {

		super.onResume();

		// The root view must be focusable and focused to receive key events. Only ACTION_UP of
		// Back is consumed, so a single press navigates once to ListGroups, the same as the home
		// button. Other keys return false and pass on.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((event.getAction() == KeyEvent.ACTION_UP)
						&& keyCode == KeyEvent.KEYCODE_BACK) {

					AppController.getInstance().pickmemberfrom = getResources()
							.getString(R.string.create_group_fragment);
					Fragment newContent = new ListGroups();
					MainActivity fca = (MainActivity) getActivity();
					fca.switchContent(newContent);
					return true;
				} else {
					return false;
				}
			}
		});

	}
}
