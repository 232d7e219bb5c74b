/*
 * Shows the topics the server returns in a ListView, backed by the shared
 * ForYourPatientModelWrapper through a fresh adapter on each reply. The action bar starts with a
 * heading, home and search button. The search button swaps in an input field whose every edit
 * calls searchTopics, and AppController.search_fargment records that search mode is on. A sequence
 * number lets only the reply to the latest request change the list. Tapping a topic stores its id
 * in AppController.topicid and opens Patientconnect_Sub_Fragment.
 */
package com.android.patientconnect;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.slidingmenu.Fragment1;
import com.android.slidingmenu.MainActivity;
import com.dorterex.android.AppController;
import com.dorterex.android.adapter.ForYourPatientAdapter;
import com.dorterex.android.apis.GetPatientTopics;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.wrapper.ForYourPatientModelWrapper;
import com.calvetec.android.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the patient-education topics (the screen the older ForYourPatient showed). A tapped topic's
 * id goes into AppController.topicid, where Patientconnect_Sub_Fragment reads it. Searching the
 * action bar replaces the list with the topics matching the text.
 */
public class Patientconnect_Fragment extends Fragment {

	RelativeLayout actionbar_home, search_layout, search_home;
	AutoCompleteTextView textView;
	TextView patient_connect_heading, noItems;
	ListView listView;
	ForYourPatientAdapter adapter;
	ForYourPatientModelWrapper patientModelWrapper;
	/**
	 * Counts the requests searchTopics has started; each reply compares its own number with this
	 * to tell whether it is still the newest.
	 */
	private int searchSequence;

	public Patientconnect_Fragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_for_your_patients, container, false);
		setupcustomactionbar();

		actionbar_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing search_fargment on leaving keeps the search-mode flag from carrying
				// over to the next screen.
				AppController.getInstance().search_fargment = getResources().getString(R.string.empty);
				MainActivity fca = (MainActivity) getActivity();
				fca.switchcontent_dashboard(new Fragment1());
			}
		});

		search_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Search mode is recorded before the action bar is swapped; itemClickListener
				// reads this flag to decide whether to close the keyboard.
				AppController.getInstance().search_fargment = getResources().getString(R.string.foryourpatienttag);
				setUpSearchableActionBar();
			}
		});
		return view;
	}

	public void setupcustomactionbar() {
		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view1 = inflator.inflate(R.layout.actionbar_patient_connect, null);
		getActivity().getActionBar().setCustomView(view1);
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		AppController.getInstance().viewTag = getResources().getString(R.string.foryourpatienttag);
		actionbar_home = (RelativeLayout) view1.findViewById(R.id.actionbar_patientconnect_home);
		search_layout = (RelativeLayout) view1.findViewById(R.id.patientconnect_actionbar_search_Layout);
		patient_connect_heading = (TextView) view1.findViewById(R.id.patient_connect_heading);
		patient_connect_heading.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Records this screen in the shared AppController fields, then searchTopics("") loads
		// every topic.
		AppController.getInstance().titleValueForActionBar = getResources().getString(R.string.foryourpatients);
		AppController.getInstance().fromTag = getResources().getString(R.string.foryourpatienttag);
		AppController.getInstance().searchFromTag = getResources().getString(R.string.foryourpatienttag);
		AppController.getInstance().viewSubTag = getResources().getString(R.string.empty);
		patientModelWrapper = ForYourPatientModelWrapper.getInstance();
		// The views are found through the activity, which works because the fragment's view is
		// attached by the time onActivityCreated runs.
		listView = (ListView) getActivity().findViewById(R.id.patientList);
		noItems = (TextView) getActivity().findViewById(R.id.noItems);
		noItems.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		searchTopics("");
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The keyboard is closed only in search mode, and the flag is then cleared whichever
			// mode was on.
			if (AppController.getInstance().search_fargment.equals(getResources().getString(R.string.foryourpatienttag))) {
				AndroidUtils.removeKeyboard(getActivity());
			}
			AppController.getInstance().search_fargment = getResources().getString(R.string.empty);
			// Patientconnect_Sub_Fragment takes its topic from here, not from arguments.
			AppController.getInstance().topicid = String.valueOf(patientModelWrapper.getItemAt(position).getTopicid());
			MainActivity fca = (MainActivity) getActivity();
			fca.switchContent(new Patientconnect_Sub_Fragment());
		}
	};

	public void setUpSearchableActionBar() {
		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view1 = inflator.inflate(R.layout.actionbar_search_layout, null);
		getActivity().getActionBar().setCustomView(view1);
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		textView = (AutoCompleteTextView) view1.findViewById(R.id.editText1);
		search_home = (RelativeLayout) view1.findViewById(R.id.actionbar_search_home);

		search_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.getInstance().search_fargment = getResources().getString(R.string.empty);
				AndroidUtils.removeKeyboard(getActivity());
				MainActivity fca = (MainActivity) getActivity();
				// Opens a fresh instance of this screen, which brings back the plain action bar
				// and the full list; its sequence counter starts again from zero.
				fca.switchContent(new Patientconnect_Fragment());
			}
		});

		// The keyboard opens at once so the member can type without tapping the field.
		AndroidUtils.showKeyBoard(R.id.editText1, getActivity());
		textView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit sends one request: typing "acne" sends four, for "a", "ac", "acn" and
				// "acne". Deleting back to empty asks for every topic again.
				searchTopics(s.toString());
			}
		});
	}

	/** Lists every topic for an empty input, else the topics matching it. */
	public void searchTopics(String input) {
		// Example: "a" gets number 1 and "ab" number 2. If the reply for "a" arrives after the one
		// for "ab", 1 no longer equals searchSequence 2 and it is dropped, so the list keeps the
		// topics for "ab".
		final int requestSequence = ++searchSequence;
		GetPatientTopics getPatientTopics = new GetPatientTopics(getActivity()) {
			@Override
			public void onDataObtained(String data) {
				super.onDataObtained(data);
				if (requestSequence != searchSequence) {
					return;
				}
				try {
					JSONArray joTopics = new JSONArray(data);
					// An empty reply hides the list and shows noItems, leaving the wrapper's
					// earlier contents in place.
					if (joTopics.length() <= 0) {
						noItems.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						noItems.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						// Fills the wrapper and builds a new adapter on it; the click listener is
						// attached only once topics are shown, so positions match the wrapper's
						// items.
						patientModelWrapper.overwritePatientModelFromJson(joTopics);
						adapter = new ForYourPatientAdapter(getActivity(), getActivity().getApplicationContext());
						adapter.setData(patientModelWrapper);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(itemClickListener);
					}
				} catch (JSONException e) {
					// A reply that is not a JSON array is only printed, and the list stays as it
					// was.
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorObtained(int statusCode, String data) {
				super.onErrorObtained(statusCode, data);
				// A 401 calls makeUserOut; other errors leave the screen unchanged.
				if (statusCode == 401) {
					AndroidUtils.makeUserOut(getActivity());
				}
			}
		};
		// Empty input asks for the full topic list; other input is encoded into url_search_topic,
		// e.g. "dry skin" becomes "dry%20skin".
		if (input.isEmpty()) {
			getPatientTopics.setSearchUrl(getResources().getString(R.string.url_get_patient_topics));
		} else {
			getPatientTopics.setSearchUrl(getResources().getString(R.string.url_search_topic)
					.replace(":query", Uri.encode(input)));
		}
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			getPatientTopics.request();
		} else {
			// Offline, no request is sent, but the counter has already moved on, so a reply still
			// pending from an earlier search is dropped.
			AndroidUtils.showMessageSnackBar(getActivity(), "No Network");
		}
	}
}
