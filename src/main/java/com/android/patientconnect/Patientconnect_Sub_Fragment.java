/*
 * Shows the sub-topics of one patient-connect topic in a list and lets the user search them from
 * the action bar. onCreateView installs a heading action bar through setupcustomactionbar.
 * onActivityCreated then reads the topic id from the shared AppController in retrieveData and
 * requests the full list from the server. Tapping the search area swaps in a search bar whose text
 * watcher calls searchCases on every edit. Each search is numbered, so that only the newest
 * response reaches connectThisData, which rebuilds the list adapter. Both home buttons navigate
 * through MainActivity.switchContent and reset AppController.search_fargment first.
 */
package com.android.patientconnect;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.slidingmenu.MainActivity;
import com.dorterex.android.AppController;
import com.dorterex.android.adapter.PatientSubTopicAdapter;
import com.dorterex.android.apis.GetPatientSubTopics;
import com.dorterex.android.lib.SnackBar;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.HintUtils;
import com.dorterex.android.wrapper.PatientSubTopicModelWrapper;
import com.calvetec.android.R;

import org.json.JSONArray;
import org.json.JSONException;

public class Patientconnect_Sub_Fragment extends Fragment {

	RelativeLayout actionbar_home;
	RelativeLayout search_home;
	RelativeLayout search_layout;
	AutoCompleteTextView textView;
	TextView patient_connect_heading;
	private String TAG = "TAG";
	ListView patientTopicList;
	PatientSubTopicAdapter adapter;
	PatientSubTopicModelWrapper patientSubTopicModelWrapper;
	ImageView icon;
	RelativeLayout option_layout;
	/**
	 * Optional title. When it is non-null, retrieveData pushes it into AppController's action bar
	 * title and setUpRealBackButton displays it.
	 */
	String title;
	String titleBackUp;
	/**
	 * Copied from AppController.topicid in retrieveData and substituted into every request URL, so
	 * retrieveData must run before any request is built.
	 */
	String topicId;
	/**
	 * Incremented once per search. Each search callback keeps its own number and compares it with
	 * this counter to detect that a newer search has started.
	 */
	private int searchRequestCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// itself.
		View view = inflater.inflate(R.layout.fragment_patient_sub_topics,
				container, false);
		// Must run before the listeners below, because it is what assigns actionbar_home and
		// search_layout.
		setupcustomactionbar();

		actionbar_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.getInstance().search_fargment = getResources()
						.getString(R.string.empty);
				Fragment newContent = new Patientconnect_Fragment();

				// The cast assumes the host is MainActivity; any other host throws
				// ClassCastException here.
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);

			}
		});

		search_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records that search is open in this fragment before the action bar is replaced
				// with the search layout.
				AppController.getInstance().search_fargment = getResources()
						.getString(R.string.patient_connect_sub_fragment);

				setUpSearchableActionBar();
			}
		});

		return view;

	}

	public void setupcustomactionbar() {

		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			LayoutInflater inflator = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null root means the layout's own root parameters are not applied; the action bar
		// supplies the layout parameters when the view is set as its custom view.
		View view1 = inflator.inflate(R.layout.actionbar_patient_connect, null);

		getActivity().getActionBar().setCustomView(view1);
		// setDisplayOptions with a single flag replaces all display options, so only the custom
		// view is shown and the default title and home views are hidden.
		getActivity().getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		AppController.getInstance().viewTag = getResources().getString(
				R.string.patient_connect_sub_fragment);
		actionbar_home = (RelativeLayout) view1
				.findViewById(R.id.actionbar_patientconnect_home);
		search_layout = (RelativeLayout) view1
				.findViewById(R.id.patientconnect_actionbar_search_Layout);
		patient_connect_heading = (TextView) view1
				.findViewById(R.id.patient_connect_heading);
		final Typeface regularFont = Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_LIGHT);
		patient_connect_heading.setTypeface(regularFont, Typeface.NORMAL);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up through the activity, which works because the fragment's view is attached by
		// the time onActivityCreated runs.
		patientTopicList = (ListView) getActivity().findViewById(
				R.id.patientTopicsList);
		patientSubTopicModelWrapper = PatientSubTopicModelWrapper.getInstance();
		// Needed, or onOptionsItemSelected below is never called for this fragment.
		setHasOptionsMenu(true);
		// Also publishes topicId as topicIdForSearch and, when this fragment has a title, swaps it
		// in as the action bar title, keeping the previous one in titleBackUp.
		retrieveData();
		GetPatientSubTopics getPatientSubTopics = new GetPatientSubTopics(
				getActivity()) {

			@Override
			public void onDataObtained(String data) {
				super.onDataObtained(data);

				try {
					// Writes into the shared singleton wrapper, the same one that search results
					// later overwrite.
					patientSubTopicModelWrapper
							.overwritePatientModelFromJson(new JSONArray(data));

					adapter = new PatientSubTopicAdapter(getActivity(),
							getActivity().getApplicationContext());
					adapter.setData(patientSubTopicModelWrapper);
					patientTopicList.setAdapter(adapter);

				} catch (JSONException e) {
					// Parse failures are only logged, so the list keeps whatever adapter it had
					// before.
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// The flag is set before the snackbar is shown, so the hint appears only while
					// the sub-topic flag is still unset.
					if (!new HintUtils(getActivity()).isHintOnSubTopicSet()) {
						new HintUtils(getActivity()).setHintOnSubTopic();
						SnackBar mSnackBar = SnackBar.getInstance(getActivity());
						mSnackBar.clear();
						mSnackBar
								.show("Click share icon to mail the attached pdf");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onErrorObtained(int statusCode, String data) {
				super.onErrorObtained(statusCode, data);

				// to auto logout when token expires
				if (statusCode == 401) {
					AndroidUtils.makeUserOut(getActivity());
				}

			}
		};
		// Fills the ":id" placeholder, so a template like ".../topics/:id/subtopics" with topicId
		// "7" becomes ".../topics/7/subtopics". A null topicId makes String.replace throw
		// NullPointerException.
		getPatientSubTopics.setSearchUrl(getActivity()
				.getResources()
				.getString(R.string.url_get_patient_sub_topics)
				.replace(":id", topicId));
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			getPatientSubTopics.request();
		} else {
			// Without a network the request is skipped, and the list stays empty until a later
			// load succeeds.
			AndroidUtils.showMessageSnackBar(getActivity(), "No Network");
		}

	}

	private void retrieveData() {

		AppController.getInstance().viewTag = getActivity().getResources()
				.getString(R.string.patient_connect_sub_fragment);
		// searchFromTag tells shared search code that the search started from sub-topics.
		AppController.getInstance().searchFromTag = getActivity()
				.getResources().getString(R.string.subtopictag);

		// Uses whatever topic id AppController holds at the moment the activity is created for
		// this fragment.
		topicId = AppController.getInstance().topicid;
		System.out.println("Topic Id=" + topicId);
		AppController.getInstance().topicIdForSearch = topicId;
		titleBackUp = AppController.getInstance().titleValueForActionBar;
		if (title != null) {
			AppController.getInstance().titleValueForActionBar = title;
		}

	}

	private void setUpRealBackButton() {
		Log.i(TAG, "setting the back button for article details");
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setIcon(R.drawable.back_new);
		actionBar.setDisplayOptions(26);
		// The title is wrapped in an HTML font tag, so a null title shows as "null" and any markup
		// characters inside it are interpreted.
		actionBar.setTitle(Html
				.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));
		// Resolves the platform's action bar title view by name at runtime. getIdentifier returns
		// 0 when no such id exists.
		int titleId = getResources().getIdentifier("action_bar_title", "id",
				"android");
		TextView yourTextView = (TextView) getActivity().findViewById(titleId);
		yourTextView.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

		// Inflating the new layout
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.actionbar_search_layout, null);

		actionBar.setCustomView(v);

		AutoCompleteTextView view = (AutoCompleteTextView) v
				.findViewById(R.id.editText1);
		// Hides the search field from the inflated search layout, so the bar shows the title
		// without an input box.
		view.setVisibility(View.GONE);

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isItemSelected = false;
		if (android.R.id.home == item.getItemId()) {
			Log.i(TAG, "up button press");
			// Returning false leaves the Up press unconsumed, so the activity can handle it.
			isItemSelected = false;

		} else if (item.getItemId() == R.id.patientSearchList) {

			// The transparent drawable blanks out the action bar icon while the search list opens.
			getActivity()
					.getActionBar()
					.setIcon(
							getActivity().getResources().getDrawable(
									android.R.color.transparent));
			AppController.getInstance().searchTag = getResources().getString(
					R.string.opensearch);
			isItemSelected = true;
		} else {
			isItemSelected = super.onOptionsItemSelected(item);
		}

		return isItemSelected;
	}

	public void setUpSearchableActionBar() {

		// Must come first, since it assigns search_home and textView, which are used below.
		searchActionbar();

		search_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.getInstance().search_fargment = getResources()
						.getString(R.string.empty);
				AndroidUtils.removeKeyboard(getActivity());
				// A fresh instance restores the heading bar and reloads the full list; its
				// retrieveData reads the same topicid from AppController.
				Fragment newContent = new Patientconnect_Sub_Fragment();

				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);

			}
		});

		// Targets editText1, the field that searchActionbar has just inflated into the action bar.
		AndroidUtils.showKeyBoard(R.id.editText1, getActivity());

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
				// Every edit, deletions included, sends a request. For example, typing "ab" starts
				// searches n and n+1; if response n arrives after n+1, it is ignored.
				searchCases(s.toString());
			}
		});

		textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AndroidUtils.removeKeyboard(getActivity());

			}
		});

		textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// The text watcher has already loaded the results, so the search key only closes
				// the keyboard; returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					AndroidUtils.removeKeyboard(getActivity());
					return true;
				}

				return false;
			}
		});

		Log.i(TAG, "search set");
	}

	public void searchActionbar() {

		getActivity().getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater inflator = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view1 = inflator.inflate(R.layout.actionbar_search_layout, null);

		getActivity().getActionBar().setCustomView(view1);
		getActivity().getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		textView = (AutoCompleteTextView) view1.findViewById(R.id.editText1);
		search_home = (RelativeLayout) view1
				.findViewById(R.id.actionbar_search_home);

	}

	public void searchCases(String input) {
		// Pre-increment gives each call a new number, starting at 1. The final copy is captured by
		// the callbacks below.
		final int requestNumber = ++searchRequestCount;
		GetPatientSubTopics casesApi = new GetPatientSubTopics(getActivity()) {

			@Override
			public void onDataObtained(String data) {
				super.onDataObtained(data);

				// A newer search has started since this one, so its late result must not overwrite
				// the newer list.
				if (requestNumber != searchRequestCount) {
					return;
				}
				connectThisData(data);

			}

			@Override
			public void onErrorObtained(int statusCode, String data) {
				super.onErrorObtained(statusCode, data);

				// to auto logout when token expires
				if (statusCode == 401) {
					AndroidUtils.makeUserOut(getActivity());
				}

			}
		};

		// An empty query falls back to the full sub-topic URL, so clearing the field restores the
		// unfiltered list.
		if (input.isEmpty()) {
			casesApi.setSearchUrl(getActivity().getResources()
					.getString(R.string.url_get_patient_sub_topics)
					.replace(":id", topicId));
		} else {
			casesApi.setSearchUrl(getActivity()
					.getResources()
					.getString(R.string.url_search_sub_topic)
					.replace(":topicId", topicId)
					.replace(":query", Uri.encode(input)));
		}

		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			casesApi.request();
		} else {
			AndroidUtils.showMessageSnackBar(getActivity(), "No Network");
		}

	}

	private void connectThisData(String data) {
		try {
			// Same rebuild as the initial load: overwrite the shared wrapper, then attach a new
			// adapter built from it.
			patientSubTopicModelWrapper.overwritePatientModelFromJson(new JSONArray(data));

			adapter = new PatientSubTopicAdapter(getActivity(), getActivity()
					.getApplicationContext());
			adapter.setData(patientSubTopicModelWrapper);
			patientTopicList.setAdapter(adapter);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Uses the my-cases hint flag and sets it before showing the snackbar, so this hint
			// shows only while that flag is unset.
			if (!new HintUtils(getActivity()).isHintOnMyCasesSet()) {
				new HintUtils(getActivity()).setHintOnMyCases();
				SnackBar mSnackBar = SnackBar.getInstance(getActivity());
				mSnackBar.clear();
				mSnackBar.show("Click on + button to create a new case");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
