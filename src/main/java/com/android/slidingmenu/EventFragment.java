/*
 * Shows a list of events fetched from a server as a JSON array, and keeps a local events table up
 * to date so that favourites and category filters can be applied. The full, favourite and filtered
 * loaders each rebuild the shared event_List, tell the adapter, and dismiss the shared progress
 * dialog. The two narrower loaders first read matching event ids from the local table into value1,
 * then keep only the server entries whose id is in it. onCreateView must run before any load,
 * because it creates the list, the adapter and the database handle.
 */
package com.android.slidingmenu;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.database.IADVLDataBaseAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.dorterex.android.AppController;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventFragment extends Fragment {
    Custom_Event_Adapter eventAdapter;
    ListView eventList;
    CheckBox event_Fav_Button;
    RelativeLayout event_Home_Button, event_Filter;
    SQLiteDatabase database;
    /**
     * Cursor field reused by the favourite and filter queries; each query closes it in a finally
     * block.
     */
    Cursor c1;
    ProgressDialog pDialog;
    UserData userData;
    TextView event_Text;
    MixpanelAPI mixpanel;
    /**
     * Filled row by row from the same cursor as value1, so index i in each list refers to the same
     * event. The favourite path fills calendarFavArray and the filter path fills
     * calendarFilterArray, and both hand their lists to AppController.
     */
    ArrayList<Integer> fav_Array, calendarFilterArray, calendarFavArray;
    /**
     * Event ids from the last local query. The response callbacks read this field when the reply
     * arrives, so a later query started before then replaces the ids they match against.
     */
    ArrayList<Integer> value1;
    IADVLDataBaseAdapter dbadapter;
    /**
     * The same list object is held by Custom_Event_Adapter, so it is cleared and refilled in
     * place, followed by notifyDataSetChanged, rather than replaced.
     */
    private List<Event_Model> event_List;
    View view1;
    String[] web = {
            "23rd World Congress of Dermatology,VANCOUVER(WCD 2015)",
            "American Academy of Dermatology",
            "23rd World Congress of Dermatology,VANCOUVER(WCD 2015)",
            "American Academy of Dermatology",
            "23rd World Congress of Dermatology,VANCOUVER(WCD 2015)",
            "American Academy of Dermatology",
    };
    private Drawable mActionBarBackgroundDrawable;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userData = new UserData(getActivity());
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        event_List();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each visit to this screen sends an Events event with a list-visited property.
        mixpanel = MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN");
        JSONObject props = new JSONObject();
        try {
            props.put("Events list visited", true);
            mixpanel.track("Events", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        view1 = inflater.inflate(R.layout.event_list_fragment, null);
        dbadapter = new IADVLDataBaseAdapter(getActivity());
        // open() returns the adapter to keep. getDatabaseInstance then gives the handle that the
        // raw queries below use until onDestroy closes it.
        dbadapter = dbadapter.open();
        database = dbadapter.getDatabaseInstance();
        getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.event_action_bar, null);
        event_Home_Button = (RelativeLayout) view.findViewById(R.id.actionbar_event_home);
        event_Fav_Button = (CheckBox) view.findViewById(R.id.actionbar_event_bookmark);
        event_Filter = (RelativeLayout) view.findViewById(R.id.event_option);
        event_Text = (TextView) view.findViewById(R.id.event_Text);
        event_Text.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
        getActivity().getActionBar().setCustomView(view);
        getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#252525"));
        // Alpha 0 makes the dark colour fully transparent, so the action bar starts with no
        // visible background.
        mActionBarBackgroundDrawable.setAlpha(0);
        getActivity().getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
        event_List = new ArrayList<Event_Model>();
        eventList = (ListView) view1.findViewById(R.id.eventList);
        // The adapter is given event_List itself, which is still empty here and is filled later by
        // the loaders.
        eventAdapter = new Custom_Event_Adapter(getActivity(), event_List);
        // Attach the adapter slightly later
        Handler handler = new Handler();
        // Until this post runs, the ListView has no adapter. Loaders can still notify the adapter
        // in the meantime because it holds the same list.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                eventList.setAdapter(eventAdapter);
            }
        }, 350);
        // Records on the shared controller which screen is showing, using the event_fragment
        // string resource.
        AppController.getInstance().viewTag = getActivity().getResources().getString(R.string.event_fragment);
        eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Both values are read back as text from the tapped row. Integer.parseInt throws
                // NumberFormatException if either text is not a whole number, and nothing here
                // catches it.
                TextView eventID = (TextView) view.findViewById(R.id.event_id);
                TextView scientificCount = (TextView) view.findViewById(R.id.scientific_data);
                int eventid = Integer.parseInt(eventID.getText().toString().trim());
                int scientificdataCount = Integer.parseInt(scientificCount.getText().toString().trim());
                // Stores the tapped event id and its scientific count on the controller. It also
                // clears the favourite and filter flags and sets the three category values to 0
                // before switching to Event_Sub_Fragment.
                AppController.getInstance().scientificCount = scientificdataCount;
                AppController.getInstance().event_id = eventid;
                AppController.getInstance().favourite_event = false;
                AppController.getInstance().isfilterActive = false;
                AppController.getInstance().national = 0;
                AppController.getInstance().international = 0;
                AppController.getInstance().regional = 0;

                // The position indexes event_List directly, so the list must match what the
                // adapter shows. The title is tracked only when it is non-empty.
                Event_Model model = event_List.get(position);
                String data = model.getEventTitle();
                if (data != null && !data.isEmpty()) {
                    JSONObject props = new JSONObject();
                    try {
                        props.put("Event list clicked", model.getEventTitle());
                        mixpanel.track("Events", props);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                Fragment newContent = new Event_Sub_Fragment();
                MainActivity fca = (MainActivity) getActivity();
                fca.switchContent(newContent);
            }
        });

        event_Home_Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The target depends on startfrom: the dashboard string leads to Fragment1, and
                // the notification page string leads to NotifiactionFragment. Any other value
                // makes the click do nothing.
                if (AppController.getInstance().startfrom.equals(getResources().getString(R.string.dashboard))) {
                    AppController.getInstance().isfilterActive = false;
                    Fragment newContent = new Fragment1();
                    MainActivity fca = (MainActivity) getActivity();
                    fca.switchcontent_dashboard(newContent);
                    // The bookmark checkbox is a sibling in the action bar view, so it is found
                    // through the clicked view's parent. A checked box clears favourite_event.
                    View view = (View) v.getParent();
                    CheckBox actionBarEventFav = (CheckBox) view.findViewById(R.id.actionbar_event_bookmark);
                    if (actionBarEventFav.isChecked()) {
                        AppController.getInstance().favourite_event = false;
                    }
                } else if (AppController.getInstance().startfrom.equals(getResources().getString(R.string.notificationpage))) {
                    AppController.getInstance().isfilterActive = false;
                    Fragment newContent = new NotifiactionFragment();
                    MainActivity fca = (MainActivity) getActivity();
                    fca.switchContent(newContent);
                }
            }

        });

        event_Fav_Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are cleared first so that only the branch below decides
                // favourite_event. A checked box loads favourites from the local table; an
                // unchecked one reloads the full server list.
                AppController.getInstance().isfilterActive = false;
                AppController.getInstance().favourite_event = false;
                View view = (View) v.getParent();
                CheckBox actionBarEventFav = (CheckBox) view.findViewById(R.id.actionbar_event_bookmark);
                if (actionBarEventFav.isChecked()) {
                    AppController.getInstance().favourite_event = true;
                    fav_Event_List();

                } else {
                    AppController.getInstance().favourite_event = false;
                    event_List();
                }
            }
        });
        event_Filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clears favourite and filter state before showing the category dialog, whose
                // APPLY button calls filter_Event_List.
                AppController.getInstance().favourite_event = false;
                AppController.getInstance().isfilterActive = false;
                AppController.getInstance();
                setUpWarningDialog();
            }
        });
        return view1;
    }

    /**
     * Loads every event from the server into event_List and adds any event id not yet in the local
     * table, so later favourite and filter queries can find it. The list is emptied and the
     * adapter told before the request goes out, so the old rows disappear while the request runs.
     */
    public void event_List() {
        if (AndroidUtils.isNetworkAvailable(getActivity())) {
            event_List.clear();
            eventAdapter.notifyDataSetChanged();
            // Volley delivers the reply to these listeners on the main thread, which lets them
            // change the list and dialog directly.
            JsonArrayRequest eventsRequest = new JsonArrayRequest(getActivity().getResources().getString(R.string.url_get_events),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // A reply that arrives after the screen was destroyed (its database
                            // closed) is dropped; the screen made in its place asks again.
                            if (getActivity() == null) {
                                return;
                            }
                            // With an empty array the dialog is dismissed and the adapter is not
                            // notified again, so no rows are shown.
                            if (response.length() <= 0) {
                                pDialog.dismiss();
                            } else {

                                for (int i = 0; i < response.length(); i++) {

                                    try {
                                        // Each element is parsed in its own try, so a missing key
                                        // or wrong type skips only that event and the loop goes
                                        // on. The insert comes before date and scientificprogram
                                        // are read, so an element lacking either still gets its
                                        // local row but no list entry.
                                        JSONObject obj = response.getJSONObject(i);
                                        Event_Model eventmodel = new Event_Model();
                                        eventmodel.setEventTitle(obj.getString("eventtitle"));
                                        eventmodel.setEventAdress(obj.getString("eventlocaton"));
                                        eventmodel.setEvenId(obj.getInt("eventid"));
                                        eventmodel.setEventCatogory(obj.getInt("eventcategory"));
                                        // Exists is checked first so an id already stored keeps
                                        // its local values. Only new ids are inserted, with the
                                        // server category and zeros in the other two fields.
                                        if (!Exists(String.valueOf(obj.getInt("eventid")))) {
                                            dbadapter.insertEvent(obj.getInt("eventid"), 0, obj.getInt("eventcategory"), 0);
                                        }
                                        eventmodel.setEventTimeStamp(obj.getString("date"));
                                        // A non-empty scientificprogram string becomes 1 and an
                                        // empty string becomes 0.
                                        if (obj.getString("scientificprogram").toString().equals("")) {
                                            eventmodel.setScientificData(0);
                                        } else {
                                            eventmodel.setScientificData(1);
                                        }

                                        event_List.add(eventmodel);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The adapter is told once, after the whole array is parsed, not
                                // once per element.
                                eventAdapter.notifyDataSetChanged();


                                // The dialog is dismissed 500 ms after the adapter is told, not at
                                // once.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        pDialog.dismiss();
                                    }
                                }, 500);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // Any error dismisses the dialog, and only a 401 signs the user out. An
                        // exception raised while reading the error, including a null
                        // networkResponse, is caught and printed.
                        pDialog.dismiss();
                        if(error != null && error.networkResponse.statusCode == 401) {
                            pDialog.dismiss();
                            AndroidUtils.makeUserOut(getActivity());
                        }
                    } catch (Exception e) {
                        System.out.println("eventfragment" + e);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Each request sends the user id and key from UserData as the X-USERID and
                    // X-KEY headers.
                    headers.put("X-USERID", userData.getUserId());
                    headers.put("X-KEY", userData.get_UniqueKey());
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(eventsRequest);

        } else {

            // Offline, the no-network dialog is shown and the progress dialog is dismissed at
            // once. event_List is left as it was, since it is cleared only in the online branch.
            AndroidUtils.showNoNetworkDialog(getActivity());
            pDialog.dismiss();
        }


    }

    /**
     * Shows only events marked as favourites in the local table (FAV_EVENT=1). Their ids,
     * favourite flags and calendar statuses are read into three lists aligned by row, and the last
     * two are published on AppController. The server list is then fetched and filtered by those
     * ids.
     */
    public void fav_Event_List() {

        event_List.clear();
        eventAdapter.notifyDataSetChanged();
        value1 = new ArrayList<Integer>();
        fav_Array = new ArrayList<Integer>();
        calendarFavArray = new ArrayList<Integer>();
        try {
            // Every row returned has FAV_EVENT=1, so fav_Array holds only ones, one per favourite.
            c1 = database.rawQuery("SELECT * FROM EVENTS_TABLE where FAV_EVENT=1", null);
            System.out.println("cursor==" + c1.getCount());

            if (c1.moveToFirst()) {
                do {
                    int fav = c1.getInt(c1.getColumnIndex("EVENT_ID"));
                    int sel = c1.getInt(c1.getColumnIndex("FAV_EVENT"));
                    int calenderFav = c1.getInt(c1.getColumnIndex("CALENDAR_STATUS"));
                    calendarFavArray.add(calenderFav);
                    System.out.println("CalFav==" + calendarFavArray);
                    fav_Array.add(sel);
                    value1.add(fav);

                } while (c1.moveToNext());

            }

        } finally {
            c1.close();
        }
        // Published before the request, so the controller has the local favourite data even if the
        // fetch fails or there is no network.
        AppController.getInstance().fav_array = fav_Array;
        AppController.getInstance().calendarFavArray = calendarFavArray;
        if (AndroidUtils.isNetworkAvailable(getActivity())) {
            JsonArrayRequest eventsRequest = new JsonArrayRequest(getActivity().getResources().getString(R.string.url_get_events),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            if (response.length() <= 0) {
                                pDialog.dismiss();
                            } else {
                                // With no local favourites the loop is skipped and the list stays
                                // empty, but the adapter is still told and the dialog is still
                                // dismissed after the delay.
                                if (value1.size() > 0) {
                                    for (int i = 0; i < response.length(); i++) {
                                        try {
                                            JSONObject obj = response.getJSONObject(i);
                                            // obj.getInt returns an int that is boxed for
                                            // contains, so ids match by value: a server id 12
                                            // matches a stored 12.
                                            if (value1.contains(obj.getInt("eventid"))) {
                                                Event_Model eventmodel = new Event_Model();
                                                eventmodel.setEventTitle(obj.getString("eventtitle"));
                                                eventmodel.setEventAdress(obj.getString("eventlocaton"));
                                                eventmodel.setEvenId(obj.getInt("eventid"));
                                                eventmodel.setEventCatogory(obj.getInt("eventcategory"));
                                                eventmodel.setEventTimeStamp(obj.getString("date"));
                                                eventmodel.setScientificData(obj.getString("scientificprogram").equals("") ? 0 : 1);
                                                event_List.add(eventmodel);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                eventAdapter.notifyDataSetChanged();

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        pDialog.dismiss();
                                    }
                                }, 500);

                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only a 401 that carries a network response dismisses the dialog and signs
                    // the user out.
                    if(error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        pDialog.dismiss();
                        AndroidUtils.makeUserOut(getActivity());
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("X-USERID", userData.getUserId());
                    headers.put("X-KEY", userData.get_UniqueKey());
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(eventsRequest);

        } else {

            AndroidUtils.showNoNetworkDialog(getActivity());
            pDialog.dismiss();
        }
    }

    /**
     * Rebuilds the list from local rows in the chosen categories, then keeps server events whose
     * id is among them. If all three values are 0, there is no filter: every local row is read and
     * isfilterActive is cleared. Otherwise isfilterActive is set.
     */
    public void filter_Event_List(int international, int regional, int national) {

        if (international == 0 && regional == 0 && national == 0) {
            AppController.getInstance().isfilterActive = false;
            event_List.clear();
            value1 = new ArrayList<Integer>();
            fav_Array = new ArrayList<Integer>();
            calendarFilterArray = new ArrayList<Integer>();
            System.out.println("Inter national=" + international + "Regional=" + regional + "National=" + national);
            try {
                c1 = database.rawQuery("SELECT * FROM EVENTS_TABLE", null);
                System.out.println("cursor==" + c1.getCount());

                if (c1.moveToFirst()) {
                    do {
                        int fav = c1.getInt(c1.getColumnIndex("EVENT_ID"));
                        int sel = c1.getInt(c1.getColumnIndex("FAV_EVENT"));
                        int calenderFilter = c1.getInt(c1.getColumnIndex("CALENDAR_STATUS"));
                        calendarFilterArray.add(calenderFilter);
                        fav_Array.add(sel);
                        value1.add(fav);

                    } while (c1.moveToNext());

                }

            } finally {
                c1.close();
            }
            AppController.getInstance().fav_array = fav_Array;
            AppController.getInstance().calendarFilterArray = calendarFilterArray;
        } else {
            AppController.getInstance().isfilterActive = true;
            event_List.clear();
            value1 = new ArrayList<Integer>();
            fav_Array = new ArrayList<Integer>();
            calendarFilterArray = new ArrayList<Integer>();
            System.out.println("Inter national=" + international + "Regional=" + regional + "National=" + national);
            try {
                // The three values are joined into one OR condition. For example, 1, 2 and 3 give
                // EVENT_CATOGORY=1 OR EVENT_CATOGORY=2 OR EVENT_CATOGORY=3.
                c1 = database.rawQuery("SELECT * FROM EVENTS_TABLE where EVENT_CATOGORY=" + international + " OR EVENT_CATOGORY=" + regional + " OR EVENT_CATOGORY=" + national, null);
                System.out.println("cursor==" + c1.getCount());

                if (c1.moveToFirst()) {
                    do {
                        int fav = c1.getInt(c1.getColumnIndex("EVENT_ID"));
                        int sel = c1.getInt(c1.getColumnIndex("FAV_EVENT"));
                        int calenderFilter = c1.getInt(c1.getColumnIndex("CALENDAR_STATUS"));
                        calendarFilterArray.add(calenderFilter);
                        fav_Array.add(sel);
                        value1.add(fav);

                    } while (c1.moveToNext());

                }

            } finally {
                c1.close();
            }
            // Stored as calendarFilterArray on the controller, not calendarFavArray, so the
            // favourite and filter paths keep separate calendar lists.
            AppController.getInstance().fav_array = fav_Array;
            AppController.getInstance().calendarFilterArray = calendarFilterArray;
        }
        // The adapter is told after the first clear, so the old rows go before the fetch. The list
        // is cleared once more just before the request.
        eventAdapter.notifyDataSetChanged();

        if (AndroidUtils.isNetworkAvailable(getActivity())) {
            event_List.clear();
            System.out.println("Array Value==" + value1);
            JsonArrayRequest eventsRequest = new JsonArrayRequest(getActivity().getResources().getString(R.string.url_get_events),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            if (response.length() <= 0) {
                                pDialog.dismiss();
                            } else {
                                // Matches against value1 as fav_Event_List does; an empty value1
                                // leaves the list empty.
                                if (value1.size() > 0) {
                                    for (int i = 0; i < response.length(); i++) {
                                        try {
                                            JSONObject obj = response.getJSONObject(i);
                                            if (value1.contains(obj.getInt("eventid"))) {
                                                Event_Model eventmodel = new Event_Model();
                                                eventmodel.setEventTitle(obj.getString("eventtitle"));
                                                eventmodel.setEventAdress(obj.getString("eventlocaton"));
                                                eventmodel.setEvenId(obj.getInt("eventid"));
                                                eventmodel.setEventCatogory(obj.getInt("eventcategory"));
                                                eventmodel.setEventTimeStamp(obj.getString("date"));
                                                eventmodel.setScientificData(obj.getString("scientificprogram").equals("") ? 0 : 1);
                                                event_List.add(eventmodel);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                eventAdapter.notifyDataSetChanged();
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        pDialog.dismiss();
                                    }
                                }, 500);

                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if(error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        pDialog.dismiss();
                        AndroidUtils.makeUserOut(getActivity());
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("X-USERID", userData.getUserId());
                    headers.put("X-KEY", userData.get_UniqueKey());
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(eventsRequest);

        } else {

            AndroidUtils.showNoNetworkDialog(getActivity());
        }


    }

    /**
     * Returns whether the local table has at least one row with this EVENT_ID, passing the id as a
     * bound argument. If rawQuery throws, cursor stays null, the close is skipped and the
     * exception propagates.
     */
    public boolean Exists(String _id) {
        System.out.println("Inside exists.....");
        Cursor cursor = null;
        boolean exists;
        try {
            cursor = database.rawQuery("select * from EVENTS_TABLE where EVENT_ID=?",
                    new String[]{_id});
            if (cursor.getCount() > 0) {
                exists = true;
            } else {
                exists = false;
            }
            System.out.println("Boolean==" + exists);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreateView; the database field and dbadapter must not be
        // used after this.
        dbadapter.close();
    }

    //CheckBox dialog
    private void setUpWarningDialog() {

        // APPLY reads the three category values currently on AppController and passes them to
        // filter_Event_List as international, regional, national, which matches that method's
        // parameter order.
        Custom_Dialog_CheckBox alertDialog = new Custom_Dialog_CheckBox(getActivity(), getActivity()) {

            @Override
            public void onPositiveButtonClick(View v) {
                // Any exception from tracking or filtering is caught and printed, so it does not
                // escape the click handler.
                try {
                    JSONObject props = new JSONObject();
                    try {
                        props.put("Events list sorted", true);
                        mixpanel.track("Events", props);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    AppController instance = AppController.getInstance();
                    int international = instance.international;
                    int national = instance.national;
                    int regional = instance.regional;
                    filter_Event_List(international, regional, national);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void internationalOnclick(View v) {
                View view = (View) v.getParent();
                CheckBox international = (CheckBox) view.findViewById(R.id.internationalCheckBx);
                // Shows a toast, then runs the base class handler, so the checkbox behaviour of
                // Custom_Dialog_CheckBox is kept.
                Toast.makeText(getActivity(), "clicked", Toast.LENGTH_LONG).show();
                super.internationalOnclick(v);
            }
        };
        // The dialog has two buttons, can be cancelled, and closes on either button.
        alertDialog.setDoubleButton();
        alertDialog.setDialogCancellable(true);
        alertDialog.dismissOnButtonClick(true);
        alertDialog.setTitle("View Events");
        alertDialog.setMessage("International");
        alertDialog.setPositiveButton("APPLY");
        alertDialog.setNegativeButton("CANCEL");
        alertDialog.showDialog();
    }

}
