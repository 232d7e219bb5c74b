/*
 * Shows a list of repository images fetched from the server, with a custom action bar that leads
 * back to the calling screen, opens the image diary, starts a new case or switches to a search
 * field. onCreateView builds that action bar and its click handlers. onActivityCreated then
 * requests page 0, and connectThisData fills the shared RepositoryModelList or shows the
 * empty-state text. In search mode every edit of the field goes through searchRepo, and only the
 * response to the newest query reaches connectThisData. Screen changes go through MainActivity,
 * and the screen flags are kept on the AppController singleton, which other screens read.
 */
package com.android.imagediary;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.slidingmenu.Fragment1;
import com.android.slidingmenu.MainActivity;
import com.android.slidingmenu.NotifiactionFragment;
import com.dorterex.android.AppController;
import com.dorterex.android.adapter.DiagnosisAdapter;
import com.dorterex.android.adapter.RepositoryAdapter;
import com.dorterex.android.apis.collabd.GetRepositoryImages;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.UserData;
import com.dorterex.android.wrapper.collabd.RepositoryModelList;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Photo_Hub_Fragment extends Fragment{
    private String TAG = "TAG";
    /**
     * Holds the process-wide RepositoryModelList singleton, so the list's contents are shared with
     * any other code that uses that instance.
     */
    RepositoryModelList repositoryModelList;
    RepositoryAdapter repAdapter;
    AutoCompleteTextView textView;
    TextView photohub_heading,noitemphotohubtxt;

    RelativeLayout search_home, photohub_search, photohub_Home,imagediary_buttom;
    LinearLayout create_case;
    DiagnosisAdapter diagnosisAdapter;


    private ProgressDialog dialog;
    UserData userData;
    /**
     * Page number placed in the repository-list URL; the shown code sets it only to 0, in
     * onActivityCreated.
     */
    int pageid;
    /**
     * Counter for search requests; each searchRepo call takes the next value, and a response is
     * used only while its value is still the latest.
     */
    private int searchRequestId;
    MenuItem menuItem;
    ImageView icon;
    private Drawable mActionBarBackgroundDrawable;

    ListView listview;
    MixpanelAPI mixpanel;



    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The list and empty-text views in this layout are looked up later, in onActivityCreated,
        // through the activity rather than through this view.
        final View view = inflater.inflate(R.layout.sub_fragment_repository,
                container, false);

        System.out.println("User Id=="+new UserData(getActivity()).getUserId());

        getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Replaces the host activity's action bar content with the photo hub bar; searchActionbar
        // later swaps it for the search bar in the same way.
        View mCustomView =   mInflater.inflate(R.layout.photohub_actionbar, null);
        getActivity().getActionBar().setCustomView(mCustomView);
        getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mixpanel = MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN");
        JSONObject props = new JSONObject();
        try {
            props.put("Photohub visited", true );
            mixpanel.track("Photohub", props );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#252525"));
        // An alpha of 0 makes the action bar background fully transparent, so only the custom
        // view's own drawing shows.
        mActionBarBackgroundDrawable.setAlpha(0);

        getActivity().getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
        // Records this screen as the current view on the shared AppController, where other screens
        // can read it.
        AppController.getInstance().viewTag = getResources().getString(R.string.photo_hub_fragment);
        photohub_Home = (RelativeLayout) mCustomView.findViewById(R.id.actionbar_photohub_home);
        photohub_heading = (TextView) mCustomView.findViewById(R.id.photohub_heading);
        photohub_heading.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        photohub_search = (RelativeLayout) mCustomView.findViewById(R.id.photohub_actionbar_search_Layout);
        imagediary_buttom = (RelativeLayout) mCustomView.findViewById(R.id.actionbar_imagediary_layout);
        create_case=(LinearLayout) view.findViewById(R.id.photo_hub_addcase_layout);

        // If photohub_from matches none of the three known screens, tapping home does nothing.
        photohub_Home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go back to whichever screen opened the photo hub
                if (AppController.getInstance().photohub_from.equals(getResources().getString(R.string.image_diary))) {
                    Fragment newContent = new ImageDiary_Fragment();
                    MainActivity fca = (MainActivity) getActivity();
                    fca.switchContent(newContent);
                }else if (AppController.getInstance().photohub_from.equals(getResources().getString(R.string.dashboard))){
                    Fragment newContent = new Fragment1();
                    MainActivity fca = (MainActivity) getActivity();
                    fca.switchcontent_dashboard(newContent);
                }else if (AppController.getInstance().photohub_from.equals(getResources().getString(R.string.notificationpage))){
                    Fragment newContent = new NotifiactionFragment();
                    MainActivity fca = (MainActivity) getActivity();
                    fca.switchcontent_dashboard(newContent);
                }
            }
        });
        photohub_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this screen as the source of the search before the action bar is rebuilt
                // for searching.
                AppController.getInstance().search_fargment = getResources().getString(R.string.photo_hub_fragment);

                setUpSearchableActionBar();
            }
        });
        imagediary_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records that the image diary was opened from the photo hub.
                AppController.getInstance().startfrom=getResources().getString(R.string.photo_hub_fragment);
                final Fragment newContent = new ImageDiary_Fragment();
                MainActivity fca = (MainActivity) getActivity();
                fca.switchContent(newContent);
            }
        });

        create_case.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Fragment newContent = new CreateCaseFragment();
                // CreateCaseFragment is given fixed URI and CAMERA values instead of an image
                // taken from this screen.
                Bundle bundle = new Bundle();
                bundle.putString("URI", "NOTHING");
                bundle.putString("CAMERA", "NO");
                newContent.setArguments(bundle);

                MainActivity fca = (MainActivity) getActivity();
                fca.switchContent(newContent);

            }
        });

        return view;
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // getResources throws when the fragment has no host, and this callback can run before
        // attachment, so the error is caught and printed.
        try {
            AppController.getInstance().fromTag= getResources().getString(R.string.hub);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageid = 0;
        // Its menu callback clears the menu, so this fragment adds no options items of its own.
        setHasOptionsMenu(true);
        userData = new UserData(getActivity());
        repositoryModelList = RepositoryModelList.getInstance();

        noitemphotohubtxt = (TextView) getActivity().findViewById(R.id.noitemphotohubtxt);

        listview = (ListView) getActivity().findViewById(R.id.asset_grid);

        // The adapter gets its data only later, in connectThisData, once the first response
        // arrives.
        repAdapter = new RepositoryAdapter(getActivity(), getActivity());
        GetRepositoryImages getRepositoryImages = new GetRepositoryImages(getActivity()) {
            @Override
            public void onDataObtained(String data) {
                connectThisData(data);
            }

            @Override
            public void onErrorObtained(int statusCode, String content) {
                // A 401 response logs the user out. Other failures leave the list empty with no
                // message.
                if (statusCode == 401){
                    AndroidUtils.makeUserOut(getActivity());
                }
            }
        };
        // Replaces the ":pageid" placeholder in the URL resource with the page number; with pageid
        // 0 the text becomes "0".
        getRepositoryImages.setSearchUrl(getActivity().getResources().getString(R.string.url_get_repo_list).replace(":pageid", String.valueOf(pageid)));
        if (AndroidUtils.isNetworkAvailable(getActivity())) {
            getRepositoryImages.request();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Serves both the first load and every search. The JSON array text replaces the shared list's
     * contents, the adapter is set again, and either the list or the empty text is shown depending
     * on the new count.
     */
    private void connectThisData(String string) {
        try {
            repAdapter.setData(repositoryModelList);
            try {
                // If the text is not a JSON array, the exception skips the list update and the
                // adapter reset, so the screen keeps what it showed before.
                repositoryModelList.overriteAndAddDataToListFromJsonArray(new JSONArray(string));
                listview.setAdapter(repAdapter);
                // A count of 0, for example from a search that matches nothing, hides the list and
                // shows the no-items text instead.
                if (repositoryModelList.getCount() ==0){
                    listview.setVisibility(View.GONE);
                    noitemphotohubtxt.setVisibility(View.VISIBLE);
                }else {
                    listview.setVisibility(View.VISIBLE);
                    noitemphotohubtxt.setVisibility(View.GONE);
                }
                listview.setOnItemClickListener(itemClickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.searchrepository) {

            menuItem.setVisible(false);
            AppController.getInstance().searchmenuItem = menuItem;
            AppController.getInstance().searchTag = getResources().getString(R.string.opensearch);
            setUpSearchableActionBar();

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Drops every item the host activity added, so none of its menu entries show while this
        // fragment is in front.
        menu.clear();
    }

    /**
     * Uses the standard action bar with the home/up arrow and the "my diary" title in place of the
     * custom view. The platform title view is found by its internal "action_bar_title" id so the
     * app font can be applied.
     */
    public void setUpActionBar() {

        final ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setIcon(android.R.color.transparent);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+getActivity().getResources().getString(R.string.mydiary) + "</font>"));

        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView yourTextView = (TextView) getActivity().findViewById(titleId);
        yourTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
    }


    /**
     * Must call searchActionbar first, because that method inflates the search bar and assigns
     * textView and search_home, which the rest of this method uses.
     */
    public void setUpSearchableActionBar() {
        searchActionbar();
        search_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaving search clears the search marker and puts in a fresh Photo_Hub_Fragment,
                // whose onCreateView restores the hub action bar and whose onActivityCreated
                // reloads page 0.
                AppController.getInstance().search_fargment = getResources().getString(R.string.empty);
                AndroidUtils.removeKeyboard(getActivity());
                final Fragment newContent = new Photo_Hub_Fragment();
                MainActivity fca = (MainActivity) getActivity();
                fca.switchContent(newContent);
            }
        });

        AndroidUtils.showKeyBoard(R.id.editText1 ,getActivity());

        diagnosisAdapter = new DiagnosisAdapter(getActivity(), R.layout.list_item_diagnosis);
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Sends a request after every edit, so typing "kne" sends three queries, for "k", "kn"
            // and "kne".
            @Override
            public void afterTextChanged(Editable s) {
                searchRepo(s.toString());
            }
        });


        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AndroidUtils.removeKeyboard(getActivity());
            }
        });

        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Returning true only for the search action keeps the keyboard from running its
                // default handling for that key; other actions fall through to the default.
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

    public void searchRepo(String string) {
        // Example: queries 1, 2 and 3 are sent while typing. If the response to query 2 arrives
        // after query 3 was sent, the check below drops it, so an older result cannot overwrite a
        // newer one.
        final int requestId = ++searchRequestId;
        GetRepositoryImages getRepAll = new GetRepositoryImages(getActivity()) {
            @Override
            public void onDataObtained(String content) {
                super.onDataObtained(content);

                // Only successful responses are checked against the latest id; error responses are
                // handled whatever their id.
                if (requestId != searchRequestId) {
                    return;
                }
                connectThisData(content);
            }

            @Override
            public void onErrorObtained(int statusCode, String content) {
                super.onErrorObtained(statusCode, content);
                // On a 401 the progress dialog, if one exists, is closed before logout so it does
                // not stay on screen.
                if (statusCode == 401) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    AndroidUtils.makeUserOut(getActivity());
                }
            }
        };

        // An empty query falls back to the full repository list
        if (string.isEmpty()) {
            getRepAll.setSearchUrl(getActivity().getResources().getString(R.string.url_get_repo_list).replace(":pageid", String.valueOf(pageid)));
        } else {
            // The query is percent-encoded, including spaces and reserved characters.
            // For example, "knee x ray" becomes "knee%20x%20ray".
            String str = Uri.encode(string);
            getRepAll.setSearchUrl(getActivity().getResources().getString(R.string.url_search_repo_list).replace(":string", str));
        }

        if (AndroidUtils.isNetworkAvailable(getActivity())) {
            getRepAll.request();
        } else {
            AndroidUtils.showMessageSnackBar(getActivity(), "No Network");
        }
    }

    /**
     * Inflates the search layout into the action bar and keeps references to its text field and
     * home button for setUpSearchableActionBar to wire up.
     */
    public void searchActionbar() {
        getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView =   mInflater.inflate(R.layout.actionbar_search_layout, null);
        getActivity().getActionBar().setCustomView(mCustomView);
        getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        textView = (AutoCompleteTextView) mCustomView.findViewById(R.id.editText1);
        search_home = (RelativeLayout) mCustomView.findViewById(R.id.actionbar_search_home);
    }

}
