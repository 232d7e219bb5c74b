/*
 * Shows one member's profile in a fragment: it inflates the layout, finds and styles the views,
 * fetches the profile as JSON for the user id held by TransferData, and fills the screen when the
 * reply arrives. The order in onActivityCreated matters: initiation stores the view fields that
 * the network callback later writes into, and the content layout stays invisible until a reply
 * comes. The reply sets the name text, turns the email, phone and mobile fields into tappable
 * links for the mail chooser or the dialer, and shows either a rounded picture loaded by Picasso
 * or the member's initials. The field username is shared between the callback and setUpBackButton,
 * which runs again after the reply so the action bar title shows the loaded name.
 */
package com.dorterex.android.controller;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterex.android.AppController;
import com.dorterex.android.apis.GetUserProfileData;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.RoundedTransformation;
import com.dorterex.android.wrapper.TransferData;
import com.calvetec.android.R;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields stay null until initiation runs, and connectData's callback dereferences them,
 * so initiation must run before any request is made.
 */
public class ProfileViewController extends Fragment {

    /**
     * Used only to log the raw reply body.
     */
    private String TAG = "TAG";
    /**
     * Singleton looked up in initiation; it supplies the user id that is put into the request URL.
     */
    TransferData transferData;

    TextView nameView;
    TextView emailView;
    TextView phoneView;
    TextView mobileView;
    TextView cityView;
    TextView cityLocationView;
    TextView addressView;
    /**
     * Holds the two-letter initials shown in place of the picture when the reply has an empty
     * profilepic.
     */
    TextView nameLetter;

    TextView affiliationView;
    TextView specialityView;
    /**
     * Stays empty until a reply is parsed, so the title set by the first setUpBackButton call is
     * blank.
     */
    String username = "";

    /**
     * Hidden in onActivityCreated and made visible only in onDataObtained, so an error reply or a
     * missing network leaves it hidden.
     */
    RelativeLayout masterLayout;
    RelativeLayout profilePicLayout;
    RelativeLayout profileNameLayout;

    ImageView profilePic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it here. The lookups in initiation go through the
        // activity, which works because by onActivityCreated this view is already part of the
        // activity's hierarchy.
        return inflater.inflate(R.layout.activity_profile_view, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // onResume also runs right after onActivityCreated, so when the flag is set the
            // profile is requested a second time on first display. Any exception is only printed,
            // and the screen keeps its current content.
            if (AppController.getInstance().refreshDrawer)
                connectData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void inititateCall(String number) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. For
        // example, "5551234" becomes the URI "tel:5551234".
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + number));
        startActivity(callIntent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This must come first because masterLayout, used on the next line, is assigned inside
        // initiation.
        initiation();
        masterLayout.setVisibility(View.INVISIBLE);

        setHasOptionsMenu(true);

        // Clears any title left by another screen until the reply provides the member's name.
        AppController.getInstance().titleValueForActionBar = "";
        AppController.getInstance().viewTag = getActivity().getResources().getString(R.string.membersprofile);

        setUpBackButton();
        setLabels();
        // Comes last so that all fields and labels are set up before the callback can write to
        // them.
        connectData();

    }

    public void initiateEmail() {

        Intent mailIntent = new Intent(Intent.ACTION_SEND);
        // The recipient is whatever emailView shows at tap time. The listener is only attached
        // after a reply, so this is the loaded address.
        mailIntent.setType("text/html");
        mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailView.getText().toString()});
        // The null title leaves the chooser heading to the system.
        Intent mailer = Intent.createChooser(mailIntent, null);
        startActivity(mailer);

    }

    /**
     * Every id looked up here must exist in the activity's current hierarchy; a null result would
     * make the styling calls below throw.
     */
    private void initiation() {
        transferData = TransferData.getInstance();

        profilePic = (ImageView) getActivity().findViewById(R.id.profilePic);

        nameView = (TextView) getActivity().findViewById(R.id.nameView);
        emailView = (TextView) getActivity().findViewById(R.id.emailView);
        phoneView = (TextView) getActivity().findViewById(R.id.phoneView);
        mobileView = (TextView) getActivity().findViewById(R.id.mobileView);
        cityView = (TextView) getActivity().findViewById(R.id.cityView);
        cityLocationView = (TextView) getActivity().findViewById(R.id.cityLocationView);
        addressView = (TextView) getActivity().findViewById(R.id.addressView);
        nameLetter = (TextView) getActivity().findViewById(R.id.nameLetter);

        affiliationView = (TextView) getActivity().findViewById(R.id.affiliationView);
        specialityView = (TextView) getActivity().findViewById(R.id.specialityView);

        profilePicLayout = (RelativeLayout) getActivity().findViewById(R.id.profilePicLayout);
        profileNameLayout = (RelativeLayout) getActivity().findViewById(R.id.profileNameLayout);

        masterLayout = (RelativeLayout) getActivity().findViewById(R.id.masterLayout);

        // Values get textfield_color and the light font, while the labels in setLabels get the
        // hint color and the regular font. That contrast separates each caption from its value.
        nameView.setTextColor(getActivity().getResources().getColor(R.color.textfield_color));
        emailView.setTextColor(getActivity().getResources().getColor(R.color.textfield_color));
        phoneView.setTextColor(getActivity().getResources().getColor(R.color.textfield_color));
        mobileView.setTextColor(getActivity().getResources().getColor(R.color.textfield_color));
        cityView.setTextColor(getActivity().getResources().getColor(R.color.textfield_color));
        cityLocationView.setTextColor(getActivity().getResources().getColor(R.color.textfield_color));
        addressView.setTextColor(getActivity().getResources().getColor(R.color.textfield_color));

        specialityView.setTextColor(getActivity().getResources().getColor(R.color.textfield_color));
        affiliationView.setTextColor(getActivity().getResources().getColor(R.color.textfield_color));

        // Each call builds a new Typeface from the asset file rather than sharing one instance.
        nameView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        nameLetter.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        emailView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        phoneView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        mobileView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        cityView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        cityLocationView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        addressView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

        affiliationView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        specialityView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

    }

    /**
     * Labels are only styled, never stored, because their text comes from the layout and nothing
     * changes it later.
     */
    private void setLabels() {
        TextView nameLayout = (TextView) getActivity().findViewById(R.id.nameLayout);
        TextView emailLayout = (TextView) getActivity().findViewById(R.id.emailLayout);
        TextView phoneLayout = (TextView) getActivity().findViewById(R.id.phoneLayout);
        TextView mobileLayout = (TextView) getActivity().findViewById(R.id.mobileLayout);
        TextView cityLayout = (TextView) getActivity().findViewById(R.id.cityLayout);
        TextView cityLocationLayout = (TextView) getActivity().findViewById(R.id.cityLocationLayout);
        TextView addressLayout = (TextView) getActivity().findViewById(R.id.addressLayout);

        TextView affiliationLayout = (TextView) getActivity().findViewById(R.id.affiliationLayout);
        TextView specialityLayout = (TextView) getActivity().findViewById(R.id.specialityLayout);

        nameLayout.setTextColor(getActivity().getResources().getColor(R.color.textfield_color_hint));
        emailLayout.setTextColor(getActivity().getResources().getColor(R.color.textfield_color_hint));
        phoneLayout.setTextColor(getActivity().getResources().getColor(R.color.textfield_color_hint));
        mobileLayout.setTextColor(getActivity().getResources().getColor(R.color.textfield_color_hint));
        cityLayout.setTextColor(getActivity().getResources().getColor(R.color.textfield_color_hint));
        cityLocationLayout.setTextColor(getActivity().getResources().getColor(R.color.textfield_color_hint));
        addressLayout.setTextColor(getActivity().getResources().getColor(R.color.textfield_color_hint));

        affiliationLayout.setTextColor(getActivity().getResources().getColor(R.color.textfield_color_hint));
        specialityLayout.setTextColor(getActivity().getResources().getColor(R.color.textfield_color_hint));

        nameLayout.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        emailLayout.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        phoneLayout.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        mobileLayout.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        cityLayout.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        cityLocationLayout.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        addressLayout.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

        affiliationLayout.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        specialityLayout.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

    }

    public void connectData() {

        // The anonymous subclass overrides the two callbacks; onDataObtained receives the raw
        // response body as a string.
        GetUserProfileData getUserProfileData = new GetUserProfileData(getActivity()) {
            @Override
            public void onDataObtained(String data) {
                super.onDataObtained(data);
                // A reply that arrives after the screen was left has no views to fill.
                if (getActivity() == null)
                    return;

                Log.i(TAG, "user data " + data);
                // This is shown before parsing, so a malformed reply still reveals the layout,
                // with only the fields set before the failure filled in.
                masterLayout.setVisibility(View.VISIBLE);

                try {
                    JSONObject dataObject = new JSONObject(data);

                    // getString throws JSONException for a missing key, which skips every later
                    // assignment in this block and lands in the outer catch. For example,
                    // firstname "Ana" and lastname "Ruiz" produce "Ana Ruiz".
                    nameView.setText(dataObject.getString("firstname") + " " + dataObject.getString("lastname"));
                    username = dataObject.getString("firstname") + " " + dataObject.getString("lastname");
                    // Stored app-wide so other code can read the current profile title.
                    AppController.getInstance().titleValueForActionBar = username;
                    emailView.setText(dataObject.getString("email"));
                    phoneView.setText(dataObject.getString("phone"));
                    mobileView.setText(dataObject.getString("mobile"));
                    addressView.setText(dataObject.getString("address"));

                    affiliationView.setText(dataObject.getString("affiliation"));
                    specialityView.setText(dataObject.getString("speciality"));

                    // The reply's "state" goes into cityView, while "city" goes into
                    // cityLocationView below.
                    cityView.setText(dataObject.getString("state"));

                    // Has its own catch so that a missing "city" key does not stop the link setup
                    // and picture handling that follow.
                    try {
                        cityLocationView.setText(dataObject.getString("city"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Blue marks the field as tappable. A tap turns it kind_of_black, then a
                    // Handler created on the UI thread restores the blue after 2000 ms.
                    emailView.setTextColor(getActivity().getResources().getColor(R.color.app_blue_color));
                    emailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            emailView.setTextColor(getActivity().getResources().getColor(R.color.kind_of_black));
                            initiateEmail();

                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // Reads resources through the view, so the restore does not
                                    // depend on the fragment still being attached 2 s later.
                                    emailView.setTextColor(emailView.getResources().getColor(R.color.app_blue_color));

                                }
                            }, 2 * 1000); // wait for 2 seconds
                        }
                    });
                    phoneView.setTextColor(getActivity().getResources().getColor(R.color.app_blue_color));
                    phoneView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            phoneView.setTextColor(getActivity().getResources().getColor(R.color.kind_of_black));
                            // An empty number skips the dialer, but the color flash below still
                            // runs.
                            if (!phoneView.getText().toString().isEmpty())
                                inititateCall(phoneView.getText().toString());

                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    phoneView.setTextColor(phoneView.getResources().getColor(R.color.app_blue_color));

                                }
                            }, 2 * 1000); // wait for 2 seconds
                        }
                    });
                    mobileView.setTextColor(getActivity().getResources().getColor(R.color.app_blue_color));
                    mobileView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mobileView.setTextColor(getActivity().getResources().getColor(R.color.kind_of_black));
                            if (!mobileView.getText().toString().isEmpty())
                                inititateCall(mobileView.getText().toString());

                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    mobileView.setTextColor(mobileView.getResources().getColor(R.color.app_blue_color));

                                }
                            }, 2 * 1000); // wait for 2 seconds
                        }
                    });
                    // An empty URL shows the initials block instead of the picture. charAt(0)
                    // throws on an empty first or last name; that exception is printed and
                    // nameLetter keeps its previous text. For example, "Ana" and "Ruiz" give "AR".
                    if (dataObject.getString("profilepic").isEmpty()) {
                        profileNameLayout.setVisibility(View.VISIBLE);
                        profilePicLayout.setVisibility(View.GONE);
                        try {
                            nameLetter.setText(String.valueOf(dataObject.getString("firstname").charAt(0))
                                    + String.valueOf(dataObject.getString("lastname").charAt(0)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        profileNameLayout.setVisibility(View.GONE);
                        profilePicLayout.setVisibility(View.VISIBLE);
                        // Picasso loads the image asynchronously and shows the placeholder
                        // meanwhile. The image is scaled to 300×300 with center crop before the
                        // rounding transformation is applied.
                        Picasso.with(getActivity()).load(dataObject.getString("profilepic"))
                                .placeholder(R.drawable.animate_placeholder)
                                .transform(new RoundedTransformation(1000, 0)).resize(300, 300).centerCrop()
                                .into(profilePic);
                    }
                    // Called again because username has only now been set, so the title can show
                    // the member's name.
                    setUpBackButton();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                // Errors are only passed to the base class, so masterLayout stays invisible and no
                // field is filled.
                super.onErrorObtained(statusCode, data);
            }
        };

        try {
            // Replaces the ":userid" token in the URL resource with the stored id. If this throws,
            // the URL is left unset, but the request below is still attempted.
            getUserProfileData.setUrl(getActivity().getResources().getString(R.string.url_profile_updation).replace(":userid", transferData.getUserId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a network the dialog is shown and no request is made, so the layout remains
        // hidden.
        if (AndroidUtils.isNetworkAvailable(getActivity())) {
            getUserProfileData.request();
        } else {
            AndroidUtils.showNoNetworkDialog(getActivity());
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any menu items already present, so this screen shows no options menu entries.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setUpBackButton(){
        // This is the framework action bar from getActivity(), not a support bar; a null return
        // would make the next call throw.
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // setDisplayOptions(int) replaces all display flags at once, leaving home, title and
        // custom view enabled. This supersedes the individual setters above.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setIcon(R.drawable.back_button_with_padding);
        // The HTML font tag renders the title in white; before a reply arrives the title is empty.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + username + "</font>"));
        // Looks up the platform's own title view by resource name. If the name is not found,
        // getIdentifier returns 0, findViewById returns null, and the next line would throw.
        int titleId = getActivity().getResources().getIdentifier("action_bar_title", "id", "android");
        TextView yourTextView = (TextView) getActivity().findViewById(titleId);
        yourTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));


        LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The custom view is inflated without a parent. Its search field is hidden, so the custom
        // area shows no input on this screen.
        View v = inflator.inflate(R.layout.actionbar_search_layout, null);
        actionBar.setCustomView(v);
        AutoCompleteTextView textView = (AutoCompleteTextView) v.findViewById(R.id.editText1);
        textView.setVisibility(View.GONE);
    }

}
