/*
 * Shows a list of video diary sub-categories and lets the user search it from a custom action bar.
 * onCreateView installs the custom bar with its home and search buttons, and onActivityCreated
 * then shows a blocking progress dialog and fetches the full list into the shared
 * VideoDiarySubCatModelWrapper and a new adapter. Tapping the search button swaps in a search bar,
 * and each text change there calls searchCases, which applies a response through connectThisData
 * only while it matches the newest query. Tapping a row stores its sub-category id in
 * AppController and switches to VideoDiaryList_Fragment.
 */
package com.android.videodiary;

import android.app.ActionBar;
import android.app.ProgressDialog;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.slidingmenu.Fragment1;
import com.android.slidingmenu.MainActivity;
import com.dorterex.android.AppController;
import com.dorterex.android.adapter.VideoDiarySubCatAdapter;
import com.dorterex.android.apis.GetVideoSubCategories;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.HintUtils;
import com.dorterex.android.wrapper.VideoDiarySubCatModelWrapper;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDiary_Sub_Fragment extends Fragment {

	
	private String TAG = "TAG";
	private ImageView icon;
	RelativeLayout search_layout,search_home,actionbar_home;
	private Drawable mActionBarBackgroundDrawable;
	TextView video_diary_heading;
	AutoCompleteTextView textView;
	private ProgressDialog dialog;
	private String videocatid;
    ListView listView;
	/**
	 * Singleton wrapper shared with the adapter. Each successful fetch overwrites it, so the
	 * positions passed to item clicks index its current contents.
	 */
	VideoDiarySubCatModelWrapper videosubcatModelWrapper ;
	VideoDiarySubCatAdapter adapter;
	MenuItem menuItem;
	MixpanelAPI mixpanel;
	TextView noItems;
	RelativeLayout option_layout;
	/**
	 * Most recent text typed in the search box. searchCases compares each response's query against
	 * it to drop stale results.
	 */
	private String latestSearchInput;

	/**
	 * Runs after onCreateView, so the list and noItems views can be looked up through the
	 * activity's view hierarchy.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Publishes the action bar title and screen tags on the AppController singleton, and
		// resets viewSubTag to the empty string resource.
		AppController.getInstance().titleValueForActionBar = getActivity()
				.getResources().getString(R.string.videodiary);
		AppController.getInstance().fromTag = getActivity().getResources()
				.getString(R.string.videodiarysubcattag);
		AppController.getInstance().searchFromTag = getActivity()
				.getResources().getString(R.string.videodiarysubcattag);
		AppController.getInstance().viewSubTag = getActivity().getResources()
				.getString(R.string.empty);
		
		videocatid = AppController.getInstance().videocatid;
		videosubcatModelWrapper = VideoDiarySubCatModelWrapper.getInstance();
		listView = (ListView) getActivity().findViewById(R.id.videosubCategoryList);
		noItems = (TextView) getActivity().findViewById(R.id.noItems);
		// The dialog cannot be cancelled by the user, so every path below must dismiss it: the
		// delayed success path, an empty array, a parse failure, an error response and having no
		// network.
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Fetching..");
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		
		try {
			noItems.setTypeface(
					Typeface.createFromAsset(getActivity().getAssets(),
							FontUtils.PRIMARY_FONT_LIGHT));

		} catch (Exception e) {
			e.printStackTrace();
		}
		setHasOptionsMenu(true);

		// Anonymous subclass whose callbacks receive the sub-category response and fill the list.
		GetVideoSubCategories getVideoSubCategories = new GetVideoSubCategories(getActivity()){

				@Override
				public void onDataObtained(String data) {
					super.onDataObtained(data);
					try {
						JSONArray jsonArray = new JSONArray(data);
						// An empty array shows the noItems label instead of the list.
						if(jsonArray.length()>0){
							noItems.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							videosubcatModelWrapper.overwritePatientModelFromJson(jsonArray);
							adapter = new VideoDiarySubCatAdapter(getActivity(), getActivity());
							adapter.setData(videosubcatModelWrapper);
							
							// Attach the adapter, then dismiss the progress dialog, each after a short delay
							Handler handler = new Handler();
							// Nested delays: the adapter is attached about 500 ms after the data
							// arrives, and the dialog is dismissed about 500 ms after that,
							// roughly 1000 ms in total.
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									listView.setAdapter(adapter);
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {

										@Override
										public void run() {

											dialog.dismiss();
										}

									}, 500);

								}
							}, 500);

							
							// The click listener is set at once, while the adapter is attached
							// only after the delay.
							listView.setOnItemClickListener(itemClickListener);
							
						}
						else{
							noItems.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							dialog.dismiss();
						}
					} catch (JSONException e) {

						e.printStackTrace();
						dialog.dismiss();
					} catch (Exception e){
						
						e.printStackTrace();
						dialog.dismiss();
					}

				}
			
				@Override
				public void onErrorObtained(int statusCode,	String data) {
					super.onErrorObtained(statusCode, data);
					// The dialog is dismissed on any error; a 401 then signs the user out.
					dialog.dismiss();
					if (statusCode == 401) {
						AndroidUtils.makeUserOut(getActivity());
					}
				}
			
		};
		getVideoSubCategories.setSearchUrl(getActivity().getResources().getString(R.string.url_get_video_subcategories));
		
		// With no network the request is skipped and the dialog is closed straight away.
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			getVideoSubCategories.request();
		} else {
			AndroidUtils.showNoNetworkDialog(getActivity());
			dialog.dismiss();

		}

	}

	/**
	 * Sets up the standard action bar with up navigation, a transparent icon and the video diary
	 * title, then applies the light font to the title.
	 */
	public void setUpActionBar() {

		ActionBar actionBar = getActivity().getActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		actionBar.setIcon(android.R.color.transparent);

		actionBar.setTitle(getActivity().getResources().getString(
				R.string.videodiary));

		// The title view belongs to the platform, so its id is looked up by name in the "android"
		// package at run time.
		int titleId = getResources().getIdentifier("action_bar_title", "id",
				"android");
		TextView yourTextView = (TextView) getActivity().findViewById(titleId);
		yourTextView.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

	}
	
	/**
	 * Handles row taps on the main list for both the full list and search results, since both are
	 * backed by the same wrapper.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		    	String data = videosubcatModelWrapper.getItemAt(position).getSubVideocatname();
		    	   // The analytics event is sent only when the tapped row has a non-empty name.
		    	   if(data!=null&&!data.isEmpty()){
				    mixpanel = MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN");
				    JSONObject props = new JSONObject();
					try {
						props.put("Video diary sub-category clicked", data);
						mixpanel.track(getResources().getString(R.string.mixpanel_videodiary_event),props );
						} catch (JSONException e) {
						e.printStackTrace();
					}
			    }  
		    	// The keyboard is removed only when search mode was active, which
		    	// setUpSearchableActionBar marks by setting search_fargment to the subcategory
		    	// tag.
		    	if(AppController.getInstance().search_fargment.equals(getResources().getString(R.string.video_diary_subcategory_fragment))){
		    		AndroidUtils.removeKeyboard(getActivity());
		    	}
				AppController.getInstance().search_fargment = getResources().getString(R.string.empty);
				// The id is stored as a string on AppController before the switch, so the next
				// fragment can read it from there.
				AppController.getInstance().videosubcatid = String.valueOf(videosubcatModelWrapper.getItemAt(position).getSubVideocatid());
				Fragment newContent = new VideoDiaryList_Fragment();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);
			
		}
	};
	
	/**
	 * Only the videosubcatSearchList item is handled here. It blanks the icon and sets searchTag
	 * to the open-search value, and every item is still passed to super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		if (itemId == R.id.videosubcatSearchList) {


			getActivity().getActionBar().setIcon(
					getActivity().getResources().getDrawable(
							android.R.color.transparent));
			AppController.getInstance().searchTag = getResources().getString(
					R.string.opensearch);
	
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Collapses menuItem's action view when it holds one. Any exception is printed rather than
	 * rethrown.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try{
			if(menuItem!=null){
				menuItem.collapseActionView();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	/**
	 * Sends a visit event, inflates the layout, and then builds the custom action bar. The buttons
	 * of that bar are wired here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		     mixpanel = MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN");
		     JSONObject props = new JSONObject();
			try {
				props.put("Video Diary sub-category list visited", true);
				mixpanel.track(getResources().getString(R.string.mixpanel_videodiary_event),props );
				} catch (JSONException e) {
				e.printStackTrace();
			}
			View view = inflater.inflate(R.layout.fragment_videodiary_subcat,
					container, false);
			// Must run before the listeners below, because it assigns actionbar_home and
			// search_layout.
			setupcustomactionbar();
			
			// The home button clears search mode and returns to Fragment1.
			actionbar_home.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppController.getInstance().search_fargment = getResources().getString(R.string.empty);
					Fragment newContent = new Fragment1();
					MainActivity fca = (MainActivity) getActivity();
					fca.switchContent(newContent);
				
				}
			});
			// The search button marks search mode and replaces the custom bar with the search bar.
			search_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppController.getInstance().search_fargment = getResources().getString(R.string.video_diary_subcategory_fragment);
					setUpSearchableActionBar();
				
				}
			});
			return view;
	}
	
	public void  setupcustomactionbar(){
	    getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
	    View view1 = inflator.inflate(R.layout.actionbar_videodiarysubcat, null);
	    
        getActivity().getActionBar().setCustomView(view1);
        getActivity().getActionBar().setDisplayOptions(getActivity().getActionBar().DISPLAY_SHOW_CUSTOM);
    	mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#252525"));
        // An alpha of 0 makes the action bar background fully transparent.
        mActionBarBackgroundDrawable.setAlpha(0);
        getActivity().getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
        
       AppController.getInstance().viewTag =getResources().getString(R.string.video_diary_subcategory_fragment);
       
       actionbar_home = (RelativeLayout) view1.findViewById(R.id.actionbar_videodiarysubcat_home);
       search_layout = (RelativeLayout) view1.findViewById(R.id.videodiarysubcat_actionbar_search_Layout);
       video_diary_heading = (TextView) view1.findViewById(R.id.videodiarysubcat_heading);
       video_diary_heading.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
       
	}
	
	/**
	 * Replaces the custom action bar with the search layout and assigns textView and search_home,
	 * which setUpSearchableActionBar uses right after.
	 */
	public void searchActionbar(){
		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
	    View view1 = inflator.inflate(R.layout.actionbar_search_layout, null);
	    getActivity().getActionBar().setCustomView(view1);
	    getActivity().getActionBar().setDisplayOptions(getActivity().getActionBar().DISPLAY_SHOW_CUSTOM);

		textView = (AutoCompleteTextView) view1.findViewById(R.id.editText1);

		search_home = (RelativeLayout) view1
				.findViewById(R.id.actionbar_search_home);

	}
	/**
	 * Builds the search bar and wires its home button, keyboard, text watcher and editor actions.
	 * searchActionbar must run first, or textView and search_home would not yet refer to the new
	 * views.
	 */
	public void setUpSearchableActionBar() {
		searchActionbar();
			search_home.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					AppController.getInstance().search_fargment = getResources().getString(R.string.empty);
					AndroidUtils.removeKeyboard(getActivity());
					// Leaving search mode builds a fresh instance of this fragment, which fetches
					// the full list again and restores the normal action bar.
					Fragment newContent = new VideoDiary_Sub_Fragment();
					MainActivity fca = (MainActivity) getActivity();
					fca.switchContent(newContent);
				}
			});
	
		AndroidUtils.showKeyBoard(R.id.editText1, getActivity());
		
		// Every edit starts a request through searchCases. No debounce is applied, and stale
		// replies are filtered by latestSearchInput.
		textView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				String input = s.toString();
				searchCases(input);
			}

		});

		textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				AndroidUtils.removeKeyboard(getActivity());

			}
		});
		// The search key only hides the keyboard and consumes the event. Results are already
		// driven by the text watcher.
		textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					AndroidUtils.removeKeyboard(getActivity());
					return true;
				}
				return false;
			}
		});
		Log.i(TAG, "search set");
	}
	
	/**
	 * Each call records its input as the newest query before requesting, so out-of-order replies
	 * are ignored. For example, if "ab" and then "abc" are typed, a reply for "ab" arriving last
	 * is dropped.
	 */
	public void searchCases(final String input) {
		latestSearchInput = input;
		GetVideoSubCategories videoSubcategoriesApi = new GetVideoSubCategories(getActivity()){
			@Override
			public void onDataObtained(String data) {
				super.onDataObtained(data);
				if (input.equals(latestSearchInput)) {
					connectThisData(data);
				}
			}
			@Override
			public void onErrorObtained(int statusCode,	String data) {
				super.onErrorObtained(statusCode, data);
				// Only a 401 is acted on, and it dismisses the dialog and signs the user out.
				// Other errors leave the current list unchanged.
				if (statusCode == 401) {
					dialog.dismiss();
					AndroidUtils.makeUserOut(getActivity());
				}
			}
		};
		
		// Empty input reloads the full list. Other input is URL-encoded into the ":query"
		// placeholder, so "knee pain" becomes "knee%20pain".
		if(input.isEmpty()){
			videoSubcategoriesApi.setSearchUrl(getActivity().getResources().getString(R.string.url_get_video_subcategories));
		}else{
			videoSubcategoriesApi.setSearchUrl(getActivity().getResources().getString(R.string.url_search_video_subcategories).replace(":query", Uri.encode(input)));
		}
		// Without a network, a snackbar is shown and no request is made.
		if(AndroidUtils.isNetworkAvailable(getActivity())){
			videoSubcategoriesApi.request();	
		}else{
			AndroidUtils.showMessageSnackBar(getActivity(), "No Network");
		}

	}

	/**
	 * Replaces the shared wrapper with the response and rebuilds the adapter. It shows the list
	 * and hides the noItems label.
	 */
	private void connectThisData(String data) {

		try {
			videosubcatModelWrapper.overwritePatientModelFromJson(new JSONArray(data));
			adapter = new VideoDiarySubCatAdapter(getActivity(), getActivity());
			adapter.setData(videosubcatModelWrapper);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);
			noItems.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();	
		}
		
		// After applying results, the hint flag for cases is set if it is not already set.
		// Failures are only printed.
		try {
			HintUtils hintUtils = new HintUtils(getActivity());
			if (!hintUtils.isHintOnMyCasesSet()) {
				hintUtils.setHintOnMyCases();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
