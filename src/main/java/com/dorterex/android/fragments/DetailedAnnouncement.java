/*
 * Shows one announcement, taken from the shared AnnouncementModelList at the index read from the
 * TransferData singleton, and lets the user remove it from the feed. onActivityCreated sets the
 * AppController title, view and search tags, then initialization finds the views through the
 * activity and connectData fills them. onCreateOptionsMenu inflates the details menu and rebuilds
 * the action bar with a back icon. The trash item opens a Yes/No dialog; Yes marks the
 * announcement deleted by id in the local database and replaces the screen with the announcements
 * list.
 */
package com.dorterex.android.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.dorterex.android.AppController;
import com.dorterex.android.database.DBAdapter;
import com.dorterex.android.dialog.CustomDialog;
import com.dorterex.android.dialog.WebViewActivity;
import com.dorterex.android.fragment.child.AnnouncementsFragment;
import com.dorterex.android.utils.DateTimeConverters;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.wrapper.AnnouncementModelList;
import com.dorterex.android.wrapper.TransferData;
import com.calvetec.android.R;

import java.text.ParseException;

public class DetailedAnnouncement extends Fragment {

    /**
     * Looked up through the activity in initialization, so the details layout must already be
     * attached.
     */
    TextView title, date, subTitle, customContent, noItems;

    Button viewPdf;

    AnnouncementModelList announcementModelList;

    /**
     * Index into AnnouncementModelList, copied from TransferData once per onActivityCreated. The
     * display, the PDF click and the trash action all read the item at this index.
     */
    int position;

    TransferData transferData;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
			
			/*inflate announcement details layout*/
        View rootView = inflater.inflate(R.layout.fragment_announcement_details, container, false);


        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppController.getInstance().titleValueForActionBar = getResources().getString(R.string.announcement_title);
        AppController.getInstance().viewTag = getResources().getString(R.string.announcement);
        AppController.getInstance().searchTag = getResources().getString(R.string.empty);
        // Enables onCreateOptionsMenu and onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);

        // Must come before connectData, because it sets transferData and every view connectData
        // writes to.
        initialization();

        announcementModelList = AnnouncementModelList.getInstance();

        position = transferData.getAnnouncementPosition();

        connectData();

    }

    private void connectData() {
        title.setText(announcementModelList.getItemAt(position).getTitle());
        try {
            // A date that fails to parse is only printed, leaving the date view with its layout
            // text.
            date.setText(DateTimeConverters.getTheDateFromDateTimeAnnouncements(announcementModelList.getItemAt(position).getDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        subTitle.setText(announcementModelList.getItemAt(position).getSubTitle());
        customContent.setText(announcementModelList.getItemAt(position).getDetails());

        // The noItems view is shown only when the details text is empty, and the light font is
        // applied to it again inside its own try.
        if (announcementModelList.getItemAt(position).getDetails().isEmpty()) {
            noItems.setVisibility(View.VISIBLE);

            try {
                noItems.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            noItems.setVisibility(View.GONE);
        }

        // An empty PDF link hides the button, and any other value shows it. The click handler
        // looks the item up again at click time, so it uses the model's current item at this
        // position.
        if (announcementModelList.getItemAt(position).getPdfLink().equals("")) {
            viewPdf.setVisibility(View.GONE);

        } else {
            viewPdf.setVisibility(View.VISIBLE);

            viewPdf.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the PDF through the Google Docs embedded viewer, with the link
                    // appended URL-encoded as the url parameter.
                    getActivity().startActivity(new Intent(getActivity(), WebViewActivity.class)
                            .putExtra("TITLE", announcementModelList.getItemAt(position).getSubTitle())
                            .putExtra("URL", "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(announcementModelList.getItemAt(position).getPdfLink())));
                }
            });

        }

    }

    private void initialization() {
        transferData = TransferData.getInstance();

        title = (TextView) getActivity().findViewById(R.id.title);
        title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

        noItems = (TextView) getActivity().findViewById(R.id.noItems);

        // Unlike the other views, a font failure on noItems is caught and printed instead of
        // stopping initialization.
        try {
            noItems.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

        } catch (Exception e) {
            e.printStackTrace();
        }

        date = (TextView) getActivity().findViewById(R.id.date);
        date.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

        subTitle = (TextView) getActivity().findViewById(R.id.subTitle);

        viewPdf = (Button) getActivity().findViewById(R.id.viewPdf);
        viewPdf.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

        customContent = (TextView) getActivity().findViewById(R.id.customContent);
        customContent.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the trash item is handled here; every item is still passed to the superclass.
        if (item.getItemId() == R.id.action_trash) {
            trashing();
        }

        return super.onOptionsItemSelected(item);
    }

    private void trashing() {
        CustomDialog alertDialog = new CustomDialog(getActivity(), getActivity()) {

            @Override
            public void onPositiveButtonClick(View v) {
                // On Yes, the database is opened, the item's id is recorded as deleted and the
                // database is closed, all before navigating away.
                DBAdapter db = new DBAdapter(DetailedAnnouncement.this.getActivity());
                db.open();

                db.announcementDeleted(String.valueOf(announcementModelList.getItemAt(DetailedAnnouncement.this.position).getId()));

                db.close();

                FragmentManager fragmentManager = DetailedAnnouncement.this.getFragmentManager();
                Fragment frag = new AnnouncementsFragment();
                // This detail screen is popped first, so pressing Back from the announcement list
                // does not return to it.
                fragmentManager.popBackStack();
                // The list replaces whatever is in R.id.container and is pushed on the back stack
                // under "tag".
                fragmentManager.beginTransaction().replace(R.id.container, frag).addToBackStack("tag").commit();

            }

            @Override
            public void onNegativeButtonClick(View v) {

            }
        };

        // Two-button dialog that can be cancelled and closes after either button. No does nothing
        // else.
        alertDialog.setDoubleButton();
        alertDialog.setDialogCancellable(true);
        alertDialog.dismissOnButtonClick(true);

        alertDialog.setTitle("Remove");
        alertDialog.setMessage("Remove this announcement from your feed?");
        alertDialog.setPositiveButton("Yes");
        alertDialog.setNegativeButton("No");

        alertDialog.showDialog();
    }

    /**
     * Builds a back-button action bar: the back_new icon, the white announcement title in the
     * light font, and the search layout as custom view with its field hidden.
     */
    private void setUpRealBackButton() {
        ActionBar actionBar = getActivity().getActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setIcon(R.drawable.back_new);
        // setDisplayOptions overwrites every flag, including the
        // setDisplayShowCustomEnabled(false) just above, so the custom view is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.announcement_title) + "</font>"));
        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");

        TextView yourTextView = (TextView) getActivity().findViewById(titleId);

        yourTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflaterAndroid.inflate(R.layout.actionbar_search_layout, null);
        actionBar.setCustomView(v);

        AutoCompleteTextView textView = (AutoCompleteTextView) v.findViewById(R.id.editText1);
        // Hiding the field leaves the custom view without a search box on this screen.
        textView.setVisibility(View.GONE);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared before inflating, and the action bar is rebuilt each time the
        // options menu is created.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.announcement_details, menu);
        setUpRealBackButton();
    }
}
