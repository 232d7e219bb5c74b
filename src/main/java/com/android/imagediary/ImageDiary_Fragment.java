/*
 * Shows the signed-in user's list of cases from a server and lets them open a case, create one, go
 * to the photo hub, return home, or search. onCreateView runs first: it builds the custom action
 * bar, then wires listeners on the views that this step assigns. onActivityCreated then looks up
 * the list views, shows a progress dialog and requests all cases. Each response is bound through
 * connectThisData, which fills the shared MyCasesModelList, builds a new adapter, sets it after a
 * delay and installs the item click listener. Search replaces the action bar with a text field,
 * and every edit in it calls searchCases.
 */
package com.android.imagediary;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.slidingmenu.Fragment1;
import com.android.slidingmenu.MainActivity;
import com.android.slidingmenu.NotifiactionFragment;
import com.dorterex.android.AppController;
import com.dorterex.android.adapter.DiagnosisAdapter;
import com.dorterex.android.adapter.collabd.MyCasesAdapter;
import com.dorterex.android.apis.collabd.GetMyCasesApi;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.HintUtils;
import com.dorterex.android.utils.UserData;
import com.dorterex.android.wrapper.collabd.MyCasesModelList;
import com.dorterex.android.wrapper.collabd.TransferCollabdData;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageDiary_Fragment extends Fragment {

	/**
	 * Used only by the log line at the end of setUpSearchableActionBar.
	 */
	private String TAG = "TAG";

	RelativeLayout actionbar_home;
	RelativeLayout search_home;
	RelativeLayout search_layout;
	RelativeLayout photo_hub_layout;

	TextView image_diary_heading;

	MenuItem menuItem;

	TextView caseText;

	private ProgressDialog dialog;

	RelativeLayout noItemslayout;
	TextView noItems;

	DiagnosisAdapter diagnosisAdapter;
	AutoCompleteTextView textView;

	public ListView myCasesListView;
	MyCasesAdapter myCasesAdapter;
	public MyCasesModelList myCasesModelList;
	UserData userData;
	private Drawable mActionBarBackgroundDrawable;

	TextView firstcreatecasehint;

	TextView secondcreatecasehint;

	TextView thirdcreatecasehint;
	LinearLayout add_case_layout;

	MixpanelAPI mixpanel;

	/**
	 * Grows by one for each searchCases call, and each callback keeps its own copy. If typing "ab"
	 * sends requests 1 and 2 and request 1 replies last, the count is already 2, so that reply is
	 * dropped.
	 */
	private int searchRequestCount;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Records this screen in the app-wide controller; setMenuVisibility writes the same value
		// again each time menu visibility changes.
		AppController.getInstance().fromTag = getResources().getString(
				R.string.mycases);

		// Needed for onCreateOptionsMenu to be called, and that method clears the menu.
		setHasOptionsMenu(true);

		// Must run before the footer is inflated, because the footer uses myCasesListView as its
		// layout parent.
		initiation();

		LayoutInflater inflater = getLayoutInflater(savedInstanceState);
		// Inflated against the list so it gets list layout params, but not attached (false); it is
		// added below as a footer.
		ViewGroup footer = (ViewGroup) inflater.inflate(
				R.layout.custom_raw_blank, myCasesListView, false);

		// Not cancelable. It is dismissed on an empty or unreadable result, about 600 ms after a
		// non-empty list is bound, on any error, or when there is no network.
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Fetching..");
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();

		// Added with null data and isSelectable false, so the footer is not a clickable row. It is
		// added before the adapter is set later in connectThisData, which older ListView versions
		// require.
		myCasesListView.addFooterView(footer, null, false);

		// shows the cases or the empty layout once the response arrives
		GetMyCasesApi casesApi = new GetMyCasesApi(getActivity()) {
			@Override
			public void onDataObtained(String data) {
				super.onDataObtained(data);

				try {

					// Parsed here only to count items; connectThisData parses the same text again.
					JSONArray jsonArray = new JSONArray(data);
					// An empty array shows the "no items" layout. A body that is not a JSON array
					// throws, is printed and dismisses the dialog.
					if (jsonArray.length() <= 0) {

						try {
							dialog.dismiss();
							noItemslayout.setVisibility(View.VISIBLE);
							myCasesListView.setVisibility(View.GONE);
						} catch (Exception e) {

						}
					} else {
						connectThisData(data);
						try {

							noItemslayout.setVisibility(View.GONE);
							myCasesListView.setVisibility(View.VISIBLE);
							
						} catch (Exception e) {

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
				}

			}

			@Override
			public void onErrorObtained(int statusCode, String data) {
				super.onErrorObtained(statusCode, data);

				System.out.println("Error Status Code==" + statusCode);

				// Any error dismisses the dialog; only a 401 logs the user out.
				dialog.dismiss();
				// The dialog is dismissed before the logout call, so it is not left showing when
				// the user is sent out.
				if (statusCode == 401) {
					AndroidUtils.makeUserOut(getActivity());
				}

			}

		};

		// setting url to it
		casesApi.setSearchUrl(getActivity().getResources()
				.getString(R.string.url_get_mycases)
				.replace(":userid", userData.getUserId()));

		// send request
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			// Replies arrive through onDataObtained or onErrorObtained above.
			casesApi.request();
		} else {
			AndroidUtils.showNoNetworkDialog(getActivity());
			dialog.dismiss();
		}

	}

	/**
	 * Passes the parsed array to the shared MyCasesModelList singleton and wraps that list in a
	 * new adapter. Setting the adapter is posted 500 ms later on a Handler tied to the calling
	 * thread's looper, and the dialog is dismissed 100 ms after that, about 600 ms in total. Parse
	 * errors are printed and leave the current adapter in place. Search results come through here
	 * as well, so an empty search result binds an empty adapter.
	 */
	private void connectThisData(String data) {

		try {
			myCasesModelList
					.overrideAndAddToMyCasesFromJsonArray(new JSONArray(data));
			myCasesAdapter = new MyCasesAdapter(getActivity(), getActivity(),
					myCasesModelList);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					myCasesListView.setAdapter(myCasesAdapter);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							dialog.dismiss();
						}
					}, 100);
				}
			}, 500);

			// once the data is obtained then set the click
			caseClick();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			HintUtils hintUtils = new HintUtils(getActivity());
			// Marks the my-cases hint as set once; later calls find the flag and skip it.
			if (!hintUtils.isHintOnMyCasesSet())
				hintUtils.setHintOnMyCases();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);

		try {
			AppController.getInstance().fromTag = getResources().getString(
					R.string.mycases);
		} catch (Exception e) {

		}
	}

	public void caseClick() {

		try {
			myCasesListView.setOnItemClickListener(itemClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * pos indexes straight into myCasesModelList because the list has no header, and the footer is
	 * not selectable.
	 */
	OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {

			// The keyboard is hidden only if search was open; the search flag is then cleared and
			// the search tag set to closed.
			if (AppController.getInstance().search_fargment.equals(getResources().getString(R.string.image_diary))) {
				AndroidUtils.removeKeyboard(getActivity());
			}
			AppController.getInstance().search_fargment = getResources().getString(R.string.empty);
			
			AppController.getInstance().searchTag = getResources().getString(
					R.string.closesearch);

			// The post id goes to the edit screen through the TransferCollabdData singleton, not
			// the bundle. The bundle carries the same "URI"/"CAMERA" markers as the create-case
			// button.
			TransferCollabdData collabdData = TransferCollabdData.getInstance();
			collabdData.setPostId(myCasesModelList.getItemAt(pos).getPostId());
			Bundle bundle = new Bundle();
			bundle.putString("URI", "NOTHING");
			bundle.putString("CAMERA", "NO");
			Fragment newContent = new Editcase_Fragment();
			MainActivity fca = (MainActivity) getActivity();
			newContent.setArguments(bundle);
			fca.switchContent(newContent);

		}
	};

	/**
	 * Finds views through the activity rather than a fragment view. It works only after the
	 * fragment's view is attached, which is why it is called from onActivityCreated.
	 */
	private void initiation()
	{
		noItemslayout = (RelativeLayout) getActivity().findViewById(R.id.noItemslayout);
		
		
		
		firstcreatecasehint= (TextView)getActivity().findViewById(R.id.firstcreatecasehint);
		secondcreatecasehint = (TextView)getActivity().findViewById(R.id.secondcreatecasehint);
		thirdcreatecasehint = (TextView)getActivity().findViewById(R.id.thirdcreatecasehint);
		
		firstcreatecasehint.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
		secondcreatecasehint.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
		thirdcreatecasehint.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
		
		
		firstcreatecasehint.setText("Snap ’ patient photo’ or upload from your gallery");
		secondcreatecasehint.setText(" Create Cases & store all your ‘patient photos’ in a secure cloud environment");
		thirdcreatecasehint.setText(" Collaborate & share cases with other members via ‘Medishare’");
		userData = new UserData(getActivity());
		noItems = (TextView) getActivity().findViewById(R.id.noItems);
		try
		{
			// Only this font load is guarded; if it fails, the stack trace is printed and the
			// default typeface stays.
			noItems.setTypeface(Typeface.createFromAsset(
					getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		myCasesListView = (ListView) getActivity().findViewById(
				R.id.myCasesListView);

		// A shared instance, so the same case list is seen wherever MyCasesModelList.getInstance()
		// is used.
		myCasesModelList = MyCasesModelList.getInstance();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.searchcases:
			menuItem.setVisible(false);
			AppController.getInstance().searchmenuItem = menuItem;

			AppController.getInstance().searchTag = getResources().getString(
					R.string.opensearch);
			break;
		}

		switch (item.getItemId()) {
		case R.id.action_add:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.sub_fragment_mycases, container,
				false);

		// Records an analytics event each time the view is created.
		mixpanel = MixpanelAPI.getInstance(getActivity(),"YOUR_MIXPANEL_TOKEN");

		JSONObject props = new JSONObject();
		try {
			props.put("Image diary visited", true);
			mixpanel.track("Image diary" ,props);
			
		} catch (JSONException e) {
					e.printStackTrace();
		}
		caseText = (TextView)view.findViewById(R.id.addcaseText);
		caseText.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR),
				Typeface.NORMAL);
		
		// Must come before the three action-bar listeners below, because it assigns
		// actionbar_home, search_layout and photo_hub_layout; without it they are null.
		setupcustomactionbar();

		// the add case layout
		add_case_layout = (LinearLayout) view.findViewById(R.id.addcase_layout);

		photo_hub_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores this screen as the photo hub's origin before switching to it.
				AppController.getInstance().photohub_from = getResources()
						.getString(R.string.image_diary);

				Fragment newContent = new Photo_Hub_Fragment();
				MainActivity fca = (MainActivity) getActivity();

				fca.switchContent(newContent);

			}
		});

		// Logs a separate analytics event, clears the search flag, and opens case creation with
		// markers for no image URI and no camera.
		add_case_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				JSONObject props = new JSONObject();
				try {
					props.put("Create case clicked", true);
					mixpanel.track("Image diary" ,props);
					
				} catch (JSONException e) {
							e.printStackTrace();
				}

				AppController.getInstance().search_fargment = getResources()
						.getString(R.string.empty);
				Bundle bundle = new Bundle();
				bundle.putString("URI", "NOTHING");
				bundle.putString("CAMERA", "NO");

				Fragment newContent = new CreateCaseFragment();
				MainActivity fca = (MainActivity) getActivity();
				newContent.setArguments(bundle);
				fca.switchContent(newContent);

			}
		});

		// Goes back to the screen named by startfrom. The dashboard uses switchcontent_dashboard
		// and the others use switchContent; if no branch matches, nothing happens apart from
		// clearing the search flag.
		actionbar_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AppController.getInstance().search_fargment = getResources()
						.getString(R.string.empty);

				if (AppController.getInstance().startfrom
						.equals(getResources().getString(R.string.dashboard))) {
					Fragment newContent = new Fragment1();
					MainActivity fca = (MainActivity) getActivity();

					fca.switchcontent_dashboard(newContent);
				} else if (AppController.getInstance().startfrom
						.equals(getResources().getString(
								R.string.notificationpage))) {
					Fragment newContent = new NotifiactionFragment();
					MainActivity fca = (MainActivity) getActivity();

					fca.switchContent(newContent);
				} else if (AppController.getInstance().startfrom
						.equals(getActivity().getResources().getString(
								R.string.photo_hub_fragment))) {
					Fragment newContent = new Photo_Hub_Fragment();
					MainActivity fca = (MainActivity) getActivity();

					fca.switchContent(newContent);
				}
			}
		});

		search_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search flag set here is what the case item click checks before hiding the
				// keyboard.
				AppController.getInstance().search_fargment = getResources()
						.getString(R.string.image_diary);
				setUpSearchableActionBar();

			}
		});

		return view;

	}

	// For custom action bar
	public void setupcustomactionbar() {

		getActivity().getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);

		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view1 = mInflater.inflate(R.layout.image_diary_actionbar, null);

		getActivity().getActionBar().setCustomView(view1);

		getActivity().getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		// An alpha of 0 out of 255 makes the bar background fully transparent, so the colour does
		// not show.
		mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#252525"));
		mActionBarBackgroundDrawable.setAlpha(0);
		
		getActivity().getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);

		AppController.getInstance().viewTag = getResources().getString(
				R.string.image_diary);
		actionbar_home = (RelativeLayout) view1
				.findViewById(R.id.actionbar_image_diary_home);

		search_layout = (RelativeLayout) view1
				.findViewById(R.id.imagediary_actionbar_search_Layout);

		photo_hub_layout = (RelativeLayout) view1
				.findViewById(R.id.actionbar_photohub_layout);

		image_diary_heading = (TextView) view1
				.findViewById(R.id.image_diary_heading);
		image_diary_heading.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT),
				Typeface.NORMAL);

	}

	// For custom action bar
	public void searchActionbar() {

		getActivity().getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);

		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view1 = mInflater.inflate(R.layout.actionbar_search_layout, null);

		getActivity().getActionBar().setCustomView(view1);

		getActivity().getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		AppController.getInstance().viewTag = getResources().getString(
				R.string.image_diary);

		textView = ((AutoCompleteTextView) view1.findViewById(R.id.editText1));

		search_home = (RelativeLayout) view1
				.findViewById(R.id.actionbar_search_home);

	}

	public void setUpSearchableActionBar() {
		searchActionbar();

		// Home in search mode hides the keyboard and swaps in a new ImageDiary_Fragment, which
		// rebuilds the normal bar and fetches all cases again.
		search_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AppController.getInstance().search_fargment = getResources()
						.getString(R.string.empty);
				AndroidUtils.removeKeyboard(getActivity());

				Fragment newContent = new ImageDiary_Fragment();
				MainActivity fca = (MainActivity) getActivity();

				fca.switchContent(newContent);
			}
		});

		// Opening keyboard
		AndroidUtils.showKeyBoard(R.id.editText1, getActivity());

		diagnosisAdapter = new DiagnosisAdapter(getActivity(), R.layout.list_item_diagnosis);

		textView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every text change sends a request, so typing three characters sends three
				// requests; the request id in searchCases keeps only the last one.
				searchCases(s.toString());
			}
		});

		textView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				AndroidUtils.removeKeyboard(getActivity());
			}

		});
		textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// The search action is always consumed (true) so the editor does not handle it
				// further. Only non-blank text also invalidates diagnosisAdapter and hides the
				// keyboard.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!textView.getText().toString().trim().isEmpty()) {
						diagnosisAdapter.notifyDataSetInvalidated();
						AndroidUtils.removeKeyboard(getActivity());
					}
					handled = true;

				}
				return handled;
			}
		});

		Log.i(TAG, "search set");

	}

	/**
	 * Empty input reloads all cases. Otherwise it searches, with the input percent-encoded, so
	 * "skin rash" becomes "skin%20rash". Only the latest request's result goes to connectThisData,
	 * so an empty result binds an empty list instead of showing the "no items" layout.
	 */
	public void searchCases(String input) {

		final int requestId = ++searchRequestCount;
		GetMyCasesApi casesApi = new GetMyCasesApi(getActivity()) {
			@Override
			public void onDataObtained(String data) {
				super.onDataObtained(data);
				// A request can be followed by a newer one at any time; replies to older requests
				// are ignored.
				if (requestId == searchRequestCount)
					connectThisData(data);

			}

			@Override
			public void onErrorObtained(int statusCode, String data) {
				super.onErrorObtained(statusCode, data);

				// Other error codes are ignored here, so an earlier result stays on screen.
				if (statusCode == 401) {
					dialog.dismiss();
					AndroidUtils.makeUserOut(getActivity());
				}

			}

		};

		// Both URL templates are string resources; ":userid" is always filled in, and ":string"
		// only in the search template.
		if (input.isEmpty())
			// setting url to it
			casesApi.setSearchUrl(getActivity().getResources()
					.getString(R.string.url_get_mycases)
					.replace(":userid", userData.getUserId()));
		else
			// setting url to it
			casesApi.setSearchUrl(getActivity()
					.getResources()
					.getString(R.string.url_search_mycases)
					.replace(":userid", userData.getUserId())
					.replace(":string", Uri.encode(input)));

		// send request
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			casesApi.hideDialog();
			casesApi.request();
		} else {
			AndroidUtils.showNoNetworkDialog(getActivity());
			dialog.dismiss();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes every item, so this screen adds no options menu entries of its own.
		menu.clear();
	}

}
