/*
 * Shows a server-fetched list of journals in a ListView, under a custom action bar that can switch
 * into a search mode. onCreateView builds the normal action bar and wires its home and search
 * buttons. onActivityCreated then records this screen in the shared AppController tags, shows a
 * blocking progress dialog, and fires a GetJournalListApi request. Its callback fills the shared
 * JournalModelList, attaches the adapter and dismisses the dialog. Tapping a row opens either a
 * web view or a journal's sub-screen, and search text reaches Search_Fragment through
 * AppController.searchText.
 */
package com.android.journals;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.slidingmenu.Fragment1;
import com.android.slidingmenu.MainActivity;
import com.android.slidingmenu.NotifiactionFragment;
import com.dorterex.android.AppController;
import com.dorterex.android.adapter.JournalListAdapter;
import com.dorterex.android.apis.GetJournalListApi;
import com.dorterex.android.dialog.WebViewActivity;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.ReadData;
import com.dorterex.android.utils.VersionUtils;
import com.dorterex.android.wrapper.JournalModelList;
import com.dorterex.android.wrapper.TransferData;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Journal_Fragment extends Fragment {
	private String TAG = "TAG";
	ListView journalListView;
	RelativeLayout option_layout, actionbar_home, search_layout, search_home;
	TextView journal_heading;
	EditText textView;
	JournalModelList journalModelList;
	JournalListAdapter journalListAdapter;
	/**
	 * Kept for the action bar background, which setupcustomactionbar makes fully transparent with
	 * alpha 0.
	 */
	private Drawable mActionBarBackgroundDrawable;
	ProgressDialog dialog;
	MixpanelAPI mixpanel;

	public Journal_Fragment() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppController.getInstance().fromTag = getActivity().getResources()
				.getString(R.string.journallist);
		AppController.getInstance().searchFromTag = getActivity()
				.getResources().getString(R.string.journallist);
		AppController.getInstance().viewTag = getActivity().getResources()
				.getString(R.string.journals_fragment);
		// Looked up through the activity, which works because onActivityCreated runs after
		// onCreateView has returned this fragment's layout.
		journalListView = (ListView) getActivity().findViewById(
				R.id.journelListView);
		// A singleton, so the adapter, the response callback and the click listener all read and
		// write the same list.
		journalModelList = JournalModelList.getInstance();
		journalListAdapter = new JournalListAdapter(getActivity(),
				getActivity().getApplicationContext(), journalModelList);
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Fetching..");
		dialog.setCancelable(false);
		// Window features must be requested before show(), which is why this precedes the next
		// line.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		GetJournalListApi getJournalListApi = new GetJournalListApi(
				getActivity()) {
			@Override
			public void onDataObtained(final String result) {
				super.onDataObtained(result);
				try {
					JSONArray jsonArray = new JSONArray(result);

					// An empty array only dismisses the dialog: the adapter and the click listener
					// are never attached, so the list stays blank.
					if (jsonArray.length() <= 0) {
						dialog.dismiss();
					} else {
						journalModelList.overwriteJournalFromJson(new JSONArray(
								result));
						// Attach the adapter after a short delay, then hide the progress dialog
						Handler handler = new Handler();
						// Staged timing: the adapter is attached 500 ms from now and the dialog
						// closes 500 ms after that, so the spinner lasts about one second in all.
						// The two calls after this block run at once, before the adapter is
						// attached.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								journalListView.setAdapter(journalListAdapter);
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										dialog.dismiss();

									}
								}, 500);

							}
						}, 500);
						journalListAdapter.notifyDataSetChanged();
						journalListView.setOnItemClickListener(itemClickListener);
					}

				} catch (JSONException e) {
					// Each failure path dismisses the dialog, since it was made non-cancelable and
					// would otherwise block the screen.
					e.printStackTrace();
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
				}
			}

			@Override
			public void onErrorObtained(int statusCode, String errorData) {
				super.onErrorObtained(statusCode, errorData);
				dialog.dismiss();
				// A 401 response logs the user out, on top of the dismissal and logging every
				// error gets.
				if (statusCode == 401) {
					AndroidUtils.makeUserOut(getActivity());
				}
				Log.i(TAG, "error " + statusCode);
			}
		};
		// String.replace swaps every occurrence of the literal ":previousversion" in the URL
		// template for the old-style app version.
		String version = new VersionUtils(getActivity()).getAppVersionOld();
		String url = getActivity().getResources()
				.getString(R.string.url_get_journal_list)
				.replace(":previousversion", version);
		System.out.println("Url of journal==" + url);
		getJournalListApi.setSearchUrl(url);
		// Without a network the request is never sent, so the dialog shown above is closed right
		// away.
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			getJournalListApi.request();
		} else {
			AndroidUtils.showNoNetworkDialog(getActivity());
			dialog.dismiss();
		}
	}

	/**
	 * Built with the fragment, but it reads journalModelList only at click time, after the
	 * response has filled it.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The click position is used directly as an index into journalModelList, so the list
			// must be in the order the adapter shows.
			journalModelList.getItemAt(position).setRead(true);
			journalListAdapter.notifyDataSetChanged();

			// Ad rows open WebViewActivity, with the trimmed ad message as TITLE and the row's
			// link as URL.
			if (journalModelList.getItemAt(position).isAd()) {
				startActivity(new Intent(getActivity(),
						WebViewActivity.class)
						.putExtra(
								"TITLE",
								journalModelList
										.getItemAt(position)
										.getAdMessage()
										.toString().trim())
						.putExtra(
								"URL",
								journalModelList.getItemAt(position)
										.getLink()));
			} else {
				ReadData readData = new ReadData(getActivity());
				// The read key is the journal id, a slash and the new-style version, e.g. id 12
				// with version "3.0" gives "12/3.0".
				readData.journalRead(String
						.valueOf(journalModelList
								.getItemAt(position).getJournalId())
						+ "/"
						+ new VersionUtils(getActivity())
								.getAppVersionNew());

				TransferData transferData = TransferData
						.getInstance();
				// Journal_Sub_Fragment is created without arguments, so the chosen journal's id
				// and name reach it through this TransferData singleton.
				transferData.setJournalData(
						String.valueOf(journalModelList.getItemAt(
								position).getJournalId()),
						journalModelList.getItemAt(position)
								.getJournalName());
				Bundle bundle = new Bundle();
				bundle.putBoolean("FROM_JOURNAL", true);
				// search_fargment equals journals_fragment only after the search button was
				// pressed, so the keyboard is hidden just when search mode was open. The flag is
				// then cleared.
				if (AppController.getInstance().search_fargment
						.equals(getResources().getString(
								R.string.journals_fragment))) {
					AndroidUtils.removeKeyboard(getActivity());
				}
				AppController.getInstance().search_fargment = getResources()
						.getString(R.string.empty);
				Fragment newContent = new Journal_Sub_Fragment();

				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Sends one tracking event each time the view is created.
		mixpanel = MixpanelAPI.getInstance(getActivity(),
				"YOUR_MIXPANEL_TOKEN");
		JSONObject props = new JSONObject();
		try {
			props.put("Journal list visited", true);
			mixpanel.track("Journals", props);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		View view = inflater.inflate(R.layout.sub_fragment_journal, container,
				false);

		// Must run before the listeners below, because it is what assigns actionbar_home and
		// search_layout.
		setupcustomactionbar();
		actionbar_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.getInstance().search_fargment = getResources()
						.getString(R.string.empty);
				// The home button goes where the screen was entered from: the dashboard gets
				// Fragment1 via switchcontent_dashboard, and the notification page gets
				// NotifiactionFragment. Any other startfrom value only clears the search flag.
				if (AppController.getInstance().startfrom.equals(getResources()
						.getString(R.string.dashboard))) {
					try {
						Fragment newContent = new Fragment1();
						MainActivity fca = (MainActivity) getActivity();
						if(newContent!=null){
							fca.switchcontent_dashboard(newContent);
						}
					} catch (Exception ex) {
					}
				} else if(AppController.getInstance().startfrom.equals(getResources().getString(R.string.notificationpage))){
					Fragment newContent = new NotifiactionFragment();
					MainActivity fca = (MainActivity) getActivity();
					fca.switchContent(newContent);
				}
			}
		});
		search_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks search mode so that a later row tap knows to hide the keyboard.
				AppController.getInstance().search_fargment = getResources()
						.getString(R.string.journals_fragment);
				setUpSearchableActionBar();
			}
		});

		return view;
	}

	/**
	 * Replaces the action bar with the journal layout on a transparent background, caches its
	 * views in fields and sets the heading font.
	 */
	public void setupcustomactionbar() {
		getActivity().getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mCustomView = mInflater.inflate(
				R.layout.actionbar_journal_fragment, null);
		getActivity().getActionBar().setCustomView(mCustomView);
		getActivity().getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBarBackgroundDrawable = new ColorDrawable(
				Color.parseColor("#252525"));
		mActionBarBackgroundDrawable.setAlpha(0);
		getActivity().getActionBar().setBackgroundDrawable(
				mActionBarBackgroundDrawable);
		AppController.getInstance().viewTag = getResources().getString(
				R.string.journals_fragment);
		actionbar_home = (RelativeLayout) mCustomView
				.findViewById(R.id.actionbar_journals_home);
		search_layout = (RelativeLayout) mCustomView
				.findViewById(R.id.journals_actionbar_search_Layout);
		journal_heading = (TextView) mCustomView
				.findViewById(R.id.journal_heading);
		journal_heading.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
	}

	/**
	 * searchActionbar must run first, since it assigns search_home and textView. Pressing
	 * search_home swaps in a fresh Journal_Fragment, which rebuilds the normal bar and fetches the
	 * list again.
	 */
	public void setUpSearchableActionBar() {
		searchActionbar();
		search_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AppController.getInstance().search_fargment = getResources()
						.getString(R.string.empty);
				AndroidUtils.removeKeyboard(getActivity());
				Fragment newContent = new Journal_Fragment();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);
			}
		});

		AndroidUtils.showKeyBoard(R.id.editText1, getActivity());
		textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the Go action is handled. Text that is empty after trimming shows a toast
				// instead of navigating.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					if (!textView.getText().toString().trim().isEmpty()) {

						AppController.getInstance().search_fargment = getResources()
								.getString(R.string.empty);
						AndroidUtils.removeKeyboard(getActivity());
						AppController.getInstance().searchText = textView
								.getText().toString().trim();
						Fragment newContent = new Search_Fragment();

						MainActivity fca = (MainActivity) getActivity();
						fca.switchContent(newContent);

					} else {
						AndroidUtils.removeKeyboard(getActivity());
						Toast.makeText(getActivity(),
								"Searchview can not be empty ",
								Toast.LENGTH_LONG).show();
					}
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});
		Log.i(TAG, "search set");
	}

	/**
	 * Swaps the custom view for the search layout and stores its EditText and home button in the
	 * fields that setUpSearchableActionBar then wires.
	 */
	public void searchActionbar() {
		getActivity().getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mCustomView = mInflater.inflate(
				R.layout.actionbar_journal_search, null);
		getActivity().getActionBar().setCustomView(mCustomView);
		getActivity().getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		textView = (EditText) mCustomView.findViewById(R.id.editText1);

		search_home = (RelativeLayout) mCustomView
				.findViewById(R.id.actionbar_search_home);
	}

}
