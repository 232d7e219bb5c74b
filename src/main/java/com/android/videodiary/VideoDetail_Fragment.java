/*
 * Shows the screen inflated from fragment_videodetail under a custom action bar. onCreateView
 * sends an analytics event, inflates the layout and wires the bar's home and search areas;
 * onActivityCreated then writes titles and tags into the AppController singleton and shows a
 * progress dialog that onResume dismisses. Tapping the search area swaps in a search bar whose
 * home button, like the main one, navigates by handing a new fragment to
 * MainActivity.switchContent. The options menu adds a SearchView whose open or closed state is
 * kept in AppController.searchTag, and onPause collapses it. Navigation state lives in shared
 * AppController fields, so callback order decides what other screens read.
 */
package com.android.videodiary;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.slidingmenu.MainActivity;
import com.dorterex.android.AppController;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetail_Fragment extends Fragment {

	/**
	 * Analytics client created in onCreateView and used only there, sending one visit event per
	 * view creation.
	 */
	MixpanelAPI mixpanel;

	/**
	 * Built in setupcustomactionbar with alpha 0, so the action bar background is fully
	 * transparent whatever its colour.
	 */
	private Drawable mActionBarBackgroundDrawable;
	private String TAG = "TAG";

	TextView video_diary_heading, noItems;
	/**
	 * actionbar_home and search_layout are looked up in setupcustomactionbar, which onCreateView
	 * calls before attaching listeners; search_home is filled only by searchActionbar.
	 */
	RelativeLayout search_layout, search_home, actionbar_home, option_layout;
	private ImageView icon;
	/**
	 * Null until searchActionbar runs, so its listeners can only be attached after that call.
	 */
	AutoCompleteTextView textView;
	/**
	 * Kept from onCreateOptionsMenu so onPause can collapse the search view; stays null if the
	 * menu was never created.
	 */
	MenuItem menuItem;
	private ProgressDialog dialog;
	/**
	 * Snapshot of AppController.videosubcatid taken in onActivityCreated.
	 */
	private String videosubcatid;
	/**
	 * Leaves search mode and reloads this screen. The host activity must be MainActivity or the
	 * cast fails.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The marker is compared by string value, so it matches only when search_layout's
			// click handler stored R.string.video_list_fragment.
			if (AppController.getInstance().search_fargment.
					equals(getResources().
							getString(R.string.video_list_fragment))) {
				AndroidUtils.
						removeKeyboard(getActivity());
			}
			// Cleared before switching so the next screen does not see a stale search marker.
			AppController.getInstance().search_fargment = getResources().
					getString(R.string.empty);
			Fragment newContent = new VideoDetail_Fragment();
			MainActivity fca = (MainActivity) getActivity();
			fca.switchContent(newContent);

		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Overwrites whatever title and tags the previous screen left in the shared singleton.
		AppController.getInstance().titleValueForActionBar = getActivity().
				getResources().
						getString(R.string.videodiary);
		AppController.getInstance().fromTag = getActivity().
				getResources().getString(R.string.foryourpatienttag);
		AppController.getInstance().searchFromTag = getActivity().
				getResources().getString(R.string.foryourpatienttag);
		AppController.getInstance().viewSubTag = getActivity().getResources().
				getString(R.string.empty);
		videosubcatid = AppController.getInstance().videosubcatid;

		// Not cancelable, so only onResume closes it.
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Fetching..");
		dialog.setCancelable(false);
		// Requested before show, since a window feature cannot be added once the dialog's content
		// exists.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		// A failure here is only printed, so setHasOptionsMenu below still runs.
		try {
			// Light text typeface
			noItems.setTypeface(Typeface.
					createFromAsset(getActivity().
							getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without this, onCreateOptionsMenu is never called and the search item never exists.
		setHasOptionsMenu(true);
	}

	/**
	 * getIdentifier returns 0 if the platform has no action_bar_title id, and findViewById then
	 * finds no view.
	 */
	public void setUpActionBar() {
		final ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		actionBar.setHomeButtonEnabled(true);
		// A transparent colour resource as icon keeps the icon slot but draws nothing.
		actionBar.setIcon(android.R.color.transparent);

		actionBar.setTitle(getActivity().getResources().
				getString(R.string.videodiary));

		final int titleId = getResources().
				getIdentifier("action_bar_title", "id", "android");

		TextView yourTextView = (TextView) getActivity().findViewById(titleId);

		yourTextView.setTypeface(Typeface.createFromAsset(getActivity().
				getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Records that search is open; onCreateOptionsMenu reads this tag to restore the white
		// title and hidden icon when the menu is rebuilt.
		if (item.getItemId() == R.id.videolistSearchList) {
			getActivity().getActionBar().
					setIcon(getActivity().getResources().
							getDrawable(android.R.color.transparent));
			AppController.getInstance().searchTag = getResources().
					getString(R.string.opensearch);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Nothing is loaded in the background here, so the dialog closes once the screen is shown.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Collapsing fires onMenuItemActionCollapse, which marks search closed in
			// AppController.
			if (menuItem != null) {
				menuItem.collapseActionView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Drops items added by the activity or earlier fragments so only this screen's menu shows.
		menu.clear();

		getActivity().getMenuInflater().inflate(R.menu.video_list, menu);
		SearchManager searchManager = (SearchManager) getActivity()
				.getSystemService(Context.SEARCH_SERVICE);
		// The search item must carry a SearchView action view in R.menu.video_list, or the cast
		// fails.
		SearchView searchView = (SearchView) menu.findItem(
				R.id.videolistSearchList).getActionView();
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getActivity()
						.getComponentName()));

		// The platform's internal search views are found by resource name because their ids are
		// not in the public R class.
		int searchEditId = searchView.getContext()
				.getResources()
				.
						getIdentifier("android:id/search_src_text", null, null);
		// get resource ID containing the search button image
		int searchBtnId = searchView
				.getContext()
				.getResources()
				.
						getIdentifier("android:id/search_mag_icon", null, null);

		TextView searchtext = (TextView) searchView.
				findViewById(searchEditId);
		searchtext.setTextColor(Color.WHITE);
		searchtext.
				setTypeface(Typeface.createFromAsset(getActivity().
						getAssets(), FontUtils.PRIMARY_FONT_LIGHT), 0);

		// Shows the text field directly instead of a collapsed icon.
		searchView.setIconifiedByDefault(false);
		// The font tag makes the hint text white through the spans Html.fromHtml produces.
		searchView.
				setQueryHint(Html.fromHtml("<font color = #ffffff>Search categories"
						+ "</font>"));

		// replace the search button icon
		icon = (ImageView) searchView.findViewById(searchBtnId);
		icon.setImageDrawable(getResources().
				getDrawable(R.drawable.search_icon));

		menuItem = menu.findItem(R.id.videolistSearchList);

		// When search was left open, reapplies the white title and hidden icon that
		// onOptionsItemSelected set.
		if (AppController.getInstance().searchTag.
				equals(getResources().
						getString(R.string.opensearch))) {
			getActivity().
					getActionBar().
					setTitle(Html.
							fromHtml("<font color='#FFFFFF'>"
									+ getActivity().
									getResources().
									getString(R.string.videodiary)
									+ "</font>"));
			getActivity().
					getActionBar().
					setIcon(getActivity().
							getResources().
							getDrawable(android.R.color.transparent));
		}

		// Both callbacks return true so the expand or collapse goes ahead; collapsing marks search
		// closed so a later rebuild skips the branch above.
		menuItem.
				setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						// hide the search icon while expanded
						icon.setImageResource(android.R.color.transparent);
						return true;
					}

					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {

						AppController.getInstance().searchTag = getResources().
								getString(R.string.closesearch);
						return true;
					}
				});
	}

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		// Runs on every view creation, so each visit sends one event; a JSON failure is printed
		// and the view still inflates.
		mixpanel = MixpanelAPI.getInstance(getActivity(),
				"YOUR_MIXPANEL_TOKEN");
		JSONObject props = new JSONObject();
		try {
			props.put("Video list visited", true);
			mixpanel.track(getResources().
					getString(R.string.mixpanel_videodiary_event), props);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View view = inflater.inflate(R.layout.fragment_videodetail,
				container, false);

		// Must run before the listeners below, since it assigns actionbar_home and search_layout.
		setupcustomactionbar();

		actionbar_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.getInstance().search_fargment = getResources().
						getString(R.string.empty);
				Fragment newContent = new VideoDiary_Sub_Fragment();
				MainActivity fca = (MainActivity) getActivity();
				fca.
						switchContent(newContent);

			}
		});

		// Stores the marker that itemClickListener checks before hiding the keyboard, then swaps
		// in the search bar.
		search_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.getInstance().search_fargment = getResources().
						getString(R.string.video_list_fragment);
				setUpSearchableActionBar();
			}
		});

		return view;
	}

	/**
	 * Replaces the custom action bar view with the search layout and stores its text field and
	 * home area in textView and search_home.
	 */
	public void searchActionbar() {
		getActivity().getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);

		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

		final View customView = layoutInflater.inflate(
				R.layout.actionbar_search_layout, null);
		getActivity().getActionBar().setCustomView(customView);
		getActivity().getActionBar().
				setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		textView = (AutoCompleteTextView) customView
				.findViewById(R.id.editText1);

		search_home = (RelativeLayout) customView
				.findViewById(R.id.actionbar_search_home);
	}

	/**
	 * DISPLAY_SHOW_CUSTOM passed alone replaces all display options, so the standard title and
	 * home are turned off.
	 */
	public void setupcustomactionbar() {
		getActivity().getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		final View customView = layoutInflater.inflate(
				R.layout.actionbar_videolist, null);
		getActivity().getActionBar().setCustomView(customView);
		getActivity().getActionBar()
				.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		mActionBarBackgroundDrawable = new ColorDrawable(
				android.graphics.Color.parseColor("#252525"));
		mActionBarBackgroundDrawable.setAlpha(0);
		getActivity().getActionBar().setBackgroundDrawable(
				mActionBarBackgroundDrawable);

		// Records this screen as the current view in the shared singleton.
		AppController.getInstance().viewTag = getResources().
				getString(R.string.video_list_fragment);

		actionbar_home = (RelativeLayout) customView
				.findViewById(R.id.actionbar_videolist_home);

		search_layout = (RelativeLayout) customView
				.findViewById(R.id.videolist_actionbar_search_Layout);

		video_diary_heading = (TextView) customView
				.findViewById(R.id.videolist_heading);

		video_diary_heading.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_LIGHT), 0);
	}

	/**
	 * searchActionbar must run first, because search_home and textView are null before it.
	 */
	public void setUpSearchableActionBar() {
		searchActionbar();

		search_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.getInstance().search_fargment = getResources().
						getString(R.string.empty);
				AndroidUtils.removeKeyboard(getActivity());
				// Leaving search goes to VideoDiaryList_Fragment, not back to this screen.
				Fragment newContent = new VideoDiaryList_Fragment();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);
			}
		});

		// Called after the search layout is installed, so editText1 exists in the action bar.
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
			}
		});

		textView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AndroidUtils.removeKeyboard(getActivity());
			}

		});

		textView.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action is consumed; returning false for others keeps
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					AndroidUtils.removeKeyboard(getActivity());
					handled = true;
				}
				return handled;
			}
		});

		Log.i(TAG, "search set");
	}

}
