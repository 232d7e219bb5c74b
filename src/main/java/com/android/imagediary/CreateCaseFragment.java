/*
 * Builds the create-case screen: it wires the custom action bar and form fields, collects
 * attachments (camera photos, gallery images or other files) into the shared ThumbnailModelList
 * singleton, and on save posts the case and then uploads each attachment in turn. Images go
 * through setPic, which decodes and rewrites the file, and then checkForRotatedImage, which reads
 * the EXIF orientation, adds a ThumbnailModel and inflates a thumbnail card. onActivityResult
 * routes camera, file-picker and Aviary editor results by request code, and editor output is
 * written back over the attachment whose id is held in filepos. Flags on the AppController
 * singleton (viewTag, imageclicked, dropdownpressed) record which screen or dropdown started an
 * action so that later callbacks can act on it. startWork runs from onActivityCreated because
 * every field is looked up through getActivity().findViewById.
 */
package com.android.imagediary;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.slidingmenu.CustomDialogUpdate;
import com.android.slidingmenu.MainActivity;
import com.android.slidingmenu.NotifyingScrollView;
import com.aviary.android.feather.sdk.AviaryIntent;
import com.aviary.android.feather.sdk.internal.filters.ToolLoaderFactory;
import com.aviary.android.feather.sdk.internal.filters.ToolLoaderFactory.Tools;
import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;
import com.aviary.android.feather.sdk.internal.utils.DecodeUtils;
import com.aviary.android.feather.sdk.internal.utils.ImageInfo;
import com.aviary.android.feather.sdk.utils.AviaryIntentConfigurationValidator;
import com.dorterex.android.AppController;
import com.dorterex.android.adapter.DiagnosisAdapter;
import com.dorterex.android.apis.collabd.CreateCaseApi;
import com.dorterex.android.apis.collabd.PushFilesForCase;
import com.dorterex.android.dialog.CustomDialog;
import com.dorterex.android.models.collabd.ThumbnailModel;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.HintUtils;
import com.dorterex.android.utils.UserData;
import com.dorterex.android.wrapper.collabd.ThumbnailModelList;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are view references filled in startWork; bitmap, mCurrentPhotoPath, filepos, count,
 * updatedView and updateViewId carry state between the picker, editor, resume and upload
 * callbacks, so their order of assignment matters.
 */
public class CreateCaseFragment extends Fragment {
	
	ImageView save_or_edit_imageview;
	RelativeLayout newviewLayout;
	private Drawable mActionBarBackgroundDrawable;


	/**
	 * Holds the editor output file created in startFeather, and later the attachment file that
	 * saveFile overwrites.
	 */
	File file;
	Bitmap saveable;

	/**
	 * Fades the action bar background in as the form scrolls, so it is transparent over the header
	 * image and opaque once the header has scrolled away.
	 */
	private NotifyingScrollView.OnScrollChangedListener mOnScrollChangedListener = new NotifyingScrollView.OnScrollChangedListener() {
		public void onScrollChanged(ScrollView who, int l, int t, int oldl,
				int oldt) {
			// Scroll distance over which the fade runs: the header image height minus the action
			// bar height. For example, a 600 px header and a 100 px bar give 500 px.
			final int headerHeight = getActivity()
					.findViewById(R.id.image_header_createcase).getHeight()
					- getActivity().getActionBar().getHeight();
			// Clamps the scroll offset into 0..headerHeight before dividing, so overscroll below 0
			// or past the header keeps the ratio between 0 and 1. With headerHeight 500 and t =
			// 250 the ratio is 0.5.
			final float ratio = (float) Math.min(Math.max(t, 0), headerHeight)
					/ headerHeight;

			// The cast truncates, so a ratio of 0.5 gives 127 (from 127.5) and a ratio of 1 gives
			// fully opaque 255.
			final int newAlpha = (int) (ratio * 255);
			mActionBarBackgroundDrawable.setAlpha(newAlpha);
		}
	};

	ImageView imageplaceholder;
	HorizontalScrollView horizontalScrollBar;
	AutoCompleteTextView diagnosisContainer, regionContainer;
	EditText descriptionContainer, patientIdContainer;
	MixpanelAPI mixpanel;
	TextView sexContainer, shareContainer, actionbarcasesavetxt;
	EditText ageContainer;
	EditText examinationContainer;
	EditText investigationContainer;
	EditText responsetreatmentContainer;
	EditText otherinformationContainer;
	RelativeLayout uploadpicturebtnlayout, viewLayout, editLayout;
	/**
	 * Taken from the "URI" argument; the value "NOTHING" means no starting image. The
	 * add-attachment listener resets it to "NOTHING" so that a picture added later opens the
	 * editor straight away in checkForRotatedImage.
	 */
	String imageuri;
	UserData userData;
	TextView uploadpicturetxtv;
	TextView caseSave;
	TextView consenttext;
	/**
	 * Name of the subfolder createFolders makes under the public Pictures directory.
	 */
	private static final String FOLDER_NAME = "aviary-sample";

	TextView create_Text;
	RelativeLayout actionbar_save;
	RelativeLayout caseinfolayout;
	RelativeLayout actionbar_close;

	/**
	 * onActivityResult tells results apart by these request codes: 100 for the Aviary editor, 2
	 * for the camera and 5 for the file picker.
	 */
	private static final int ACTION_REQUEST_FEATHER = 100;

	private String TAG = "TAG";
	static final int REQUEST_TAKE_PHOTO = 2;
	static final int REQUEST_FILE = 5;
	String[] ages;
	ThumbnailModelList thumbnailModelList;
	int clickedToAddAttachmentPosition;
	/**
	 * Either "YES" or "NO"; setPic only replaces mCurrentPhotoPath with imageuri when it is "YES",
	 * and the camera and picker results set it to "NO" first.
	 */
	String fromcamera;
	LinearLayout concentform;
	Bitmap bitmap;
	Bitmap imageBitmap;
	TextView spinnerText;
	/**
	 * Path of the image currently being processed. createImageFile, the picker branches and setPic
	 * all overwrite it, so it is only valid until the next of those calls.
	 */
	private String mCurrentPhotoPath;
	File photoFile = null;
	/**
	 * count is the list position that pushUpdate is uploading; imageWidth and imageHeight are the
	 * screen size in pixels and serve as the maximum size for every DecodeUtils.decode call.
	 */
	int count, imageWidth, imageHeight;
	TextView intro;
	/**
	 * Result of createFolders; getNextFileName builds names inside it and returns null when it is
	 * missing.
	 */
	File mGalleryFolder;
	String mOutputFilePath;
	/**
	 * Id of the attachment that the editor is working on; saveFile writes the editor's bitmap to
	 * that attachment and the cancel branch marks it removed or kept.
	 */
	int filepos = 0;

	// return the view of current fragment
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflates without attaching, since the fragment manager adds the returned view to the
		// container itself.
		View view = inflater
				.inflate(R.layout.fragment_create_case, container, false);
		AppController.getInstance().casepage = "Createcase";

		getActivity().getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		// Only DISPLAY_SHOW_CUSTOM is set, so the title and home icon are hidden and the inflated
		// create_case_actionbar layout is the whole bar.
		int flags = ActionBar.DISPLAY_SHOW_CUSTOM;
		int displayOptions = flags;
		LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View actionBarView = vi.inflate(R.layout.create_case_actionbar, null);
		getActivity().getActionBar().setCustomView(actionBarView);
		getActivity().getActionBar().setDisplayOptions(displayOptions);

		actionbar_close = (RelativeLayout) actionBarView
				.findViewById(R.id.actionbar_createcase_home);
		actionbar_save = (RelativeLayout) actionBarView
				.findViewById(R.id.actionbar_save);
		caseinfolayout = (RelativeLayout) actionBarView
				.findViewById(R.id.caseinfolayout);
		create_Text = (TextView) actionBarView
				.findViewById(R.id.create_Text);
		actionbarcasesavetxt = (TextView) actionBarView
				.findViewById(R.id.actionbarcasesavetxt);

		actionbarcasesavetxt.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		create_Text.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

		create_Text.setText("Create Case");
		
		caseSave = (TextView)view.findViewById(R.id.caseSave);
		caseSave.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),FontUtils.PRIMARY_FONT_REGULAR),Typeface.NORMAL);
		
		save_or_edit_imageview = (ImageView) view
				.findViewById(R.id.save_or_edit_imageview);
		
		newviewLayout = (RelativeLayout) view.findViewById(R.id.newview_layout);
		
		mActionBarBackgroundDrawable = new ColorDrawable(
				Color.parseColor("#19191b"));

		// Starts fully transparent; the scroll listener above raises the alpha as the user
		// scrolls.
		mActionBarBackgroundDrawable.setAlpha(0);
		getActivity().getActionBar().setBackgroundDrawable(
				mActionBarBackgroundDrawable);

		NotifyingScrollView svDescription = (NotifyingScrollView) view
				.findViewById(R.id.rootScroll);
		svDescription.setOnScrollChangedListener(mOnScrollChangedListener);
		

		 // Tapping the info area shows the dialog asking the user to remove identifying details
		 // from pictures.
		 caseinfolayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					customDialog();
				}
			});

		// Closing returns to ImageDiary_Fragment and sets imageclicked to the edit-case string,
		// which the editor-cancel branch of onActivityResult reads.
		actionbar_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment newContent = new ImageDiary_Fragment();
				MainActivity mainActivity = (MainActivity) getActivity();

				mainActivity.switchContent(newContent);
				AppController.getInstance().imageclicked = getResources()
						.getString(R.string.edit_case_fragment);
			}
		});

		// Screen width and height are used as decode bounds, so attachments are decoded no larger
		// than the display.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		imageWidth = (int) ((float) metrics.widthPixels);
		imageHeight = (int) ((float) metrics.heightPixels);

		// Init the folders
		mGalleryFolder = createFolders();

		// Starts the Aviary SDK service from the init intent it supplies; the editor is launched
		// later through startFeather.
		Intent cdsIntent = AviaryIntent
				.createCdsInitIntent(getActivity());
		getActivity().startService(cdsIntent);

		printConfiguration();

		// Any Throwable from the Aviary configuration check is ignored, so the view is still
		// returned.
		try {
			AviaryIntentConfigurationValidator
					.validateConfiguration(getActivity());
		} catch (Throwable e) {

		}

		return view;
	}

	/**
	 * The form is set up here, not in onCreateView, because startWork finds its views through the
	 * activity, which only holds them once the fragment's view has been attached.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		startWork();
		final View activityRootView = getActivity().findViewById(R.id.rootView);
		ScrollView rootScroll = (ScrollView) getActivity().findViewById(R.id.rootScroll);

		// Detects the soft keyboard by comparing the window root height with the content height.
		// For example, a 1920 px root and a 1200 px content view give a 720 px difference, which
		// is above 100, so the window switches to pan mode and stays in it.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {

						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();

						// more than 100 pixels is probably the keyboard
						if (heightDiff > 100) {
							getActivity()
									.getWindow()
									.setSoftInputMode(
											WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
						}
					}
				});

		// condition to check if the demo case is shown already or not
		if (!new HintUtils(getActivity()).isHintOnCreateCaseSet()) {
			// Records on the first visit that the create-case hint has been shown, so later visits
			// skip this call.
			new HintUtils(getActivity()).setHintOnCreateCase();
		}

	}

	// initialise all the function calls
	private void startWork() {

		// The intro label is optional; a missing view or font failure is ignored so the rest of
		// setup still runs.
		try {

			intro = (TextView) getActivity().findViewById(R.id.intro);
			intro.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),FontUtils.PRIMARY_FONT_LIGHT));
		} catch (Exception ex) {

		}

		userData = new UserData(getActivity());
		// Needed for onCreateOptionsMenu to be called, which then clears the menu.
		this.setHasOptionsMenu(true);

		// set the String For reference to be used on activity Results
		setInitials();

		// The attachment strip stays invisible (it still takes up space) until
		// inflateNewAttachment shows it for the first card.
		horizontalScrollBar = (HorizontalScrollView) getActivity()
				.findViewById(R.id.horizontalScrollBar);
		horizontalScrollBar.setVisibility(View.INVISIBLE);

		editLayout = (RelativeLayout) getActivity().findViewById(
				R.id.editLayout);
		// The screen opens in edit mode: the editable layout is shown and the read-only layout is
		// removed from layout.
		editLayout.setVisibility(View.VISIBLE);
		viewLayout = (RelativeLayout) getActivity().findViewById(
				R.id.viewLayout);
		viewLayout.setVisibility(View.GONE);

		descriptionContainer = (EditText) getActivity().findViewById(
				R.id.descriptionContainer);
		descriptionContainer.setTextColor(getResources().getColor(
				R.color.white_color));
		descriptionContainer
				.setHintTextColor(getResources().getColor(R.color.redcolor));
		descriptionContainer.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

		patientIdContainer = (EditText) getActivity().findViewById(
				R.id.patientIdContainer);
		patientIdContainer.setTextColor(getResources().getColor(
				R.color.white_color));
		patientIdContainer.setHintTextColor(getResources().getColor(
				R.color.white_oppacity));
		patientIdContainer.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

		// Makes the case notes a three-line, multi-line field; the line breaks typed here become
		// "%0a" in createJSONPayload.
		descriptionContainer.setLines(3);
		descriptionContainer.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		descriptionContainer.setSingleLine(false);

		diagnosisContainer = (AutoCompleteTextView) getActivity()
				.findViewById(R.id.diagnosisContainer);
		diagnosisContainer.setTextColor(getResources().getColor(
				R.color.white_color));
		diagnosisContainer.setHintTextColor(getResources().getColor(
				R.color.white_oppacity));
		diagnosisContainer.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

		diagnosisContainer.setAdapter(new DiagnosisAdapter(getActivity(),
				R.layout.list_item_diagnosis));

		uploadpicturebtnlayout = (RelativeLayout) getActivity().findViewById(
				R.id.uploadpicturebtnlayout);

		ageContainer = (EditText) getActivity().findViewById(R.id.ageContainer);
		ageContainer.setTextColor(getResources().getColor(R.color.white_color));
		ageContainer.setHintTextColor(getResources().getColor(R.color.redcolor));
		ageContainer.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

		regionContainer = (AutoCompleteTextView) getActivity().findViewById(
				R.id.RegionContainer);
		regionContainer.setTextColor(getResources().getColor(
				R.color.white_color));
		regionContainer.setHintTextColor(getResources().getColor(
				R.color.white_oppacity));
		regionContainer.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

		regionContainer.setAdapter(new LocationAdapter(getActivity(),
				R.layout.list_item_diagnosis));

		imageplaceholder = (ImageView) getActivity().findViewById(
				R.id.imageplaceholder);

		concentform = (LinearLayout) getActivity()
				.findViewById(R.id.concentform);

		sexContainer = (TextView) getActivity()
				.findViewById(R.id.sexContainer);
		sexContainer.setTextColor(getResources().getColor(R.color.redcolor));
		sexContainer.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

		shareContainer = (TextView) getActivity().findViewById(
				R.id.shareContainer);
		shareContainer.setTextColor(getResources().getColor(R.color.redcolor));
		shareContainer.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

		examinationContainer = (EditText) getActivity().findViewById(
				R.id.examinationContainer);
		examinationContainer.setHintTextColor(getResources().getColor(
				R.color.white_oppacity));
		examinationContainer.setTextColor(getResources().getColor(
				R.color.white_color));
		examinationContainer.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

		investigationContainer = (EditText) getActivity().findViewById(
				R.id.investigationContainer);
		investigationContainer.setHintTextColor(getResources().getColor(
				R.color.white_oppacity));
		investigationContainer.setTextColor(getResources().getColor(
				R.color.white_color));
		investigationContainer.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

		responsetreatmentContainer = (EditText) getActivity().findViewById(
				R.id.responsetreatmentContainer);
		responsetreatmentContainer.setHintTextColor(getResources().getColor(
				R.color.white_oppacity));
		responsetreatmentContainer.setTextColor(getResources().getColor(
				R.color.white_color));
		responsetreatmentContainer.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

		otherinformationContainer = (EditText) getActivity().findViewById(
				R.id.otherinformationContainer);
		otherinformationContainer.setHintTextColor(getResources().getColor(
				R.color.white_oppacity));
		otherinformationContainer.setTextColor(getResources().getColor(
				R.color.white_color));
		otherinformationContainer.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

		uploadpicturetxtv = (TextView) getActivity().findViewById(
				R.id.uploadpicturetxtv);
		uploadpicturetxtv.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

		consenttext = (TextView) getActivity().findViewById(R.id.consenttext);
		consenttext.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

		// dropdownpressed tells the shared dialog's DONE handler in setUpWarningDialog which field
		// to fill, here the privacy field with Photohub or Private.
		shareContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				AppController.getInstance().dropdownpressed = getResources()
						.getString(R.string.security_pressed);
				setUpWarningDialog("Photohub", "Private", "Privacy Setting");

			}
		});

		// Same dialog as privacy, but flagged so that DONE fills the sex field with Male or
		// Female.
		sexContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				AppController.getInstance().dropdownpressed = getResources()
						.getString(R.string.gender_pressed);
				setUpWarningDialog("Male", "Female", "Select Gender");

			}
		});

		// The list is a singleton shared with other screens, so it is cleared before use to drop
		// attachments left over from an earlier case.
		thumbnailModelList = ThumbnailModelList.getInstance();

		actionbar_save.setOnClickListener(clickListener);
		concentform.setOnClickListener(concentListener);

		thumbnailModelList.clearList();
		activateAddThumbnail();

		// Callers must pass both "URI" and "CAMERA"; imageuri and fromcamera are used below
		// without null checks.
		Bundle extra = getArguments();
		imageuri = extra.getString("URI");
		fromcamera = extra.getString("CAMERA");
		
		Uri myUri = Uri.parse(imageuri);

		// "NOTHING" opens an empty form. A gallery image ("NO") goes through setGalleryPic, which
		// copies it before setPic; a camera image ("YES") goes straight to setPic, which uses
		// imageuri as the file path.
		if (!imageuri.equals("NOTHING")) {
			if (fromcamera.equals("NO")) {
				try {
					// Creates an empty temp JPEG in Pictures and points mCurrentPhotoPath at it;
					// setGalleryPic then replaces mCurrentPhotoPath with the picked file's real
					// path.
					createImageFile();

				} catch (IOException e) {
					e.printStackTrace();
				}

				setGalleryPic(myUri);

			} else {

				setPic();

			}

		}

	}

	/**
	 * Shows or hides the add button and the empty-state placeholder from the count of attachments
	 * not removed: 0 shows both, 1 to 5 shows only the button, and 6 or more hides both. The >= 6
	 * test comes before > 0 so that a full list is not caught by the 1 to 5 case.
	 */
	public void updateCamIcon() {

		if (thumbnailModelList.getCountOfNotRemovedAttachments() == 0) {
			
			uploadpicturebtnlayout.setVisibility(View.VISIBLE);
			imageplaceholder.setVisibility(View.VISIBLE);
			

		} else if (thumbnailModelList.getCountOfNotRemovedAttachments() >= 6) {

			
			uploadpicturebtnlayout.setVisibility(View.GONE);
			imageplaceholder.setVisibility(View.GONE);

		}

		else if (thumbnailModelList.getCountOfNotRemovedAttachments() > 0) {

			uploadpicturebtnlayout.setVisibility(View.VISIBLE);
			imageplaceholder.setVisibility(View.GONE);
			
		}
	

	}

	/**
	 * viewTag is read in the editor-cancel branch of onActivityResult to decide whether a
	 * cancelled edit discards or keeps the attachment.
	 */
	public void setInitials() {
		AppController.getInstance().viewTag = getResources().getString(
				R.string.create_case_fragment);
	}

	// this activates the button which adds thumbnails into the grid view upon
	// activation
	public void activateAddThumbnail() {
		uploadpicturebtnlayout.setOnClickListener(listener);
	}

	/**
	 * Fills ages with "1" through "119": 119 entries, where index j is always i - 1.
	 */
	private void populateAges() {
		ages = new String[119];
		int j = 0;
		for (int i = 1; i < 120; i++) {
			ages[j] = String.valueOf(i);
			j++;
		}
	}

	// lets the user add a photo or a file as attachment through a dialog
	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {

			// Resetting to "NOTHING" makes checkForRotatedImage open the editor right after the
			// new picture is added.
			imageuri = "NOTHING";

			// Up to six live attachments are allowed; at six the message is shown and the add
			// button is hidden.
			if (thumbnailModelList.getCountOfNotRemovedAttachments() < 6) {
				// Marks the next editor session as a new attachment, so cancelling the editor
				// discards it rather than keeping an unedited picture.
				AppController.getInstance().imageclicked = getResources()
						.getString(R.string.new_case);
				clickedToAddAttachmentPosition = v.getId();

				// The positive button opens the camera and the negative button opens the image
				// picker; both report back through onActivityResult.
				CustomDialog alertDialog = new CustomDialog(getActivity(),
						getActivity()) {

					@Override
					public void onPositiveButtonClick(View v) {
						dispatchTakePictureIntent();
					}

					@Override
					public void onNegativeButtonClick(View v) {
						pickFileFromExternalStorage();
					}
				};
				alertDialog.setDoubleButton();
				alertDialog.setDialogCancellable(true);
				alertDialog.dismissOnButtonClick(true);
				alertDialog.setTitle("Attachment");
				alertDialog
						.setMessage("Select the attachment from one of the folowing methods");
				alertDialog.setPositiveButton("Take a photo");
				alertDialog.setNegativeButton("Choose a file");
				alertDialog.showDialog();
			} else {
				AndroidUtils.showMessageSnackBar(getActivity(),
						"Maximum attachment limit reached");
				uploadpicturebtnlayout.setVisibility(View.GONE);
			}

		}

	};

	// inflate the thumbnail views into the horizontal scroll view for each item
	// added
	int updateViewId;

	/**
	 * Adds one card to the attachment strip for a model already in thumbnailModelList and records
	 * it as the card to refresh on resume. The card's view id is the model id, which the click and
	 * long-click listeners use to find the model again.
	 */
	public void inflateNewAttachment(final ThumbnailModel model) {

		horizontalScrollBar.setVisibility(View.VISIBLE);
		final Handler handler = new Handler();
		// The 100 ms delay lets the row lay out the card added below before fullScroll moves to
		// the right end, so the new card is brought into view.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					horizontalScrollBar.fullScroll(View.FOCUS_RIGHT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 100L);

		View cardViewObj = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.list_item_gridview_create_case, null);
		TableRow seatLayoutObj = (TableRow) getActivity().findViewById(
				R.id.tableRowToBeInflated);
		seatLayoutObj.addView(cardViewObj);

		cardViewObj.setId(model.getId());

		ImageView attachmentThumbNail = (ImageView) cardViewObj
				.findViewById(R.id.thubnailOfAttachmentHolder);
		// Loads the file from disk as a 350 x 350 centre-cropped thumbnail; files Picasso cannot
		// decode as images show the launcher icon instead.
		Picasso.with(getActivity()).load(new File(model.getAttachmentPath()))
				.resize(350, 350).centerCrop().error(R.drawable.ic_launcher)
				.into(attachmentThumbNail);

		// Only picture attachments open the editor on tap; every card, picture or not, can be
		// removed with a long press.
		if (model.getIsPic()) {
			cardViewObj.setOnClickListener(picClickListener);
		}

		cardViewObj.setOnLongClickListener(picLongClickListener);
		// Remembered so that updateThumbNail in onResume reloads this card, or removes it if the
		// editor was cancelled for a new picture.
		updatedView = cardViewObj;
		updateViewId = model.getId();
		updateCamIcon();
	}

	// view on longclick listener, shows a dialog to remove the thumbnail
	OnLongClickListener picLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View clickedView) {

			final int viewId = clickedView.getId();
			final View cardView = clickedView;
			CustomDialog alertDialog = new CustomDialog(getActivity(),
					getActivity()) {
				@Override
				public void onPositiveButtonClick(View v) {
					// Removes the model found by the card's id, then the card itself, so the list
					// and the strip stay in step before updateCamIcon recounts.
					thumbnailModelList.removeDataFromList(thumbnailModelList
							.getItemWithId(viewId));
					TableRow seatLayoutObj = (TableRow) getActivity()
							.findViewById(R.id.tableRowToBeInflated);
					seatLayoutObj.removeView(cardView);
					AndroidUtils.showMessageSnackBar(getActivity(),
							"file removed from attachments");
					if (thumbnailModelList
							.getCountOfNotRemovedAttachments() == 0) {
						horizontalScrollBar.setVisibility(View.INVISIBLE);
					}

					updateCamIcon();

				}
			};
			alertDialog.setPositiveButtonOnly();
			alertDialog.setDialogCancellable(true);
			alertDialog.dismissOnButtonClick(true);
			alertDialog.setTitle("Attachment");
			alertDialog.setMessage("Are you sure to remove this attachment?");
			alertDialog.setPositiveButton("Remove");
			alertDialog.showDialog();

			// Returning true consumes the long press, so the card's click listener does not
			// also run on release.
			return true;
		}

	};
	View updatedView;

	// click listener for the pic
	OnClickListener picClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			// Marks this as an edit of an existing attachment, so cancelling the editor keeps it.
			AppController.getInstance().imageclicked = getResources()
					.getString(R.string.create_case_fragment);

			Uri uri = Uri.fromFile(new File(thumbnailModelList
					.getItemAtPosition((view.getId())).getAttachmentPath()));
			if (uri != null) {
				startFeather(uri);
			}

			updatedView = view;
			updateViewId = view.getId();
			filepos = view.getId();
		}
	};

	// concent click listener
	OnClickListener concentListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			startActivity(new Intent(getActivity(), ConcentPageActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("data",
							"false"));
		}
	};

	// validates the form and creates the case, then uploads the attachments
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (thumbnailModelList.getCountOfNotRemovedAttachments() > 0) {
				String url = getResources().getString(R.string.url_create_post);
				// The create-post URL template carries :userid, :sex, :age and :public
				// placeholders, which are filled here in turn.
				url = url.replace(":userid", userData.getUserId());
				if (!descriptionContainer.getText().toString().trim().equals("")) {
					if (sexContainer.getText().toString().trim() != null) {
						url = url.replace(":sex", sexContainer.getText()
								.toString().trim());
						if (!ageContainer.getText().toString().trim().equals("")) {
							url = url.replace(":age", ageContainer.getText()
									.toString());
							// Only the exact text "Private" sends public=false; "Photohub" or any
							// other text in the field sends true.
							url = url.replace(":public", shareContainer
									.getText().toString().trim()
									.equals("Private") ? "false" : "true");

							CreateCaseApi createCase = new CreateCaseApi(
									getActivity()) {

								@Override
								public void onDataObtained(String data) {
									Log.i(TAG, "Response data==" + data);
									try {
										// On the branch that shows "Successfully created the
										// case", the event is tracked, postid is read from the
										// same response and the attachment uploads start.
										if (!new JSONObject(data)
												.getBoolean("uploadsuccess")) {
											AndroidUtils.showMessageSnackBar(
													getActivity(),
													"Successfully created the case");
											// Sends one "Image diary" event whose "Case saved"
											// property is Private or Photohub, matching the
											// privacy field.
											mixpanel = MixpanelAPI.getInstance(
													getActivity(),
													"YOUR_MIXPANEL_TOKEN");
											JSONObject props = new JSONObject();
											if (shareContainer.getText()
													.toString().trim()
													.equals("Private")) {
												try {
													props.put("Case saved",
															"Private");
													mixpanel.track(
															"Image diary",
															props);
												} catch (JSONException e) {
												}
											} else {
												try {
													props.put("Case saved",
															"Photohub");
													mixpanel.track(
															"Image diary",
															props);
												} catch (JSONException e) {
												}
											}
											AppController.getInstance().imageclicked = getResources()
													.getString(
															R.string.edit_case_fragment);
											String postId = new JSONObject(
													data).getString("postid");
											// Resets the upload position to the start of the list
											// before pushUpdate begins walking it.
											count = 0;
											System.out
													.println("Count of Removed Images"
															+ thumbnailModelList
																	.getCountOfNotRemovedAttachments());
											if (thumbnailModelList
													.getCountOfNotRemovedAttachments() > 0) {
												System.out
														.println("Call Push Image with id=="
																+ postId);
												pushUpdate(postId);
											} else {
												moveToMyCases();
												AndroidUtils
														.showMessageSnackBar(
																getActivity(),
																"Case needs atleast one attachment");
											}
										} else {
											AndroidUtils.showMessageSnackBar(
													getActivity(),
													"Could not create case");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onErrorObtained(int statusCode,
										String data) {
									// A 401 signs the user out through makeUserOut; every error,
									// 401 or not, then shows the failure message.
									if (statusCode == 401) {
										AndroidUtils
												.makeUserOut(getActivity());
									}
									AndroidUtils.showMessageSnackBar(
											getActivity(),
											"Could not create case");
								}
							};
							createCase.setUrl(url);
							// The payload is built and sent only when the network is available;
							// exceptions from building the JSON are printed and nothing is sent.
							if (AndroidUtils.isNetworkAvailable(getActivity())) {
								try {
									createCase.setJsonData(createJSONPayload());
									createCase.execute();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								AndroidUtils.showMessageSnackBar(getActivity(),
										"no network");
							}
						} else {
							AndroidUtils.showMessageSnackBar(getActivity(),
									"Pick patient age");
						}
					} else {
						AndroidUtils.showMessageSnackBar(getActivity(),
								"Pick patient sex");
					}
				} else {
					AndroidUtils.showMessageSnackBar(getActivity(),
							"Case Notes cannot be empty");
				}
			} else {
				AndroidUtils.showMessageSnackBar(getActivity(),
						"Please add images");
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the editor, so the edited or discarded
		// attachment is shown correctly.
		updateThumbNail();
	}

	// populate edited image into thumbnail
	public void updateThumbNail() {
		try {
			if (updatedView != null) {
				if (thumbnailModelList.getItemWithId(updateViewId)
						.getIsRemoved()) {
					TableRow seatLayoutObj = (TableRow) getActivity()
							.findViewById(R.id.tableRowToBeInflated);
					seatLayoutObj.removeView(updatedView);

					if (thumbnailModelList
							.getCountOfNotRemovedAttachments() == 0) {
						horizontalScrollBar.setVisibility(View.INVISIBLE);
					}

					updateCamIcon();
				}
			}

			if (updatedView != null) {
				ImageView attachmentThumbNail = (ImageView) updatedView
						.findViewById(R.id.thubnailOfAttachmentHolder);
				// The edited image is saved under the same path, so Picasso's cache is cleared
				// first; otherwise the old cached bitmap would be shown for that path.
				PicassoTools.clearCache(Picasso.with(getActivity()));
				Picasso.with(getActivity())
						.load(new File(thumbnailModelList.getItemWithId(
								updateViewId).getAttachmentPath()))
						.resize(350, 350).centerCrop()
						.placeholder(R.drawable.animate_placeholder)
						.error(R.drawable.ic_launcher).into(attachmentThumbNail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// set up age adapter for the spinner
	private void connectAgeSpinner() {

		// Builds a spinner adapter over ages with separate item and dropdown layouts; populateAges
		// must have filled ages first.
		ArrayAdapter aa = new ArrayAdapter(getActivity(),
				R.layout.list_item_spinner, ages);
		aa.setDropDownViewResource(R.layout.list_item_dropdown);

	}

	// create the json payload for the case
	private JSONObject createJSONPayload() throws Exception {

		// Line breaks in the free-text fields are sent as the literal text "%0a". For example,
		// "Fever, 3 days" and "Itchy" on two lines becomes "Fever, 3 days%0aItchy". Diagnosis,
		// patient id and region are sent without this replacement.
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("description", descriptionContainer.getText().toString()
				.trim().toString().replace("\n", "%0a"));
		jsonObject.put("diagnosis", diagnosisContainer.getText().toString());
		jsonObject.put("ptientid", patientIdContainer.getText().toString());
		jsonObject.put("region", regionContainer.getText().toString().trim());
		jsonObject.put(
				"investigation",
				investigationContainer.getText().toString().trim()
						.replace("\n", "%0a"));
		// Unlike description and investigation, the examination, response and other-information
		// texts are sent without trimming.
		jsonObject.put("examination", examinationContainer.getText().toString()
				.replace("\n", "%0a"));
		jsonObject.put("responsetreatment", responsetreatmentContainer
				.getText().toString().replace("\n", "%0a"));
		jsonObject.put("otherinfo", otherinformationContainer.getText()
				.toString().replace("\n", "%0a"));

		return jsonObject;

	}

	// call for pushing the image files
	private void pushUpdate(final String postId) {
		PushFilesForCase filesForCase = new PushFilesForCase(getActivity(),
				getActivity()) {

			@Override
			public void onDataObtained(String data) {
				super.onDataObtained(data);
				System.out.println("Image Url Request" + data);
				Log.i("Image Url Request", data);
				// Ids are compared with getLastId to know whether more items follow, while count
				// is used as the list position.
				if (thumbnailModelList.getItemAtPosition(count).getId() < thumbnailModelList
						.getLastId()) {
					count++;
					pushUpdate(postId);
				} else {
					moveToMyCases();
				}
			}
		};

		// Removed items are skipped without a request; if the skipped item is the last id, the
		// chain ends by moving to the case list.
		if (thumbnailModelList.getItemAtPosition(count).getId() <= thumbnailModelList
				.getLastId()) {
			if (!thumbnailModelList.getItemAtPosition(count).getIsRemoved()) {
				filesForCase.setData(postId, thumbnailModelList
						.getItemAtPosition(count).getAttachmentPath());

				// Spaces in the attachment name become %20 in the URL, so "my photo.jpg" is sent
				// as "my%20photo.jpg"; :fileid is always "0" for a new case.
				filesForCase.setUrl(getResources()
						.getString(R.string.url_upload_files_for_post)
						.replace(":postid", postId)
						.replace(":filename", thumbnailModelList.getItemAtPosition(count).getAttachmentName().replace(" ", "%20"))
						.replace(":fileid", "0"));

				// Without a network the message is shown and the chain stops here, with no further
				// uploads and no move to the case list.
				if (AndroidUtils.isNetworkAvailable(getActivity())) {
					System.out.println("Excecuted upload");
					filesForCase.execute();
				} else {
					AndroidUtils.showMessageSnackBar(getActivity(),
							"No Network");
				}
			} else {
				if (thumbnailModelList.getItemAtPosition(count).getId() == thumbnailModelList
						.getLastId())
					moveToMyCases();
				else {
					count++;
					pushUpdate(postId);
				}
			}
		} else {
			moveToMyCases();
		}
	}

	// move to the image diary page
	private void moveToMyCases() {
		try {
			Fragment newContent = new ImageDiary_Fragment();
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.switchContent(newContent);
		} catch (Exception e) {
			Toast.makeText(getActivity(),
					"Looks like your network connection is slow",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	// to bring up a dialog to pick a file from the mediaStore
	public void pickFileFromExternalStorage() {

		// Opens the image picker over external media; the choice returns as REQUEST_FILE in
		// onActivityResult.
		Intent imageIntent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(imageIntent, REQUEST_FILE);
	}

	/**
	 * Dispatches on request code and result: a camera OK adds the captured photo, an editor OK
	 * saves the edited bitmap over the attachment in filepos, an editor cancel marks that
	 * attachment removed or kept, and a picker OK adds the chosen image or file.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CreateCaseFragment.REQUEST_TAKE_PHOTO
				&& resultCode == getActivity().RESULT_OK) {

			// "NO" keeps mCurrentPhotoPath, which createImageFile set to the file the camera wrote
			// into, rather than replacing it with imageuri.
			fromcamera = "NO";

			setPic();

		}

		else if (requestCode == ACTION_REQUEST_FEATHER
				&& resultCode == getActivity().RESULT_OK) {
			boolean changed = true;
			if (null != data) {

				Bundle extra = data.getExtras();

				if (null != extra) {
					changed = extra.getBoolean("bitmap-changed");

					ImageInfo info = new ImageInfo();
					Uri out = data.getData();

					// Decodes the editor output within screen bounds into bitmap; saveFile then
					// writes it over the attachment at filepos, and onResume reloads the card.
					bitmap = DecodeUtils.decode(getActivity(), out,
							imageWidth, imageHeight, info);

					try {
						saveFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		}

		else if (requestCode == ACTION_REQUEST_FEATHER
				&& resultCode == getActivity().RESULT_CANCELED) {

			// When viewTag is the edit-case string: a null or edit-case imageclicked keeps the
			// attachment, and new_case marks it removed so updateThumbNail drops its card.
			if (AppController.getInstance().viewTag
					.equals(getResources()
							.getString(R.string.edit_case_fragment))) {

				if (AppController.getInstance().imageclicked == null) {

					thumbnailModelList.getItemWithId(filepos).setIsRemoved(
							false);

				}

				else if (AppController.getInstance().imageclicked
						.equals(getResources()
								.getString(R.string.edit_case_fragment))) {

					thumbnailModelList.getItemWithId(filepos).setIsRemoved(
							false);

				}

				else if (AppController.getInstance().imageclicked
						.equals(getResources().getString(R.string.new_case))) {

					thumbnailModelList.getItemWithId(filepos).setIsRemoved(
							true);

				}

			}

			else if (AppController.getInstance().viewTag
					.equals(getResources().getString(
							R.string.create_case_fragment))) {

				// On this screen, a cancelled edit of a just-added picture (new_case) discards it,
				// while a cancelled edit of an existing card (create-case string) keeps it.
				if (AppController.getInstance().imageclicked
						.equals(getResources().getString(R.string.new_case))) {

					thumbnailModelList.getItemWithId(filepos).setIsRemoved(
							true);

				}

				else if (AppController.getInstance().imageclicked
						.equals(getResources().getString(
								R.string.create_case_fragment))) {

					thumbnailModelList.getItemWithId(filepos).setIsRemoved(
							false);

				}

			}

		}

		else if (requestCode == REQUEST_FILE && resultCode == getActivity().RESULT_OK) {
			try {
				if (data != null) {
					if (data.getDataString() != null) {
						Uri uri = data.getData();
						Log.i(TAG, "uri obtained " + uri);

						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;

						ImageInfo info = new ImageInfo();
						bitmap = DecodeUtils.decode(getActivity(), uri,
								imageWidth, imageHeight, info);

						if (options.outWidth != -1 && options.outHeight != -1) {
							// already an image then proceed to set it as pic
							mCurrentPhotoPath = AndroidUtils
									.getRealPathFromURI(uri, getActivity());
							Log.i(TAG, "uri path " + mCurrentPhotoPath);

							// The copy's name keeps the last five characters as the suffix and
							// puts "_temp" before them, with dots in the rest changed to
							// underscores. For example, "/sd/cat.jpeg" becomes
							// "/sd/cat_temp.jpeg". The path must be at least five characters long.
							String mCurrentPhotoPathTemp = mCurrentPhotoPath
									.substring(0, mCurrentPhotoPath.length() - 5)
									.replace(".", "_")
									+ "_temp"
									+ mCurrentPhotoPath.substring(
											mCurrentPhotoPath.length() - 5,
											mCurrentPhotoPath.length());
							// setPic rewrites the file at mCurrentPhotoPath, so the picked file is
							// copied first and the copy is what gets rewritten and attached. The
							// finally block closes both channels and switches mCurrentPhotoPath to
							// the copy even when the copy throws, in which case the outer catch
							// shows the error.
							FileChannel source = null;
							FileChannel destination = null;
							try {
								source = new FileInputStream(new File(
										mCurrentPhotoPath)).getChannel();
								destination = new FileOutputStream(new File(
										mCurrentPhotoPathTemp)).getChannel();
								destination.transferFrom(source, 0,
										source.size());
							} finally {
								if (source != null) {
									source.close();
								}
								if (destination != null) {
									destination.close();
								}
								mCurrentPhotoPath = mCurrentPhotoPathTemp;
							}
							fromcamera = "NO";
							setPic();
						} else {
							// file is not an image so needs to be added to
							// attachments
							String path = AndroidUtils.getRealPathFromURI(uri,
									getActivity());
							if (new File(path).exists()) {

								ThumbnailModel model = new ThumbnailModel();
								// The attachment name is the last path segment, for example
								// "report.pdf" from "/sd/docs/report.pdf".
								String[] points = path.split("/");
								Log.i(TAG, "image path " + path);
								Log.i(TAG, "image name " + points.length);
								Log.i(TAG, "image name " + points[points.length - 1]);
								model.setAttachmentName(points[points.length - 1]);
								model.setAttachmentPath(path);
								model.setIsPic(false);
								model.setIsNew(true);
								// Ids count up from the last one: an empty list gives id 0, and a
								// list whose last id is 2 gives id 3.
								if (thumbnailModelList.getCount() == 0) {
									model.setId(0);
								} else {
									model.setId(thumbnailModelList.getLastId() + 1);
								}
								thumbnailModelList.addDatatoList(model);
								inflateNewAttachment(model);
							} else {
								Log.i(TAG, "selected file not accessable");
							}

						}
					} else {
						AndroidUtils.showMessageSnackBar(getActivity(),
								"No file selected");
					}
				} else {
					AndroidUtils.showMessageSnackBar(getActivity(),
							"No file selected");
				}
			} catch (Exception e) {
				AndroidUtils.showMessageSnackBar(getActivity(),
						"File could not be attached");
				e.printStackTrace();
			}

		}

	}

	// to dispatch the intent to take pic from camera
	public void dispatchTakePictureIntent() {
		Log.i(TAG, "taking pic");

		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		Log.i(TAG, "taking pic");
		if (takePictureIntent.resolveActivity(getActivity()
				.getPackageManager()) != null) {
			try {
				Log.i(TAG, "taking pic");
				photoFile = createImageFile();
			} catch (Exception ex) {
				ex.printStackTrace();
				photoFile = null;
				AndroidUtils
						.showMessageSnackBar(getActivity(),
								"Could not open camera try again");
			}
			if (photoFile != null) {
				takePictureIntent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photoFile));
				startActivityForResult(takePictureIntent,
						REQUEST_TAKE_PHOTO);
			} else {
				Log.i(TAG, "taking pic error");
			}
		} else {
			AndroidUtils.showMessageSnackBar(getActivity(),
					"Camera not supported");
		}

	}

	// create temp file at the loacation where the output is to be placed
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(imageFileName, /* prefix */
		".jpg", /* suffix */
		storageDir /* directory */
		);

		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	// decode the pic, save it and add it as attachment
	private void setPic() {

		// Camera images passed in the arguments arrive as a path in imageuri; every other caller
		// has already set mCurrentPhotoPath.
		if (fromcamera.equals("YES")) {
			mCurrentPhotoPath = imageuri;

		}

		BitmapFactory.Options bmOptions = new BitmapFactory.Options();

		bmOptions.inJustDecodeBounds = true;

		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = 2;
		bmOptions.inPurgeable = true;

		ImageInfo info = new ImageInfo();

		// Decodes the image no larger than the screen through the Aviary DecodeUtils helper; the
		// result in bitmap is what gets written back and attached.
		bitmap = DecodeUtils.decode(getActivity(), Uri.parse(mCurrentPhotoPath),
				imageWidth, imageHeight, info);


		FileOutputStream out;
		try {
			out = new FileOutputStream(new File(mCurrentPhotoPath));
			// Overwrites the same file with the decoded bitmap as PNG; PNG is lossless, so the
			// quality value 0 is ignored, and the file name keeps its original extension.
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
			out.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		checkForRotatedImage();

	}

	/**
	 * Applies the EXIF orientation to the in-memory bitmap, registers the file as a new picture
	 * attachment with a card, and, for pictures added with the add button, opens it in the editor
	 * at once. An IOException reading EXIF skips adding the attachment.
	 */
	private void checkForRotatedImage() {
		try {
			ExifInterface exif = new ExifInterface(mCurrentPhotoPath);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 1);

			// Under the EXIF standard, 3 means rotated 180 degrees and 6 means rotated 90 degrees
			// clockwise; any other value, including the default 1, leaves the bitmap as it is.
			// Only bitmap is rotated; the file on disk is not rewritten here.
			switch (orientation) {

			case 3:
				Matrix matrix = new Matrix();
				matrix.postRotate(180);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);

				break;
			case 6:
				Matrix matrix1 = new Matrix();
				matrix1.postRotate(90);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix1, true);

				break;
			default:
				break;

			}

			ThumbnailModel model = new ThumbnailModel();
			String[] points = mCurrentPhotoPath.split("/");
			Log.i(TAG, "image path " + mCurrentPhotoPath);
			model.setAttachmentName(points[points.length - 1]);
			model.setAttachmentPath(mCurrentPhotoPath);
			model.setIsPic(true);
			model.setIsNew(true);
			if (thumbnailModelList.getCount() == 0) {
				model.setId(0);
			} else {
				model.setId(thumbnailModelList.getLastId() + 1);
			}
			thumbnailModelList.addDatatoList(model);
			inflateNewAttachment(model);

			// "NOTHING" means the picture came through the add button, so the editor opens on it
			// immediately and filepos is set to its new id for the result.
			if (imageuri.equals("NOTHING")) {

				filepos = model.getId();

				Uri uri = Uri.fromFile(new File(thumbnailModelList
						.getItemAtPosition(model.getId()).getAttachmentPath()));
				if (uri != null) {
					startFeather(uri);
				}

			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing the menu keeps the host activity's items off this screen.
		menu.clear();

	}

	/**
	 * Switches the action bar to a home-as-up layout with the back_new icon, a white create-case
	 * title in the light font, and a custom search view whose text box is hidden. The title view
	 * is found by the framework id "action_bar_title".
	 */
	private void setUpRealBackButton() {
		Log.i(TAG, "setting the back button for article details");
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setIcon(R.drawable.back_new);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setTitle(Html
				.fromHtml("<font color='#FFFFFF'>"
						+ getResources().getString(R.string.createcase)
						+ "</font>"));

		int titleId = getResources().getIdentifier("action_bar_title", "id",
				"android");
		TextView yourTextView = (TextView) getActivity().findViewById(titleId);
		yourTextView.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.actionbar_search_layout, null);

		actionBar.setCustomView(v);
		AutoCompleteTextView coverVideoTitleHolderText = (AutoCompleteTextView) v
				.findViewById(R.id.editText1);
		coverVideoTitleHolderText.setVisibility(View.GONE);
	}

	/**
	 * Shows the two-choice dialog with the given labels and title. On DONE, the handler copies
	 * AppController's gendervalue or securityvalue into whichever field dropdownpressed names, and
	 * turns that field's text white to mark it as set.
	 */
	private void setUpWarningDialog(String value, String secondvalue,
			String title) {
		Custom_Dialog_ImageDiary alertDialog = new Custom_Dialog_ImageDiary(
				getActivity(), getActivity()) {
			@Override
			public void onPositiveButtonClick(View v) {

				try {
					if (AppController.getInstance().dropdownpressed
							.equals(getResources().getString(
									R.string.gender_pressed))) {

						sexContainer
								.setText(AppController.getInstance().gendervalue);
						sexContainer.setTextColor(getResources().getColor(
								R.color.white_color));

					} else if (AppController.getInstance().dropdownpressed
							.equals(getResources().getString(
									R.string.security_pressed))) {

						shareContainer
								.setText(AppController.getInstance().securityvalue);
						shareContainer.setTextColor(getResources().getColor(
								R.color.white_color));

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		alertDialog.setselectionvalue(value, secondvalue);
		alertDialog.setDoubleButton();
		alertDialog.setDialogCancellable(true);
		alertDialog.dismissOnButtonClick(true);
		alertDialog.setTitle(title);
		alertDialog.setMessage("Hai");
		alertDialog.setPositiveButton("DONE");
		alertDialog.setNegativeButton("CANCEL");
		alertDialog.showDialog();
	}

	/**
	 * Opens the Aviary editor on the given image and writes the result as a JPEG of about five
	 * megapixels to a new temp file, offering crop, blur, draw, text, orientation, lighting and
	 * vignette. saveWithNoChanges makes it return output even when nothing was edited. If storage
	 * is not mounted or the file cannot be created, nothing is launched.
	 */
	public void startFeather(Uri uri) {

		if (isExternalStorageAvailable()) {
			Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;

			// first create a new File object to store the output
			
			try {
				file = createImageFile();
			} catch (IOException e) {
				e.printStackTrace();
				file = null;
			}

			if (file != null) {
				mOutputFilePath = file.getAbsolutePath();

				Intent newIntent = new AviaryIntent.Builder(getActivity())
						.setData(uri)
						.withOutput(Uri.parse("file://" + mOutputFilePath))
						.withOutputFormat(outputFormat)
						.withOutputSize(MegaPixels.Mp5).withNoExitConfirmation(true)
						.withToolList(
								new ToolLoaderFactory.Tools[] {Tools.CROP,
										Tools.BLUR, Tools.DRAW, Tools.TEXT,
										Tools.ORIENTATION, Tools.LIGHTING, Tools.VIGNETTE })
						.withPreviewSize(1024).saveWithNoChanges(true)
						.build();

				// Sets the SDK's "hide-exit-unsave-confirmation" extra to false on top of the
				// builder options.
				newIntent.putExtra(
						"hide-exit-unsave-confirmation",
						false);

				startActivityForResult(newIntent, ACTION_REQUEST_FEATHER);

			}
		}

	}

	/**
	 * True only when external storage is in the MEDIA_MOUNTED state.
	 */
	public boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a file named aviary_ plus the current milliseconds and ".jpg" in the gallery folder,
	 * or null when the folder is missing or does not exist.
	 */
	public File getNextFileName() {
		if (mGalleryFolder != null) {
			if (mGalleryFolder.exists()) {
				File file = new File(mGalleryFolder, "aviary_"
						+ (System.currentTimeMillis()) + ".jpg");
				return file;
			}
		}
		return null;
	}

	public void printConfiguration() {

		Log.v(TAG, "VERSION: 4.0.0 - 400");
	}

	/**
	 * Falls back in order: the aviary-sample folder under Pictures (or under the external storage
	 * root before Froyo), creating it if needed; if there is no base directory or the folder
	 * cannot be made, the external storage root itself.
	 */
	public File createFolders() {
		File baseDir;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			baseDir = Environment.getExternalStorageDirectory();
		} else {
			baseDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		}

		if (baseDir == null)
			return Environment.getExternalStorageDirectory();

		Log.d(TAG, "Pictures folder: " + baseDir.getAbsolutePath());
		File aviaryFolder = new File(baseDir, FOLDER_NAME);

		if (aviaryFolder.exists())
			return aviaryFolder;
		if (aviaryFolder.mkdirs())
			return aviaryFolder;

		return Environment.getExternalStorageDirectory();
	}

	/**
	 * Writes the editor's bitmap as PNG over the attachment file for filepos, then marks it edited
	 * and resets its name from the last segment of its path. A failed compress only shows a toast.
	 * An exception from opening the stream goes to the caller, which prints it.
	 */
	public void saveFile() throws Exception {
		file = new File(thumbnailModelList.getItemWithId(filepos)
				.getAttachmentPath());
		OutputStream fout = new FileOutputStream(file);
		if (bitmap.compress(Bitmap.CompressFormat.PNG, 0, fout)) {
			
			thumbnailModelList.getItemAtPosition(filepos).setIsEdited(true);
			
			
			 String[] points = thumbnailModelList
					.getItemAtPosition(filepos).getAttachmentPath().split("/"); 
			
			 thumbnailModelList.getItemWithId(filepos).setAttachmentName(points[points.length -1]);
			 
		} else {
			Toast.makeText(getActivity(), "save failed! try again",
					Toast.LENGTH_LONG).show();

		}
		fout.close();
	}

	// customdialog popup
	public void customDialog() {
		CustomDialogUpdate alertDialog = new CustomDialogUpdate(getActivity(),
				getActivity()) {

			@Override
			public void onPositiveButtonClick(View v) {

			}

		};
		alertDialog.setPositiveButtonOnly();
		alertDialog.setDialogCancellable(true);
		alertDialog.dismissOnButtonClick(true);
		alertDialog.setTitle("Info");
		alertDialog.setMessage("Kindly remove identifying details related to patients from the pictures you upload (For example: faces and tattoos etc.)\n\nUse our image edit tools to remove them, easily block anything else that might identify a patient.");
		alertDialog.setPositiveButton("Ok");
		alertDialog.setNegativeButton("No");
		alertDialog.showDialog();
	}

	/**
	 * Handles an image URI passed in the fragment arguments the way the picker branch of
	 * onActivityResult handles a picked one: an image is copied to a "_temp" file and goes through
	 * setPic, while any other file becomes a non-picture attachment if it exists on disk.
	 */
	public void setGalleryPic(Uri data) {

		Uri uri = data;
		Log.i(TAG, "uri obtained " + uri);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		ImageInfo info = new ImageInfo();
		DecodeUtils.decode(getActivity(), uri,
				imageWidth, imageHeight, info);

		if (options.outWidth != -1 && options.outHeight != -1) {
			// already an image then proceed to set it as pic
			mCurrentPhotoPath = AndroidUtils.getRealPathFromURI(uri,
					getActivity());
			Log.i(TAG, "uri path " + mCurrentPhotoPath);

			// Same "_temp" path rule as the picked-file branch of onActivityResult. Each step of
			// the copy catches its own exception; on failure the error is shown and setPic is not run.
			String mCurrentPhotoPathTemp = mCurrentPhotoPath
					.substring(0, mCurrentPhotoPath.length() - 5).replace(".",
							"_")
					+ "_temp"
					+ mCurrentPhotoPath.substring(
							mCurrentPhotoPath.length() - 5,
							mCurrentPhotoPath.length());
			FileChannel source = null;
			FileChannel destination = null;
			try {
				try {
					source = new FileInputStream(
							new File(mCurrentPhotoPath)).getChannel();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					AndroidUtils.showMessageSnackBar(getActivity(), "File could not be attached");
					return;
				}
				try {
					destination = new FileOutputStream(new File(
							mCurrentPhotoPathTemp)).getChannel();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					AndroidUtils.showMessageSnackBar(getActivity(), "File could not be attached");
					return;
				}
				try {
					destination.transferFrom(source, 0, source.size());
				} catch (IOException e) {
					e.printStackTrace();
					AndroidUtils.showMessageSnackBar(getActivity(), "File could not be attached");
					return;
				}
			} finally {
				if (source != null) {
					try {
						source.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (destination != null) {
					try {
						destination.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Only a full, successful copy reaches here, so setPic rewrites the copy and the
			// picked file stays untouched.
			mCurrentPhotoPath = mCurrentPhotoPathTemp;
			setPic();
		} else {
			// file is not an image so needs to be added
			// to
			// attachments
			String path = AndroidUtils.getRealPathFromURI(uri,
					getActivity());
			if (new File(path).exists()) {

				ThumbnailModel model = new ThumbnailModel();
				String[] points = path.split("/");
				Log.i(TAG, "image path " + path);
				Log.i(TAG, "image name " + points.length);
				Log.i(TAG, "image name " + points[points.length - 1]);
				model.setAttachmentName(points[points.length - 1]);
				model.setAttachmentPath(path);
				model.setIsPic(false);
				model.setIsNew(true);
				// Same id rule as the other branches: 0 for an empty list, otherwise one more than
				// the last id.
				if (thumbnailModelList.getCount() == 0) {
					model.setId(0);
				} else {
					model.setId(thumbnailModelList.getLastId() + 1);
				}
				thumbnailModelList.addDatatoList(model);
				inflateNewAttachment(model);
			} else {
				Log.i(TAG, "selected file not accessable");
			}

		}

	}

}
