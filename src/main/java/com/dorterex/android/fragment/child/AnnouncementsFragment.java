/*
 * Shows a list of announcements fetched from the server, lets the user filter it from a search
 * field placed in the action bar, and opens one announcement in full when it is tapped.
 * onActivityCreated writes this screen's title and tags into the shared AppController, builds an
 * adapter over the AnnouncementModelList singleton and starts the request; a successful response
 * overwrites that singleton and only then attaches the adapter and click listener. Choosing the
 * search menu item hides it, hands it and this fragment to AppController, and swaps the action bar
 * for a custom view whose text drives the adapter's filter. Separately, a stored GCM registration
 * id that is still empty is sent to the server once per screen creation until the server reports
 * success.
 */
package com.dorterex.android.fragment.child;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Typeface;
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

import com.dorterex.android.AppController;
import com.dorterex.android.adapter.AnnouncementListAdapter;
import com.dorterex.android.apis.GetAnnouncements;
import com.dorterex.android.apis.SendGCMId;
import com.dorterex.android.fragments.DetailedAnnouncement;
import com.dorterex.android.gcm.GcmCode;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.ReadData;
import com.dorterex.android.utils.UserData;
import com.dorterex.android.wrapper.AnnouncementModelList;
import com.dorterex.android.wrapper.TransferData;
import com.calvetec.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementsFragment extends Fragment {

    private String TAG = "TAG";
    /**
     * Created once in onActivityCreated but attached to the list only after the first successful
     * fetch; the search field filters through this same instance.
     */
    public AnnouncementListAdapter announcementListAdapter;
    AnnouncementModelList announcementModelList;
    ListView announcementsList;
    GcmCode gcmCode;
    ImageView icon;
    /**
     * Captured in onCreateOptionsMenu and hidden in onOptionsItemSelected, so the menu must have
     * been built before the search item can be handled.
     */
    MenuItem menuItem;

    public AnnouncementsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.sub_fragment_announcements, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Shared state in AppController: the title and origin tag for this screen, and a search
        // tag that starts as the empty string resource and becomes the opensearch resource only
        // once the search item is tapped.
        AppController.getInstance().titleValueForActionBar = getResources().getString(R.string.announcements_title);
        AppController.getInstance().fromTag = getResources().getString(R.string.announcements);
        AppController.getInstance().searchTag = getResources().getString(R.string.empty);

        // The list is looked up through the activity, which works here because onCreateView has
        // already attached the inflated layout.
        announcementsList = (ListView) getActivity().findViewById(R.id.announcementsList);
        announcementModelList = AnnouncementModelList.getInstance();
        // The adapter wraps the singleton model list, so data written into it later by the
        // response shows through this adapter without recreating it.
        announcementListAdapter = new AnnouncementListAdapter(getActivity(), getActivity(),
                announcementModelList);
        //setting up the announcement list
        fetchAndConnectAnnouncements();

        //sending the GCM registration id if it is not stored yet
        gcmCode = new GcmCode(getActivity());
        // gcmCode must exist before this call, because both the empty-id check and the success
        // callback use it.
        attemptToSendRegistrationId();

    }

    /**
     * Requests the announcement list and, on success, loads it into the singleton and wires the
     * list view; with no network only a dialog is shown and the list stays empty.
     */
    private void fetchAndConnectAnnouncements() {
        GetAnnouncements getAnnouncements = new GetAnnouncements(getActivity()) {
            @Override
            public void onDataObtained(String data) {
                super.onDataObtained(data);
                Log.i(TAG, "data " + data);
                try {
                    // Replaces the singleton's contents with the parsed array; a parse failure
                    // lands in the catch blocks and leaves the adapter and listener unattached.
                    announcementModelList.overriteDataToPojo(new JSONArray(data), getActivity());
                    announcementsList.setAdapter(announcementListAdapter);
                    announcementListAdapter.notifyDataSetChanged();
                    announcementsList.setOnItemClickListener(itemClickListener);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                // Errors are only passed on to the base class; nothing in the list changes.
                super.onErrorObtained(statusCode, data);
            }
        };

        getAnnouncements.setSearchUrl(getResources().getString(R.string.url_announcement_list));

        if (AndroidUtils.isNetworkAvailable(getActivity())) {
            getAnnouncements.request();
        } else {
            AndroidUtils.showNoNetworkDialog(getActivity());
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // clearing the existing menu items
        menu.clear();

        Log.i(TAG, "creating actionbar menu");

        // Restores the normal action bar each time the menu is rebuilt, which removes any search
        // view set earlier.
        setUpActionBar();

        getActivity().getMenuInflater().inflate(R.menu.announcements, menu);
        // The first item of the announcements menu is kept so the search branch below can hide it.
        menuItem = menu.getItem(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == R.id.announcementSearchList) {
            // Hides the search icon while the search field is showing; the item and this fragment
            // are stored in AppController so they can be reached from outside this fragment.
            menuItem.setVisible(false);
            AppController.getInstance().searchmenuItem = menuItem;
            AppController.getInstance().announcementsFragment = this;
            AppController.getInstance().searchTag = getResources().getString(R.string.opensearch);
            setUpSearchableActionBar();
        }

        // The base result is returned for every item, so this method does not itself mark the
        // selection as consumed.
        return super.onOptionsItemSelected(item);

    }

        /**
         * Puts the action bar in its plain state: up navigation on, no custom view, a transparent
         * icon and the title in white.
         */
        public void setUpActionBar() {
            Log.i(TAG, "setting normal action bar");

            ActionBar actionBar = getActivity().getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setIcon(android.R.color.transparent);
            actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getActivity().getResources().getString(R.string.announcements_title) + "</font>"));
            // The title TextView belongs to the platform, so its id is looked up by name in the
            // android package to give it the light font.
            int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
            TextView yourTextView = (TextView) getActivity().findViewById(titleId);
            yourTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));


        }

        /**
         * Turns the action bar into a search bar: back icon, empty white title and an inflated
         * search layout whose field filters the adapter as the user types.
         */
        public void setUpSearchableActionBar() {
            ActionBar actionBar = getActivity().getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            // setDisplayOptions replaces all display flags at once, leaving exactly home, custom
            // view and title enabled.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM
                    | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setIcon(R.drawable.back_button_with_padding);
            int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
            TextView yourTextView = (TextView) getActivity().findViewById(titleId);
            yourTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'></font>"));
            LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because the action bar becomes its parent through
            // setCustomView.
            View v = li.inflate(R.layout.actionbar_search_layout, null);
            actionBar.setCustomView(v);
            final AutoCompleteTextView et = (AutoCompleteTextView) v.findViewById(R.id.editText1);
            AndroidUtils.showKeyBoard(R.id.editText1, getActivity());
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit reruns the filter with the whole current text; clearing the field
                    // passes an empty string.
                    announcementListAdapter.getFilter().filter(s.toString());
                }
            });
            et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // Only the keyboard's search action is handled, by closing the keyboard; any
                    // other action returns false so default handling still runs.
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

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //Setting the data for the detailed view containing full content of
            // the announcement

            TransferData transferData = TransferData.getInstance();
            // The clicked row position is put in the TransferData singleton before the detail
            // fragment is created.
            transferData.setAnnouncementPosition(position);

            ReadData readData = new ReadData(getActivity());
            // The announcement at that position in the model list is marked read by its id
            // converted to a string.
            readData.announcementRead(String.valueOf(announcementModelList.getItemAt(position).getId()));

            FragmentManager fragmentManager = getFragmentManager();
            Fragment fragment = new DetailedAnnouncement();
            // Fades the detail view in with no exit animation; adding to the back stack lets back
            // navigation return to this list.
            fragmentManager.beginTransaction().setCustomAnimations(R.animator.fade_in, 0).
                    replace(R.id.container, fragment).addToBackStack("tag").commit();

        }
    };

    private void attemptToSendRegistrationId(){
        SendGCMId sendGCMId = new SendGCMId(getActivity()) {
            @Override
            public void onDataObtained(String data) {
                Log.i(TAG, "data " + data);
                try {
                    // Only a true status stores the backup id as the registration id, which makes
                    // the empty-id check below fail on later calls so the id is not sent again.
                    if (new JSONObject(data).getBoolean("status")) {
                        gcmCode.storeRegistrationId(getActivity(), gcmCode.getBackUpRegistrationId(getActivity()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
            }
        };

        if(AndroidUtils.isNetworkAvailable(getActivity())) {
            if (gcmCode.getRegistrationId(getActivity()).isEmpty()) {
                // The :userid and :gcmid placeholders in the URL resource are replaced with the
                // stored user id and the backup registration id.
                sendGCMId.setUrl(getResources().getString(R.string.url_send_gcm_code).replace(":userid", new UserData(getActivity()).getUserId())
                        .replace(":gcmid", gcmCode.getBackUpRegistrationId(getActivity())));
                sendGCMId.request();
            } else {
                Log.i(TAG, "the registration is already done");
            }
        }else{
            Log.i(TAG, "no network available");
        }
    }

}
