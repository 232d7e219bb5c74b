/*
 * Shows the sub-topics of the patient topic chosen on the previous screen. onActivityCreated reads
 * the topic id and name from the arguments, swaps the shared action bar title in AppController,
 * and builds the request URL by substituting the id. It requests the sub-topics and fills the
 * shared PatientSubTopicModelWrapper and a new adapter from the JSON response. After a response it
 * shows a one-time share hint in a snack bar, tracked through HintUtils. The action bar shows a
 * back icon and a white topic title, and the menu adds a styled SearchView whose state is recorded
 * in AppController.searchTag.
 */
package com.dorterex.android.fragments;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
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
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.dorterex.android.AppController;
import com.dorterex.android.adapter.PatientSubTopicAdapter;
import com.dorterex.android.apis.GetPatientSubTopics;
import com.dorterex.android.lib.SnackBar;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.HintUtils;
import com.dorterex.android.wrapper.PatientSubTopicModelWrapper;
import com.calvetec.android.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This fragment is used to display the sub topics under a patient topic
 */
public class PatientSubTopicFragment extends Fragment {

    private String TAG = "TAG";

    /**
     * ListView that displays the patient sub topics
     */
    ListView patientTopicList;

    /**
     * Reference to the model wrapper
     */
    PatientSubTopicModelWrapper patientSubTopicModelWrapper;

    /*
    This holds the sub topics
     */
    PatientSubTopicAdapter adapter;

    /**
     * Topic name and id come from the arguments in retrieveData; titleBackUp holds the
     * AppController title that was current before this screen replaced it.
     */
    String title;
    String topicId;
    String titleBackUp;

    /**
     * Magnifier inside the SearchView, made transparent when search expands.
     */
    ImageView icon;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //initialize the views
        patientTopicList = (ListView) getActivity().findViewById(R.id.patientTopicsList);

        //initialize the model wrapper
        patientSubTopicModelWrapper = PatientSubTopicModelWrapper.getInstance();

        //this is used to specify that the fragment has menu
        setHasOptionsMenu(true);

        // Must run before the URL is built, because String.replace throws if topicId is null.
        retrieveData();

        //build the apis
        final GetPatientSubTopics getPatientSubTopics = new GetPatientSubTopics(getActivity()){
            @Override
            public void onDataObtained(String data) {
                // There is no empty-array branch here; an empty response just gives an empty list.
                super.onDataObtained(data);
                //construct the model from the json
                try {
                    patientSubTopicModelWrapper.overwritePatientModelFromJson(new JSONArray(data));
                    adapter = new PatientSubTopicAdapter(getActivity(), getActivity().getApplicationContext());
                    adapter.setData(patientSubTopicModelWrapper);

                    patientTopicList.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch(Exception ex){
                    ex.printStackTrace();
                }


                // Kept in a separate try, so the hint is attempted even when parsing failed, and a
                // hint failure cannot affect the list.
                try{
                    //show the share hint in a snack bar only once
                    HintUtils hintUtils = new HintUtils(getActivity());
                    if(!hintUtils.isHintOnSubTopicSet()){
                        // The flag is stored before the bar is shown, so a failure while showing
                        // it does not cause the hint to be offered again.
                        hintUtils.setHintOnSubTopic();
                        SnackBar mSnackBar = SnackBar.getInstance(getActivity());
                        // Clears any message currently in the bar so only this one appears.
                        mSnackBar.clear();
                        String barMessage = "Click share icon to mail the attached pdf";
                        mSnackBar.show(barMessage);
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                super.onErrorObtained(statusCode, data);
            }
        };

        //set the url to be called
        getPatientSubTopics.setSearchUrl(getActivity().getResources().getString(R.string.url_get_patient_sub_topics).replace(":id", topicId));

        //call the api
        if(AndroidUtils.isNetworkAvailable(getActivity())){
            getPatientSubTopics.request();
        }else{
            AndroidUtils.showNoNetworkDialog(getActivity());
        }

        // Also called again from onCreateOptionsMenu, so each menu rebuild reapplies the action
        // bar.
        setUpRealBackButton();
    }

    /**
     * Reads the selected topic from the arguments
     * */
    private void retrieveData(){
        // The arguments must be set by the caller; both keys are read from them here.
        Bundle bundle = getArguments();

        AppController.getInstance().viewTag = getActivity().getResources().getString(R.string.subtopictag);
        AppController.getInstance().searchFromTag = getActivity().getResources().getString(R.string.subtopictag);


        title = bundle.getString("TOPIC_NAME");
        topicId =  bundle.getString("TOPIC_ID");
        AppController.getInstance().topicIdForSearch = topicId;
        // Saved before the shared title is overwritten with this topic's name.
        titleBackUp = AppController.getInstance().titleValueForActionBar;

        AppController.getInstance().titleValueForActionBar = title;
    }

    /**
     * Sets up the real back button on the home icon
     * */
    private void setUpRealBackButton(){
        Log.i(TAG, "setting the back button for article details");
        final ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setIcon(R.drawable.back_new);

        // setDisplayOptions replaces the whole flag set, so after this only the custom view, title
        // and home are shown, whatever the earlier calls set.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_SHOW_TITLE
                | ActionBar.DISPLAY_SHOW_HOME);
        // The name is wrapped in a font tag to make it white. Html.fromHtml also interprets any
        // markup inside the topic name.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));

        final int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView yourTextView = (TextView) getActivity().findViewById(titleId);
        yourTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

        LayoutInflater mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The custom layout is inflated without a parent, and its text field is hidden, so it adds
        // no visible input.
        View v = mInflater.inflate(R.layout.actionbar_search_layout, null);
        actionBar.setCustomView(v);

        AutoCompleteTextView mEditText = (AutoCompleteTextView) v.findViewById(R.id.editText1);

        mEditText.setVisibility(View.GONE);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /*
    * handle button activities
    * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false reports the Up press as not handled by this fragment, leaving it to
        // other handlers.
        if (android.R.id.home == item.getItemId()) {
            Log.i(TAG, "up button press");
            return false;
        }else if (item.getItemId() == R.id.patientSearchList) {
            // Unlike the topics screen, this press is consumed by returning true.
            getActivity().getActionBar().setIcon(getActivity().getResources().getDrawable(android.R.color.transparent));
            AppController.getInstance().searchTag = getResources().getString(R.string.opensearch);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Inflated through the activity's inflater; the menu is cleared first so entries are not
        // duplicated.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.for_your_patient, menu);

        //setup the custom action bar
        setUpRealBackButton();

        final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.patientSearchList).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        int searchSrcTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        final int searchImgId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);

        TextView textView = (TextView) searchView.findViewById(searchSrcTextId);
        textView.setTextColor(Color.WHITE);

        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
        searchView.setIconifiedByDefault(false);
        final String hint = "Search sub topics";
        searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>" + hint + "</font>"));
        icon = (ImageView) searchView.findViewById(searchImgId);
        icon.setImageDrawable(getResources().getDrawable(R.drawable.search_icon));
        // Kept in a local variable, so this fragment does not collapse the search on pause.
        MenuItem menuItem = menu.findItem(R.id.patientSearchList);

        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Remove the icon from search menu
                icon.setImageResource(android.R.color.transparent);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing restores a back icon, using a different drawable from the one
                // setUpRealBackButton sets.
                getActivity().getActionBar().setIcon(getActivity().getResources().getDrawable(R.drawable.back_button_with_padding));

                AppController.getInstance().searchTag = getResources().getString(R.string.closesearch);
                return true;
            }

        });
    }

    /**
     * Only inflates; the list is bound in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_patient_sub_topics, container, false);
        return view;
    }
}
