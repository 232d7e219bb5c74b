/*
 * Looks up the member's case by the post id held in TransferCollabdData and fills the inherited
 * create-case form with it. The case's server pictures go into the same thumbnail list and card
 * strip that added pictures use, but marked as not new. Saving sends the edited fields, then
 * uploads one by one the entries that are new and not removed, and then returns to
 * ImageDiary_Fragment. Card view ids equal thumbnail ids, which is how a long press finds the
 * picture it should remove.
 */
package com.android.imagediary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.android.slidingmenu.MainActivity;
import com.dorterex.android.AppController;
import com.dorterex.android.apis.collabd.PushFilesForCase;
import com.dorterex.android.apis.collabd.RemoveAttachmentApi;
import com.dorterex.android.apis.collabd.RemoveCaseApi;
import com.dorterex.android.apis.collabd.UpdateCaseApi;
import com.dorterex.android.dialog.CustomDialog;
import com.dorterex.android.models.collabd.MyCasesModel;
import com.dorterex.android.models.collabd.ThumbnailModel;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.wrapper.collabd.MyCasesModelList;
import com.dorterex.android.wrapper.collabd.TransferCollabdData;
import com.calvetec.android.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit mode of CreateCaseFragment for one of the member's cases, whose post id comes through
 * TransferCollabdData. The form opens filled with the case and its pictures. Save sends the
 * changed text (UpdateCaseApi) and uploads the pictures added here; a long press on one of the
 * case's pictures takes it off the case (RemoveAttachmentApi); delete removes the whole case
 * (RemoveCaseApi).
 */
public class Editcase_Fragment extends CreateCaseFragment {

	/**
	 * The case being edited, looked up once in onActivityCreated; postId is its post id as text
	 * and replaces ":postid" in every request URL below.
	 */
	MyCasesModel myCase;
	String postId;

	// the tag CreateCaseFragment.onActivityResult branches on
	@Override
	public void setInitials() {
		AppController.getInstance().viewTag = getResources().getString(
				R.string.edit_case_fragment);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getItemWithId searches the shared MyCasesModelList, so the case must already be in that
		// list when this screen opens.
		myCase = MyCasesModelList.getInstance().getItemWithId(
				TransferCollabdData.getInstance().getPostId());
		postId = String.valueOf(myCase.getPostId());
		create_Text.setText("Edit Case");

		// Line breaks are stored as the text "%0a" in these fields. They become real line breaks
		// here and turn back into "%0a" in updatePayload, so an edited note keeps its layout.
		// Diagnosis, patient id and region are shown as stored.
		descriptionContainer.setText(myCase.getDescription().replace("%0a", "\n"));
		diagnosisContainer.setText(myCase.getDiagnosis());
		patientIdContainer.setText(myCase.getPatientid());
		regionContainer.setText(myCase.getRegion());
		ageContainer.setText(String.valueOf(myCase.getAge()));
		sexContainer.setText(myCase.getSex());
		sexContainer.setTextColor(getResources().getColor(R.color.white_color));
		// The share field reads "Photohub" for a public case and "Private" otherwise;
		// updateListener maps "Private" back to false and any other text to true.
		shareContainer.setText(myCase.getIspublic() ? "Photohub" : "Private");
		shareContainer.setTextColor(getResources().getColor(R.color.white_color));
		examinationContainer.setText(myCase.getExamination().replace("%0a", "\n"));
		investigationContainer.setText(myCase.getInvestigation().replace("%0a", "\n"));
		responsetreatmentContainer.setText(myCase.getResponseTreatmnt().replace("%0a", "\n"));
		otherinformationContainer.setText(myCase.getOtherinfo().replace("%0a", "\n"));

		// The case's pictures stay on the server; their cards load them from their URLs.
		try {
			JSONArray files = myCase.getFilesList();
			for (int i = 0; i < files.length(); i++) {
				ThumbnailModel model = new ThumbnailModel();
				// The list index doubles as the thumbnail id and, through inflateCaseFile, as the
				// card's view id; caseFileLongClickListener relies on that match to find the model
				// from the pressed card.
				model.setId(i);
				// The server's fileid is kept as webId, the id the remove URL needs.
				model.setWebId(Integer.parseInt(files.getJSONObject(i).getString("fileid")));
				model.setAttachmentPath(files.getJSONObject(i).getString("fileurl"));
				model.setIsPic(true);
				// Marked not new so pushNewFiles skips it when saving and does not upload it a
				// second time.
				model.setIsNew(false);
				thumbnailModelList.addDatatoList(model);
				inflateCaseFile(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Pointing save at updateListener makes it update this case instead of creating one; the
		// delete row is made visible here.
		actionbar_save.setOnClickListener(updateListener);
		RelativeLayout deleteCaseLayout = (RelativeLayout) getActivity().findViewById(
				R.id.deleteCaseLayout);
		deleteCaseLayout.setVisibility(View.VISIBLE);
		deleteCaseLayout.setOnClickListener(deleteListener);
	}

	// adds the card of one of the case's pictures
	private void inflateCaseFile(ThumbnailModel model) {
		// The strip may still be hidden on an empty form, so it is shown before the card is added.
		horizontalScrollBar.setVisibility(View.VISIBLE);
		View cardViewObj = LayoutInflater.from(getActivity()).inflate(
				R.layout.list_item_gridview_create_case, null);
		TableRow seatLayoutObj = (TableRow) getActivity().findViewById(
				R.id.tableRowToBeInflated);
		// Cards go into the same table row as pictures added on the form, so both kinds sit in one
		// strip.
		seatLayoutObj.addView(cardViewObj);
		cardViewObj.setId(model.getId());

		ImageView attachmentThumbNail = (ImageView) cardViewObj
				.findViewById(R.id.thubnailOfAttachmentHolder);
		// Picasso loads the picture from its URL, crops it to 350 by 350 and shows the launcher
		// icon if the load fails.
		Picasso.with(getActivity()).load(model.getAttachmentPath())
				.resize(350, 350).centerCrop().error(R.drawable.ic_launcher)
				.into(attachmentThumbNail);
		cardViewObj.setOnLongClickListener(caseFileLongClickListener);
		updateCamIcon();
	}

	// long press on a picture of the case: takes it off the case on the server
	OnLongClickListener caseFileLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(final View cardView) {
			// Found by the card's view id, which inflateCaseFile set from the model id.
			final ThumbnailModel model = thumbnailModelList.getItemWithId(cardView.getId());
			CustomDialog alertDialog = new CustomDialog(getActivity(), getActivity()) {
				@Override
				public void onPositiveButtonClick(View v) {
					RemoveAttachmentApi removeAttachmentApi = new RemoveAttachmentApi(getActivity()) {
						@Override
						public void onDataObtained(String data) {
							try {
								// The entry and its card are removed only when the reply's status
								// is true; a false status leaves both in place and only shows a
								// message.
								if (new JSONObject(data).getBoolean("status")) {
									thumbnailModelList.removeDataFromList(model);
									TableRow seatLayoutObj = (TableRow) getActivity()
											.findViewById(R.id.tableRowToBeInflated);
									seatLayoutObj.removeView(cardView);
									AndroidUtils.showMessageSnackBar(getActivity(),
											"file removed from the case");
									// Only attachments not marked removed are counted; when none
									// remain, the strip is hidden.
									if (thumbnailModelList.getCountOfNotRemovedAttachments() == 0) {
										horizontalScrollBar.setVisibility(View.INVISIBLE);
									}
									updateCamIcon();
								} else {
									AndroidUtils.showMessageSnackBar(getActivity(),
											"Could not remove the file");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onErrorObtained(int statusCode, String data) {
							// A 401 calls makeUserOut before the message is shown; other codes
							// only show the message.
							if (statusCode == 401) {
								AndroidUtils.makeUserOut(getActivity());
							}
							AndroidUtils.showMessageSnackBar(getActivity(),
									"Could not remove the file");
						}
					};
					// Example: with postId "57" and webId 12, ":postid" and ":fileid" in
					// url_remove_attachment become "57" and "12".
					removeAttachmentApi.setUrl(getResources()
							.getString(R.string.url_remove_attachment)
							.replace(":postid", postId)
							.replace(":fileid", String.valueOf(model.getWebId())));
					// Offline, nothing is sent and the card stays.
					if (AndroidUtils.isNetworkAvailable(getActivity())) {
						removeAttachmentApi.request();
					} else {
						AndroidUtils.showMessageSnackBar(getActivity(), "no network");
					}
				}
			};
			alertDialog.setPositiveButtonOnly();
			alertDialog.setDialogCancellable(true);
			alertDialog.dismissOnButtonClick(true);
			alertDialog.setTitle("Attachment");
			alertDialog.setMessage("Are you sure to remove this file from the case?");
			alertDialog.setPositiveButton("Remove");
			alertDialog.showDialog();
			return true;
		}
	};

	// validates the form as creating does, sends the changes, then uploads the added pictures
	OnClickListener updateListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// The checks run in this order and stop at the first failure: a picture that is not
			// removed, non-blank case notes, then an age. Nothing is sent until all three pass.
			if (thumbnailModelList.getCountOfNotRemovedAttachments() == 0) {
				AndroidUtils.showMessageSnackBar(getActivity(), "Please add images");
			} else if (descriptionContainer.getText().toString().trim().equals("")) {
				AndroidUtils.showMessageSnackBar(getActivity(),
						"Case Notes cannot be empty");
			} else if (ageContainer.getText().toString().trim().equals("")) {
				AndroidUtils.showMessageSnackBar(getActivity(), "Pick patient age");
			} else {
				// New pictures are uploaded only after the update succeeds; on an error nothing is
				// uploaded and the form stays open.
				UpdateCaseApi updateCaseApi = new UpdateCaseApi(getActivity()) {
					@Override
					public void onDataObtained(String data) {
						AndroidUtils.showMessageSnackBar(getActivity(), "Case updated");
						pushNewFiles(0);
					}

					@Override
					public void onErrorObtained(int statusCode, String data) {
						if (statusCode == 401) {
							AndroidUtils.makeUserOut(getActivity());
						}
						AndroidUtils.showMessageSnackBar(getActivity(),
								"Could not update case");
					}
				};
				// Sex, age and visibility go in the URL and the other fields go in the JSON body.
				// Example: sex "Male", age "34" and share "Photohub" fill ":sex", ":age" and
				// ":public" with "Male", "34" and "true".
				updateCaseApi.setUrl(getResources().getString(R.string.url_update_case)
						.replace(":postid", postId)
						.replace(":sex", sexContainer.getText().toString().trim())
						.replace(":age", ageContainer.getText().toString().trim())
						.replace(":public", shareContainer.getText().toString().trim()
								.equals("Private") ? "false" : "true"));
				if (AndroidUtils.isNetworkAvailable(getActivity())) {
					try {
						// An exception while building the body or starting the task is only
						// printed, and the form stays as it was.
						updateCaseApi.setJsonData(updatePayload());
						updateCaseApi.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					AndroidUtils.showMessageSnackBar(getActivity(), "no network");
				}
			}
		}
	};

	// the case fields under the keys UpdateCaseApi sends, escaped as a new case's are
	private JSONObject updatePayload() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// Description and investigation are trimmed before their line breaks become "%0a", while
		// examination, response and other information keep their outer spaces. Example:
		// description "Red patch\nitchy " is sent as "Red patch%0aitchy".
		jsonObject.put("description", descriptionContainer.getText().toString()
				.trim().replace("\n", "%0a"));
		jsonObject.put("diagnosis", diagnosisContainer.getText().toString());
		jsonObject.put("ptientid", patientIdContainer.getText().toString());
		jsonObject.put("region", regionContainer.getText().toString().trim());
		jsonObject.put("examination", examinationContainer.getText().toString()
				.replace("\n", "%0a"));
		jsonObject.put("investigation", investigationContainer.getText().toString()
				.trim().replace("\n", "%0a"));
		jsonObject.put("response", responsetreatmentContainer.getText().toString()
				.replace("\n", "%0a"));
		jsonObject.put("information", otherinformationContainer.getText().toString()
				.replace("\n", "%0a"));
		return jsonObject;
	}

	// uploads, one after another, the pictures added here from position "from" on
	private void pushNewFiles(int from) {
		// Walks the thumbnail list from "from" and starts at most one upload per call. The next
		// call comes from that upload's onDataObtained with the following index, so uploads run in
		// list order, one at a time. Example: for [server 0, server 1, new 2, new but removed 3,
		// new 4], pushNewFiles(0) uploads 2. Its reply calls pushNewFiles(3), which skips 3 and
		// uploads 4, and pushNewFiles(5) finds nothing and opens the case list.
		for (int i = from; i < thumbnailModelList.getCount(); i++) {
			ThumbnailModel model = thumbnailModelList.getItemAtPosition(i);
			if (model.getIsNew() && !model.getIsRemoved()) {
				final int next = i + 1;
				PushFilesForCase filesForCase = new PushFilesForCase(getActivity(), getActivity()) {
					@Override
					public void onDataObtained(String data) {
						pushNewFiles(next);
					}
				};
				filesForCase.setData(postId, model.getAttachmentPath());
				// Spaces in the file name become "%20" for the URL, and ":fileid" is always "0"
				// here.
				filesForCase.setUrl(getResources()
						.getString(R.string.url_upload_files_for_post)
						.replace(":postid", postId)
						.replace(":filename", model.getAttachmentName().replace(" ", "%20"))
						.replace(":fileid", "0"));
				filesForCase.execute();
				// Leaving the loop here keeps the case list from opening before this upload
				// replies.
				return;
			}
		}
		// Reached straight away when no new picture remains at or after "from", including a save
		// with no added pictures.
		showMyCases();
	}

	// deletes the whole case after the member confirms
	OnClickListener deleteListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			CustomDialog alertDialog = new CustomDialog(getActivity(), getActivity()) {
				@Override
				public void onPositiveButtonClick(View v) {
					RemoveCaseApi removeCaseApi = new RemoveCaseApi(getActivity()) {
						@Override
						public void onDataObtained(String data) {
							try {
								// Only a true status leaves the screen; a false one keeps the form
								// open.
								if (new JSONObject(data).getBoolean("status")) {
									AndroidUtils.showMessageSnackBar(getActivity(), "Case deleted");
									showMyCases();
								} else {
									AndroidUtils.showMessageSnackBar(getActivity(),
											"Could not delete case");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onErrorObtained(int statusCode, String data) {
							if (statusCode == 401) {
								AndroidUtils.makeUserOut(getActivity());
							}
							AndroidUtils.showMessageSnackBar(getActivity(),
									"Could not delete case");
						}
					};
					removeCaseApi.setUrl(getResources().getString(R.string.url_remove_case)
							.replace(":postid", postId));
					if (AndroidUtils.isNetworkAvailable(getActivity())) {
						removeCaseApi.request();
					} else {
						AndroidUtils.showMessageSnackBar(getActivity(), "no network");
					}
				}
			};
			// Delete and Cancel buttons here, where the remove-file dialog has only one button.
			alertDialog.setDoubleButton();
			alertDialog.setDialogCancellable(true);
			alertDialog.dismissOnButtonClick(true);
			alertDialog.setTitle("Delete case");
			alertDialog.setMessage("Are you sure to delete this case and its pictures?");
			alertDialog.setPositiveButton("Delete");
			alertDialog.setNegativeButton("Cancel");
			alertDialog.showDialog();
		}
	};

	/**
	 * Replaces this screen with the case list, after a delete or after the last upload.
	 */
	private void showMyCases() {
		Fragment newContent = new ImageDiary_Fragment();
		MainActivity mainActivity = (MainActivity) getActivity();
		mainActivity.switchContent(newContent);
	}
}
