/*
 * Shows the member directory as a list filled from the local database and refreshed by two network
 * requests: the full directory and the list of deleted users. It also adds an A to Z strip down
 * the right edge for jumping to a letter, and a search field in the action bar. onCreateView
 * inflates the layout and creates the list adapter, then onActivityCreated calls setUp, which
 * relies on those views. Each data path follows the same order: open dataAdapter, read
 * getDirectoryList into directoryModels and backUpDirectoryModels, close it, and call
 * notifyDataSetChanged on the list adapter.
 */
package com.dorterex.android.fragment.child.collabd;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.dorterex.android.AppController;
import com.dorterex.android.adapter.collabd.DirectoryAdapter;
import com.dorterex.android.apis.GetDeletedUsersList;
import com.dorterex.android.apis.collabd.chats.UpdateUsersAndGroupsAndChatsList;
import com.dorterex.android.database.DBAdapter;
import com.dorterex.android.models.collabd.DirectoryModel;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.UserData;
import com.dorterex.android.utils.collabd.chats.ChatUtils;
import com.dorterex.android.wrapper.collabd.DirectoryModelWrapper;
import com.calvetec.android.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DirectoryFragment extends Fragment {
    ProgressDialog dialog;
    ChatUtils chatUtils;

    UserData userData;

    DirectoryAdapter directoryAdapter;
    public ListView directoryListView;
    private ImageView icon;

    /**
     * List copy of the wrapper's contents, reassigned after every reload from the database.
     */
    List<DirectoryModel> backUpDirectoryModels;

    private String TAG = "TAG";

    /**
     * Counter used while building the letter views; it ends at 26 once createAlphabetTrack
     * returns.
     */
    int i;

    /** model data **/
    public DirectoryModelWrapper directoryModels;
    DBAdapter dataAdapter;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setUp needs group, directoryListView and directoryAdapter, which onCreateView has
        // already set by the time this runs.
        setUp();
    }

    private void setUp() {
        /** get instance for user data **/

        chatUtils = new ChatUtils(getActivity());
        userData = new UserData(getActivity());
        // Posted so the strip is added after the current message finishes; if building it throws,
        // the exception is printed and the list still shows.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    group.addView(createAlphabetTrack());
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        AppController.getInstance().titleValueForActionBar = getActivity().getResources().getString(R.string.member_directory);
        AppController.getInstance().fromTag = getActivity().getResources().getString(R.string.members);
        // The shared wrapper must be set before updateUsers, which checks its count to decide
        // whether to show the progress dialog.
        directoryModels = DirectoryModelWrapper.getInstance();
        dataAdapter = new DBAdapter(getActivity());

        updateUsers();
        removedUsersList();
        // This posted load shows stored rows at once; the network callbacks later replace
        // directoryModels and ask the adapter to redraw.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                dataAdapter.open();
                directoryModels = dataAdapter.getDirectoryList();
                backUpDirectoryModels = directoryModels.getList();
                dataAdapter.close();
                // The wrapper is handed to the adapter before the adapter is attached to the list.
                directoryAdapter.setData(directoryModels);
                directoryListView.setAdapter(directoryAdapter);
                try {
                    // The null check keeps a listener that a subclass set after
                    // super.onActivityCreated returned, since this runnable runs later than that.
                    if (directoryListView.getOnItemClickListener() == null)
                        directoryListView.setOnItemClickListener(clickListener);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Without this, the framework would not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        setUpActionBar();




    }

    /**
     * Removes from the local database each user the server reports as deleted. For example, a
     * response of [{"userid":"7"}] calls removeUserFromList("7") and then reloads. A response of
     * "[]" changes nothing. Bad JSON is printed and the database is still closed. With no network,
     * only the no-network dialog is shown.
     */
    private void removedUsersList() {
        GetDeletedUsersList deletedUsersList = new GetDeletedUsersList(getActivity()) {
            @Override
            public void onDataObtained(String data) {
                dataAdapter.open();
                try {
                    JSONArray usersArray;
                    // An empty array skips the reload and redraw.
                    if (new JSONArray(data).length() > 0) {

                        usersArray = new JSONArray(data);

                        for (int i = 0; i < usersArray.length(); i++) {
                            Boolean removed = dataAdapter.removeUserFromList(usersArray.getJSONObject(i).getString("userid"));
                            Log.i(TAG, "user removed " + usersArray.getJSONObject(i).getString("userid") + " ?" + removed);
                        }
                        directoryModels = dataAdapter.getDirectoryList();
                        backUpDirectoryModels = directoryModels.getList();
                        directoryAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dataAdapter.close();

            }
        };
        deletedUsersList.setUrl(getActivity().getResources().getString(R.string.url_deleted_users_list));
        if (AndroidUtils.isNetworkAvailable(getActivity())) {
            deletedUsersList.request();
        } else {
            AndroidUtils.showNoNetworkDialog(getActivity());
        }
    }

    /**
     * Fetches the full directory. A blocking, non-cancelable dialog appears only when the wrapper
     * is empty. The dialog is dismissed on success, on error, and when there is no network. On
     * success the JSON array is written with addUsersToList and the list is reloaded from the
     * database.
     */
    private void updateUsers() {



        if (directoryModels.getCount() <= 0) {
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Fetching..");
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        }

        /*** get directory list **/
        UpdateUsersAndGroupsAndChatsList usersAndGroupsList = new UpdateUsersAndGroupsAndChatsList(getActivity()) {
            @Override
            public void onDataObtained(String data) {
                super.onDataObtained(data);

                Log.i(TAG, "directory list " + data);


                // dialog stays null when the list already had entries at setup.
                if (dialog != null) {
                    dialog.dismiss();
                }


                dataAdapter.open();

                try {
                    JSONArray directoryListArray;
                    directoryListArray = new JSONArray(data);
                    dataAdapter.addUsersToList(directoryListArray);
                    directoryModels = dataAdapter.getDirectoryList();
                    backUpDirectoryModels = directoryModels.getList();
                    directoryAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dataAdapter.close();


            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                super.onErrorObtained(statusCode, data);
                Log.i(TAG, "error  obtained");

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        usersAndGroupsList.setSearchUrl(getResources().getString(R.string.url_get_directory));
        if (AndroidUtils.isNetworkAvailable(getActivity())) {
            usersAndGroupsList.request();
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
            AndroidUtils.showNoNetworkDialog(getActivity());
        }


    }

    /**
     * Root of the inflated layout, kept so the posted runnable in setUp can append the alphabet
     * strip to it.
     */
    ViewGroup group;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = ViewGroup.class.cast(inflater.inflate(R.layout.sub_fragment_directory, container, false));




        // Created here, before onActivityCreated, so the posted runnables and network callbacks in
        // setUp can reach it.
        directoryAdapter = new DirectoryAdapter(getActivity(), getActivity());
        directoryListView = ListView.class.cast(root.findViewById(R.id.directoryListView));
        group = root;


        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items the activity or other fragments added before the directory menu is
        // inflated.
        menu.clear();

        getActivity().getMenuInflater().inflate(R.menu.directory, menu);


        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.searchDirectory).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));

        // Looks up the platform ids of the SearchView's inner text field and magnifier icon by
        // name, so both can be restyled below.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        int iconId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null,
                null);

        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);


        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.i(TAG, "string " + s.toString() + " " + s.toString().length());
                // Non-empty text calls getDirectoryListFiltered with the text, and empty text
                // calls getDirectoryList. Each call is wrapped in open and close, followed by a
                // redraw.
                if (s.toString().length() > 0) {
                    dataAdapter.open();
                    dataAdapter.getDirectoryListFiltered(s.toString());
                    dataAdapter.close();
                    directoryAdapter.notifyDataSetChanged();
                } else {
                    dataAdapter.open();
                    dataAdapter.getDirectoryList();
                    dataAdapter.close();
                    directoryAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Keeps the search field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>Search directory</font>"));
        icon = (ImageView) searchView.findViewById(iconId);
        icon.setImageDrawable(getResources().getDrawable(R.drawable.search_icon));


        MenuItem menuItem = menu.findItem(R.id.searchDirectory);

        // The title is reset only while searchTag holds the open-search string.
        if (AppController.getInstance().searchTag.equals(getResources().getString(R.string.opensearch))) {
            getActivity().getActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getActivity().getResources().getString(R.string.member_directory) + "</font>"));
        }


        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {


                // Expanding hides the magnifier; collapsing sets searchTag to the close-search
                // string, so the next menu build skips the title reset above.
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

    public void setUpActionBar() {
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(android.R.color.transparent);
        actionBar.setTitle(getActivity().getResources().getString(R.string.member_directory));
        // Finds the platform action bar title view by id name so its font can be changed.
        int  titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView yourTextView = (TextView) getActivity().findViewById(titleId);
        yourTextView.setTypeface(Typeface.createFromAsset(this.getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
    }


    /** alphabet track **/
    private ViewGroup createAlphabetTrack() throws Exception {
        LinearLayout layout = new LinearLayout(getActivity());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (30 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textparams.weight = 1f;

        /** check if big tablet **/
        if(getResources().getDisplayMetrics().heightPixels>=1024) {
            layout.setWeightSum(26);
        }else{
            layout.setWeightSum(13);
        }

        i = 0;
        for (char character = 'A'; character <= 'Z'; character++) {
            TextView textview = new TextView(getActivity());
            textview.setLayoutParams(textparams);
            textview.setGravity(Gravity.CENTER_HORIZONTAL);
            textview.setText(Character.toString(character));
            textview.setTag(Character.toString(character));
            // Letters get ids 0 to 25, which the click handler walks with findViewById to reset
            // the other letters.
            textview.setId(i);
            textview.setTextColor(getResources().getColor(R.color.scrollbar_item_idle));
            layout.addView(textview);
            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the wrapper for the first row whose item starts with the tapped letter,
                    // then scrolls so that row sits 1 px below the top.
                    int position = directoryModels.getStartPositionOfItemStartingWithLetter(String.valueOf(v.getTag()));

                    directoryListView.smoothScrollToPositionFromTop(position,1);
                    TextView view = (TextView)v;
                    view.setTextColor(getResources().getColor(R.color.scrollbar_item_selected));

                    // Every letter other than the tapped one goes back to the idle colour, so only
                    // one letter shows as selected.
                    for(int k=0;k<26;k++){
                        TextView otherviews = (TextView)getActivity().findViewById(k);
                        if(otherviews!=view){
                            otherviews.setTextColor(getResources().getColor(R.color.scrollbar_item_idle));
                        }
                    }
                }
            });
            i++;
        }


        return layout;
    }


    /**
     * Does nothing on a tap; setUp installs it only when no other listener is set.
     */
    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        }
    };

    /**
     * Returning true marks the long press as handled wherever this listener is attached.
     */
    AdapterView.OnItemLongClickListener itemLongClickListener =new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {



            return true;
        }
    };
}
