/*
 * Runs a search for a query passed in the launching intent and lists the results in one ListView,
 * with a text view for the no-results case. onCreate builds a custom action bar, records
 * AppController's view tags and calls handleIntent1. That method sets the url field and starts an
 * article search. handleIntent instead picks the endpoint and query method from
 * AppController.searchFromTag. Each make*Query method clears a shared singleton model, attaches an
 * adapter and sends a request to the url field, so url must be set first. Its callback either
 * fills the model and shows the list or shows the no-results text. Tapping an article puts a
 * detail fragment in containerSearch, and the home button pops it or closes the activity.
 */
package com.android.journals;

import android.app.ActionBar;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorterex.android.AppController;
import com.dorterex.android.adapter.FavouriteEventsAdapter;
import com.dorterex.android.adapter.SearchArticleAdapter;
import com.dorterex.android.adapter.SearchForYourPatientAdapter;
import com.dorterex.android.adapter.SearchPatientSubTopicAdapter;
import com.dorterex.android.apis.GetArticlesList;
import com.dorterex.android.apis.GetEventList;
import com.dorterex.android.apis.GetPatientSubTopics;
import com.dorterex.android.apis.GetPatientTopics;
import com.dorterex.android.controller.EventDetails;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.ReadData;
import com.dorterex.android.wrapper.FavEventModelList;
import com.dorterex.android.wrapper.SearchArticleModelList;
import com.dorterex.android.wrapper.SearchForYourPatientModelWrapper;
import com.dorterex.android.wrapper.SearchSubTopicModelWrapper;
import com.calvetec.android.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.net.URLEncoder;

/**
 * Holds one search screen at a time; every query method reuses the same listView and noItems
 * views, so a new search replaces the old list.
 */
public class JournalSearchActivity extends FragmentActivity {

    /**
     * Log tag shared by the Log calls and the API callbacks below.
     */
    private String TAG = "TAG";
    SearchArticleAdapter articleListAdapter;
    SearchArticleModelList articleModelList;
    FavEventModelList favEventModelList;
    FavouriteEventsAdapter favouriteEventsAdapter;
    ListView listView;
    /**
     * Search text after encoding; setUpBackButton turns it back into a title.
     */
    String query;
    /**
     * Request URL built from a string resource template; the make*Query methods read this field
     * rather than taking it as a parameter.
     */
    private String url;
    /**
     * Shown with the no_luck text when a search returns an empty JSON array, and hidden whenever
     * results are shown.
     */
    TextView noItems;
    private String journalId;
    /**
     * viewTag captured in onCreate and written back in onPause, undoing handleIntent's change of
     * viewTag to the search tag.
     */
    String obtainedTag;
    SearchPatientSubTopicAdapter patientSubTopicAdapter;
    SearchForYourPatientAdapter forYourPatientAdapter;
    SearchSubTopicModelWrapper subTopicPatientModelWrapper;
    SearchForYourPatientModelWrapper forYourPatientModelWrapper;
    /**
     * Container for the article detail fragment; its child count tells the menu and home-button
     * code whether a detail view is open.
     */
    RelativeLayout frameLayout;
    String subTag;
    TextView actionbarheading;
    RelativeLayout actionbarhome;


    /**
     * Search Sub Topic List
     */
    AdapterView.OnItemLongClickListener subTopiclongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
            final int positionFinal = position;
            // When the item has a PDF link, it is sent on its own line after the mail body;
            // otherwise only the mail body is sent. In both cases the topic name is the subject.
            if (!subTopicPatientModelWrapper.getItemAt(position).getTopicPdf().isEmpty()) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subTopicPatientModelWrapper.getItemAt(positionFinal).getTopicName());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, subTopicPatientModelWrapper
                        .getItemAt(positionFinal).getMailBody() + "\n" + subTopicPatientModelWrapper.getItemAt(position).getTopicPdf());
                startActivity(sharingIntent);
            } else {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subTopicPatientModelWrapper.getItemAt(positionFinal)
                        .getTopicName());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, subTopicPatientModelWrapper
                        .getItemAt(positionFinal).getMailBody());
                startActivity(sharingIntent);
            }
            // Returning false reports the long press as not consumed.
            return false;
        }
    };
    /**
     * Reads the search text from the "Hai" extra, shows it in a toast and in the custom action bar
     * heading, then searches within the current journal.
     */
    private void handleIntent1(Intent intent) {
        Bundle b=intent.getExtras();
        Toast.makeText(getApplicationContext(),b.getString("Hai"),Toast.LENGTH_LONG).show();
        actionbarheading.setText("Search For "+b.getString("Hai"));
        query=b.getString("Hai");
        try {
            // The text is URL-encoded before it goes into the URL, with spaces as %20, so "heart failure"
            // becomes "heart%20failure". setUpBackButton reverses only the space encoding.
            query = URLEncoder.encode(query, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            // If encoding throws, query keeps the raw extra text assigned above.
            e.printStackTrace();
        }
        // The journal to search is whatever AppController currently holds, not a value from the
        // intent.
        journalId = String.valueOf(AppController.getInstance().journalId);

            // Fills the ":query" and ":journalid" placeholders of the template; with query
            // "heart%20failure" and journalId "7", both tokens are replaced by those strings.
            url = getResources().getString(R.string.url_search_particular_journal).replace(":query", query).replace(":journalid", journalId);
            // fromValue 2 is handed to SearchArticleAdapter unchanged; the journal-list branch in
            // handleIntent passes 1 instead.
            makeArticleQuery(query, 2);


    }

    /**
     * Acts only on ACTION_SEARCH intents; the viewTag update at the end runs for any intent.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

            Log.i(TAG, "event happend " + intent.getStringExtra(SearchManager.QUERY));
            query = intent.getStringExtra(SearchManager.QUERY);
            try {
                // Only spaces are escaped here; any other character goes into the URL as typed.
                query = query.replace(" ", "%20");
            } catch (Exception e) {
                e.printStackTrace();
            }
            journalId = String.valueOf(AppController.getInstance().journalId);
            // This landing check is separate from the chain below, so it and one branch of the
            // chain can both run for the same search; the later branch then sets url again and
            // starts a second request.
            if (obtainedTag.equals(getResources().getString(R.string.landing))) {
                AppController.getInstance().searchToBanner = true;
                url = getResources().getString(R.string.url_search_particular_journal).replace(":query", query).replace(":journalid", journalId);
                makeArticleQuery(query, 2);
            }
            // Picks the endpoint and the query method from the screen that started the search. If
            // no tag matches, url keeps its previous value and no request is sent.
            if (AppController.getInstance().searchFromTag.equals(getResources().getString(R.string.articlelist))) {
                url = getResources().getString(R.string.url_search_particular_journal).replace(":query", query).replace(":journalid", journalId);
                makeArticleQuery(query, 2);
            } else if (AppController.getInstance().searchFromTag.equals(getResources().getString(R.string.journallist))) {
                url = getResources().getString(R.string.url_search_journal_list).replace(":query", query);
                makeArticleQuery(query, 1);
            } else if (AppController.getInstance().searchFromTag.equals(getResources().getString(R.string.events))) {
                url = getResources().getString(R.string.url_search_events).replace(":query", query);
                makeEventQuery();
            } else if (AppController.getInstance().searchFromTag.equals(getResources().getString(R.string.foryourpatienttag))) {
                url = getResources().getString(R.string.url_search_topic).replace(":query", query);
                makeTopicQuery();
            } else if (AppController.getInstance().searchFromTag.equals(getResources().getString(R.string.subtopictag))) {
                // The sub-topic search also needs the topic id that AppController holds for it.
                url = getResources().getString(R.string.url_search_sub_topic).replace(":topicId", AppController.getInstance().topicIdForSearch).replace(":query", query);
                makeSubTopicQuery();
            }

            // Sets the action bar title from query, so it must run after query is set.
            setUpBackButton();
        }
        // Marks the current view as search; onPause restores the tag recorded in onCreate.
        AppController.getInstance().viewTag = getResources().getString(R.string.search);
    }

    /**
     * Searches sub-topics. Results support only long-press sharing, through
     * subTopiclongClickListener.
     */
    private void makeSubTopicQuery() {
        listView = (ListView) findViewById(R.id.articleListView);
        subTopicPatientModelWrapper = SearchSubTopicModelWrapper.getInstance();
        try {
            // Emptying the singleton first keeps results from an earlier search off the screen
            // while the request is pending.
            subTopicPatientModelWrapper.overwritePatientModelFromJson(new JSONArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An adapter over the now empty model is attached at once, so the list shows nothing until
        // data arrives.
        patientSubTopicAdapter = new SearchPatientSubTopicAdapter(this, getApplicationContext());
        patientSubTopicAdapter.setData(subTopicPatientModelWrapper);
        listView.setAdapter(patientSubTopicAdapter);
        GetPatientSubTopics getPatientSubTopics = new GetPatientSubTopics(JournalSearchActivity.this) {
            @Override
            public void onDataObtained(String result) {
                super.onDataObtained(result);
                Log.i(TAG, "data " + result);
                try {

                    JSONArray jsonArray = new JSONArray(result);
                    // An empty array shows the no_luck text and hides the list.
                    if (jsonArray.length() == 0) {
                        noItems.setText(getResources().getString(R.string.no_luck));
                        noItems.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        // The result string is parsed again here, and a new adapter is built over
                        // the refilled model instead of notifying the old one.
                        subTopicPatientModelWrapper.overwritePatientModelFromJson(new JSONArray(result));
                        patientSubTopicAdapter = new SearchPatientSubTopicAdapter(JournalSearchActivity.this, getApplicationContext());
                        patientSubTopicAdapter.setData(subTopicPatientModelWrapper);
                        listView.setAdapter(patientSubTopicAdapter);
                        noItems.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // The share listener is attached only once results exist.
                        listView.setOnItemLongClickListener(subTopiclongClickListener);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int errorCode, String result) {
                super.onErrorObtained(errorCode, result);
            }
        };
        // url is read at this point, so it must already hold the topic search URL.
        getPatientSubTopics.setSearchUrl(url);
        // When offline, no request is sent, a dialog is shown and the cleared list stays empty.
        if (AndroidUtils.isNetworkAvailable(this)) {
            getPatientSubTopics.request();
        } else {
            AndroidUtils.showNoNetworkDialog(this);
        }
    }

    /**
     * Your Patient List
     */

    private void makeTopicQuery() {
        // Searches patient topics, following the same clear-attach-request pattern as
        // makeSubTopicQuery.
        listView = (ListView) findViewById(R.id.articleListView);
        forYourPatientModelWrapper = SearchForYourPatientModelWrapper.getInstance();
        try {
            forYourPatientModelWrapper.overwritePatientModelFromJson(new JSONArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        forYourPatientAdapter = new SearchForYourPatientAdapter(this, getApplicationContext());
        forYourPatientAdapter.setData(forYourPatientModelWrapper);
        listView.setAdapter(forYourPatientAdapter);
        GetPatientTopics getPatientTopics = new GetPatientTopics(JournalSearchActivity.this) {
            @Override
            public void onDataObtained(String result) {
                super.onDataObtained(result);
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // Same empty-result handling as the sub-topic search.
                    if (jsonArray.length() == 0) {
                        noItems.setText(getResources().getString(R.string.no_luck));
                        noItems.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {

                        // Refills the shared model and attaches a new adapter over it.
                        forYourPatientModelWrapper.overwritePatientModelFromJson(new JSONArray(result));
                        forYourPatientAdapter = new SearchForYourPatientAdapter(JournalSearchActivity.this, getApplicationContext());
                        forYourPatientAdapter.setData(forYourPatientModelWrapper);
                        listView.setAdapter(forYourPatientAdapter);
                        noItems.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);

                        // Taps on the result list go to onItemClickListener, which reads
                        // forYourPatientModelWrapper at the tapped index.
                        listView.setOnItemClickListener(onItemClickListener);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int errorCode, String result) {
                super.onErrorObtained(errorCode, result);
            }
        };
        // Uses the url field set by the caller before this method ran.
        getPatientTopics.setSearchUrl(url);
        if (AndroidUtils.isNetworkAvailable(this)) {
            getPatientTopics.request();
        } else {
            AndroidUtils.showNoNetworkDialog(this);
        }
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Bundle bundle = new Bundle();
            bundle.putString("TOPIC_ID", String.valueOf(forYourPatientModelWrapper.getItemAt(i).getTopicid()));
            bundle.putString("TOPIC_NAME", forYourPatientModelWrapper.getItemAt(i).getTopicname());
            bundle.putBoolean("FROM_YOUR_PATIENT", true);
            getFragmentManager();
        }
    };

    /**
     * Opens a tapped article from articleModelList, which the article adapter shows, so a list
     * index is also a model index.
     */
    AdapterView.OnItemClickListener itemArticleClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "result ");
                ReadData readData = new ReadData(JournalSearchActivity.this);
                // Marks the article as read before opening it.
                readData.articleRead(String.valueOf(articleModelList.getItemAt(position).getArticleId()));
                Bundle bundle = new Bundle();
                bundle.putString("JOURNAL_NAME", "");
                bundle.putInt("ARTICLE_ID", articleModelList.getItemAt(position).getArticleId());
                System.out.println("Article Id=="+articleModelList.getItemAt(position).getArticleId());
                // The detail fragment can also read the article id from AppController, along with
                // a flag saying it was not opened from favourites.
                AppController.getInstance().is_journal_fav = false;
                AppController.getInstance().article_id = articleModelList.getItemAt(position).getArticleId();
                Fragment fragment = new Journals_Detailed_Fragment();
                fragment.setArguments(bundle);
                // Replacing containerSearch adds a child to frameLayout, which switches the home
                // button to popping the back stack and keeps the options menu.
                getSupportFragmentManager().beginTransaction().replace(R.id.containerSearch, fragment).addToBackStack("tag").commit();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById call in this class.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        // The same flags are passed as value and mask, so both are switched on.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        );


        ActionBar mActionBar = getActionBar();
        // Hides the default home icon and title so only the custom view inflated below is shown.
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);



        View mCustomView = mInflater.inflate(R.layout.journal_search_result_actionbar, null);
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        // The heading and home views come from the custom action bar view, not the activity
        // layout.
        actionbarheading=(TextView) mCustomView.findViewById(R.id.search_editor_text);
        actionbarhome=(RelativeLayout)mCustomView.findViewById(R.id.actionbar_home);

        actionbarhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The custom home area closes the activity even when a detail fragment is open.
                finish();
            }
        });
        noItems = (TextView) findViewById(R.id.noItems);
        // Stays hidden until a search comes back empty.
        noItems.setVisibility(View.GONE);

        try {
            // If the font asset cannot be loaded, the exception is logged and the default typeface
            // stays.
            noItems.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        frameLayout = (RelativeLayout) findViewById(R.id.containerSearch);
        // The tags are read before handleIntent1 runs.
        obtainedTag = AppController.getInstance().viewTag;
        subTag = AppController.getInstance().viewSubTag;

        // Every launch searches through handleIntent1 and the "Hai" extra.
        handleIntent1(getIntent());
    }


    @Override
    protected void onRestart() {
        Log.i(TAG, "restart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "resume");
        // Rebuilds the menu so onCreateOptionsMenu checks again whether a detail fragment is open.
        invalidateOptionsMenu();
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent still returns the launching intent; the new extra
        // replaces query, url and the listed articles.
        handleIntent1(intent);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Restores viewTag when leaving, so the screen that started the search sees its own tag
        // again.
        AppController.getInstance().viewTag = obtainedTag;
    }

    /**
     * Configures the platform action bar: home button on, a back-arrow icon and a white title
     * built from the current query.
     */
    private void setUpBackButton() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        // Only %20 is turned back into spaces; other escapes from URLEncoder stay in the title as
        // they are, so "a&b" shows as "a%26b".
        String queryFormated = query.replace("%20", " ");
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>Search results for '" + queryFormated + "'</font>"));
        actionBar.setIcon(R.drawable.back_button_with_padding);
        // Looks up the platform's own action bar title view by name so it can use the app font.
        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView yourTextView = (TextView) findViewById(titleId);
        yourTextView.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i(TAG, "create");
        // With no detail fragment in the container, the menu is emptied, so the result list shows
        // no menu items.
        if (frameLayout.getChildCount() == 0) {
            menu.clear();
        }

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.i(TAG, "prepare");

        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // With a detail fragment showing, home pops it and resets the title; otherwise it
            // closes the activity.
            if (frameLayout.getChildCount() > 0) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.popBackStack();
                setUpBackButton();

            } else {
               finish();

            }
        }
        // The superclass result is returned even after the home press is handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Searches events. The adapter is built over the model itself, so new data is shown through
     * notifyDataSetChanged rather than a new adapter.
     */
    private void makeEventQuery() {
        listView = (ListView) findViewById(R.id.articleListView);
        favEventModelList = FavEventModelList.getInstance();

        try {
            // Clears the shared event model so an earlier list is not shown while waiting.
            favEventModelList.overwriteEventFromJson(new JSONArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        favouriteEventsAdapter = new FavouriteEventsAdapter(JournalSearchActivity.this, getApplicationContext(), favEventModelList);
        try {
            favouriteEventsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        listView.setAdapter(favouriteEventsAdapter);
        GetEventList getEventList = new GetEventList(JournalSearchActivity.this) {
            @Override
            public void onDataObtained(String result) {
                super.onDataObtained(result);
                try {

                    JSONArray jsonArray = new JSONArray(result);
                    // A non-empty array refills the model and shows the list; an empty one shows
                    // the no_luck text.
                    if (jsonArray.length() > 0) {
                        favEventModelList.overwriteEventFromJson(new JSONArray(result));
                        favouriteEventsAdapter.notifyDataSetChanged();
                        noItems.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        noItems.setText(getResources().getString(R.string.no_luck));
                        noItems.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int errorCode, String result) {
                super.onErrorObtained(errorCode, result);
            }
        };
        // Sends the events search URL that handleIntent set.
        getEventList.setSearchUrl(url);
        if (AndroidUtils.isNetworkAvailable(this)) {
            getEventList.request();
        } else {
            AndroidUtils.showNoNetworkDialog(this);
        }


        // Attached right after the request is sent; each tap opens EventDetails with the title and
        // id of the event at that index.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                startActivity(new Intent(JournalSearchActivity.this, EventDetails.class)
                        .putExtra("EVENT_NAME", favEventModelList.getItemAt(i).getEventTitle())
                        .putExtra("EVENT_ID", favEventModelList.getItemAt(i).getEventId()));
            }
        });



    }

    /**
     * Searches articles or journals. fromValue is passed to SearchArticleAdapter, and url must
     * already be set by the caller.
     */
    private void makeArticleQuery(String query, final int fromValue) {

        Log.i(TAG, "make query");
        listView = (ListView) findViewById(R.id.articleListView);
        // This singleton model is the one itemArticleClickListener reads, so taps resolve against
        // the latest results.
        articleModelList = SearchArticleModelList.getInstance();

        try {
            // Empties the model before the adapter is built, so an earlier search's articles
            // disappear at once.
            articleModelList.overwriteArticleFromJson(new JSONArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        articleListAdapter = new SearchArticleAdapter(JournalSearchActivity.this, getApplicationContext(), articleModelList, fromValue);
        try {
            articleListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        listView.setAdapter(articleListAdapter);

        GetArticlesList getJournalListApi = new GetArticlesList(JournalSearchActivity.this) {
            @Override
            public void onDataObtained(String result) {
                super.onDataObtained(result);
                try {
                    Log.i(TAG, "loaded results " + result);
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray.length() > 0) {
                            // The list is made visible before the model is filled; the
                            // notifyDataSetChanged call below then draws the new rows.
                            listView.setVisibility(View.VISIBLE);
                            noItems.setVisibility(View.GONE);
                            articleModelList.overwriteArticleFromJson(new JSONArray(result));

                        try {
                            articleListAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty array switches to the no_luck text.
                        noItems.setText(getResources().getString(R.string.no_luck));
                        noItems.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorObtained(int errorCode, String result) {
                super.onErrorObtained(errorCode, result);
                // Errors are logged by code only; the list stays empty.
                Log.i(TAG, "error " + errorCode);
            }
        };
        Log.i(TAG, "url " + url);
        getJournalListApi.setSearchUrl(url);
        if (AndroidUtils.isNetworkAvailable(this)) {
            getJournalListApi.request();
        } else {
            AndroidUtils.showNoNetworkDialog(this);
        }
        // Attached whether or not the request was sent, so taps work once results are loaded.
        listView.setOnItemClickListener(itemArticleClickListener);


    }


}
