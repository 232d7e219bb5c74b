package com.dorterex.android.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;

/**
 * This is the activity that shows the contact details.
 * <p/>
 * It sets up the action bar, initiates the different form elements and attaches the functions on click.
 * <p/>
 * setUpBackButton: It is to add back button in the action bar with title, image and font
 */
public class ContactUsActivity extends Activity {
    TextView addressLineOne, addressLineTwo, addressLineThree, addressLineFour, addressLineFive, addressLineSix,
            addressLineSeven, addressLineEight, emailLabel, phoneLabel;
    String title;

    /**
     * This is only to call the methods needed in this case.
     * <p/>
     * setContentView: Load the main view
     * setUpBackButton: Load Custom Action Bar's back button,title and font
     * <p/>
     * After the rest of the initiation after setting custom back button, we set the address title and move to
     * setting up location on the map.
     *
     * @param savedInstanceState savedInstanceState for the app
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        setUpBackButton();


        // Must run before clickFunctions, which uses emailLabel and phoneLabel; both are null
        // until initiation assigns them.
        initiation();
        // A failure while loading the map only shows a snackbar, so the rest of the screen and the
        // click listeners are still set up.
        try {
            title = "Riverside Clinic Campus,\nOak Avenue," +
                    "\nSpringfield-000000";
            setLocationOnMap();
        } catch (Exception e) {
            //TODO move the static message to string resource
            AndroidUtils.showMessageSnackBar(this, "Could not load location on map");
            e.printStackTrace();
        }

        // On click on any text view -phone/email, we initiate those intents
        clickFunctions();

    }

    private void setLocationOnMap() throws Exception {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * These are attached onclick listeners to the phone and email row's
     */
    private void clickFunctions() {
        // Blue marks the label as tappable and is also the colour the delayed reset restores.
        emailLabel.setTextColor(getResources().getColor(R.color.app_blue_color));
        emailLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * Do1:
                 * initiate a send intent
                 * Do2:
                 * Delay so that colour doesn't show up immediately
                 */

                emailLabel.setTextColor(getResources().getColor(R.color.kind_of_black));

                initiateEmail();

                //Delay for colour change
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        emailLabel.setTextColor(getResources().getColor(R.color.app_blue_color));
                    }
                }, 2000);

            }
        });

        phoneLabel.setTextColor(getResources().getColor(R.color.app_blue_color));

        phoneLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * Do1:
                 * initiate the call
                 * Do2:
                 * Delay so that colour doesn't show up immediately
                 */

                phoneLabel.setTextColor(getResources().getColor(R.color.kind_of_black));

                // The dialler opens only when the label has text; the colour feedback still runs
                // when it is empty.
                if (!phoneLabel.getText().toString().isEmpty())
                    inititateCall(phoneLabel.getText().toString());

                //Delay for colour change
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        phoneLabel.setTextColor(getResources().getColor(R.color.app_blue_color));
                    }
                }, 2000);

            }
        });
    }

    public void initiateEmail() {

        Intent intent = new Intent(Intent.ACTION_SEND);
        // ACTION_SEND needs a MIME type to find apps that can handle it.
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"office@contact.example"});

        // A null chooser title still shows the app picker on every tap, and the recipient is
        // pre-filled through EXTRA_EMAIL.
        Intent mailer = Intent.createChooser(intent, null);
        startActivity(mailer);
    }

    /**
     * This takes the phone number and intent to call and opens up the dialler with that phone number
     *
     * @param phoneNumber the number to show in the dialler
     */
    private void inititateCall(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL with a "tel:" URI only pre-fills the dialler and leaves placing the call to
        // the user, so no call permission is needed.
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    /**
     * Local method to make a reference to the views along with typeface injection
     */
    private void initiation() {
        // Lines one to three use the medium font, lines four to eight the light font, and the
        // email and phone labels the regular font.
        addressLineOne = (TextView) findViewById(R.id.addressLineOne);
        addressLineOne.setTypeface(Typeface.createFromAsset(getAssets()
                , FontUtils.PRIMARY_FONT_MEDIUM), Typeface.NORMAL);

        addressLineTwo = (TextView) findViewById(R.id.addressLineTwo);
        addressLineTwo.setTypeface(Typeface.createFromAsset(getAssets()
                , FontUtils.PRIMARY_FONT_MEDIUM), Typeface.NORMAL);
        addressLineThree = (TextView) findViewById(R.id.addressLineThree);
        addressLineThree.setTypeface(Typeface.createFromAsset(getAssets()
                , FontUtils.PRIMARY_FONT_MEDIUM), Typeface.NORMAL);

        addressLineFour = (TextView) findViewById(R.id.addressLineFour);
        addressLineFour.setTypeface(Typeface.createFromAsset(getAssets()
                , FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);

        addressLineFive = (TextView) findViewById(R.id.addressLineFive);
        addressLineFive.setTypeface(Typeface.createFromAsset(getAssets()
                , FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);

        addressLineSix = (TextView) findViewById(R.id.addressLineSix);
        addressLineSix.setTypeface(Typeface.createFromAsset(getAssets()
                , FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);

        addressLineSeven = (TextView) findViewById(R.id.addressLineSeven);
        addressLineSeven.setTypeface(Typeface.createFromAsset(getAssets()
                , FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);

        addressLineEight = (TextView) findViewById(R.id.addressLineEight);
        addressLineEight.setTypeface(Typeface.createFromAsset(getAssets()
                , FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);

        emailLabel = (TextView) findViewById(R.id.emailLabel);
        emailLabel.setTypeface(Typeface.createFromAsset(getAssets()
                , FontUtils.PRIMARY_FONT_REGULAR), Typeface.NORMAL);

        phoneLabel = (TextView) findViewById(R.id.phoneLabel);
        phoneLabel.setTypeface(Typeface.createFromAsset(getAssets()
                , FontUtils.PRIMARY_FONT_REGULAR), Typeface.NORMAL);

    }

    /**
     * To add <code>back</code> button in the action bar with title, image and font
     */
    private void setUpBackButton() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        // With the Up arrow hidden and the home button still enabled, the icon set below acts as
        // the back control; tapping it delivers android.R.id.home to onOptionsItemSelected.
        actionBar.setHomeButtonEnabled(true);
        // The font tag renders the title in white.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>Contact Us</font>"));

        // The platform's action bar title view has no public id, so it is looked up by name in the
        // "android" package at runtime; getIdentifier returns 0 when no such id exists.
        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        actionBar.setIcon(R.drawable.back_button_with_padding);
        // Finally, try and get a handle on the action bar's TextView by using the id found above:
        TextView yourTextView = (TextView) findViewById(titleId);
        if (yourTextView != null)
            yourTextView.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Closes this screen and returns to whatever activity opened it.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
