/*
 * Shows a list of patient topics fetched from the network and lets the user open one as a
 * sub-topic screen. When the host activity is created, the fragment records this screen's title
 * and tags in the shared AppController singleton, binds the list and empty-message views, and
 * styles the action bar. It then issues a GetPatientTopics request, and the response callback
 * either shows the empty message or fills the shared ForYourPatientModelWrapper and attaches an
 * adapter and click listener. A click reads the topic at that position from the same wrapper and
 * replaces the container with PatientSubTopicFragment. The options menu supplies a styled
 * SearchView whose open or closed state is written to AppController.searchTag.
 */
package com.dorterex.android.fragments;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.dorterex.android.AppController;
import com.dorterex.android.adapter.ForYourPatientAdapter;
import com.dorterex.android.apis.GetPatientTopics;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.wrapper.ForYourPatientModelWrapper;
import com.calvetec.android.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class defines a fragment that is meant to display the patient topics
 *
 */
public class ForYourPatient extends Fragment{

    private String TAG = "TAG";

    /**
     * ListView that holds the patient topics
     */
    ListView listView;

    /**
     * TextView that displays no items message
     */
    TextView noItems;

    /**
     * Adapter that holds the patient topics
     */
    ForYourPatientAdapter adapter;

    /**
     * Reference to the model wrapper which holds the data related to the topics
     */
    ForYourPatientModelWrapper patientModelWrapper;


    /** An item in the action bar */
    MenuItem menuItem;

    /** Magnifier icon of the search view */
    private ImageView icon;


    /**
     * Listener for item click which opens the patient sub topics
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // The position indexes the wrapper directly, so the wrapper must hold the same items in
        // the same order that the adapter shows; the listener is only attached after the wrapper
        // has been overwritten from the response.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final Bundle bundle = new Bundle();
            // The id travels as a string; PatientSubTopicFragment reads it back with
            // getString("TOPIC_ID") and substitutes it into its request URL.
            bundle.putString("TOPIC_ID", String.valueOf(patientModelWrapper.getItemAt(position).getTopicid()));
            bundle.putString("TOPIC_NAME", patientModelWrapper.getItemAt(position).getTopicname());
            bundle.putBoolean("FROM_YOUR_PATIENT", true);

            final FragmentManager fragmentManager = getFragmentManager();
            final Fragment fragment = new PatientSubTopicFragment();
            // PatientSubTopicFragment turns its menu back on with setHasOptionsMenu(true) in its
            // own onActivityCreated.
            fragment.setHasOptionsMenu(false);
            fragment.setArguments(bundle);
            // Because the transaction is added to the back stack, Back pops the sub-topic screen
            // and brings this fragment's view back.
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment).addToBackStack("tag")
                    .commit();
        }
    };

    /**
     * Views are looked up through getActivity().findViewById, which only finds them once this
     * fragment's layout is attached to the activity, so setup happens here rather than in
     * onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These AppController fields are process-wide. PatientSubTopicFragment copies
        // titleValueForActionBar into its backup before overwriting it with the chosen topic name,
        // so this value needs to be set before a sub-topic is opened.
        AppController.getInstance().titleValueForActionBar = getActivity().getResources().getString(R.string.foryourpatients);
        AppController.getInstance().fromTag = getActivity().getResources().getString(R.string.foryourpatienttag);
        AppController.getInstance().searchFromTag = getActivity().getResources().getString(R.string.foryourpatienttag);
        AppController.getInstance().viewSubTag = getActivity().getResources().getString(R.string.empty);

        //initialize the model wrapper
        patientModelWrapper = ForYourPatientModelWrapper.getInstance();

        //initialize the views
        listView = (ListView) getActivity().findViewById(R.id.patientList);
        noItems = (TextView) getActivity().findViewById(R.id.noItems);
        // If the font asset fails to load, the error is logged and the default typeface stays.
        try{
            noItems.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        }catch(Exception ex){
            ex.printStackTrace();
        }
        //this is used to specify that the fragment has menu
        setHasOptionsMenu(true);
        // setHasOptionsMenu(true) is what makes the framework call onCreateOptionsMenu for this
        // fragment.
        setUpActionBar();

        //build the apis
        final GetPatientTopics getPatientTopics = new GetPatientTopics(getActivity()){
            @Override
            public void onDataObtained(String data) {
                super.onDataObtained(data);
                //construct the model from the json
                try {
                    // The response body is expected to be JSON array text.
                    final JSONArray joTopics = new JSONArray(data);
                    // An empty array shows only the message and skips creating the adapter and
                    // attaching the click listener.
                    if(joTopics.length() <= 0){
                        noItems.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else{
                        noItems.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);

                        // Overwriting replaces the wrapper's contents, so a repeated fetch does
                        // not append duplicate topics.
                        patientModelWrapper.overwritePatientModelFromJson(new JSONArray(data));
                        adapter = new ForYourPatientAdapter(getActivity(), getActivity().getApplicationContext());
                        adapter.setData(patientModelWrapper);

                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(itemClickListener);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }

            // Errors are passed to the base class only, so the list keeps whatever state it had.
            @Override
            public void onErrorObtained(int statusCode, String data) {
                super.onErrorObtained(statusCode, data);
            }
        };

        //set the url to be called
        getPatientTopics.setSearchUrl(getActivity().getResources().getString(R.string.url_get_patient_topics));

        //call the api
        if(AndroidUtils.isNetworkAvailable(getActivity())){
            getPatientTopics.request();
        }else{
           AndroidUtils.showNoNetworkDialog(getActivity());
        }
    }

    /***
     * This method is used to setUpActionbar
     */
    public void setUpActionBar() {
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(android.R.color.transparent);
        actionBar.setTitle(getActivity().getResources().getString(R.string.foryourpatients));

        // The title TextView is found by the platform's internal "action_bar_title" id, resolved
        // by name at run time.
        final int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView yourTextView = (TextView) getActivity().findViewById(titleId);
        yourTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Tapping search hides the action bar icon and marks search as open in AppController. The
        // result of super is still returned, so the item is not marked handled here.
        if (item.getItemId() == R.id.patientSearchList) {
            getActivity().getActionBar().setIcon(getActivity().getResources().getDrawable(android.R.color.transparent));
            AppController.getInstance().searchTag = getResources().getString(R.string.opensearch);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        try{
            if (menuItem != null) {
                // Collapsing the action view fires onMenuItemActionCollapse, which records the
                // search as closed, so an expanded search does not carry over to the next screen.
                menuItem.collapseActionView();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clearing first keeps items left by other fragments or by earlier inflations from piling
        // up.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.for_your_patient, menu);
        final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.patientSearchList).getActionView();

        // Ties the SearchView to the activity's searchable configuration, so submitted queries go
        // to the activity's search handling.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        // Both ids are platform-internal views inside SearchView, resolved by name.
        int searchSrcTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        final int searchImgId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);

        TextView textView = (TextView) searchView.findViewById(searchSrcTextId);
        textView.setTextColor(Color.WHITE);

        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
        // Not iconified by default, so the text field shows as soon as the action view expands.
        searchView.setIconifiedByDefault(false);
        final String hint = "Search topics";
        searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>" + hint + "</font>"));
        icon = (ImageView) searchView.findViewById(searchImgId);
        icon.setImageDrawable(getResources().getDrawable(R.drawable.search_icon));
        // Kept in a field so onPause can collapse it.
        menuItem = menu.findItem(R.id.patientSearchList);



        // If search was left open when the menu is rebuilt, the white title and transparent icon
        // are reapplied.
        if(AppController.getInstance().searchTag.equals(getResources().getString(R.string.opensearch))){
            getActivity().getActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getActivity().getResources().getString(R.string.foryourpatients) + "</font>"));
            getActivity().getActionBar().setIcon(getActivity().getResources().getDrawable(android.R.color.transparent));
        }

        // Expanding hides the magnifier. Collapsing only records the closed state and does not
        // restore the icon.
        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Remove the icon from search menu
                icon.setImageResource(android.R.color.transparent);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                AppController.getInstance().searchTag = getResources().getString(R.string.closesearch);
                return true;
            }

        });
    }

    /**
     * The view is only inflated here; it is bound in onActivityCreated once attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_for_your_patients, container, false);
        return view;
    }


}
