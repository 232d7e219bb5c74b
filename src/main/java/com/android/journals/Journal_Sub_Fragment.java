/*
 * Shows the article list for one journal and lets the user switch between all articles, bookmarked
 * ones and a live search, all hosted in a custom action bar. onCreateView builds the journal
 * action bar and wires its home, bookmark and search controls. onActivityCreated reads the journal
 * id and name from TransferData, sends an analytics event and loads the list. Every load
 * overwrites the shared ArticleModelList singleton from a JSON array and sets a fresh
 * ArticleListAdapter on the list view; tapping a row opens a web view for ads or the detailed
 * article screen. Screen state such as search mode, view tags, journal id and action-bar title is
 * passed through the AppController singleton, and onPause restores the title it replaced.
 */
package com.android.journals;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.slidingmenu.MainActivity;
import com.dorterex.android.AppController;
import com.dorterex.android.adapter.ArticleListAdapter;
import com.dorterex.android.apis.GetArticlesList;
import com.dorterex.android.apis.GetPatientTopics;
import com.dorterex.android.dialog.WebViewActivity;
import com.dorterex.android.lib.SnackBar;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.HintUtils;
import com.dorterex.android.utils.ReadData;
import com.dorterex.android.wrapper.ArticleModelList;
import com.dorterex.android.wrapper.TransferData;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Journal_Sub_Fragment extends Fragment {
	
	
	private String TAG="TAG";
	private String title="Article";
	ListView articleListView;
	ArticleModelList articleModelList;
	ArticleListAdapter articleListAdapter;
	RelativeLayout actionbar_home,search_layout,search_home;
	CheckBox bookmark;
	TextView actionbar_heading;
	/**
	 * Kept as a string because it is substituted into URL templates; retrieveData also parses it
	 * to an int, so it must be numeric.
	 */
	private String journalId;
	/**
	 * The AppController title that was current before this screen set its own; onPause writes it
	 * back so the previous screen gets its heading again.
	 */
	private String titleBackUp;
	/**
	 * Incremented once per search request. Only a reply whose number still equals this count is
	 * shown. For example, typing "ab" sends requests 1 and 2; if reply 1 arrives after reply 2, 1
	 * no longer equals 2 and it is dropped, so stale results never overwrite newer ones.
	 */
	private int searchRequestCount;
	/**
	 * Assigned only by searchActionbar, so it is null until the search bar has been built.
	 */
	AutoCompleteTextView textView;
	MixpanelAPI mixpanel;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_search_list, container,false);
		
		// Must run before the listeners below because it assigns actionbar_home, bookmark and
		// search_layout.
		setupcustomactionbar();
		
		AppController.getInstance().searchFrom="journal";
		actionbar_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing search mode here keeps the row click handler from treating a later tap
				// as coming from a search.
				AppController.getInstance().search_fargment= Journal_Sub_Fragment.this.getResources().getString(R.string.empty);
				AppController.getInstance().is_journal_fav=false;
				Fragment newContent = new Journal_Fragment();
				MainActivity mainActivity = (MainActivity)getActivity();
				mainActivity.switchContent(newContent);
			}
		});
		
		bookmark.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checkbox is found through the clicked view's parent. Its state after the
				// click decides the list: checked loads bookmarks, unchecked reloads all articles.
				// is_journal_fav records the choice for other screens.
				View markView = (View)v.getParent();
				final CheckBox actionbarfav= (CheckBox)markView.findViewById(R.id.actionbar_journal_bookmark);
				if(actionbarfav.isChecked()){
					favorite_Article_List();
					AppController.getInstance().is_journal_fav=true;
				}else{
					setUpFunctionality();
					AppController.getInstance().is_journal_fav=false;
				}
			}
		});
		
		search_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marking search mode with this screen's string is what tells the row click
				// handler to hide the keyboard before navigating.
				AppController.getInstance().search_fargment= Journal_Sub_Fragment.this.getResources().getString(R.string.journel_sub_fragment);
				setUpSearchableActionBar();
				
			}
		});
		
		return view;
	}
	
	/**
	 * Replaces the action bar content with the journal layout and caches its views in fields. The
	 * heading font is loaded from assets on every call.
	 */
	public void setupcustomactionbar(){
		
		
		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        LayoutInflater inflator = (LayoutInflater) getActivity()
                .getSystemService("layout_inflater");
        View v = inflator.inflate(R.layout.actionbar_journals, null);
        getActivity().getActionBar().setCustomView(v);
        getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        AppController.getInstance().viewTag=getResources().getString(R.string.journel_sub_fragment);
        actionbar_home=(RelativeLayout)v.findViewById(R.id.actionbar_journals_home);
        search_layout=(RelativeLayout)v.findViewById(R.id.journals_actionbar_search_Layout);
        bookmark=(CheckBox)v.findViewById(R.id.actionbar_journal_bookmark);
        actionbar_heading=(TextView)v.findViewById(R.id.journal_sub_heading);
        actionbar_heading.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// Must precede setUpFunctionality, whose URL needs journalId. If retrieveData throws
			// (for example, on a non-numeric id), the heading and analytics are skipped but the
			// list load below still runs.
			retrieveData();
			actionbar_heading.setText(title);
			
			if(actionbar_heading.getText()!=null){
				
				mixpanel = MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN");
				JSONObject props = new JSONObject();
				try {
				// The event records the heading text as the name of the journal that was viewed.
				props.put("Journal article list viewed", actionbar_heading.getText().toString());
				mixpanel.track("Journals", props);
	
				} catch (JSONException e) {
					e.printStackTrace();
	
				}
	
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		// Without this, onOptionsItemSelected would not receive menu events for this fragment.
		setHasOptionsMenu(true);

		AppController.getInstance().viewSubTag = getActivity().getResources().getString(R.string.articlelist);		
		AppController.getInstance().searchFromTag=getActivity().getResources().getString(R.string.articlelist);
		
		setUpFunctionality();
	}

	/**
	 * Switches the action bar to the standard home-plus-title form with a back icon and renders
	 * the title in white through an HTML font tag. It finds the platform's own action_bar_title
	 * view by resource name to apply the app font, then installs the search layout with its text
	 * field hidden.
	 */
	private void setUpRealBackButton() {
		Log.i(TAG, "setting the back button for article list");
	
		ActionBar actionBar = getActivity().getActionBar();
	
		actionBar.setDisplayHomeAsUpEnabled(true);
	
		actionBar.setHomeButtonEnabled(true);
	
		actionBar.setDisplayShowCustomEnabled(false);
	
		actionBar.setIcon(R.drawable.back_new);
	
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
	
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+title+"</font>"));
	
		int titleId = getResources().getIdentifier("action_bar_title", "id","android");
	
		TextView yourTextView = (TextView)getActivity().findViewById(titleId);
	
		yourTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),FontUtils.PRIMARY_FONT_LIGHT));
	
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService("layout_inflater");
	
		View customSearchView = inflater.inflate(R.layout.actionbar_search_layout, null);
	
		actionBar.setCustomView(customSearchView);
	
		AutoCompleteTextView textView = (AutoCompleteTextView)customSearchView.findViewById(R.id.editText1);
	
		textView.setVisibility(View.GONE);
	}

	/**
	 * Reads the journal chosen on the previous screen from the TransferData singleton.
	 * Integer.parseInt throws for a null or non-numeric id. The previous AppController title is
	 * saved before being overwritten so onPause can restore it.
	 */
	private void retrieveData() {
		
		this.getArguments();
		TransferData transferData = TransferData.getInstance();
		
		journalId=transferData.getJournalId();
		Log.i(TAG, "journal id "+journalId);
		
		title=transferData.getJournalName();
		Log.i(TAG, "jounal name "+title);
		
		System.out.println("ID=="+journalId);
		
		AppController.getInstance().journalId =Integer.parseInt(journalId);
		
		titleBackUp=AppController.getInstance().titleValueForActionBar;
		AppController.getInstance().titleValueForActionBar=title;
		
	}
	
	
	public void onPause() {
		// Restored before super.onPause so the screen shown next already sees its own title.
		AppController.getInstance().titleValueForActionBar=titleBackUp;
		super.onPause();
	}
	
	/**
	 * Positions index articleModelList directly, which matches the list because each adapter is
	 * built from that same list. Ad rows open WebViewActivity with TITLE and URL extras. Other
	 * rows are marked read by article id, and the journal name and article id are stored in
	 * AppController for Journals_Detailed_Fragment before the content is switched.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
	    public void  onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	
	    	if(articleModelList.getItemAt(position).getIsAd()){
	    		startActivity(new Intent(getActivity(), WebViewActivity.class)
	    		.putExtra("TITLE", articleModelList.getItemAt(position).getTitleAd().toString().trim())
	    		.putExtra("URL", articleModelList.getItemAt(position).getLink()));
	    	}else{
	    	
	    		ReadData readArticle = new ReadData(getActivity());
	    		readArticle.articleRead(String.valueOf(articleModelList.getItemAt(position).getArticleId()));
	    		
	        	// The keyboard is only hidden when the tap came from search mode, where it was
	        	// shown.
	        	if(AppController.getInstance().search_fargment.equals(Journal_Sub_Fragment.this.getResources().getString(R.string.journel_sub_fragment))){
	        		
	        		AndroidUtils.removeKeyboard(getActivity());
	        		
	        	}
	        	AppController.getInstance().search_fargment= Journal_Sub_Fragment.this.getResources().getString(R.string.empty);
	    		AppController.getInstance().journalname = title;
	    		AppController.getInstance().article_id=articleModelList.getItemAt(position).getArticleId();
	    		AppController.getInstance().is_journal_fav=false;
	    		
	    		Fragment newContent = new Journals_Detailed_Fragment(); 
	    		MainActivity mainActivity = (MainActivity)getActivity();
	    		mainActivity.switchContent(newContent);
	    	}
	    }
	};
	
	
	/**
	 * Builds the request URL by replacing ":id" in the resource template; a template like
	 * "/journals/:id/articles" with id "42" becomes "/journals/42/articles". The request runs
	 * asynchronously. A reply replaces the shared list and adapter, a 401 logs the user out, and
	 * with no network only a snackbar is shown and the current list stays.
	 */
	private void setUpFunctionality() {
		
		try{
			
			articleListView = (ListView)getActivity().findViewById(R.id.articleListView);
			
			//Linking ArticleData
			articleModelList = ArticleModelList.getInstance();
			
			String articleUrl = getResources().getString(R.string.url_get_articles_for_journal_id).replace(":id", journalId);
			
			GetArticlesList getArticlesList = new GetArticlesList(getActivity()) {
				
				@Override
				public void onDataObtained(String data) {
					super.onDataObtained(data);
					
					try {
						articleModelList.overwriteArticleFromJson(new JSONArray(data));
						articleListAdapter= new ArticleListAdapter(getActivity(),getActivity().getApplicationContext(),articleModelList);
						articleListView.setAdapter(articleListAdapter);
						
						// The first article's journal name replaces title only when the list is
						// non-empty and that name is not blank. title is later copied to
						// AppController.journalname on a row click.
						if(articleModelList.getCount()>0 && !articleModelList.getItemAt(0).getJournalName().equals("")){
							 title=articleModelList.getItemAt(0).getJournalName();
    					}
						
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onErrorObtained(int statusCode, String data) {
					super.onErrorObtained(statusCode, data);
					if(statusCode==401){
						AndroidUtils.makeUserOut(getActivity());
					}
				}
			};
			
			getArticlesList.setSearchUrl(articleUrl);
			if(AndroidUtils.isNetworkAvailable(getActivity())){
				getArticlesList.request();
			}else{
				AndroidUtils.showMessageSnackBar(getActivity(), "No Network");
			}
			
		}catch(Exception e){
			Log.i(TAG, "exception ");
			e.printStackTrace();
		}
		
		// Attached after the try, so the click handler is set even when the load could not be
		// started.
		articleListView.setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * Follows the same flow as setUpFunctionality but goes through GetFavouriteJournalList. Its
	 * result replaces the shared list and adapter in the same way.
	 */
	public void favorite_Article_List(){

		try{
			
			articleListView = (ListView)getActivity().findViewById(R.id.articleListView);
			
			//Linking ArticleData
			articleModelList = ArticleModelList.getInstance();
			
			String articleUrl = getResources().getString(R.string.url_get_articles_for_journal_id).replace(":id", journalId);
			
			GetFavouriteJournalList getArticlesList = new GetFavouriteJournalList(getActivity()) {
				
				@Override
				public void onDataObtained(String data) {
					super.onDataObtained(data);
					
					try {
						articleModelList.overwriteArticleFromJson(new JSONArray(data));
						articleListAdapter= new ArticleListAdapter(getActivity(),getActivity().getApplicationContext(),articleModelList);
						articleListView.setAdapter(articleListAdapter);
						
						if(articleModelList.getCount()>0 && !articleModelList.getItemAt(0).getJournalName().equals("")){
							 title=articleModelList.getItemAt(0).getJournalName();
							}
						
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onErrorObtained(int statusCode, String data) {
					super.onErrorObtained(statusCode, data);
					if(statusCode==401){
						AndroidUtils.makeUserOut(getActivity());
					}
				}
			};
			
			getArticlesList.setSearchUrl(articleUrl);
			if(AndroidUtils.isNetworkAvailable(getActivity())){
				getArticlesList.request();
			}else{
				AndroidUtils.showMessageSnackBar(getActivity(), "No Network");
			}
			
		}catch(Exception e){
			
			Log.i(TAG, "exception ");
			
			e.printStackTrace();
		}
		
		articleListView.setOnItemClickListener(itemClickListener);
		
		
	}
	
	
	/**
	 * Returning false for home lets the hosting activity handle the up press. The search item
	 * swaps the icon for a transparent one, records the open-search tag and consumes the event.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:
        	Log.i(TAG, "up button press");
	        return false;
	    }
		
		
		if(item.getItemId()==R.id.articleSearchList){
			getActivity().getActionBar().setIcon(getActivity().getResources().getDrawable(android.R.color.transparent));
			AppController.getInstance().searchTag = getResources().getString(R.string.opensearch);
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * searchActionbar must run first because it assigns textView and search_home. The home button
	 * leaves search by installing a new instance of this fragment, which rereads TransferData and
	 * rebuilds the journal bar.
	 */
	public void setUpSearchableActionBar(){
		
		searchActionbar();
		
		search_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppController.getInstance().search_fargment= Journal_Sub_Fragment.this.getResources().getString(R.string.empty);
				AndroidUtils.removeKeyboard(getActivity());
	    		Fragment newContent = new Journal_Sub_Fragment();
				MainActivity mainActivity = (MainActivity)getActivity();
				
				mainActivity.switchContent(newContent);
				
			}
		});
		
		
		AndroidUtils.showKeyBoard(R.id.editText1, getActivity());
		// afterTextChanged fires on every edit, so each keystroke sends one search request; the
		// counter in searchCases makes sure only the newest reply is shown.
		textView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				searchCases(s.toString());
			}
		});
		
		// Choosing a suggestion only hides the keyboard; the list already shows the latest
		// results.
		textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AndroidUtils.removeKeyboard(getActivity());
			}
		});
		
		// Only the IME search action is consumed, after hiding the keyboard. Other actions return
		// false so default handling continues.
		textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            boolean handled = false;
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	            	
	            	AndroidUtils.removeKeyboard(getActivity());
	                handled = true;
	            }
	            return handled;
	        }
	    });
		Log.i(TAG, "search set");
		
	}
	
	/**
	 * Replaces the action bar content with the search layout and caches its field and home button.
	 * These views replace the journal bar's views for as long as search is shown.
	 */
	public void searchActionbar(){

		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
        LayoutInflater inflator = (LayoutInflater) getActivity()
                .getSystemService("layout_inflater");
        View v = inflator.inflate(R.layout.actionbar_search_layout, null);   
        getActivity().getActionBar().setCustomView(v);
        getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
        textView=(AutoCompleteTextView)v.findViewById(R.id.editText1);
		search_home=(RelativeLayout)v.findViewById(R.id.actionbar_search_home);
	}
	
	/**
	 * An empty query reloads the journal's full article list instead of searching, so clearing the
	 * field restores the list.
	 */
	public void searchCases(String cases){

		final int requestNumber = ++searchRequestCount;
		GetPatientTopics casesApi=new GetPatientTopics(getActivity()){
			@Override
			public void onDataObtained(String data) {
				super.onDataObtained(data);
				// Errors are not filtered this way, so a 401 from any request, stale or current,
				// still logs the user out.
				if (requestNumber == searchRequestCount)
					connectThisData(data);
			}
			@Override
			public void onErrorObtained(int statusCode, String data) {
				super.onErrorObtained(statusCode, data);
				if(statusCode==401){
					AndroidUtils.makeUserOut(getActivity());
				}
			}
		}; 
		if(cases.isEmpty()){

			casesApi.setSearchUrl(getActivity().getResources().getString(R.string.url_get_articles_for_journal_id).replace(":id", journalId));
		}else{

			// The query is percent-encoded. "heart failure" becomes "heart%20failure", and
			// reserved characters are escaped too.
			casesApi.setSearchUrl(getActivity().getResources().getString(R.string.url_search_particular_journal)
				.replace(":journalid", journalId).replace(":query", android.net.Uri.encode(cases)));
		}

		if(AndroidUtils.isNetworkAvailable(getActivity())){

			casesApi.request();
		}else{

			AndroidUtils.showMessageSnackBar(getActivity(), "No Network");
		}

	}

	/**
	 * Like the other loaders, this replaces the shared list and builds a new adapter, here with
	 * the activity passed for both context arguments.
	 */
	private void connectThisData(String data) {
		try {
			articleModelList.overwriteArticleFromJson(new JSONArray(data));
			articleListAdapter= new ArticleListAdapter(getActivity(),getActivity(),articleModelList);
			articleListView.setAdapter(articleListAdapter);;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The hint is shown once. Setting the flag makes later calls skip it, and its own try
			// block keeps a hint failure from affecting the list that is already shown.
			if(!new HintUtils(getActivity()).isHintOnMyCasesSet()){
				new HintUtils(getActivity()).setHintOnMyCases();
				SnackBar snackBar=SnackBar.getInstance(getActivity());
				snackBar.clear();
				snackBar.show("Click on + button to create a new case");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
