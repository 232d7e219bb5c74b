/*
 * Shows one journal article's details fetched from a server, lets the user toggle it as a
 * favourite in a local database, and offers email or PDF delivery through a purchase button.
 * onCreateView inflates the layout, then onActivityCreated binds the views, reads the fragment
 * arguments, builds the request URL and starts the request. The request callback fills the views
 * through connectData and refreshes the favourite icon. The fields articleKeyOfArticle,
 * receivedArticleArray, item, isPaid and pdfUrl are shared by the callback, the menu handlers and
 * the click listener. Views must be bound before any data arrives, because connectData writes
 * straight into them.
 */
package com.dorterex.android.controller;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorterex.android.AppController;
import com.dorterex.android.apis.GetArticleDetails;
import com.dorterex.android.database.DBAdapter;
import com.dorterex.android.dialog.CustomDialog;
import com.dorterex.android.dialog.WebViewActivity;
import com.dorterex.android.lib.SnackBar;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.HintUtils;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailedArticles extends Fragment {
    private String titleActionBar, titleHolder;
    TextView title, authorsName, date, volume, issueNumber;
    TextView customTitle, customContent;
    TextView background, backgroundContent;
    TextView methods, methodsContent;
    TextView results, resultsContent;
    TextView conclusion, conclusionContent;
    /**
     * The whole parsed response array; this is what is stored in the database when the article is
     * favourited, so it stays empty until the details request succeeds.
     */
    private JSONArray receivedArticleArray;
    /**
     * First item of the options menu, set in onCreateOptionsMenu; both icon updaters write to it.
     */
    MenuItem item;
    /**
     * Starts as the ARTICLE_ID argument and is then replaced by the server's articleid; it is the
     * key for every favourite lookup, insert and removal.
     */
    private String articleKeyOfArticle;
    /**
     * Both set from the response in connectData; the purchase dialog and the button visibility
     * branch on them.
     */
    private Boolean isUserAllowded, isPaid;
    private String pdfUrl;
    private ProgressDialog dialog;
    ScrollView contentScroll;
    private String TAG = "TAG";
    private TextView purchase, dateDivider, volumeDivider;
    /**
     * Integer form of articleKeyOfArticle, set only after the details load.
     */
    public int key;
    /**
     * Reads the navigation arguments and updates shared state on AppController so other screens
     * know the details view is active.
     */
    private void retrieveData() {
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 when the key is absent, so a missing id becomes "0" rather than
        // failing.
        articleKeyOfArticle = String.valueOf(bundle.getInt("ARTICLE_ID"));
        titleActionBar = bundle.getString("JOURNAL_NAME");

        // Keeps the previous global title before it is overwritten with this article's journal
        // name.
        titleHolder = AppController.getInstance().titleValueForActionBar;
        AppController.getInstance().titleValueForActionBar = titleActionBar;
        AppController.getInstance().viewTag = getActivity().getResources().getString(R.string.articledetails);

        // The banner tag moves to the details value only when coming from the article list; from
        // anywhere else it becomes the empty string resource.
        if (AppController.getInstance().bannerTag.equals(getActivity().getResources().getString(R.string.articlelist)))
            AppController.getInstance().bannerTag = getActivity().getResources().getString(R.string.articledetails);
        else
            AppController.getInstance().bannerTag = getActivity().getResources().getString(R.string.empty);

    }
  

  

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initiation must run first, since the callback and setUpRealBackButton touch the views
        // and the action bar.
        initiation();
        setHasOptionsMenu(true);
        // retrieveData sets articleKeyOfArticle and titleActionBar, which the URL below and
        // setUpRealBackButton need.
        retrieveData();
        setUpRealBackButton();
        UserData data = new UserData(getActivity());
        // String.replace swaps every occurrence of each placeholder. ":userid" does not contain
        // ":id", so replacing ":id" first leaves it intact; with id 42 the ":id" slot becomes
        // "42".
        String articledUrl = getResources().getString(R.string.url_get_article_details).replace(":id", articleKeyOfArticle).replace(":userid", data.getUserId());
        GetArticleDetails articleDetails = new GetArticleDetails(getActivity()) {
            @Override
            public void onDataObtained(String data) {
                super.onDataObtained(data);
                try {
                    Log.i(TAG, "data " + data);
                    receivedArticleArray = new JSONArray();
                    receivedArticleArray = new JSONArray(data);
                    // The id from the first element of the response overrides the argument id. Any
                    // parse failure here, or in connectData, jumps to the catch and skips the key
                    // and icon updates below.
                    articleKeyOfArticle = new JSONArray(data).getJSONObject(0).getString("articleid");
                    connectData(new JSONArray(data).getJSONObject(0));
                    Log.i(TAG, "received article id " + articleKeyOfArticle);
                    // Integer.parseInt throws on a non-numeric id; the catch then skips the
                    // favourite icon refresh.
                    key = (Integer.parseInt(articleKeyOfArticle));
                    Log.i(TAG, "key " + key);
                    setUpMenuFavourite();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // A separate try, so the one-time hint still shows when parsing above failed;
                    // HintUtils records it so it appears only once.
                    if (!new HintUtils(getActivity()).isHintOnArticleDetailsSet()) {
                        new HintUtils(getActivity()).setHintOnArticleDetails();
                        SnackBar mSnackBar = SnackBar.getInstance(getActivity());
                        mSnackBar.clear();
                        mSnackBar.show("Click on * button to favourite this article");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                super.onErrorObtained(statusCode, data);
            }
        };
        Log.i(TAG, "url " + articledUrl);
        articleDetails.setSearchUrl(articledUrl);
        // No request is made offline; the dialog is shown instead and nothing retries from here.
        if (AndroidUtils.isNetworkAvailable(getActivity()))
            articleDetails.request();
        else
            AndroidUtils.showNoNetworkDialog(getActivity());

    }

    /**
     * Built when the fragment is constructed but reads isPaid and pdfUrl only at click time, so it
     * always sees the latest loaded values.
     */
    View.OnClickListener purchaseClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CustomDialog alertDialog = new CustomDialog(getActivity(), getActivity()) {
                @Override
                public void onPositiveButtonClick(View v) {
                    // The positive button exists in both layouts, but the snackbar appears only
                    // for free articles; the paid dialog's message already says the same thing.
                    if (!isPaid) {
                        AndroidUtils.showMessageSnackBar(getActivity(), "article will be sent to your registered email id");
                    }
                }

                @Override
                public void onNegativeButtonClick(View v) {
                    // Tapping "Open PDF" does nothing when no pdflink has been read.
                    if (pdfUrl == null) {
                        return;
                    }
                    // The PDF opens through the Google Docs viewer in WebViewActivity, with pdfUrl
                    // URL-encoded as its url parameter.
                    startActivity(new Intent(getActivity(), WebViewActivity.class)
                            .putExtra("TITLE", "Medikinit")
                            .putExtra("URL", "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(pdfUrl)));
                }
            };
            //Free articles offer email or PDF, paid articles can only be emailed
            if (!isPaid) {
                // Free articles get two buttons, Email Me (positive) and Open PDF (negative); paid
                // ones get only an OK button.
                alertDialog.setDoubleButton();
                alertDialog.setDialogCancellable(true);
                alertDialog.dismissOnButtonClick(true);
                alertDialog.setTitle("");
                alertDialog.setMessage("Choose an option");
                alertDialog.setPositiveButton("Email Me");
                alertDialog.setNegativeButton("Open PDF");
            } else {
                alertDialog.setPositiveButtonOnly();
                alertDialog.setDialogCancellable(true);
                alertDialog.dismissOnButtonClick(true);
                alertDialog.setTitle("");
                alertDialog.setMessage("Article will be sent to your registered email id");
                alertDialog.setPositiveButton("OK");
            }
            alertDialog.showDialog();
        }
    };

    /**
     * attachToRoot is false because the framework attaches the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.activity_detailed_articles, container, false);
        return view;
    }

    /**
     * Scales by densityDpi relative to the 160 dpi baseline: 50 dp at 320 dpi gives 50 × 2 = 100
     * px, and at 480 dpi it gives 150 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }


    /**
     * Fills every view from one article object and adjusts the purchase button. The required
     * fields go through getString, which throws JSONException when a key is missing. That
     * exception ends this method early and propagates to the caller's catch.
     */
    private void connectData(JSONObject articleDetails) throws Exception {
        try {
            // If one of these three keys is missing, the keys after it are not read and their
            // fields keep their earlier values.
            isPaid = articleDetails.getBoolean("ispaid");
            isUserAllowded = articleDetails.getBoolean("isuserallowed");
            //setting the pdf url
            pdfUrl = articleDetails.getString("pdflink");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //if the article is paid, see if the user is allowed to view it
        if (isPaid) {
            if (!isUserAllowded) {
                // Only a paid article the user is not allowed to view hides the purchase button;
                // every other case shows it.
                purchase.setVisibility(View.GONE);
                //no room needed for the purchase button
                try {
                    contentScroll.setPadding(0, 0, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                //article is paid and user is allowed to see the article
                purchase.setVisibility(View.VISIBLE);
                //leave room for the purchase button
                try {
                    // Bottom padding of 50 dp keeps the last lines of content from sitting under
                    // the purchase button.
                    contentScroll.setPadding(0, 0, 0, (int) convertDpToPixel(50f, getActivity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            purchase.setVisibility(View.VISIBLE);
            //leave room for the purchase button
            try {
                contentScroll.setPadding(0, 0, 0, (int) convertDpToPixel(50f, getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        //all the dividers are visible now
        dateDivider.setVisibility(View.VISIBLE);
        volumeDivider.setVisibility(View.VISIBLE);

        // The title, authors, date, volume and issue number are required; a missing one stops the
        // method here and leaves the later sections in their initial state.
        title.setText(articleDetails.getString("articletitle"));
        title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        authorsName.setText(articleDetails.getString("articleauthors"));
        authorsName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_MEDIUM));
        date.setText(articleDetails.getString("articledate"));
        date.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        volume.setText("Volume : " + articleDetails.getString("articlevolume"));
        volume.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        issueNumber.setText("Issue : " + articleDetails.getString("articleissuenumber"));
        issueNumber.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));


        // Each optional section appears only when its key exists and is non-empty; otherwise both
        // its heading and its content are set to GONE.
        if (articleDetails.has("customtitle") && !articleDetails.getString("customtitle").isEmpty()) {
            customTitle.setText(articleDetails.getString("customtitle"));
            customTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
            // Once customtitle is non-empty, customcontent becomes required and getString throws
            // if it is missing.
            customContent.setText(articleDetails.getString("customcontent"));
            customContent.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        } else {
            customTitle.setVisibility(View.GONE);
            customContent.setVisibility(View.GONE);
        }

        if (articleDetails.has("background") && !articleDetails.getString("background").isEmpty()) {
            backgroundContent.setText(articleDetails.getString("background"));
            // The heading text is set here, and the LIGHT typeface replaces the MEDIUM one applied
            // in initiation.
            background.setText("Background");
            background.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
            backgroundContent.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        } else {
            background.setVisibility(View.GONE);
            backgroundContent.setVisibility(View.GONE);
        }

        if (articleDetails.has("methods") && !articleDetails.getString("methods").isEmpty()) {
            methodsContent.setText(articleDetails.getString("methods"));
            methods.setText("Methods");
            methods.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
            methodsContent.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        } else {
            methods.setVisibility(View.GONE);
            methodsContent.setVisibility(View.GONE);
        }

        if (articleDetails.has("results") && !articleDetails.getString("results").isEmpty()) {
            resultsContent.setText(articleDetails.getString("results"));
            results.setText("Results");
            results.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
            resultsContent.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        } else {
            results.setVisibility(View.GONE);
            resultsContent.setVisibility(View.GONE);
        }

        if (articleDetails.has("conclusion") && !articleDetails.getString("conclusion").isEmpty()) {
            conclusionContent.setText(articleDetails.getString("conclusion"));
            conclusion.setText("Conclusion");
            conclusion.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
            conclusionContent.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        } else {
            conclusion.setVisibility(View.GONE);
            conclusionContent.setVisibility(View.GONE);
        }

        try {
            // The journal name is optional; if it is absent, the title from the arguments remains.
            titleActionBar = articleDetails.getString("journalname");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called again so the action bar shows the journal name that came from the response.
        setUpRealBackButton();
    }


    /**
     * Sets the menu icon to the filled or outline star depending on whether the article is already
     * stored. A null item before the menu exists throws inside the try and is only printed. Both
     * onCreateOptionsMenu and the request callback call this method, so whichever runs last sets
     * the icon.
     */
    private void setUpMenuFavourite() throws Exception {
        DBAdapter adapter = new DBAdapter(getActivity());
        try {
            adapter.open();
            if (adapter.getCountOfArticlesWithKey(articleKeyOfArticle) > 0) {
                item.setIcon(getActivity().getResources().getDrawable(R.drawable.my_favourited));
            } else {
                item.setIcon(getActivity().getResources().getDrawable(R.drawable.my_favourites));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closes outside the try, so the database still closes after a caught failure; an
        // exception from close itself propagates to the caller.
        adapter.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the bookmark item toggles the favourite.
        if (item.getItemId() == R.id.bookmark_articles) {
            Log.i(TAG, "received article id " + articleKeyOfArticle);
            Log.i(TAG, "key " + key);
            setUpNewThread();

        }
        // Returns true for every item, so all of them are reported as handled here.
        return true;
    }

    /**
     * Toggles the favourite: adds the article when no row matches its key and removes it
     * otherwise, then flips the icon to match.
     */
    private void setUpNewThread() {
        DBAdapter adapter = new DBAdapter(getActivity());
        try {
            adapter.open();
            Log.i(TAG, "data before clicking on star" + adapter.getArticlesAsJsonArray());
            if (adapter.getCountOfArticlesWithKey(articleKeyOfArticle) <= 0) {
                // Stores the full response array captured in onDataObtained, not just the id.
                adapter.addArticleToTable(receivedArticleArray);
                item.setIcon(getActivity().getResources().getDrawable(R.drawable.my_favourited));
            } else {
                adapter.removeArticleWithKey(articleKeyOfArticle);
                item.setIcon(getActivity().getResources().getDrawable(R.drawable.my_favourites));
            }
            Log.i(TAG, "data after clicking on star" + adapter.getArticlesAsJsonArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.close();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any existing items first, so repeated calls do not stack this fragment's items
        // onto the menu.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.article_details, menu);
        try {
            // The bookmark item is taken by position, so it must stay first in
            // R.menu.article_details.
            item = menu.getItem(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setUpMenuFavourite();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setUpRealBackButton();
    }

    private void setUpRealBackButton() {
        Log.i(TAG, "setting the back button for article details");
        ActionBar actionBar;
        actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setIcon(R.drawable.back_new);
        // setDisplayOptions(int) replaces every display flag at once. The result is exactly home,
        // title and custom view shown, whatever the individual setters above set.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_SHOW_TITLE
                | ActionBar.DISPLAY_SHOW_CUSTOM);
        // The title is wrapped in a font tag so Html.fromHtml renders it white.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + titleActionBar + "</font>"));

        // ActionBar offers no typeface setter, so the platform's own title view is looked up by
        // name and styled directly.
        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView yourTextView = (TextView) getActivity().findViewById(titleId);
        yourTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because setCustomView attaches it; the search field it
        // contains is not wanted on this screen.
        View v = inflator.inflate(R.layout.actionbar_search_layout, null);
        actionBar.setCustomView(v);

        /*search field from actionbar_search_layout is hidden here*/
        AutoCompleteTextView title = (AutoCompleteTextView) v.findViewById(R.id.editText1);
        title.setVisibility(View.GONE);
    }

    /**
     * Binds every view and applies default typefaces. Views are found through the activity, so the
     * fragment's layout must already be attached; that is why this runs from onActivityCreated.
     */
    private void initiation() {
        dateDivider = (TextView) getActivity().findViewById(R.id.dateDivider);
        volumeDivider = (TextView) getActivity().findViewById(R.id.volumeDivider);
        // INVISIBLE keeps the dividers' space in the layout; connectData makes them visible once
        // data arrives.
        dateDivider.setVisibility(View.INVISIBLE);
        volumeDivider.setVisibility(View.INVISIBLE);
        purchase = (TextView) getActivity().findViewById(R.id.purchaseButton);
        purchase.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        purchase.setOnClickListener(purchaseClick);
        title = (TextView) getActivity().findViewById(R.id.title);
        authorsName = (TextView) getActivity().findViewById(R.id.authorsName);
        date = (TextView) getActivity().findViewById(R.id.date);
        volume = (TextView) getActivity().findViewById(R.id.volume);
        issueNumber = (TextView) getActivity().findViewById(R.id.issueNumber);
        customTitle = (TextView) getActivity().findViewById(R.id.customTitle);
        // Headings default to MEDIUM and content to REGULAR; sections that receive data are
        // switched to LIGHT in connectData.
        customTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_MEDIUM));

        customContent = (TextView) getActivity().findViewById(R.id.customContent);
        customContent.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        background = (TextView) getActivity().findViewById(R.id.background);
        background.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_MEDIUM));

        backgroundContent = (TextView) getActivity().findViewById(R.id.backgroundContent);
        backgroundContent.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        methods = (TextView) getActivity().findViewById(R.id.methods);
        methods.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_MEDIUM));

        methodsContent = (TextView) getActivity().findViewById(R.id.methodsContent);
        methodsContent.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        results = (TextView) getActivity().findViewById(R.id.results);
        results.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_MEDIUM));

        resultsContent = (TextView) getActivity().findViewById(R.id.resultsContent);
        resultsContent.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        conclusion = (TextView) getActivity().findViewById(R.id.conclusion);
        conclusion.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_MEDIUM));

        conclusionContent = (TextView) getActivity().findViewById(R.id.conclusionContent);
        conclusionContent.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

        // connectData sets this view's bottom padding according to whether the purchase button is
        // shown.
        contentScroll = (ScrollView) getActivity().findViewById(R.id.contentScroll);
    }

}
