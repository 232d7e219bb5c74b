/*
 * Shows one event loaded from a web service and lets the user add it to the device calendar, open
 * its link, or mark it as a favourite in a local database. onCreate reads the event id and name
 * from the launching intent and builds the detail URL. It then binds the views and sends the
 * request if the network is up. The response fills the views and the shared fields eventDetails,
 * receivedEventArray and linkHolder, which the click handlers and favourite toggle read later.
 * After binding, a place search runs on address plus place, and falls back to the place alone when
 * the first search finds nothing.
 */
package com.dorterex.android.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorterex.android.AppController;
import com.dorterex.android.apis.GetCoordinateDetails;
import com.dorterex.android.apis.GetEventDetail;
import com.dorterex.android.database.DBAdapter;
import com.dorterex.android.dialog.WebViewActivity;
import com.dorterex.android.lib.SnackBar;
import com.dorterex.android.offline.OfflineEvent;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.CalendarUtils;
import com.dorterex.android.utils.DateTimeConverters;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.HintUtils;
import com.calvetec.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDetails extends Activity {

    /**
     * Log tag shared by every Log call in this activity.
     */
    private String TAG = "TAG";
    private TextView addToCalendar;
    String url;
    String title;
    TextView eventTitle, place, location, linkMap, linkEvent, customTitle, customContent, date;
    /**
     * Reset to an empty object before the request, so a calendar click before the response makes
     * getString throw JSONException, which the listener reports with a snack bar.
     */
    JSONObject eventDetails;
    OfflineEvent event;
    /**
     * Captured in retrieveData from the application-wide controller before its action bar title is
     * replaced with this event's name.
     */
    private String titleHolder;
    private String tagHolder;
    /**
     * Event URL from the response's eventlink key, opened by linkClick; null until the response is
     * bound.
     */
    private String linkHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_event);

        // retrieveData must run first because it sets url and title, which startActivityFunction
        // needs for the request and the action bar.
        retrieveData();
        startActivityFunction();


    }

    private void startActivityFunction() {
        eventDetails = new JSONObject();
        initialization();
        setUpBackButton();
        GetEventDetail eventCall = new GetEventDetail(this) {
            @Override
            public void onDataObtained(String response) {
                super.onDataObtained(response);
                try {
                    // The response is read as a JSON array whose first element is the event. An
                    // empty array throws JSONException here, which skips all binding and the
                    // location search but still reaches the hint block below.
                    receivedEventArray = new JSONArray(response);
                    Log.i(TAG, "event id " + receivedEventArray.getJSONObject(0).getInt("eventid"));
                    eventDetails = receivedEventArray.getJSONObject(0);
                    linkEvent.setTypeface(Typeface.createFromAsset(getAssets(),FontUtils.PRIMARY_FONT_LIGHT));
                    linkEvent.setText(eventDetails.getString("eventlink"));
                    linkHolder = eventDetails.getString("eventlink");
                    eventTitle.setText(eventDetails.getString("eventtitle"));
                    title = eventDetails.getString("eventtitle");
                    eventTitle.setTypeface(Typeface.createFromAsset(getAssets(),FontUtils.PRIMARY_FONT_LIGHT));
                    customTitle.setText("About");
                    customTitle.setTypeface(Typeface.createFromAsset(getAssets(),FontUtils.PRIMARY_FONT_LIGHT));
                    customContent.setText(eventDetails.getString("eventabout"));
                    customContent.setTypeface(Typeface.createFromAsset(getAssets(),FontUtils.PRIMARY_FONT_LIGHT));
                    place.setText(eventDetails.getString("eventlocaton"));
                    place.setTypeface(Typeface.createFromAsset(getAssets(),FontUtils.PRIMARY_FONT_LIGHT));
                    location.setText(eventDetails.getString("eventaddress"));
                    location.setTypeface(Typeface.createFromAsset(getAssets(),FontUtils.PRIMARY_FONT_LIGHT));
                    // Called again so the action bar shows the title from the response instead of
                    // the intent extra.
                    setUpBackButton();
                    // Reads receivedEventArray, assigned just above, and item, which
                    // onCreateOptionsMenu sets.
                    setMenuFavourite();
                    try {
                        // If either date fails to parse, the ParseException is only printed and
                        // the date view keeps its layout text.
                        date.setText(DateTimeConverters.getTheDateTimeDetailed(eventDetails.getString("eventdatefrom")) + " - " +
                                DateTimeConverters.getTheDateTimeDetailed(eventDetails.getString("eventdateto")));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    date.setTypeface(Typeface.createFromAsset(getAssets(),FontUtils.PRIMARY_FONT_LIGHT));
                    // Example: address "1 Main St" and place "Hall" encode to
                    // query=1+Main+St+Hall, followed by &key= and the places key.
                    String urlPortion = "query=" + URLEncoder.encode(eventDetails.getString("eventaddress") +
                            " " + eventDetails.getString("eventlocaton"), "UTF-8") + "&key=" + getResources().getString(R.string.places_key);
                    // URLEncoder already turns spaces into '+', so this replace only affects
                    // spaces in the appended key.
                    urlPortion = urlPortion.replace(" ", "+");
                    String url = getResources().getString(R.string.url_get_location_url) + urlPortion;
                    // the places key is masked in the log
                    Log.i(TAG, "url " + url.replace(getResources().getString(R.string.places_key), "***"));
                    GetCoordinateDetails coordinateDetails = new GetCoordinateDetails(EventDetails.this) {
                        @Override
                        public void onDataObtained(String response) {
                            Log.i(TAG, "places api key response " + response);
                            super.onDataObtained(response);
                            try {
                                // An empty results array starts the fallback search on the place
                                // alone; otherwise the first result's geometry object goes to
                                // extractLatLng.
                                if (new JSONObject(response).getJSONArray("results").length() <= 0) {
                                    backUpLocationCall();
                                } else {
                                    extractLatLng(
                                            new JSONObject(response).getJSONArray("results").getJSONObject(0).getJSONObject("geometry")
                                    );
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onErrorObtained(int status, String errorResponse) {
                            super.onErrorObtained(status, errorResponse);

                        }
                    };
                    coordinateDetails.setSearchUrl(url);
                    coordinateDetails.request();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Kept in its own try, so the hint check still runs when binding above threw.
                try {
                    // The flag is stored before the snack bar is shown, so a later response finds
                    // it set and skips the hint.
                    if (! new HintUtils(EventDetails.this).isHintOnEventDetailsSet()){
                        new HintUtils(EventDetails.this).setHintOnEventDetails();
                        SnackBar mSnackBar = SnackBar.getInstance(
                                EventDetails.this);
                        mSnackBar.clear();
                        mSnackBar.show("Click on * button to favourite this event");
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }


            }

            @Override
            public void onErrorObtained(int status, String errorResponse) {
                super.onErrorObtained(status, errorResponse);
            }
        };
        eventCall.setSearchUrl(url);
        // Without a network the request is never sent and a dialog is shown instead, so the views
        // keep their layout defaults.
        if (AndroidUtils.isNetworkAvailable(this)) {
            eventCall.request();
        } else {
            AndroidUtils.showNoNetworkDialog(EventDetails.this);
        }

    }

    /**
     * Fallback search on the eventlocaton value alone. Empty results end with a snack bar message
     * rather than another retry, and JSON or encoding errors propagate to the caller's catch.
     */
    private void backUpLocationCall() throws Exception {
        String urlPortion = "query=" + URLEncoder.encode(eventDetails.getString("eventlocaton"), "UTF-8") + "&key=" + getResources().getString(R.string.places_key);
        urlPortion = urlPortion.replace(" ", "+");
        String url = getResources().getString(R.string.url_get_location_url) + urlPortion;
        // the places key is masked in the log
        Log.i(TAG, "url " + url.replace(getResources().getString(R.string.places_key), "***"));
        GetCoordinateDetails coordinateDetails = new GetCoordinateDetails(EventDetails.this) {
            @Override
            public void onDataObtained(String response) {
                Log.i(TAG, "places api key response " + response);
                super.onDataObtained(response);
                try {
                    if (new JSONObject(response).getJSONArray("results").length() <= 0) {
                        AndroidUtils.showMessageSnackBar(EventDetails.this, "unable to get the coordinates for the location");
                    } else {
                        extractLatLng(
                                new JSONObject(response).getJSONArray("results").getJSONObject(0).getJSONObject("geometry")
                        );
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int status, String errorResponse) {
                super.onErrorObtained(status, errorResponse);

            }
        };
        coordinateDetails.setSearchUrl(url);
        coordinateDetails.request();
    }

    /**
     * Receives the geometry object of the first search result and hands off to setLocationOnMap.
     */
    private void extractLatLng(JSONObject geometry) throws Exception {
        setLocationOnMap();
    }


    /**
     * Expects EVENT_ID and EVENT_NAME extras; Bundle.getInt yields 0 when the id key is absent.
     * Example: id 42 turns a template containing ":id" into one ending in 42.
     */
    private void retrieveData() {
        Bundle extra = getIntent().getExtras();
        int id = extra.getInt("EVENT_ID");
        url = getResources().getString(R.string.url_get_event_details).replace(":id", String.valueOf(id));
        title = extra.getString("EVENT_NAME");
        titleHolder = AppController.getInstance().titleValueForActionBar;
        tagHolder = AppController.getInstance().viewTag;
        // Replaces the shared title, so other code reading AppController sees this event's name.
        AppController.getInstance().titleValueForActionBar = title;
    }

    /**
     * Passes title, place and both raw date strings to CalendarUtils. A false result or a missing
     * key shows the same snack bar message.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                boolean workDone = CalendarUtils.add_calender(EventDetails.this, eventDetails.getString("eventtitle"), eventDetails.getString("eventlocaton"),
                        eventDetails.getString("eventdatefrom"), eventDetails.getString("eventdateto"));
                if (workDone) {
                    Toast.makeText(getApplicationContext(), "Done", Toast.LENGTH_LONG).show();
                } else
                    AndroidUtils.showMessageSnackBar(EventDetails.this,"event not added to calendar");
            } catch (JSONException e) {
                e.printStackTrace();
                AndroidUtils.showMessageSnackBar(EventDetails.this,"event not added to calendar");
            }

        }
    };
    /**
     * Opens linkHolder in WebViewActivity.
     */
    View.OnClickListener linkClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(
                    new Intent(
                            EventDetails.this, WebViewActivity.class)
                            .putExtra("TITLE", "Medikinit")
                            .putExtra("URL", linkHolder));
        }
    };

    /**
     * Must run after setContentView and before the response callback writes to these views.
     */
    private void initialization() {
        linkMap = (TextView) findViewById(R.id.linkMap);
        linkEvent = (TextView) findViewById(R.id.linkEvent);
        linkEvent.setOnClickListener(linkClick);
        eventTitle = (TextView) findViewById(R.id.titleEvent);
        addToCalendar = (TextView) findViewById(R.id.addToCalendar);
        addToCalendar.setTypeface(Typeface.createFromAsset(getAssets(),FontUtils.PRIMARY_FONT_LIGHT));
        addToCalendar.setOnClickListener(clickListener);
        customTitle = (TextView) findViewById(R.id.customTitleEvent);
        customContent = (TextView) findViewById(R.id.customContentEvent);
        place = (TextView) findViewById(R.id.place);
        location = (TextView) findViewById(R.id.location);
        date = (TextView) findViewById(R.id.dateEvent);

    }

    private void setLocationOnMap() throws Exception{

    }

    /**
     * Up-affordance is off, but the home button is enabled with a back icon, so a tap arrives in
     * onOptionsItemSelected as android.R.id.home. The title is wrapped in a font tag so it renders
     * white.
     */
    private void setUpBackButton() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));
        // Looks up the platform's action bar title view by resource name. It may not exist, hence
        // the null check.
        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        actionBar.setIcon(R.drawable.back_button_with_padding);
        TextView yourTextView = (TextView) findViewById(titleId);
        if (yourTextView != null) {
            yourTextView.setTypeface(Typeface.createFromAsset(getAssets(),com.dorterex.android.utils.FontUtils.PRIMARY_FONT_LIGHT));
        }
    }

    /**
     * Favourite menu item captured in onCreateOptionsMenu. Its icon reflects whether the event is
     * stored.
     */
    private MenuItem item;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.event_details, menu);
        // Takes the first item of the event_details menu as the favourite toggle.
        item = menu.getItem(0);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        // The two checks are independent, and the method returns true for any item.
        if (id == R.id.bookmark_events) {
            setUpNewThread();

        }
        if (android.R.id.home == menuItem.getItemId()) {
            finish();
        }

        return true;
    }

    /**
     * Toggles the favourite. A stored count of zero for this event id adds the whole response
     * array and shows the filled icon; otherwise the stored entry is removed and the outline icon
     * is shown. Any exception, including receivedEventArray still being null, is only printed.
     */
    private void setUpNewThread() {
        DBAdapter dbAdapter = new DBAdapter(this);
        try {
            dbAdapter.open();
            DBAdapter adap = dbAdapter;
            Log.i(TAG, "event id " + receivedEventArray.getJSONObject(0).getInt("eventid"));
            Log.i(TAG, "evnts before click " + adap.getEventsAsJsonArray());
            if (dbAdapter.getCountOfEventsWithKey(String.valueOf(receivedEventArray.getJSONObject(0).getInt("eventid"))) <= 0) {
                adap.addEventToTable(receivedEventArray);
                item.setIcon(getResources().getDrawable(R.drawable.my_favourited));
            } else {
                adap.removeEventWithKey(String.valueOf(receivedEventArray.getJSONObject(0).getInt("eventid")));
                item.setIcon(getResources().getDrawable(R.drawable.my_favourites));
            }
            Log.i(TAG, "evnts after click " + adap.getEventsAsJsonArray());
        } catch (
                Exception e
                )

        {
            e.printStackTrace();
        }

        // Placed after the try, so the database is closed whether or not the toggle succeeded.
        dbAdapter.close();
    }


    /**
     * Raw response array, set in the event callback and read by both favourite methods.
     */
    JSONArray receivedEventArray;

    /**
     * Syncs the menu icon with the database after the response is bound: filled if this event id
     * is stored, outline otherwise.
     */
    private void setMenuFavourite() {
        DBAdapter dbAdapter = new DBAdapter(this);
        try {
            dbAdapter.open();

            if (dbAdapter.getCountOfEventsWithKey(String.valueOf(receivedEventArray.getJSONObject(0).getInt("eventid"))) > 0) {
                item.setIcon(getResources().getDrawable(R.drawable.my_favourited));
            } else {
                item.setIcon(getResources().getDrawable(R.drawable.my_favourites));

            }
        } catch (
                Exception e
                )

        {
            e.printStackTrace();
        }

        dbAdapter.close();
    }


}
