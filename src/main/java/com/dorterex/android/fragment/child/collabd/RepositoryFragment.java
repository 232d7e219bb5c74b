/*
 * Shows a list of repository items fetched from a server, and lets the user replace it with search
 * results typed into a field in the action bar. onActivityCreated builds the adapter and requests
 * the first page, and each reply is parsed as a JSON array into the shared RepositoryModelList
 * singleton that the adapter reads. Choosing the search menu item swaps the action bar for an
 * auto-complete field, and every edit to that field calls searchRepo. searchRepo numbers its
 * requests with searchSeq, so only the latest reply reaches connectThisData. onActivityCreated
 * must run first, because it sets listview, repAdapter and repositoryModelList, which both paths
 * use.
 */
package com.dorterex.android.fragment.child.collabd;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorterex.android.AppController;
import com.dorterex.android.adapter.DiagnosisAdapter;
import com.dorterex.android.adapter.RepositoryAdapter;
import com.dorterex.android.apis.collabd.GetRepositoryImages;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.UserData;
import com.dorterex.android.wrapper.collabd.RepositoryModelList;
import com.calvetec.android.R;

import org.json.JSONArray;

public class RepositoryFragment extends Fragment {

    /**
     * Log tag for the single info message written when the search bar is set up.
     */
    private String TAG = "TAG";

    DiagnosisAdapter  diagnosisAdapter;

    ListView listview;
    ImageView icon;

    //keeps a reference to the user data collector.
    UserData userData;

    /**
     * Shared singleton model: connectThisData overwrites its contents on each reply, and
     * repAdapter reads from it.
     */
    RepositoryModelList repositoryModelList;
    RepositoryAdapter repAdapter;
    /**
     * Page index substituted for :pageid in the list URL. It is set to 0 in onActivityCreated and
     * never changed in this class, so both the first load and an emptied search field ask for page
     * 0.
     */
    int pageid;
    /**
     * First item of the inflated repository menu, captured in onCreateOptionsMenu.
     * onOptionsItemSelected dereferences it, so the menu must be created before an item is
     * selected.
     */
    MenuItem menuItem;
    /**
     * Count of search requests issued. Each searchRepo call increments it, and each reply compares
     * its own number against it to drop stale replies.
     */
    private int searchSeq;

    //sets the data from the model class to the list view.
    private void connectThisData(String data) {
        // The adapter is pointed at the model before the model is filled. If the reply is not a
        // JSON array, new JSONArray throws inside the inner try, so the model is not overwritten,
        // the adapter is not re-attached and the click listener is not set.
        try {
            repAdapter.setData(repositoryModelList);
            try {
                repositoryModelList.overriteAndAddDataToListFromJsonArray(new JSONArray(data));
                // Setting the adapter on every reply makes the ListView rebuild its rows from the
                // refreshed model.
                listview.setAdapter(repAdapter);
                //sets click listener for every item onthe list view
                listview.setOnItemClickListener(itemClickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //intant class for handling click actions on list view elements.
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };


    //creates the main view for the fragment.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. The list is looked up later through the
        // activity in onActivityCreated, so this layout must be in the activity's view hierarchy
        // by then.
        View view = inflater.inflate(R.layout.sub_fragment_repository, container, false);

        return view;
    }


    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);

        try {
            // Whenever the fragment's menu visibility changes, the shared AppController.fromTag is
            // set to the hub string; any exception is only printed.
            AppController.getInstance().fromTag = getResources().getString(R.string.hub);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    //called on creation of the activity.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pageid = 0;

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        userData = new UserData(getActivity());

        repositoryModelList = RepositoryModelList.getInstance();

        // Found through the activity rather than the inflated view, so R.id.asset_grid must exist
        // in the activity's hierarchy.
        listview = (ListView) getActivity().findViewById(R.id.asset_grid);

        repAdapter = new RepositoryAdapter(getActivity(), getActivity());

        //fetch images from the server.
        GetRepositoryImages getRepositoryImages = new GetRepositoryImages(getActivity()) {
            // The first-page reply goes straight to connectThisData with no sequence check,
            // because it is not part of searchSeq numbering.
            @Override
            public void onDataObtained(String data) {
                connectThisData(data);
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {

            }
        };

        //set the url for fetching the data.
        getRepositoryImages.setSearchUrl(getActivity().getResources().getString(R.string.url_get_repo_list).replace(":pageid", String.valueOf(pageid)));

        //send the request based on if the device has connection or not.
        if (AndroidUtils.isNetworkAvailable(getActivity())) {
            // Without a network a toast is shown and no request is made, so the list stays empty
            // until a search is made.
            getRepositoryImages.request();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.searchrepository) {
            // The search item is hidden while the search bar is open. The item, this fragment and
            // the open-search tag are stored on the shared AppController before the bar is built.
            menuItem.setVisible(false);
            AppController.getInstance().searchmenuItem = menuItem;
            AppController.getInstance().repositoryFragment = RepositoryFragment.this;
            AppController.getInstance().searchTag = getResources().getString(R.string.opensearch);
            setUpSearchableActionBar();
        }

        // Always returns the superclass result, so selecting search is not reported as consumed
        // here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so that only this fragment's repository menu remains, and
        // menuItem takes whichever item is first in it.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.repository, menu);
        menuItem = menu.getItem(0);
    }

    /**
     * Restores a plain action bar with the white mydiary title and no custom view. It then finds
     * the platform title TextView through the "action_bar_title" identifier and sets the light
     * font on it.
     */
    public void setUpActionBar() {
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);

        actionBar.setIcon(android.R.color.transparent);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getActivity().getResources().getString(R.string.mydiary) + "</font>"));
        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");

        TextView yourTextView = (TextView) getActivity().findViewById(titleId);

        yourTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

    }

    /*SEARCHING*/
    public void setUpSearchableActionBar() {
        // Turns the action bar into a search bar with an empty title, the search layout as its
        // custom view, and a DiagnosisAdapter supplying suggestions to its auto-complete field.
        ActionBar actionBar = getActivity().getActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // setDisplayOptions replaces all display flags with these three, so custom view, home and
        // title are all shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);

        actionBar.setIcon(R.drawable.back_button_with_padding);

        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView yourTextView = (TextView) getActivity().findViewById(titleId);
        yourTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));


        actionBar.setDisplayShowCustomEnabled(true);
        // An empty title leaves the custom search field as the only content next to the back icon.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + "" + "</font>"));

        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because setCustomView supplies the action bar as its container.
        View v = layoutInflaterAndroid.inflate(R.layout.actionbar_search_layout, null);
        actionBar.setCustomView(v);

        final AutoCompleteTextView textView = (AutoCompleteTextView) v.findViewById(R.id.editText1);

        AndroidUtils.showKeyBoard(R.id.editText1, getActivity());

        diagnosisAdapter = new DiagnosisAdapter(getActivity(), R.layout.list_item_diagnosis);

        textView.setAdapter(diagnosisAdapter);

        textView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every change, including each keystroke and clearing the field, starts its own
                // request; only the reply to the latest one is shown.
                searchRepo(s.toString());

            }
        });

        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion only hides the keyboard. The search itself comes from the
                // text-change listener when the field's text changes.
                AndroidUtils.removeKeyboard(getActivity());
            }

        });

        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME search action is consumed: it invalidates the suggestion adapter
                // and hides the keyboard. Other actions return false and keep their default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    diagnosisAdapter.notifyDataSetInvalidated();

                    AndroidUtils.removeKeyboard(getActivity());
                    handled = true;
                }
                return handled;
            }

        });


        Log.i(TAG, "search set");
    }


    /**
     * Example: with searchSeq at 0, typing "ab" issues request 1 for "a" and request 2 for "ab".
     * If the "a" reply arrives last, 1 != 2, so it is ignored. Empty input reloads the page list.
     * Other input fills :string in url_search_repo_list with the Uri.encode form, so "knee pain"
     * becomes "knee%20pain".
     */
    public void searchRepo(String input) {
        // Pre-increment gives each call a unique number, and the final local is captured by the
        // callback.
        final int requestSeq = ++searchSeq;
        GetRepositoryImages getRepositoryImages = new GetRepositoryImages(getActivity()) {
            @Override
            public void onDataObtained(String data) {
                super.onDataObtained(data);
                // Compared against the field at reply time, not call time, so any later call makes
                // this reply stale.
                if (requestSeq == RepositoryFragment.this.searchSeq) {
                    connectThisData(data);
                }
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                super.onErrorObtained(statusCode, data);
            }
        };

        if (input.isEmpty() == true) {
            getRepositoryImages.setSearchUrl(getActivity().getResources().getString(R.string.url_get_repo_list).replace(":pageid", String.valueOf(pageid)));
        } else {
            getRepositoryImages.setSearchUrl(getActivity().getResources().getString(R.string.url_search_repo_list).replace(":string", Uri.encode(input)));
        }

        //send the request based on if the device has connection or not.
        if (AndroidUtils.isNetworkAvailable(getActivity())) {
            getRepositoryImages.request();
        } else {
            // The sequence was already incremented, so an earlier request still pending will have
            // its reply dropped even though no new request is sent.
            AndroidUtils.showNoNetworkDialog(getActivity());
        }
    }


}
