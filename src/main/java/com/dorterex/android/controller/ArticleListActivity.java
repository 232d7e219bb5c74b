/*
 * Shows the articles of one journal in a list and lets the user open an article or an ad link,
 * search, or go back. When the activity is created it reads the journal id and name from the
 * TransferData singleton and publishes them into AppController. It then builds the request URL and
 * fetches the article list. The response refills the shared ArticleModelList singleton, which both
 * the adapter and the click listener read by position. The action bar title starts as the journal
 * name and may be replaced by the name in the first returned article. The previous shared
 * action-bar title is saved in retrieveData and put back in onPause.
 */
package com.dorterex.android.controller;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorterex.android.AppController;
import com.dorterex.android.adapter.ArticleListAdapter;
import com.dorterex.android.apis.GetArticlesList;
import com.dorterex.android.dialog.WebViewActivity;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.ReadData;
import com.dorterex.android.wrapper.ArticleModelList;
import com.dorterex.android.wrapper.TransferData;
import com.calvetec.android.R;

import org.json.JSONArray;
import org.json.JSONException;

public class ArticleListActivity extends Fragment {

    private String TAG = "TAG";

    ListView articleListView;
    ArticleListAdapter articleListAdapter;
    ArticleModelList articleModelList;

    private String journalId;

    /**
     * Default title, shown until retrieveData or the first returned article replaces it.
     */
    private String title = "Article";
    
    /**
     * AppController's shared action-bar title as it was before this fragment overwrote it; onPause
     * writes it back.
     */
    private String titleBackUp;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_search_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // A failure in retrieveData, such as a journal id that Integer.parseInt cannot read, is
        // only logged here, and the rest of the setup still runs with whatever fields were set
        // before the failure.
        try {
            retrieveData();
        } catch (Exception e) {
            e.printStackTrace();
        }


        setHasOptionsMenu(true);

        // Record in AppController that the article list is both the screen being viewed and the
        // origin of searches.
        AppController.getInstance().viewSubTag = getActivity().getResources().getString(R.string.articlelist);
        AppController.getInstance().searchFromTag = getActivity().getResources().getString(R.string.articlelist);




        setUpFunctionality();

        setUpFunctionality();


    }

    /**
     * Rebuilds the action bar for this screen: home-as-up with the back icon, the current title in
     * white with the light font, and a custom search layout whose text field is hidden. It is
     * called from onCreateOptionsMenu and again once a journal name arrives with the articles, so
     * it has to be rerun whenever title changes.
     */
    private void setUpRealBackButton() {
        Log.i(TAG,"setting the back button for article list");
        // up button
        final ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);

        actionBar.setIcon(R.drawable.back_new);

        // setDisplayOptions replaces every display flag, so this turns custom display back on
        // after the earlier call cleared it, letting the custom view set below show.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_SHOW_TITLE
                | ActionBar.DISPLAY_SHOW_CUSTOM);

        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        // use the light font for the title
        int titleId = getResources().getIdentifier("action_bar_title",
                "id", "android");
        TextView yourTextView = (TextView) getActivity().findViewById(titleId);
        yourTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

        LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.actionbar_search_layout, null);
        actionBar.setCustomView(v);
        // Only the text field of the inflated search layout is hidden; the rest of the custom view
        // stays visible.
        AutoCompleteTextView textView = (AutoCompleteTextView) v.findViewById(R.id.editText1);
        textView.setVisibility(View.GONE);

    }


    // retrieving data from transfer data

    private void retrieveData() {

        getArguments();

        // TransferData carries the journal chosen on the screen before this one.
        TransferData transferData = TransferData.getInstance();

        journalId = transferData.getJournalId();
        Log.i(TAG,"journal id " + journalId);
        title = transferData.getJournalName();
        Log.i(TAG,"jounal name " + title);
        // parseInt throws NumberFormatException for a null or non-numeric id, which ends
        // retrieveData before the title swap below.
        AppController.getInstance().journalId = Integer.parseInt(journalId);


        // Save the current shared title before replacing it, so onPause can restore it when the
        // user leaves.
        titleBackUp = AppController.getInstance().titleValueForActionBar;
        AppController.getInstance().titleValueForActionBar = title;


    }

    @Override
    public void onPause() {
        AppController.getInstance().titleValueForActionBar = titleBackUp;
        super.onPause();
    }

    /**
     * Finds the list view and builds the articles URL by putting journalId in place of ":id". It
     * sends the request only when a network is available and otherwise shows the no-network
     * dialog. The item listener is attached after the try block, so it is set even when building
     * or sending the request throws.
     */
    private void setUpFunctionality() {

        try {
            articleListView = (ListView) getActivity().findViewById(R.id.articleListView);

            articleModelList = ArticleModelList.getInstance();



            String articleUrl = getResources().getString(R.string.url_get_articles_for_journal_id);
            articleUrl = articleUrl.replace(":id", journalId);

            GetArticlesList getArticlesList = new GetArticlesList(getActivity()) {
                @Override
                public void onDataObtained(String obtainedString) {
                    super.onDataObtained(obtainedString);
                    try {
                        articleModelList.overwriteArticleFromJson(new JSONArray(obtainedString));

                        articleListAdapter = new ArticleListAdapter(getActivity()
                                ,getActivity().getApplicationContext(),articleModelList);

                        articleListView.setAdapter(articleListAdapter);

                        // try to set title if journal name is set

                        if (articleModelList.getCount()>0 && !articleModelList.getItemAt(0).getJournalName().equals("")) {
                            title = articleModelList.getItemAt(0).getJournalName();
                            setUpRealBackButton();
                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Unable to load articles", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorObtained(int errorCode, String errorString) {
                    super.onErrorObtained(errorCode, errorString);
                }
            };
            getArticlesList.setSearchUrl(articleUrl);

            if (AndroidUtils.isNetworkAvailable(getActivity())) {
                getArticlesList.request();
            } else {
                AndroidUtils.showNoNetworkDialog(getActivity());
            }


        } catch (Exception e) {
            Log.i(TAG,"exception ");
            e.printStackTrace();
        }
        articleListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Items are looked up in the shared model list by clicked position, so the adapter has to be
     * built from that same list. Ad items open their link in WebViewActivity. Other items are
     * first marked as read through ReadData and then replace the container with DetailedArticles,
     * passing the current title and the article id.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (articleModelList.getItemAt(position).getIsAd()) {
                startActivity(new Intent(getActivity(),WebViewActivity.class)
                        .putExtra("TITLE","Medikinit")
                        .putExtra("URL",articleModelList.getItemAt(position).getLink()));
            } else {

                ReadData readData = new ReadData(getActivity());
                readData.articleRead(String.valueOf(articleModelList.getItemAt(position).getArticleId()));


                Bundle bundle = new Bundle();

                bundle.putString("JOURNAL_NAME",title);
                bundle.putInt("ARTICLE_ID", articleModelList.getItemAt(position).getArticleId());

                FragmentManager fragmentManager = getFragmentManager();

                Fragment fragment = new DetailedArticles();
                fragment.setArguments(bundle);

                // Adding the transaction to the back stack makes Back return to this list instead
                // of leaving the screen.
                fragmentManager.beginTransaction().replace(R.id.container,fragment).addToBackStack("tag").commit();
            }



        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isDone = false;

        switch (item.getItemId()) {
            case android.R.id.home: {
                Log.i(TAG,"up button press");
                // Returning false reports the up press as not handled here, so it is passed on for
                // other handling.
                isDone = false;
                break;
            }
            case R.id.articleSearchList: {

                // While search is open, the action bar icon is made transparent and the shared
                // search tag says search is open; the collapse listener below reverses both.
                getActivity().getActionBar().setIcon(getActivity().getResources().getDrawable(android.R.color.transparent));
                AppController.getInstance().searchTag = getResources().getString(R.string.opensearch);
                isDone = true;
                break;
            }
            default:
                isDone = super.onOptionsItemSelected(item);
        }

        return isDone;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the activity or other fragments, so only this
        // fragment's article_list menu shows.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.article_list, menu);

        setUpRealBackButton();
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.articleSearchList).getActionView();
        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        // The search text and magnifier views are framework-internal, so they are looked up by
        // name through getIdentifier.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        int iconId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);


        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);

        // Not iconified by default, so the search field shows expanded rather than as an icon.
        searchView.setIconifiedByDefault(false);

        searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>Search the journal</font>"));


        ImageView icon = (ImageView)searchView.findViewById(iconId);
        icon.setImageDrawable(getResources().getDrawable(R.drawable.search_icon));

        final MenuItem menuItem = menu.findItem(R.id.articleSearchList);

        // Expansion is always allowed; collapse restores the padded back icon and marks search as
        // closed in AppController.
        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                getActivity().getActionBar().setIcon(getActivity().getResources().getDrawable(R.drawable.back_button_with_padding));
                AppController.getInstance().searchTag = getResources().getString(R.string.closesearch);
                return true;
            }
        });

    }

}
