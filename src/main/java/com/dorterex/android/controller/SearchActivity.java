/*
 * Shows search results in one list for several kinds of content: articles, journals, events,
 * patient topics and patient sub-topics. Each make*Query method first empties its singleton model
 * and binds an adapter, so old results disappear at once. It then sends a request to the URL
 * prepared in the url field, and the callback either fills the model or shows the no-results
 * label. Tapping an item opens a detail fragment inside containerSearch or starts an event
 * activity. The home button pops that fragment or closes the screen. The view tag in AppController
 * is read at creation and written back in onPause.
 */
package com.dorterex.android.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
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
import com.dorterex.android.fragments.PatientSubTopicFragment;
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

public class SearchActivity extends Activity {
    /**
     * query holds the percent-encoded search text; setUpBackButton decodes it again to build the
     * title.
     */
    String query, subTag;
    /**
     * url is assigned just before each make*Query call and read inside it, so it must be filled
     * first.
     */
    private String journalId, url;
    private String TAG = "TAG";
    ListView listView;
    SearchArticleModelList articleModelList;
    SearchArticleAdapter articleListAdapter;
    SearchForYourPatientModelWrapper forYourPatientModelWrapper;
    SearchForYourPatientAdapter forYourPatientAdapter;
    SearchSubTopicModelWrapper subTopicPatientModelWrapper;
    /**
     * The AppController view tag as it was when this screen was created; onPause writes it back.
     */
    String obtainedTag;
    SearchPatientSubTopicAdapter patientSubTopicAdapter;
    TextView noItems;
    FavouriteEventsAdapter favouriteEventsAdapter;
    FavEventModelList favEventModelList;
    /**
     * Detail fragments are placed in this container, so a child count above zero means a detail
     * view is covering the list.
     */
    RelativeLayout frameLayout;

    // List view item long click listener listener
    AdapterView.OnItemLongClickListener subTopiclongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
            final int positionFinal = i;
            // When the topic has a PDF link, it is appended to the mail body after a newline;
            // otherwise the body is shared alone. In both cases the topic name becomes the
            // subject.
            if (!subTopicPatientModelWrapper.getItemAt(i).getTopicPdf().isEmpty()) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = subTopicPatientModelWrapper.getItemAt(i).getMailBody() + "\n" + subTopicPatientModelWrapper.getItemAt(i).getTopicPdf();
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subTopicPatientModelWrapper.getItemAt(positionFinal).getTopicName());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(sharingIntent);
            } else {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = subTopicPatientModelWrapper.getItemAt(positionFinal).getMailBody();
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subTopicPatientModelWrapper.getItemAt(positionFinal).getTopicName());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(sharingIntent);
            }
            // Returns false, so the long click is reported as not consumed.
            return false;
        }
    };

    // list view items click listener
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            final Bundle bundle = new Bundle();
            // Passes the topic id as a string, its name and a FROM_YOUR_PATIENT flag to the
            // sub-topic fragment.
            bundle.putString("TOPIC_ID", String.valueOf(forYourPatientModelWrapper.getItemAt(i).getTopicid()));
            bundle.putString("TOPIC_NAME", forYourPatientModelWrapper.getItemAt(i).getTopicname());
            bundle.putBoolean("FROM_YOUR_PATIENT", true);
            FragmentManager fragmentManager = getFragmentManager();
            Fragment fragment = new PatientSubTopicFragment();
            fragment.setHasOptionsMenu(false);
            fragment.setArguments(bundle);
            // The replacement is added to the back stack, so the home-button handler can pop it
            // and show the result list again.
            fragmentManager.beginTransaction().replace(R.id.containerSearch, fragment).addToBackStack("tag").commit();
        }
    };

    // click listener
    AdapterView.OnItemClickListener itemArticleClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Log.i(TAG, "result ");

            // updating read count
            ReadData data = new ReadData(SearchActivity.this);
            // The read is recorded through ReadData before the article opens.
            data.articleRead(String.valueOf(articleModelList.getItemAt(i).getArticleId()));
            final Bundle bundle = new Bundle();
            bundle.putString("JOURNAL_NAME", "");
            // The detail fragment gets an empty JOURNAL_NAME and the numeric article id.
            bundle.putInt("ARTICLE_ID", articleModelList.getItemAt(i).getArticleId());
            FragmentManager fragmentManager = getFragmentManager();
            Fragment fragment = new DetailedArticles();
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction().replace(R.id.containerSearch, fragment).addToBackStack("tag").commit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        // The same value serves as both flags and mask, so both fullscreen flags are switched on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        noItems = (TextView) findViewById(R.id.noItems);
        noItems.setVisibility(View.GONE);
        try {
            // Font loading sits in a try block, so a failed asset load leaves the label in the
            // default typeface instead of ending creation.
            noItems.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        frameLayout = (RelativeLayout) findViewById(R.id.containerSearch);

        // Both tags are captured before the search runs; obtainedTag is restored in onPause.
        obtainedTag = AppController.getInstance().viewTag;
        subTag = AppController.getInstance().viewSubTag;
        // The starting intent always goes through handleIntent1, which runs a per-journal article
        // search.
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
        // Makes the system run onCreateOptionsMenu again, which empties the menu while no detail
        // fragment is shown.
        invalidateOptionsMenu();
        super.onResume();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // An intent delivered to the running screen repeats the article search with its own query
        // and replaces the shown results.
        handleIntent1(intent);
    }

    private void handleIntent1(Intent i) {
        // The search text is read from the "Hai" extra of the intent.
        Bundle b = i.getExtras();
        // The raw, unencoded query is shown as a toast before it is encoded.
        Toast.makeText(getApplicationContext(), b.getString("Hai"), Toast.LENGTH_LONG).show();

        // search query from the extras
        query = b.getString("Hai");
        try {
            // Uri.encode percent-escapes the text; for example, "heart attack" becomes
            // "heart%20attack" before it goes into the URL.
            query = Uri.encode(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // url for particular journal article search
        journalId = String.valueOf(AppController.getInstance().journalId);
        // The journal id comes from AppController, not from the intent; both placeholders of the
        // template are filled.
        url = getResources().getString(R.string.url_search_particular_journal).replace(":query",
                query).replace(":journalid", journalId);
        // fromValue 2 is the value this class also passes for per-journal article search in
        // handleIntent.
        makeArticleQuery(query, 2);
    }

    private void handleIntent(Intent intent) {
        // Only ACTION_SEARCH intents start a query; the view tag is switched to the search tag in
        // every case.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            Log.i(TAG, "event happend " + intent.getStringExtra(SearchManager.QUERY));

            // search query from the intent
            query = intent.getStringExtra(SearchManager.QUERY);
            try {
                // Only spaces are escaped here, for example "heart attack" becomes
                // "heart%20attack"; other characters pass through unchanged.
                query = query.replace(" ", "%20");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // url for particular journal article search
            journalId = String.valueOf(AppController.getInstance().journalId);
            // A search from the landing screen sets searchToBanner in AppController and runs an
            // article search.
            if (obtainedTag.equals(getResources().getString(R.string.landing))) {

                // marking in the app controller that the search came from the landing screen
                AppController.getInstance().searchToBanner = true;

                url = getResources().getString(R.string.url_search_particular_journal).replace(":query",
                        query).replace(":journalid", journalId);
                makeArticleQuery(query, 2);
            }

            // searchFromTag decides which of five URL templates and query methods are used; the
            // journal list search passes fromValue 1.
            if (AppController.getInstance().searchFromTag.equals(getResources().getString(R.string.articlelist))) {
                url = getResources().getString(R.string.url_search_particular_journal).replace(":query",
                        query).replace(":journalid", journalId);
                makeArticleQuery(query, 2);
            } else if (AppController.getInstance().searchFromTag.equals(getResources().getString(R.string.journallist))) {
                // journal list search
                url = getResources().getString(R.string.url_search_journal_list).replace(":query", query);
                makeArticleQuery(query, 1);
            }
            else if (AppController.getInstance().searchFromTag.equals(getResources().getString(R.string.events))) {
                // event search
                url = getResources().getString(R.string.url_search_events).replace(":query", query);
                makeEventQuery();
            }
            else if (AppController.getInstance().searchFromTag.equals(getResources().getString(R.string.foryourpatienttag))) {
                url = getResources().getString(R.string.url_search_topic).replace(":query", query);
                makeTopicQuery();
            }
            // patient sub topic
            else if (AppController.getInstance().searchFromTag.equals(getResources().getString(R.string.subtopictag))) {
                // The sub-topic template also needs the topic id that AppController holds in
                // topicIdForSearch.
                url = getResources().getString(R.string.url_search_sub_topic).replace(":topicId", AppController.getInstance().topicIdForSearch).replace(":query", query);
                makeSubTopicQuery();
            }
            setUpBackButton();
        }
        // setting the current view tag to search
        AppController.getInstance().viewTag = getResources().getString(R.string.search);

    }

    private void makeSubTopicQuery() {
        listView = (ListView) findViewById(R.id.articleListView);
        subTopicPatientModelWrapper = SearchSubTopicModelWrapper.getInstance();
        try {
            // Overwriting with an empty array clears the old results in the shared singleton
            // before the adapter is bound, so the list is empty while the request runs.
            subTopicPatientModelWrapper.overwritePatientModelFromJson(new JSONArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        patientSubTopicAdapter = new SearchPatientSubTopicAdapter(this, getApplicationContext());
        patientSubTopicAdapter.setData(subTopicPatientModelWrapper);
        listView.setAdapter(patientSubTopicAdapter);
        GetPatientSubTopics getPatientSubTopics = new GetPatientSubTopics(this) {
            @Override
            public void onDataObtained(String data) {
                super.onDataObtained(data);
                Log.i(TAG, "data " + data);
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    // An empty array shows the no_luck text and hides the list. Otherwise the
                    // model is refilled and a new adapter is bound.
                    if (jsonArray.length() == 0) {
                        noItems.setText(getResources().getString(R.string.no_luck));
                        noItems.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        subTopicPatientModelWrapper.overwritePatientModelFromJson(new JSONArray(data));
                        patientSubTopicAdapter = new SearchPatientSubTopicAdapter(SearchActivity.this, getApplicationContext());
                        patientSubTopicAdapter.setData(subTopicPatientModelWrapper);
                        listView.setAdapter(patientSubTopicAdapter);
                        noItems.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // The long-click share listener is attached only once results have
                        // arrived.
                        listView.setOnItemLongClickListener(subTopiclongClickListener);
                    }
                } catch (JSONException e) {
                    // Parse failures are only logged, so the list stays empty and the label keeps
                    // its previous state.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                // Errors go only to the base handler; this screen shows nothing extra.
                super.onErrorObtained(statusCode, data);
            }
        };
        getPatientSubTopics.setSearchUrl(url);
        if (AndroidUtils.isNetworkAvailable(this)) {
            getPatientSubTopics.request();
        } else {
            // Without network, the request is skipped and the cleared list stays empty.
            AndroidUtils.showMessageSnackBar(this, "No network found");
        }
    }

    private void makeTopicQuery() {
        listView = (ListView) findViewById(R.id.articleListView);
        forYourPatientModelWrapper = SearchForYourPatientModelWrapper.getInstance();
        try {
            // The topic singleton is cleared the same way before the new request is sent.
            forYourPatientModelWrapper.overwritePatientModelFromJson(new JSONArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        forYourPatientAdapter = new SearchForYourPatientAdapter(this, getApplicationContext());
        forYourPatientAdapter.setData(forYourPatientModelWrapper);
        listView.setAdapter(forYourPatientAdapter);
        GetPatientTopics getPatientTopics = new GetPatientTopics(this) {
            @Override
            public void onDataObtained(String data) {
                super.onDataObtained(data);
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray.length() == 0) {
                        noItems.setText(getResources().getString(R.string.no_luck));
                        noItems.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        forYourPatientModelWrapper.overwritePatientModelFromJson(new JSONArray(data));
                        forYourPatientAdapter = new SearchForYourPatientAdapter(SearchActivity.this, getApplicationContext());
                        forYourPatientAdapter.setData(forYourPatientModelWrapper);
                        listView.setAdapter(forYourPatientAdapter);
                        noItems.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // The topic click listener is attached only after a non-empty result, so
                        // an empty or failed search leaves the list without one.
                        listView.setOnItemClickListener(onItemClickListener);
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
            }
        };
        getPatientTopics.setSearchUrl(url);
        if (AndroidUtils.isNetworkAvailable(this)) {
            getPatientTopics.request();
        } else {
            AndroidUtils.showMessageSnackBar(this, "No network found");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Puts back the tag captured in onCreate, so screens shown after this one read their own
        // tag and not the search tag.
        AppController.getInstance().viewTag = obtainedTag;
    }

    private void setUpBackButton() {
        // enabling back button
        final ActionBar actionBar = getActionBar();
        // The up arrow is turned off, but the home button stays enabled. Tapping the icon, which
        // is replaced below with the back drawable, still reaches onOptionsItemSelected as
        // android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(true);

        // setting up action bar title
        String queryFormated = TextUtils.htmlEncode(Uri.decode(query));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>Search results for '" + queryFormated + "'</font>"));

        // setting back button icon from drawable
        actionBar.setIcon(R.drawable.back_button_with_padding);

        // setting custom font
        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView yourTextView = (TextView) findViewById(titleId);
        if (yourTextView != null) {
            yourTextView.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i(TAG, "create");
        // While the container has no child views, every menu item is removed.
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
            // If a detail fragment is in the container, the back stack is popped and the action
            // bar is set up again. Otherwise the screen closes.
            if (frameLayout.getChildCount() > 0) {
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.popBackStack();
                setUpBackButton();
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void makeEventQuery() {
        listView = (ListView) findViewById(R.id.articleListView);

        // query to get event list
        favEventModelList = FavEventModelList.getInstance();
        // clearing old data
        try {
            // The shared event model is emptied before the adapter is built from it.
            favEventModelList.overwriteEventFromJson(new JSONArray());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is given the model object itself, so the later notifyDataSetChanged calls
        // redraw from the same singleton without a new adapter.
        favouriteEventsAdapter = new FavouriteEventsAdapter(this, getApplicationContext(), favEventModelList);
        try {
            favouriteEventsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        listView.setAdapter(favouriteEventsAdapter);
        GetEventList getEventList = new GetEventList(this) {
            @Override
            public void onDataObtained(String data) {
                super.onDataObtained(data);
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    // Here a non-empty array is checked first; a zero length shows the no_luck
                    // label, as in the topic searches.
                    if (jsonArray.length() > 0) {
                        favEventModelList.overwriteEventFromJson(new JSONArray(data));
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
            public void onErrorObtained(int statusCode, String data) {
                super.onErrorObtained(statusCode, data);
            }
        };
        getEventList.setSearchUrl(url);
        if (AndroidUtils.isNetworkAvailable(this)) {
            getEventList.request();
        } else {
            AndroidUtils.showMessageSnackBar(this, "No network found");
        }
        // The click listener is attached right away, before any results. It reads the model when
        // tapped and passes the event title and id to EventDetails.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // starting detailed event activity
                startActivity(new Intent(SearchActivity.this, EventDetails.class).putExtra("EVENT_NAME", favEventModelList.getItemAt(position).getEventTitle())
                        .putExtra("EVENT_ID", favEventModelList.getItemAt(position).getEventId()));
            }
        });
    }

    private void makeArticleQuery(String query, int fromValue) {
        Log.i(TAG, "make query");
        listView = (ListView) findViewById(R.id.articleListView);
        // query to get the article list
        articleModelList = SearchArticleModelList.getInstance();
        // clearing over older values
        try {
            // Clears the shared article singleton so earlier results are not shown under the new
            // query.
            articleModelList.overwriteArticleFromJson(new JSONArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // fromValue is passed through unchanged to the adapter.
        articleListAdapter = new SearchArticleAdapter(this, getApplicationContext(), articleModelList, fromValue);
        try {
            articleListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        listView.setAdapter(articleListAdapter);
        GetArticlesList getJournalListApi = new GetArticlesList(this) {
            @Override
            public void onDataObtained(String data) {
                super.onDataObtained(data);
                try {
                    Log.i(TAG, "loaded results " + data);
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray.length() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        noItems.setVisibility(View.GONE);
                        // The model is filled in place, and the adapter that is already bound is
                        // told to refresh, so the same adapter shows the new rows.
                        articleModelList.overwriteArticleFromJson(new JSONArray(data));
                        try {
                            articleListAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
            public void onErrorObtained(int statusCode, String data) {
                super.onErrorObtained(statusCode, data);
                // The failure is logged with its status code, and the empty list stays in place.
                Log.i(TAG, "error " + statusCode);
            }
        };
        Log.i(TAG, "url " + url);
        // The URL is taken from the field, which the caller must already have filled; the query
        // parameter itself is not used to build it.
        getJournalListApi.setSearchUrl(url);
        if (AndroidUtils.isNetworkAvailable(this)) {
            getJournalListApi.request();
        } else {
            AndroidUtils.showMessageSnackBar(this, "No network found");
        }
        // adding click listener for the listview
        listView.setOnItemClickListener(itemArticleClickListener);
    }
}
