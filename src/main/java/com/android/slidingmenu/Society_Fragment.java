/*
 * Shows a list of society files fetched from a server, under a custom action bar with home,
 * favourites and search controls. onCreateView inflates the layout, opens the local database,
 * installs the action bar, loads the full list through society_List and wires the list and bar
 * controls. A row tap stores the chosen society in the shared AppController, marks it read locally
 * and switches to Society_Sub_Fragment. The favourites checkbox switches between
 * favourite_Society_List and society_List, and the search button swaps in a search bar whose edits
 * call searchSociety. Every load overwrites the shared SocietyModelList singleton from a JSON
 * array and wraps it in a fresh Custom_Society_Adapter, and the row click handler reads positions
 * back from that same model.
 */
package com.android.slidingmenu;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.database.IADVLDataBaseAdapter;
import com.dorterex.android.AppController;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Society_Fragment extends Fragment {

    /**
     * Both stay null until searchActionbar inflates the search layout, which is why
     * setUpSearchableActionBar calls it before touching them.
     */
    AutoCompleteTextView searchEdittxt;
    RelativeLayout societysearchhome;
    ProgressDialog pDialog;
    View view1;
    ListView societyList;
    /**
     * Same singleton the adapter was built from, so a list position indexes the most recently
     * loaded data in both.
     */
    SocietyModelList societylistmodel;
    RelativeLayout society_Home_Button, society_Favorite_Button, actionbarsearch_society;
    CheckBox society_fav;
    int actionBarHeight;
    Custom_Society_Adapter adapter;
    UserData userData;
    IADVLDataBaseAdapter dbadapter;
    SQLiteDatabase database;
    Cursor c1;
    private TextView society_Text;
    /**
     * Grows by one for each searchSociety call; each request keeps the value it was given so stale
     * responses can be recognised.
     */
    private int searchRequestCount;
    private RelativeLayout llMain;

    private Drawable mActionBarBackgroundDrawable;

    MixpanelAPI mixpanel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view1 = inflater.inflate(R.layout.society_listfragment, null);
        //Setting up Mixpanel to track state
        mixpanel = MixpanelAPI.getInstance(this.getActivity(), "YOUR_MIXPANEL_TOKEN");

        // put can throw JSONException; it is caught and printed so a tracking problem never stops
        // the screen from being built.
        JSONObject props = new JSONObject();
        try {
            props.put("Society files list visited", true);
            mixpanel.track("Society files", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userData = new UserData(getActivity());

        dbadapter = new IADVLDataBaseAdapter(getActivity());
        // open returns the adapter to keep using; the raw database handle is kept for Exists,
        // which reopens it if it has been closed.
        dbadapter = dbadapter.open();
        database = dbadapter.getDatabaseInstance();

        getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = mInflater.inflate(R.layout.society_action_bar, null);
        getActivity().getActionBar().setCustomView(view);
        getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);


        mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#252525"));

        // Alpha 0 makes the bar background fully transparent; the dark colour only shows if the
        // alpha is raised.
        mActionBarBackgroundDrawable.setAlpha(0);
        getActivity().getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);


        society_Home_Button = (RelativeLayout) view.findViewById(R.id.actionbar_society_home);
        society_Favorite_Button = (RelativeLayout) view.findViewById(R.id.actionbar_fav_Layout);
        actionbarsearch_society = (RelativeLayout) view.findViewById(R.id.actionbarsearch_society);
        society_fav = (CheckBox) view.findViewById(R.id.society_bookmark);
        society_Text = (TextView) view.findViewById(R.id.society_Text);

        society_Text.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);

        try {
            TypedValue tv = new TypedValue();
            // resolveAttribute is false when the theme defines no actionBarSize, and
            // actionBarHeight then stays 0.
            if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            // The list lives in the fragment layout view1, not the action bar view; any exception
            // in this block is discarded and view creation continues.
            societyList = (ListView) view1.findViewById(R.id.societyList);
            society_List();

        } catch (Exception e) {
        }
        // Stores this screen's label in the shared AppController.
        AppController.getInstance().viewTag = getActivity().getResources().getString(R.string.societyfiles);
        try {
            societyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    AppController.getInstance().fav = false;
                    TextView pdfcount = (TextView) view.findViewById(R.id.urlno);
                    // The PDF count comes from the row's visible text, trimmed first, so " 12 "
                    // gives 12; parseInt throws on empty or non-digit text.
                    int count = Integer.parseInt(pdfcount.getText().toString().trim());
                    AppController.getInstance().pdf_count = count;
                    // The id is read from the model at the tapped position and stored in
                    // AppController before switching, along with the count above.
                    int socID = societylistmodel.getItemAt(position).getID();
                    AppController.getInstance().society_id = socID;
                    // Flags this society as read (1) in the local database.
                    dbadapter.updateSocietyRead(socID, 1);
                    Society_Model model = societylistmodel.getItemAt(position);
                    String data = model.getTitle();
                    // Analytics are sent only for a non-null, non-empty title.
                    if (data != null && !data.isEmpty()) {
                        mixpanel = MixpanelAPI.getInstance(Society_Fragment.this.getActivity(), "YOUR_MIXPANEL_TOKEN");
                        JSONObject props = new JSONObject();
                        try {
                            props.put("Society file clicked", data);
                            mixpanel.track("Society files", props);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Fragment newContent = new Society_Sub_Fragment();
                    MainActivity fca = (MainActivity) getActivity();
                    fca.switchContent(newContent);

                }
            });
        } catch (Exception e) {
        }
        society_Home_Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Home returns to whichever screen startfrom names; if it matches neither the
                // notification page nor the dashboard, the tap does nothing.
                if (AppController.getInstance().startfrom.equals(getResources().getString(R.string.notificationpage))) {
                    AppController.getInstance().fav = false;
                    Fragment newContent = new NotifiactionFragment();
                    MainActivity fca = (MainActivity) getActivity();
                    fca.switchContent(newContent);
                } else if (AppController.getInstance().startfrom.equals(getResources().getString(R.string.dashboard))) {
                    AppController.getInstance().fav = false;
                    Fragment newContent = new Fragment1();
                    MainActivity fca = (MainActivity) getActivity();
                    // The dashboard route uses switchcontent_dashboard rather than switchContent.
                    fca.switchcontent_dashboard(newContent);
                }

            }
        });

        society_fav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checkbox is found again through its parent; by the time onClick runs the
                // CheckBox has already toggled, so isChecked is the new state.
                View rl = (View) v.getParent();

                CheckBox actionbarfav = (CheckBox) rl.findViewById(R.id.society_bookmark);
                if (actionbarfav.isChecked()) {
                    // AppController.fav mirrors which list is shown: true for favourites, false
                    // for the full list.
                    AppController.getInstance().fav = true;
                    favourite_Society_List();

                } else {
                    AppController.getInstance().fav = false;
                    society_List();

                }

            }
        });
        actionbarsearch_society.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setUpSearchableActionBar();
            }
        });

        return view1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    ArrayList<Integer> value, value1, deleted_Id, readarray, fav_Array;

    /**
     * Requests the full society list; on success the shared model is overwritten and a new adapter
     * set, and a 401 response logs the user out.
     */
    public void society_List() {
        societylistmodel = SocietyModelList.getInstance(getActivity());

        GetSocietyFileList getArticlesList = new GetSocietyFileList(getActivity()) {
            @Override
            public void onDataObtained(String data) {
                super.onDataObtained(data);
                try {
                    // A new adapter is built on each load rather than notifying the old one; parse
                    // errors are printed and leave the current list in place.
                    societylistmodel.overwriteArticleFromJson(new JSONArray(data));
                    adapter = new Custom_Society_Adapter(getActivity(), societylistmodel);
                    societyList.setAdapter(adapter);


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                super.onErrorObtained(statusCode, data);
                // Only 401 gets extra handling here; other error codes go just to the superclass
                // handler.
                if (statusCode == 401) {
                    AndroidUtils.makeUserOut(getActivity());
                }
            }
        };
        getArticlesList.setSearchUrl(getResources().getString(R.string.url_get_societyfiles));
        getArticlesList.request();
    }

    private int pdf_count = 0;

    /**
     * Returns true when at least one SOCIETY row has SOCIETY_ID equal to _id; the id is bound as a
     * query argument, and the database is reopened first if it has been closed.
     */
    public boolean Exists(String _id) {
        Cursor cursor = null;
        try {
            if (database.isOpen()) {
                cursor = database.rawQuery("select * from SOCIETY where SOCIETY_ID=?", new String[]{_id});
            } else {
                dbadapter = dbadapter.open();
                database = dbadapter.getDatabaseInstance();
                cursor = database.rawQuery("select * from SOCIETY where SOCIETY_ID=?", new String[]{_id});

            }
            return cursor.getCount() > 0;

        } finally {
            // The cursor is closed on every exit from the try, including the return.
            cursor.close();
        }
    }


    /**
     * Fetches the favourite list and hands the response to connectThisData; a 401 logs the user
     * out.
     */
    public void favourite_Society_List() {
        GetFavouriteSocietyList societyapi = new GetFavouriteSocietyList(getActivity()) {
            @Override
            public void onDataObtained(String data) {
                super.onDataObtained(data);

                connectThisData(data);
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                super.onErrorObtained(statusCode, data);
                if (statusCode == 401) {
                    AndroidUtils.makeUserOut(getActivity());
                }
            }
        };
        societyapi.setSearchUrl(getResources().getString(R.string.url_get_societyfiles));
        societyapi.request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the adapter opened in onCreateView; Exists may open it again if called later.
        dbadapter.close();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Dismisses and clears the dialog so the next showdialog builds a new one.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * Creates at most one dialog at a time; it cannot be cancelled by the user, so hidePDialog
     * must dismiss it.
     */
    private void showdialog() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

    /**
     * Replaces the custom action bar with the search layout and relabels the screen; the local
     * view1 shadows the field, so the fragment's own layout reference is unchanged.
     */
    public void searchActionbar() {

        getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 = mInflater.inflate(R.layout.society_actionbar_searchlayout, null);
        getActivity().getActionBar().setCustomView(view1);
        getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        AppController.getInstance().viewTag = getResources().getString(R.string.society_serach);
        searchEdittxt = (AutoCompleteTextView) view1.findViewById(R.id.societyeditext);
        societysearchhome = (RelativeLayout) view1.findViewById(R.id.society_actionbar_search_home);
    }

    /**
     * searchActionbar must run first because it assigns searchEdittxt and societysearchhome, which
     * are used immediately below.
     */
    public void setUpSearchableActionBar() {
        searchActionbar();


        societysearchhome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving search clears the screen label, hides the keyboard and replaces this
                // fragment with a fresh Society_Fragment, which rebuilds the normal bar and
                // reloads the full list.
                AppController.getInstance().viewTag = getResources().getString(R.string.empty);
                AndroidUtils.removeKeyboard(getActivity());
                Fragment newContent = new Society_Fragment();
                MainActivity fca = (MainActivity) getActivity();
                fca.switchContent(newContent);

            }
        });

        AndroidUtils.showKeyBoard(R.id.societyeditext, getActivity());
        // Every edit sends a new request, including deleting back to empty. Only the response to
        // the latest edit rebuilds the list.
        searchEdittxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes the whole current text, not just the changed part.
                searchSociety(s.toString());
            }
        });
        searchEdittxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Choosing a suggestion only hides the keyboard; it does not start a search
                // itself.
                AndroidUtils.removeKeyboard(getActivity());
            }
        });
        searchEdittxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // The search key is consumed (true) and only hides the keyboard, since the text
                // watcher has already searched; other actions return false so default handling
                // runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AndroidUtils.removeKeyboard(getActivity());
                    handled = true;
                }
                return handled;
            }
        });

    }

    public void searchSociety(String input) {
        // With "a" then "ab" typed, requests get numbers 1 and 2; if response 1 arrives after
        // response 2, 1 no longer equals the counter and is ignored.
        final int requestNumber = ++searchRequestCount;
        final GetSocietyTopics societyapi = new GetSocietyTopics(getActivity()) {
            @Override
            public void onDataObtained(String data) {
                super.onDataObtained(data);
                if (requestNumber == searchRequestCount)
                    connectThisData(data);
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                super.onErrorObtained(statusCode, data);
                if (statusCode == 401) {
                    AndroidUtils.makeUserOut(getActivity());
                }
            }
        };

        // Empty input fetches the unfiltered list, so clearing the field restores every entry
        // through connectThisData.
        if (input.isEmpty()) {
            societyapi.setSearchUrl(getActivity().getResources().getString(R.string.url_get_societyfiles));

        } else {
            // the query is percent-encoded so that characters like '&', '#' or '/' stay part of the search text
            societyapi.setSearchUrl(getActivity().getResources().getString(R.string.url_society_search).replace(":query", Uri.encode(input)));

        }

        // The counter was already incremented, so with no network any older pending response is
        // still dropped and the list stays as it was.
        if (AndroidUtils.isNetworkAvailable(getActivity())) {
            societyapi.request();
        } else {
            AndroidUtils.showMessageSnackBar(getActivity(), "No Network");
        }
    }

    /**
     * Shared by the favourite and search paths; if the JSON fails to parse, the model and adapter
     * are left unchanged and the error is printed.
     */
    private void connectThisData(String data) {
        try {
            societylistmodel = SocietyModelList.getInstance(getActivity());
            societylistmodel.overwriteArticleFromJson(new JSONArray(data));
            adapter = new Custom_Society_Adapter(getActivity(), societylistmodel);
            societyList.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
