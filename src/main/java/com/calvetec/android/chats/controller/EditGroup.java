/*
 * Lets the user edit an existing group's name, description and picture. onActivityCreated loads
 * the group from ChatDb by the id before "@" in ChatDataUtils' other user id, fills the fields,
 * and shows either the stored image or a coloured circle with the name's first letter. Next runs a
 * login, then checks the fields. If a new picture was picked, it is uploaded first through
 * PushGroupProfilePic, and the returned URL goes into groupModel before updateThisGroup sends the
 * JSON through CreateGroupApi. A successful update writes groupModel to ChatDb and returns to
 * GroupInfoFragment. One dialog field is shown before each network call and dismissed in each
 * callback.
 */
package com.calvetec.android.chats.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.RoundedTransformation;
import com.calvetec.android.R;
import com.calvetec.android.chats.apis.CreateGroupApi;
import com.calvetec.android.chats.apis.PushGroupProfilePic;
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.models.GroupDataWrapper;
import com.calvetec.android.chats.models.GroupModel;
import com.calvetec.android.chats.utils.ChatDataUtils;
import com.calvetec.android.chats.utils.ChatGetAnImage;
import com.calvetec.android.chats.utils.ChatProgressDialog;
import com.calvetec.android.chats.utils.RegistrationLoginManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class EditGroup extends Fragment {

	TextView title, next;
	RelativeLayout next_button, profilePicLayout, userProfilePicLayout,
			actionbar_home;
	ImageView groupIcon;
	EditText groupName, groupDetails;
	TextView nameLetter;
	GroupModel groupModel;
	private ProgressDialog dialog;
	TextView actionbar_title;
	ChatDb adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setUpActionbarCode();

		return inflater.inflate(R.layout.chat_edit_group, container, false);
	};

	/**
	 * Holds 19 circle backgrounds indexed by the stored user colour. For example, 6 selects
	 * green_circle. Values of 19 or more fall back to photos[8], which is blue_circle.
	 */
	int[] photos = new int[] { R.drawable.violet_circle,
			R.drawable.violet_circle, R.drawable.pink_color,
			R.drawable.red_circle, R.drawable.orange_circle,
			R.drawable.yellow_circle, R.drawable.green_circle,
			R.drawable.dark_blue_circle, R.drawable.blue_circle,
			R.drawable.light_violet_circle, R.drawable.violet_circle,
			R.drawable.pink_color, R.drawable.red_circle,
			R.drawable.orange_circle, R.drawable.yellow_circle,
			R.drawable.green_circle, R.drawable.dark_blue_circle,
			R.drawable.blue_circle, R.drawable.light_violet_circle, };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initiation();
		Log.d(TAG, "initated");
		// The database is opened only for this read. The lookup key is the text before the first
		// "@", so "abc@conf" gives "abc".
		adapter.open();
		groupModel = adapter.getGroupWithId(new ChatDataUtils(getActivity())
				.getOtherUserId().split("@")[0]);
		adapter.close();
		Log.d(TAG, "fetched group model");
		setUpImageCaptureUtils();
		Log.d(TAG, "image capture utils");
		groupName.setText(groupModel.getGroupName());
		Log.d(TAG, "fetched group name");
		groupDetails.setText(groupModel.getGroupDescription());
		Log.d(TAG, "fetched group descritpion");
		// isEmpty is called on the stored URL, so the group read from the database must have a
		// non-null image URL.
		if (!groupModel.getGroupProfileImageUrl().isEmpty()) {
			
			profilePicLayout.setVisibility(View.GONE);
			groupIcon.setVisibility(View.VISIBLE);
			
			Picasso.with(getActivity()).load(groupModel.getGroupProfileImageUrl())
					.transform(new RoundedTransformation(1000, 0))
					.resize(200, 200).centerCrop().into(groupIcon);
			
		} else {

			profilePicLayout.setVisibility(View.VISIBLE);
			// CreateGroup stores the trimmed name length as the user colour, and that length picks
			// the circle here.
			if(new ChatDataUtils(getActivity()).getUsercolor()<photos.length){
				profilePicLayout.setBackgroundResource(photos[new ChatDataUtils(
						getActivity()).getUsercolor()]);
			}else{
				profilePicLayout.setBackgroundResource(photos[8]);
			}
			groupIcon.setVisibility(View.GONE);
			// charAt(0) throws on an empty name. The catch block then leaves the letter blank.
			try {
				nameLetter.setText(String
						.valueOf(
								groupModel.getGroupName()
										.charAt(0)).toUpperCase());
			} catch (Exception e) {
				e.printStackTrace();
				nameLetter.setText("");
			}
			

			Log.d(TAG, "image url is empty");
		}

		// The picker opens from the coloured circle layout. Once an image is picked,
		// onDataObtained hides this layout, so it can no longer be tapped.
		profilePicLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					getMeAnImage.createNewImageFile();
					getMeAnImage.firePicSelection();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		Log.d(TAG, "group icon");

	}

	private void initiation() {
		// This empty model is replaced by the database read in onActivityCreated right after
		// initiation returns.
		groupModel = new GroupModel();
		adapter = new ChatDb(getActivity());
		next = (TextView) getActivity().findViewById(R.id.next);
		profilePicLayout = (RelativeLayout) getActivity().findViewById(
				R.id.profilePicLayout);
		userProfilePicLayout = (RelativeLayout) getActivity().findViewById(
				R.id.userProfilePicLayout);
		next_button = (RelativeLayout) getActivity().findViewById(
				R.id.loginbtn_outerlayout);
		groupName = (EditText) getActivity().findViewById(R.id.groupName);
		groupDetails = (EditText) getActivity().findViewById(R.id.groupDetails);
		nameLetter = (TextView) getActivity().findViewById(R.id.nameLetter);
		title = (TextView) getActivity().findViewById(R.id.title);
		groupIcon = (ImageView) getActivity().findViewById(R.id.groupIcon);
		next_button.setOnClickListener(nextClick);

	}

	View.OnClickListener nextClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Here the field checks run inside onCompletion, after the login call, not before it
			// as in CreateGroup.
			RegistrationLoginManager loginMan = new RegistrationLoginManager(
					getActivity(), getActivity()) {

				@Override
				public void onCompletion(Boolean isSuccess) {

					if (groupName.getText().toString().trim().isEmpty()) {
						Toast.makeText(getActivity(),
								"Group name should not be empty",
								Toast.LENGTH_LONG).show();
					} else if (groupDetails.getText().toString().trim()
							.isEmpty()) {
						Toast.makeText(getActivity(),
								"Group description should not be empty",
								Toast.LENGTH_LONG).show();
					} else {
						// This copy goes to the GroupDataWrapper singleton. The upload and update
						// below read groupModel and the text fields, not this object.
						GroupModel myOwnGroup = new GroupModel();

						myOwnGroup.setGroupDescription(groupDetails.getText()
								.toString().trim());
						myOwnGroup.setGroupName(groupName.getText().toString()
								.trim());
						myOwnGroup.setGroupProfileImageUrl(profileImageUrl);
						myOwnGroup.setIsThisGroupCreatedByMe(true);
						Calendar cal = Calendar.getInstance();
						cal.setTimeZone(TimeZone.getTimeZone("UTC"));
						myOwnGroup.setCreatedAt(String.valueOf(cal
								.getTimeInMillis()));
						myOwnGroup.setGroupWebId(groupModel.getGroupWebId());

						GroupDataWrapper userConstants = GroupDataWrapper
								.getInstance();
						userConstants.setGroup(myOwnGroup);

						// ImageChanged is set only by onDataObtained. When it is set, the upload
						// runs first and its success handler calls updateThisGroup, so the two
						// requests run one after the other.
						if (ImageChanged) {

							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									pushNewImage(filePathStored);
								}
							});
						} else {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									updateThisGroup();
								}
							});

						}
					}

				}

			};
			loginMan.logMeIn(true);

		}
	};

	private ChatGetAnImage getMeAnImage;
	private String filePathStored;

	private void setUpImageCaptureUtils() {

		getMeAnImage = new ChatGetAnImage(getActivity(), getActivity(),
				EditGroup.this) {

			@Override
			public void onRemovePic() {

			}

			@Override
			public void onDataObtained(String pathOfPic) {
				Log.d(TAG, "image attached on path " + pathOfPic);
				filePathStored = pathOfPic;
				ImageChanged = true;

				profilePicLayout.setVisibility(View.GONE);
				groupIcon.setVisibility(View.VISIBLE);

				Picasso.with(getActivity()).load(new File(pathOfPic))
						.transform(new RoundedTransformation(1000, 0))
						.resize(200, 200).centerCrop().into(groupIcon);

			}
		};
	}

	private String profileImageUrl = "";
	private String TAG = "TAG";
	static final int REQUEST_TAKE_PHOTO = 2;
	static final int REQUEST_FILE = 5;
	private Boolean ImageChanged = false;

	/**
	 * Uploads the picked file for this group id. The "message" field of the JSON response is taken
	 * as the new image URL and put into groupModel before updateThisGroup runs. A response that
	 * does not parse shows "Image upload failed" and skips the update.
	 */
	private void pushNewImage(String filePath) {

		PushGroupProfilePic groupChatApi = new PushGroupProfilePic(
				getActivity()) {

			@Override
			public void onDataObtained(String responseBody) {
				Log.d(TAG, "response after pushing the group image "
						+ responseBody);
				// The upload dialog is dismissed before parsing, so it closes even when parsing
				// fails. It also closes before updateThisGroup replaces the dialog field with its
				// own dialog.
				if (dialog != null)
					dialog.dismiss();
				try {
					JSONObject response = new JSONObject(responseBody);
					String imageUrl = response.getString("message");
					groupModel.setGroupProfileImageUrl(imageUrl);
					updateThisGroup();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "Image upload failed",
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onErrorObtained(int errorCode, String errorBody) {
				if (dialog != null)
					dialog.dismiss();
				Toast.makeText(getActivity(), "Image upload failed",
						Toast.LENGTH_SHORT).show();
			}
		};
		// The path and group id are set before execute, and the request is built from them.
		groupChatApi.setFilePath(filePath, groupModel.getGroupWebId());
		// Without a network connection only a toast is shown. No dialog is opened and no request
		// is sent.
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			dialog = ChatProgressDialog.showDialog(getActivity());
			groupChatApi.execute();
		} else {
			Toast.makeText(getActivity(), "Network connection required",
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Sends the edited name and description to the server. On success the trimmed texts are copied
	 * into groupModel, so the local row matches what was sent, and the row is saved with
	 * createOrUpdateGroup before returning to group info.
	 */
	private void updateThisGroup() {
		CreateGroupApi groupApi = new CreateGroupApi(getActivity()) {

			@Override
			public void onDataObtained(String responseBody) {
				if (dialog != null)
					dialog.dismiss();
				groupModel.setGroupName(groupName.getText().toString().trim());
				groupModel.setGroupDescription(groupDetails.getText()
						.toString().trim());
				adapter.open();
				adapter.createOrUpdateGroup(groupModel);
				adapter.close();
				Fragment newContent = new GroupInfoFragment();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);

			}

			@Override
			public void onErrorObtained(int errorCode, String errorBody) {
				if (dialog != null)
					dialog.dismiss();
				Toast.makeText(getActivity(),
						"unknown error occured during group updation",
						Toast.LENGTH_SHORT).show();

			}
		};
		// Any exception from building the JSON or starting the request is only printed, with no
		// message to the user.
		try {
			groupApi.setJsonData(createJSON());
			if (AndroidUtils.isNetworkAvailable(getActivity())) {
				dialog = ChatProgressDialog.showDialog(getActivity());
				groupApi.execute();
			} else {
				Toast.makeText(getActivity(),
						"Network connection required",
						Toast.LENGTH_SHORT).show();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The payload has only groupid, groupname and groupdesc. The image URL travels through the
	 * separate upload, not in this body.
	 */
	private JSONObject createJSON() throws Exception {
		JSONObject json = new JSONObject();
		json.put("groupid", groupModel.getGroupWebId());
		json.put("groupname", groupName.getText().toString().trim());
		json.put("groupdesc", groupDetails.getText().toString().trim());
		return json;
	}

	private void setUpActionbarCode() {

		// viewTag is set to the recent-chat resource, not to one for this screen.
		AppController.getInstance().viewTag = getResources().getString(
				R.string.recent_chat_fragment);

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
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
		actionbar_home = (RelativeLayout) v
				.findViewById(R.id.actionbar_creategroup_home);

		// Home returns to GroupInfoFragment without saving the edits or uploading anything.
		actionbar_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Fragment newContent = new GroupInfoFragment();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);

			}
		});
	}

	/**
	 * The routing here matches CreateGroup. A successful photo or file result goes to
	 * ChatGetAnImage, and every other case shows "No file to attach".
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
}
