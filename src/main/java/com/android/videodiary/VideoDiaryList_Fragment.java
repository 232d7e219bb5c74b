/*
 * Shows the videos of the sub category held in AppController. It loads the list once when the
 * activity is created, and again on each edit in the search bar. onActivityCreated shows a
 * blocking progress dialog and requests the list URL. On success it fills the shared
 * VideoListModelWrapper and binds a new VideoListAdapter, or shows the empty view. onCreateView
 * installs a custom action bar whose search area swaps in a search bar. Each text change calls
 * searchCases, and a counter lets only the newest response reach connectThisData. Tapping a row
 * reads the same wrapper by position and starts PlayerActivity.
 */
package com.android.videodiary;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.slidingmenu.MainActivity;
import com.dorterex.android.AppController;
import com.dorterex.android.adapter.VideoListAdapter;
import com.dorterex.android.apis.GetVideoList;
import com.dorterex.android.models.VideoListModel;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.HintUtils;
import com.dorterex.android.wrapper.VideoListModelWrapper;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDiaryList_Fragment extends Fragment {

	/**
	 * Tag for the log line written once the search bar is set up.
	 */
	private String TAG = "TAG";
	ListView listView;
	TextView noItems;
	VideoListAdapter adapter;
	/**
	 * actionbar_home is assigned in setupcustomactionbar and search_home in searchActionbar; both
	 * must be assigned before click listeners are attached to them.
	 */
	RelativeLayout option_layout, actionbar_home, search_home;
	RelativeLayout search_layout;
	TextView video_diary_heading;

	MenuItem menuItem;

	private Drawable mActionBarBackgroundDrawable;

	/**
	 * Shared singleton that both the first load and every search overwrite. Row clicks index into
	 * it by position, so it must hold the same items the adapter was built from.
	 */
	VideoListModelWrapper videolistModelWrapper;
	private ImageView icon;
	private ProgressDialog dialog;

	AutoCompleteTextView textView;

	private String videosubcatid;
	MixpanelAPI mixpanel;

	/**
	 * Incremented once per search call; each request remembers its own number so stale responses
	 * can be told apart.
	 */
	private int searchRequestCount;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// These tags are stored on the shared AppController so other code can read which screen is
		// current.
		AppController.getInstance().titleValueForActionBar = getActivity().getResources().getString(
				R.string.videodiary);
		AppController.getInstance().fromTag = getActivity().getResources().getString(
				R.string.foryourpatienttag);
		AppController.getInstance().searchFromTag = getActivity().getResources().getString(
				R.string.foryourpatienttag);
		AppController.getInstance().viewSubTag = getActivity().getResources().getString(R.string.empty);

		// Substituted for the ":subcatid" placeholder in both the list URL and the search URL, so
		// it must be set before this fragment is created.
		videosubcatid = AppController.getInstance().videosubcatid;

		videolistModelWrapper = VideoListModelWrapper.getInstance();

		// Looked up through the activity's view hierarchy rather than through the view returned by
		// onCreateView.
		listView = (ListView) getActivity().findViewById(R.id.videoList);
		noItems = (TextView) getActivity().findViewById(R.id.noItems);

		// The dialog cannot be cancelled by the user. It is dismissed on an empty result, after
		// the adapter is set, on an error response or a processing failure, or when there is no network.
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Fetching..");
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();

		// A font that fails to load is caught, and the empty-state text keeps the default
		// typeface.
		try {
			noItems.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
					FontUtils.PRIMARY_FONT_LIGHT));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Needed so this fragment receives menu clicks in onOptionsItemSelected.
		setHasOptionsMenu(true);

		// Anonymous subclass: the request class calls back into these overrides, each of which
		// runs the superclass handling first.
		GetVideoList getVideoList = new GetVideoList(getActivity()) {
			@Override
			public void onDataObtained(String data) {
				super.onDataObtained(data);
				try {
					JSONArray jArray = new JSONArray(data);

					// An empty array shows the empty view and closes the dialog at once; the
					// wrapper and adapter keep whatever they held before.
					if (jArray.length() <= 0) {
						noItems.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						dialog.dismiss();
					} else {
						noItems.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						// The wrapper is filled before the adapter reads it through setData.
						videolistModelWrapper.overwritePatientModelFromJson(jArray);

						adapter = new VideoListAdapter(getActivity(), getActivity());

						adapter.setData(videolistModelWrapper);
						final Handler handler = new Handler();
						// Two chained 500 ms delays: the adapter is attached 500 ms after the
						// response, and the dialog closes 500 ms after that, so it stays up about
						// one second after data arrives.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								listView.setAdapter(adapter);

								final Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										dialog.dismiss();
									}
								}, 500);

							}
						}, 500);

						// The click listener is set here on a non-empty first load, and again each
						// time search results are shown.
						listView.setOnItemClickListener(itemClickListener);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
				}
			}

			@Override
			public void onErrorObtained(int statusCode, String data) {
				super.onErrorObtained(statusCode, data);
				// Any error closes the dialog; only status 401 also signs the user out.
				dialog.dismiss();
				// Unauthorized: log the user out

				if (statusCode == 401) {
					dialog.dismiss();
					AndroidUtils.makeUserOut(getActivity());
				}

			}

		};

		// The placeholder ":subcatid" in the URL template is replaced with the stored sub category
		// id, for example "12".
		getVideoList.setSearchUrl(getActivity().getResources().getString(R.string.url_get_videos)
				.replace(":subcatid", videosubcatid));
		// Without a network, no request is sent and the dialog is closed right after the
		// no-network dialog is shown.
		if (AndroidUtils.isNetworkAvailable(getActivity()))
			getVideoList.request();
		else {
			AndroidUtils.showNoNetworkDialog(getActivity());
			dialog.dismiss();
		}

	}

	/**
	 * Finds the platform action-bar title view by its resource name in the android package and
	 * applies the light font to it.
	 */
	public void setUpActionBar() {
		ActionBar actionBar = getActivity().getActionBar();
		// Setting the back button on action bar
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setTitle(getActivity().getResources().getString(R.string.videodiary));

		int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
		TextView yourTextView = (TextView) getActivity().findViewById(titleId);
		yourTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
				FontUtils.PRIMARY_FONT_LIGHT));
	}

	// When the search menu is clicked, the ICON should not display on the
	// action bar. i,e, android.R.color.transparent
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the search item is handled here; the result of the superclass call is returned, so
		// the event is not reported as consumed.
		switch (item.getItemId()) {
		case R.id.videolistSearchList:
			getActivity().getActionBar().setIcon(
					getActivity().getResources().getDrawable(android.R.color.transparent));
			AppController.getInstance().searchTag = getResources().getString(R.string.opensearch);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Collapses the action view when a menu item has been stored in menuItem.
			if (menuItem != null)
				menuItem.collapseActionView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Records a visit event each time the view is created.
		mixpanel = MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN");

		JSONObject props = new JSONObject();
		try {
			props.put("Video list visited", true);
			mixpanel.track(getResources().getString(R.string.mixpanel_videodiary_event), props);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		View v = inflater.inflate(R.layout.fragment_videolist, container, false);

		// Must run before the two listeners below, because it assigns actionbar_home and
		// search_layout.
		setupcustomactionbar();

		actionbar_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clearing the search marker before leaving means a later row click will not try
				// to hide the keyboard.
				AppController.getInstance().search_fargment = getResources().getString(R.string.empty);
				Fragment newContent = new VideoDiary_Sub_Fragment();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);

			}
		});

		search_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// This marker is what the row click handler checks to decide whether the keyboard
				// needs hiding.
				AppController.getInstance().search_fargment = getResources().getString(
						R.string.video_list_fragment);
				setUpSearchableActionBar();

			}
		});

		return v;
	}

	public void setupcustomactionbar() {
		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.actionbar_videolist, null);
		getActivity().getActionBar().setCustomView(v);
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// Alpha 0 makes the action-bar background fully transparent whatever its colour.
		mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#252525"));
		mActionBarBackgroundDrawable.setAlpha(0);
		getActivity().getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);

		AppController.getInstance().viewTag = getResources().getString(R.string.video_list_fragment);

		actionbar_home = (RelativeLayout) v.findViewById(R.id.actionbar_videolist_home);
		search_layout = (RelativeLayout) v.findViewById(R.id.videolist_actionbar_search_Layout);
		video_diary_heading = (TextView) v.findViewById(R.id.videolist_heading);

		video_diary_heading.setTypeface(
				Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT),
				Typeface.NORMAL);

	}

	/**
	 * Replaces the custom action-bar view with the search layout and assigns textView and
	 * search_home, which setUpSearchableActionBar uses right after.
	 */
	public void searchActionbar() {

		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		View v = inflator.inflate(R.layout.actionbar_search_layout, null);

		getActivity().getActionBar().setCustomView(v);
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		textView = (AutoCompleteTextView) v.findViewById(R.id.editText1);
		search_home = (RelativeLayout) v.findViewById(R.id.actionbar_search_home);
	}

	public void setUpSearchableActionBar() {
		searchActionbar();

		search_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AppController.getInstance().search_fargment = getResources().getString(R.string.empty);
				AndroidUtils.removeKeyboard(getActivity());
				// Returning from search builds a fresh instance of this fragment, which reloads
				// the full list in onActivityCreated.
				Fragment newContent = new VideoDiaryList_Fragment();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);

			}
		});
		AndroidUtils.showKeyBoard(R.id.editText1, getActivity());
		// Every edit sends its own request, and only the response to the latest edit rebuilds
		// the list.
		textView.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the text also lands here, and searchCases then requests the full list.
				String prefixString = s.toString();
				searchCases(prefixString);
			}
		});

		textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				AndroidUtils.removeKeyboard(getActivity());
			}

		});

		textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// The search key only hides the keyboard, because the search has already run on
				// each text change.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					AndroidUtils.removeKeyboard(getActivity());
					handled = true;
				}
				return handled;
			}
		});
		Log.i(TAG, "search set");
	}

	// Searches the videos of the current sub category for the given text.
	public void searchCases(String input) {

		// Example: three quick edits give numbers 1, 2 and 3 and leave the counter at 3. Responses
		// to requests 1 and 2 fail the check whenever they arrive, so only request 3 reaches
		// connectThisData.
		final int requestNumber = ++searchRequestCount;
		GetVideoList videoListApi = new GetVideoList(getActivity()) {
			@Override
			public void onDataObtained(String data) {
				super.onDataObtained(data);
				if (requestNumber == searchRequestCount)
					connectThisData(data);
			}

			@Override
			public void onErrorObtained(int statusCode, String data) {
				super.onErrorObtained(statusCode, data);
				// Unauthorized: log the user out
				if (statusCode == 401) {
					// Uses the dialog created in onActivityCreated; status 401 also signs the user
					// out, and other errors are ignored here.
					dialog.dismiss();
					AndroidUtils.makeUserOut(getActivity());
				}

			}
		};

		// An empty query falls back to the full video list of the sub category
		if (input.isEmpty())
			videoListApi.setSearchUrl(getActivity().getResources()
					.getString(R.string.url_get_videos).replace(":subcatid", videosubcatid));
		else {

			// Uri.encode escapes the query, so "knee pain" goes in as "knee%20pain".
			videoListApi.setSearchUrl(getActivity().getResources()
					.getString(R.string.url_search_videos).replace(":query", Uri.encode(input))
					.replace(":subcatid", videosubcatid));
		}

		// The counter is already incremented, so with no network any responses still pending for
		// earlier searches are discarded too.
		if (AndroidUtils.isNetworkAvailable(getActivity()))
			videoListApi.request();
		else
			AndroidUtils.showMessageSnackBar(getActivity(), "No Network");

	}

	/**
	 * Unlike the first load, an empty array is not special-cased: the list becomes empty with the
	 * empty view hidden. The adapter is attached at once, and no dialog is involved.
	 */
	private void connectThisData(String data) {
		try {

			JSONArray jArray = new JSONArray(data);

			videolistModelWrapper.overwritePatientModelFromJson(jArray);

			adapter = new VideoListAdapter(getActivity(), getActivity());

			adapter.setData(videolistModelWrapper);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);
			noItems.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The hint flag is checked and set after each search result, so it is set the first time
		// one arrives.
		try {
			if (!new HintUtils(getActivity()).isHintOnMyCasesSet())
				new HintUtils(getActivity()).setHintOnMyCases();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This is on click listener which opens up the video for play..
	 */
	OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The row position is used directly as the wrapper index; this holds because the
			// adapter was built from this wrapper.
			String data = videolistModelWrapper.getItemAt(position).getVideoTitle();
			// Send data to Mixpanel
			if (data != null && !data.isEmpty()) {
				mixpanel = MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN");

				JSONObject props = new JSONObject();
				try {
					props.put("Video clicked", data);
					mixpanel.track(getResources().getString(R.string.mixpanel_videodiary_event), props);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The keyboard is hidden only while the search bar is active; the marker is then
			// reset.
			if (AppController.getInstance().search_fargment.equals(getResources().getString(
					R.string.video_list_fragment)))
				AndroidUtils.removeKeyboard(getActivity());
			AppController.getInstance().search_fargment = getResources().getString(R.string.empty);

			VideoListModel videolistmodel = new VideoListModel();
			// The chosen video id is stored on the shared AppController as a string.
			AppController.getInstance().videoid = String.valueOf(videolistModelWrapper.getItemAt(position)
					.getVideoId());

			System.out.println("Video Url==" + videolistModelWrapper.getItemAt(position).getVideoUrl());

			// The parsed video URL becomes the intent data for PlayerActivity, and the remaining
			// details travel as string-keyed extras.
			Intent mpxd_intent = new Intent(getActivity(), PlayerActivity.class).setData(Uri
					.parse(videolistModelWrapper.getItemAt(position).getVideoUrl()));

			/**
			 * Pass the video title, description, author and duration as part
			 * of the intent to show along with the video player.
			 */
			mpxd_intent.putExtra("videoTitle", videolistModelWrapper.getItemAt(position).getVideoTitle());
			mpxd_intent.putExtra("videoDescription", videolistModelWrapper.getItemAt(position)
					.getVideoDescription());
			mpxd_intent.putExtra("videoAuthor", videolistModelWrapper.getItemAt(position).getVideoAuthor());
			mpxd_intent.putExtra("videoDuration", videolistModelWrapper.getItemAt(position)
					.getVideoDuration());
			startActivity(mpxd_intent);

		}

	};

}
