/*
 * Shows the details of one journal article, fetched from the server. onCreateView builds the
 * custom action bar and makes its background fade in as the header image scrolls away;
 * setupcustomactionbar must run there first because it creates the home button, bookmark checkbox
 * and heading used later. onActivityCreated then binds views, reads the article id and journal
 * name from the AppController singleton, and requests the article; the callback fills the screen
 * through connectData, which also shows or hides the PDF controls. Bookmarks are written to
 * IADVLDataBaseAdapter, while the favourite star stores the whole response array through
 * DBAdapter.
 */
package com.android.journals;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.database.IADVLDataBaseAdapter;
import com.android.slidingmenu.MainActivity;
import com.android.slidingmenu.NotifyingScrollView;
import com.dorterex.android.AppController;
import com.dorterex.android.apis.GetArticleDetails;
import com.dorterex.android.database.DBAdapter;
import com.dorterex.android.lib.SnackBar;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.HintUtils;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Journals_Detailed_Fragment extends Fragment {
	MixpanelAPI mixpanel;
	/**
	 * Passed to MixpanelAPI.getInstance each time connectData records an article view.
	 */
	private static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
	GetArticleDetails articleDetails;
	TextView fultext, title1, authorsName, date, volume, issueNumber,
			customTitle, customContent, background, backgroundContent, methods,
			methodsContent, results, resultsContent, conclusion,
			conclusionContent,actionbar_heading;
	private ProgressDialog dialog;
	/**
	 * articleKeyOfArticle starts as AppController's article_id and is replaced by the response's
	 * "articleid"; titleActionBar starts as the journal name and may be replaced by the response's
	 * "journalname".
	 */
	private String pdfUrl, articleKeyOfArticle, titleHolder, titleActionBar;
	/**
	 * Whole parsed response, stored unchanged in the favourites table when the star is turned on.
	 */
	private JSONArray receivedArticleArray;
	/**
	 * Shared with the scroll listener, which changes only its alpha.
	 */
	private Drawable mActionBarBackgroundDrawable;
	private ImageView purchase1,image_header_journals;
	/**
	 * Wrappers stay null until connectData reads them; the == comparisons unbox them, so a null
	 * value throws there.
	 */
	private Boolean isPaid, isUserAllowded;
	RelativeLayout fultext_layout,option_layout,actionbar_home;
	LinearLayout upperlayout,lower_layout;
	CheckBox bookmark_layout;
	ScrollView contentScroll;
	/**
	 * Resolved from the theme in onActivityCreated and used by pdf_hide as a top margin; it stays
	 * 0 if the attribute does not resolve.
	 */
	int actionBarHeight; 
	MenuItem item;
	private String TAG = "TAG";
	private TextView volumeDivider, dateDivider;
	/**
	 * Numeric copy of the id from the server response, set in onDataObtained and only logged.
	 */
	public int key;
	/**
	 * Opens the PDF fragment with the "url" and "articlename" arguments and stores the trimmed
	 * title in AppController, without checking isPaid.
	 */
	View.OnClickListener purchaseClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			AppController.getInstance().journal_pdfname = title1.getText()
					.toString().trim();
			Bundle bundle = new Bundle();
			bundle.putString("url", pdfUrl);
			bundle.putString("articlename", title1.getText().toString());
			Fragment newContent = new Journals_pdf_frament();
			newContent.setArguments(bundle);
			MainActivity fca = (MainActivity) getActivity();
			fca.switchContent(newContent);
		}
	};

	View.OnClickListener fultextclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only free articles open the PDF from the full-text row; for paid ones a tap does
			// nothing.
			if (isPaid == false) {
				AppController.getInstance().journal_pdfname = title1.getText()
						.toString().trim();
				Bundle bundle = new Bundle();
				bundle.putString("url", pdfUrl);
				bundle.putString("articlename", title1.getText().toString());
				Fragment newContent = new Journals_pdf_frament();
				newContent.setArguments(bundle);
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);

			}

		}
	};
	private NotifyingScrollView.OnScrollChangedListener mOnScrollChangedListener = new NotifyingScrollView.OnScrollChangedListener() {
		public void onScrollChanged(ScrollView who, int l, int t, int oldl,
				int oldt) {
			// fade the action bar in as the header image scrolls away
			int headerHeight = (getActivity().findViewById(R.id.image_header_journals).getHeight() 
	    		    				- getActivity().getActionBar().getHeight());
			// Example: header 400 px and bar 100 px give 300; t = 150 gives ratio 0.5 and alpha
			// 127, negative t clamps to 0, and t at or above 300 gives 255. Once pdf_hide has
			// removed the header, its height is 0, the distance is negative, and the ratio becomes
			// 1, so the bar is fully opaque.
			float ratio = (float) Math.min(Math.max(t, 0), headerHeight)
					/ headerHeight;
			int newAlpha = (int) (ratio * 255);
			mActionBarBackgroundDrawable.setAlpha(newAlpha);
			
		}
	};


	/**
	 * Copies the article id and journal name out of the shared AppController and advances its
	 * bannerTag state.
	 */
	private void retrieveData() {
		articleKeyOfArticle = String.valueOf(AppController.getInstance().article_id);
		System.out.println("key==" + articleKeyOfArticle);
		titleActionBar = AppController.getInstance().journalname;
		// The shared title is saved in titleHolder before it is overwritten with the journal name.
		titleHolder = AppController.getInstance().titleValueForActionBar;
		AppController.getInstance().titleValueForActionBar = titleActionBar;
		
	
		// Coming from the article list moves bannerTag to the article-details value; any other
		// earlier value resets it to the empty string resource.
		if (AppController.getInstance().bannerTag
				.equals(getActivity().getResources().getString(
						R.string.articlelist))) 
		{
			AppController.getInstance().bannerTag = getActivity()
					.getResources().getString(R.string.articledetails);
		} 
		else
		{
			AppController.getInstance().bannerTag = getActivity()
					.getResources().getString(R.string.empty);
		}
	}
	
	public void onPause() {
		
		super.onPause();
	
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initiation finds views in the activity's hierarchy, which is only possible once the
		// fragment's view is attached, as it is by this callback.
		initiation();
		setHasOptionsMenu(true);
		retrieveData();
	
		// actionbar_heading was created by setupcustomactionbar during onCreateView.
		actionbar_heading.setText(titleActionBar);
        // The bookmark checkbox is checked when the local list of article keys contains this id; a
        // parse failure or database error is printed and leaves the checkbox as it was, and the
        // adapter is closed afterwards.
        IADVLDataBaseAdapter adapter = new IADVLDataBaseAdapter(getActivity());
   adapter.open();
   try {
	if(adapter.getArticleKey().contains(Integer.parseInt((articleKeyOfArticle))))
	{
		bookmark_layout.setChecked(true);
	}
	else
	{
		bookmark_layout.setChecked(false);
	}
} catch (NumberFormatException e1) {
	e1.printStackTrace();
} catch (Exception e1) {
	e1.printStackTrace();
}
   adapter.close();
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int heightPixels = displaymetrics.heightPixels;
        
        int widthPixels = displaymetrics.widthPixels;
		// Converts the theme's action bar size to pixels, for example 56 dp at density 2.0 gives
		// 112 px.
		TypedValue tv = new TypedValue();
		if (getActivity().getTheme()
				.resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		UserData data = new UserData(getActivity());
		// String.replace substitutes every ":id" and ":userid" in the URL template with the
		// article id and the stored user id.
		String articledUrl = getResources()
				.getString(R.string.url_get_article_details)
				.replace(":id", articleKeyOfArticle)
				.replace(":userid", data.getUserId());
		System.out.println("article url=="+data.getUserId());
		articleDetails = new GetArticleDetails(getActivity()) 
		{
			@Override
			public void onDataObtained(String data) 
			{
				super.onDataObtained(data);
				try {
					Log.i(TAG, "data " + data);
					// The first object in the returned array is the article. Its "articleid"
					// replaces the AppController id, so later database work uses the server's id.
					receivedArticleArray = new JSONArray();
					receivedArticleArray = new JSONArray(data);
					articleKeyOfArticle = new JSONArray(data).getJSONObject(0).getString("articleid");
					// Fill the views before updating the menu icon; an exception in connectData
					// skips the key and the icon update and is only printed.
					connectData(new JSONArray(data).getJSONObject(0));
					Log.i(TAG, "received article id " + articleKeyOfArticle);
					key = Integer.parseInt(articleKeyOfArticle);
					Log.i(TAG, "key " + key);
					setUpMenuFavourite();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Separate try so the hint runs even when parsing failed. The flag is saved before
				// the snackbar is shown, so the hint appears once per flag state.
				try {
					if(!new HintUtils(getActivity()).isHintOnArticleDetailsSet()){
						new HintUtils(getActivity()).setHintOnArticleDetails();
	    			SnackBar mSnackBar = SnackBar.getInstance (getActivity());
	    			mSnackBar.clear();
	    			mSnackBar.show("Click on * button to favourite this article");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorObtained(int statusCode, String data) {
				super.onErrorObtained(statusCode, data);
				// A 401 status signs the user out through AndroidUtils.
				if (statusCode == 401) {
					AndroidUtils.makeUserOut(getActivity());
				}
			}

		};
		Log.i(TAG, "url " + articledUrl);
		articleDetails.setSearchUrl(articledUrl);
		// Without a network the request is not sent and the screen keeps the state set up by
		// initiation.
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			articleDetails.request();
		} else {
			AndroidUtils.showMessageSnackBar(getActivity(), "No Network");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		System.out.println("Reached......");
		View view = inflater.inflate(R.layout.journals_sub_fragment, container,
				false);
		// Starts fully transparent (alpha 0) over the header image; the scroll listener raises the
		// alpha.
		mActionBarBackgroundDrawable = new ColorDrawable(
				Color.parseColor("#19191b"));
		mActionBarBackgroundDrawable.setAlpha(0);
		getActivity().getActionBar().setBackgroundDrawable(
				mActionBarBackgroundDrawable);
		NotifyingScrollView scrollView = (NotifyingScrollView) view
				.findViewById(R.id.scroll_view_journals);
		scrollView.setOnScrollChangedListener(mOnScrollChangedListener);
		// Must come before the two listeners below, since it assigns actionbar_home and
		// bookmark_layout.
		setupcustomactionbar();
		actionbar_home.setOnClickListener(new View.OnClickListener() {
			 
		    @Override
		    public void onClick(View v) 
		    {
		    	// Home goes back to Search_Fragment when AppController records the search fragment
		    	// as the origin, and to Journal_Sub_Fragment otherwise.
		    	if(AppController.getInstance().searchFrom.equals(getResources().getString(R.string.journal_search_fragment)))
		    	{
		    		
		    		// Special case for when search is from search fragment. 
		    		 Fragment newContent = new Search_Fragment();
		    		 MainActivity fca = (MainActivity) getActivity();
		    		 fca.switchContent(newContent);
		    	}
		    	else
		    	{
		    		Fragment newContent = new Journal_Sub_Fragment();
		    		MainActivity fca = (MainActivity) getActivity();
		    		fca.switchContent(newContent);
		    	}
		    }
		});
		bookmark_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	    		IADVLDataBaseAdapter adapter = new IADVLDataBaseAdapter(getActivity());
	    		adapter.open();
	    		// CheckBox toggles itself before calling the click listener, so isChecked already
	    		// holds the new state, stored as 1 or 0 for this article id.
	    		CheckBox actionbarfav = (CheckBox)((View) v.getParent()).findViewById(R.id.actionbar_journal_bookmark);
				if(actionbarfav.isChecked())
				{
					adapter.updateJournal(Integer.parseInt(articleKeyOfArticle), 1);
				}
				else
				{
					adapter.updateJournal(Integer.parseInt(articleKeyOfArticle), 0);
				}
				adapter.close();
			}
		});
		return view;
	}

	/**
	 * px = dp × densityDpi / 160. For example 50 dp is 50 px at 160 dpi and 100 px at 320 dpi.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	private void connectData(JSONObject articleDetails) throws Exception 
	{
		// If any of these keys is missing, the remaining assignments are skipped and the fields
		// keep their earlier values.
		try {
			isPaid = articleDetails.getBoolean("ispaid");
			isUserAllowded = articleDetails.getBoolean("isuserallowed");
			pdfUrl = articleDetails.getString("pdflink");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Paid and not allowed hides the PDF controls and removes the bottom padding; every other
		// combination shows them with 50 dp of bottom padding on the content.
		if (isPaid == true) {
			if (isUserAllowded == false) {
				pdf_hide();
				try {
					contentScroll.setPadding(0, 0, 0, 0);
				} catch (Exception e) {

					e.printStackTrace();
				}
			} else {
				pdf_show();
				try {
					contentScroll.setPadding(0, 0, 0,
							(int) convertDpToPixel(50, getActivity()));
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		} else {
			pdf_show();
			try {
				contentScroll.setPadding(0, 0, 0,
						(int) convertDpToPixel(50, getActivity()));
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		// Made visible only here, after initiation hid it. The getString calls for title, authors,
		// date, volume and issue throw when a key is absent, which ends connectData and leaves the
		// later sections unset.
		volumeDivider.setVisibility(View.VISIBLE);
		// title
		title1.setText(articleDetails.getString("articletitle"));
		title1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
				FontUtils.PRIMARY_FONT_LIGHT));
		
		// Sends a "Journals" event whose "Article viewed" property holds the displayed title.
		if(title1.getText()!=null)
		{
			mixpanel = MixpanelAPI.getInstance(getActivity(), MIXPANEL_TOKEN);
			JSONObject props = new JSONObject();
			try {
				props.put("Article viewed", title1.getText().toString());
				mixpanel.track("Journals", props);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		authorsName.setText(articleDetails.getString("articleauthors"));
		authorsName.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

		date.setText(articleDetails.getString("articledate"));
		date.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
				FontUtils.PRIMARY_FONT_REGULAR));
		volume.setText("Volume : " + articleDetails.getString("articlevolume"));
		volume.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
				FontUtils.PRIMARY_FONT_REGULAR));
		issueNumber.setText("Issue : "
				+ articleDetails.getString("articleissuenumber"));
		issueNumber.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
		// custom title

		if ((articleDetails.has("customtitle"))
				&& (!(articleDetails.getString("customtitle").isEmpty()))) {
			// Reached only when "customtitle" is present and non-empty; "customcontent" is read
			// without a has check.
			customTitle.setText(articleDetails.getString("customtitle"));
			customTitle.setTypeface(Typeface.createFromAsset(getActivity()
					.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
			customContent.setText(articleDetails.getString("customcontent"));
			customContent.setTypeface(Typeface.createFromAsset(getActivity()
					.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		} else {
			// Each optional section sets both heading and body to GONE, so it takes no space;
			// nothing in this method makes them visible again.
			customTitle.setVisibility(View.GONE);
			customContent.setVisibility(View.GONE);
		}

		// Background, methods, results and conclusion follow the same rule as the custom section,
		// with fixed English headings.
		if ((articleDetails.has("background"))
				&& (!(articleDetails.getString("background").isEmpty()))) {

			backgroundContent.setText(articleDetails.getString("background"));
			background.setText("Background");
			background.setTypeface(Typeface.createFromAsset(getActivity()
					.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
			backgroundContent.setTypeface(Typeface.createFromAsset(
					getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		} else {
			background.setVisibility(View.GONE);
			backgroundContent.setVisibility(View.GONE);
		}
		if ((articleDetails.has("methods"))
				&& (!(articleDetails.getString("methods").isEmpty()))) {

			methodsContent.setText(articleDetails.getString("methods"));
			methods.setText("Methods");
			methods.setTypeface(Typeface.createFromAsset(getActivity()
					.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
			methodsContent.setTypeface(Typeface.createFromAsset(getActivity()
					.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		} else {
			methods.setVisibility(View.GONE);
			methodsContent.setVisibility(View.GONE);
		}

		if ((articleDetails.has("results"))
				&& (!(articleDetails.getString("results").isEmpty()))) {

			resultsContent.setText(articleDetails.getString("results"));
			results.setText("Results");
			results.setTypeface(Typeface.createFromAsset(getActivity()
					.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
			resultsContent.setTypeface(Typeface.createFromAsset(getActivity()
					.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		} else {
			results.setVisibility(View.GONE);
			resultsContent.setVisibility(View.GONE);
		}
		if ((articleDetails.has("conclusion"))
				&& (!(articleDetails.getString("conclusion").isEmpty()))) {

			conclusionContent
					.setText(articleDetails.getString("conclusion"));
			conclusion.setText("Conclusion");
			conclusion.setTypeface(Typeface.createFromAsset(getActivity()
					.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
			conclusionContent.setTypeface(Typeface.createFromAsset(
					getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		} else {
			conclusion.setVisibility(View.GONE);
			conclusionContent.setVisibility(View.GONE);
		}
		// Read last, in its own try, so a missing key keeps the journal name from AppController;
		// the heading text set in onActivityCreated is not changed here.
		try {
			titleActionBar = articleDetails.getString("journalname");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the filled star when DBAdapter holds at least one row for the article key and the
	 * outline star otherwise; any error is printed and the adapter is closed afterwards.
	 */
	private void setUpMenuFavourite() throws Exception {

		DBAdapter adapter = new DBAdapter(getActivity());
		try {
			adapter.open();
			if (adapter.getCountOfArticlesWithKey(articleKeyOfArticle) > 0) {
				item.setIcon(getActivity().getResources().getDrawable(
						R.drawable.my_favourited));
			} else {
				item.setIcon(getActivity().getResources().getDrawable(
						R.drawable.my_favourites));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.close();
	}

	

	/**
	 * Returns true for every item, so each menu selection is consumed here; only bookmark_articles
	 * does any work.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.bookmark_articles) {
			Log.i(TAG, "received article id " + articleKeyOfArticle);
			Log.i(TAG, "key " + key);
			setUpNewThread();
		}
		return true;
	}

	/**
	 * Toggles the favourite on the calling thread: with no stored row it adds the whole response
	 * array and shows the filled star, otherwise it removes rows by key and shows the outline
	 * star. The table contents are logged before and after.
	 */
	private void setUpNewThread() {

		DBAdapter adapter = new DBAdapter(getActivity());

		try {
			adapter.open();
			Log.i(TAG, "data before clicking on star"
					+ adapter.getArticlesAsJsonArray());
			if (adapter.getCountOfArticlesWithKey(articleKeyOfArticle) <= 0) {
				adapter.addArticleToTable(receivedArticleArray);
				item.setIcon(getActivity().getResources().getDrawable(
						R.drawable.my_favourited));
			} else {
				adapter.removeArticleWithKey(articleKeyOfArticle);
				item.setIcon(getActivity().getResources().getDrawable(
						R.drawable.my_favourites));
			}
			Log.i(TAG, "data after clicking on star"
					+ adapter.getArticlesAsJsonArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.close();
	}
	
	/**
	 * Switches the action bar to the standard title, in white HTML font, with a back icon. It
	 * looks up the platform's title view by identifier to change its font, then installs the
	 * search layout with its text field hidden.
	 */
	private void setUpRealBackButton() {
		Log.i(TAG, "setting the back button for article details");
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setIcon(R.drawable.back_new);
		// setDisplayOptions with one argument replaces the whole option mask, so after this line
		// exactly home, title and custom view are shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + titleActionBar + "</font>"));
		int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
    	TextView  yourTextView = (TextView) getActivity().findViewById(titleId);
    	yourTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
    	LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.actionbar_search_layout, null);
		actionBar.setCustomView(v);
		AutoCompleteTextView searchView = (AutoCompleteTextView)v.findViewById(R.id.editText1);
		searchView.setVisibility(View.GONE);
	}
	
	/**
	 * Binds every content view through the activity and sets their fonts. volumeDivider starts
	 * invisible until connectData runs, and connectData sets the section fonts again.
	 */
	private void initiation() {
		fultext = (TextView) getActivity().findViewById(R.id.fultext);
		fultext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
				FontUtils.PRIMARY_FONT_REGULAR));
		
		volumeDivider = (TextView) getActivity().findViewById(R.id.volumeDivider);
		volumeDivider.setVisibility(View.INVISIBLE);
		purchase1 = (ImageView) getActivity().findViewById(R.id.image_pdf);
		image_header_journals = (ImageView) getActivity().findViewById(R.id.image_header_journals);
		fultext_layout = (RelativeLayout) getActivity()
				.findViewById(R.id.fultext_layout);
		// The PDF icon opens the PDF unconditionally, while the full-text row goes through the
		// isPaid check.
		purchase1.setOnClickListener(purchaseClick);
		fultext_layout.setOnClickListener(fultextclick);
		// content
		title1 = (TextView) getActivity().findViewById(R.id.journal_title);
		authorsName = (TextView) getActivity().findViewById(R.id.authorsName);
		date = (TextView) getActivity().findViewById(R.id.date);
		volume = (TextView) getActivity().findViewById(R.id.volume);
		issueNumber = (TextView) getActivity().findViewById(R.id.issueNumber);
		customTitle = (TextView) getActivity().findViewById(R.id.customTitle);
		customTitle.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		customContent = (TextView) getActivity()
				.findViewById(R.id.customContent);
		customContent.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
		background = (TextView) getActivity().findViewById(R.id.background);
		background.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		backgroundContent = (TextView) getActivity().findViewById(
				R.id.backgroundContent);
		backgroundContent.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
		methods = (TextView) getActivity().findViewById(R.id.methods);
		methods.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		methodsContent = (TextView) getActivity().findViewById(
				R.id.methodsContent);
		methodsContent.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
		results = (TextView) getActivity().findViewById(R.id.results);
		results.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		resultsContent = (TextView) getActivity().findViewById(
				R.id.resultsContent);
		resultsContent.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
		conclusion = (TextView) getActivity().findViewById(R.id.conclusion);
		conclusion.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		conclusionContent = (TextView) getActivity().findViewById(
				R.id.conclusionContent);
		conclusionContent.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
		contentScroll = (ScrollView) getActivity().findViewById(
				R.id.contentScroll);
		lower_layout = (LinearLayout) getActivity().findViewById(
				R.id.center_option_layout);
		upperlayout = (LinearLayout) getActivity().findViewById(
				R.id.pdf_upper_layout);
	}

	/**
	 * Hides the header image, upper layout, PDF icon and full-text row. A top margin equal to
	 * actionBarHeight is added to the lower layout.
	 */
	public void pdf_hide() {
		
		lower_layout.setVisibility(View.VISIBLE);
		image_header_journals.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lower_layout
				.getLayoutParams();
		params.setMargins(0, actionBarHeight, 0, 0);
		lower_layout.setLayoutParams(params);
		upperlayout.setVisibility(View.GONE);
		purchase1.setVisibility(View.GONE);
		fultext_layout.setVisibility(View.GONE);
		
	}

	/**
	 * Restores the header and PDF controls and sets the lower layout's top margin back to 0.
	 */
	public void pdf_show() {
		lower_layout.setVisibility(View.VISIBLE);
		image_header_journals.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lower_layout
				.getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		lower_layout.setLayoutParams(params);
		upperlayout.setVisibility(View.VISIBLE);
		purchase1.setVisibility(View.VISIBLE);
		fultext_layout.setVisibility(View.VISIBLE);
	}

	public void setupcustomactionbar() 
	{
		// DISPLAY_SHOW_CUSTOM on its own shows only the inflated custom view. The screen's viewTag
		// is recorded in AppController, and the home button, bookmark checkbox and heading are
		// kept for the listeners and for onActivityCreated.
		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view1 = mInflater.inflate(R.layout.actionbar_journals_details, null);
		getActivity().getActionBar().setCustomView(view1);
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		AppController.getInstance().viewTag = getResources().getString(R.string.journals_detailed_fragmnet);
		actionbar_home = (RelativeLayout) view1.findViewById(R.id.actionbar_journals_home);
		bookmark_layout = (CheckBox)view1.findViewById(R.id.actionbar_journal_bookmark);
		actionbar_heading =(TextView)view1.findViewById(R.id.journal_detailed_heading);
		actionbar_heading.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT),Typeface.NORMAL);
	}
	
}
