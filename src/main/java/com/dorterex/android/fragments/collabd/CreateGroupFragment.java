/*
 * Lets the user pick a picture and type a name, then uploads the picture to create a group and
 * moves on to choosing its members. GetMeAnImage reports the chosen image path back, which sets
 * imageSet and fileName. The create button checks both, builds the URL from a string template and
 * runs PushFilesForCase. On success the returned group id is stored in the TransferData singleton
 * before SelectPeopleFromDirectory replaces this fragment, so the next screen can read it.
 */
package com.dorterex.android.fragments.collabd;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorterex.android.apis.collabd.PushFilesForCase;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.GetMeAnImage;
import com.dorterex.android.utils.UserData;
import com.dorterex.android.wrapper.TransferData;
import com.calvetec.android.R;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.json.JSONObject;

public class CreateGroupFragment extends Fragment {
	private String TAG = "TAG";
	EditText nameView;
	ImageView profilePic, camIcon;
	Button createGroup;
	static final int REQUEST_TAKE_PHOTO = 2, REQUEST_FILE = 5;
	static final int REQUEST_CROP_PHOTO = 4;
	GetMeAnImage getMeAnImage;
	private String filePathName;
	private String fileName;
	/**
	 * False until GetMeAnImage reports a path; the create button refuses to upload while it is
	 * false.
	 */
	private Boolean imageSet;
	ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_create_group,
				container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The picture state starts empty each time the activity is created, so an upload needs a
		// fresh pick.
		imageSet = false;
		filePathName = "";
		fileName = "";
		// The views are looked up through the activity; by this callback the layout inflated in
		// onCreateView is attached, so these ids resolve.
		nameView = (EditText) getActivity().findViewById(R.id.nameView);
		profilePic = (ImageView) getActivity().findViewById(R.id.profilePic);
		camIcon = (ImageView) getActivity().findViewById(R.id.camIcon);
		createGroup = (Button) getActivity().findViewById(R.id.createGroup);
		try {
			getMeAnImage = new GetMeAnImage(getActivity(), getActivity(),
					CreateGroupFragment.this) {

				@Override
				public void onDataObtained(String filePathNameGot) {
					super.onDataObtained(filePathNameGot);
					filePathName = filePathNameGot;
					// The file name is the text after the last slash, e.g.
					// /storage/Pictures/img_7.jpg gives img_7.jpg; a path with no slash is used
					// whole.
					String[] split = filePathName.split("/");
					fileName = split[split.length - 1];
					imageSet = true;
					// Picasso loads the local file asynchronously into the preview, replacing
					// whatever profilePic showed before.
					Picasso.with(getActivity())
							.load(new File(filePathNameGot))
							.into(profilePic);
				}
			};
			// Runs right after construction; an exception from either step is printed and the rest
			// of the setup still runs.
			getMeAnImage.createNewImageFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		camIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMeAnImage.firePicSelection();

			}
		});

		createGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order, picture first and then a non-blank name; each failure shows
				// its own toast and sends nothing.
				if (imageSet) {
					if (!nameView.getText().toString().trim().equals("")) {
						dialog = new ProgressDialog(getActivity());
						dialog.setMessage("please wait..");
						// Cancelling the dialog only hides it; nothing here stops the request once
						// it has started.
						dialog.setCancelable(true);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						PushFilesForCase filesForCase = new PushFilesForCase(getActivity(),
								getActivity()) {

							@Override
							public void onDataObtained(String dataObtained) {
								// Dismissed first, so the spinner goes away whether the parsing
								// below succeeds or fails.
								dialog.dismiss();
								try {
									TransferData transferData = TransferData
											.getInstance();
									JSONObject jsonObject = new JSONObject(
											dataObtained);
									// The reply must be a JSON object whose groupid is numeric,
									// e.g. {"groupid":"42"} stores 42; a missing key or
									// non-numeric value goes to the catch, and no navigation
									// happens.
									String groupId = jsonObject
											.getString("groupid");
									// Stored before the fragment switch because
									// SelectPeopleFromDirectory reads the group id from this same
									// singleton when it adds members.
									transferData.setGroupId(Integer.parseInt(groupId));
									FragmentManager fragmentManager = getFragmentManager();
									SelectPeopleFromDirectory selectPeopleFromDirectory = new SelectPeopleFromDirectory();
									fragmentManager
											.beginTransaction()
											.replace(R.id.container,
													selectPeopleFromDirectory)
											.commit();
									Toast.makeText(getActivity(),
											"group created", Toast.LENGTH_LONG)
											.show();
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(getActivity(),
											"issue in group creation",
											Toast.LENGTH_LONG).show();
								}

							}

							@Override
							public void onErrorObtained(int statusCode,
									String dataObtained) {
								dialog.dismiss();
								Toast.makeText(getActivity(),
										"group creation error",
										Toast.LENGTH_LONG).show();
							}
						};
						// Only the chosen image path is passed as the file; the first argument is
						// left empty.
						filesForCase.setData("", filePathName);
						// The name and file name are percent-encoded before they go into the URL.
						filesForCase
								.setUrl(getResources()
										.getString(R.string.url_create_group)
										.replace(
												":groupname",
												Uri.encode(nameView.getText().toString()
														.trim()))
										.replace(":userid",
												new UserData(getActivity())
														.getUserId())
										.replace(":filename",
												Uri.encode(fileName)));
						// The dialog is shown only when the request actually starts, so each
						// callback has a showing dialog to dismiss.
						if (AndroidUtils.isNetworkAvailable(getActivity())) {
							dialog.show();
							filesForCase.execute();
						} else
							Toast.makeText(getActivity(),
									"network connection needed",
									Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getActivity(),
								"Do give a name to your group",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getActivity(),
							"Do add a picture to your group",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A completed camera capture goes on to compression, a cancelled capture is ignored
		// silently, and a successful file pick is handed over for checking. Any other case,
		// including a cancelled file pick or any other request code, shows the no-file toast.
		if (requestCode == REQUEST_TAKE_PHOTO
				&& resultCode == getActivity().RESULT_OK) {
			getMeAnImage.setPicForCompression();
		} else if (requestCode == REQUEST_TAKE_PHOTO) {
			// camera capture not completed: nothing to do
		} else if (requestCode == REQUEST_FILE && resultCode == getActivity().RESULT_OK) {
			getMeAnImage.verifyImageFromExternalMedia(data);
		} else {
			Toast.makeText(getActivity(), "No file to attach",
					Toast.LENGTH_LONG).show();
		}
	}
}
