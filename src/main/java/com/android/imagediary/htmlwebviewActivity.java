/*
 * Shows an authorisation form as HTML in a full-screen WebView under a transparent custom action
 * bar, then lets the user agree, go home or decline. onCreate reads the physician and patient
 * names from the launching intent, builds the page once through htmlGenerator and keeps it in
 * htmlfile. The agree listener reuses that same string and the patient name to open
 * ConcentSigningActivity, so it depends on onCreate having set both first. Home and decline both
 * just close the activity.
 */
package com.android.imagediary;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterex.android.AppController;
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;

/**
 * class used for displaying the concent form to patient
 */
public class htmlwebviewActivity extends Activity {
    /**
     * Filled in onCreate from the extras "physician" and "patient name"; only patientName is
     * forwarded when the user agrees.
     */
    String patientName,physicianName;
    private Drawable mActionBarBackgroundDrawable;
    WebView htmlwebview;
    RelativeLayout declinelayout,htmlconcenthome,htmlagreelayout;
    TextView declinetext,htmlagreetext,html_heading;
    /**
     * Holds the generated markup so that the WebView load and the "Concent" extra sent on agree
     * carry the same text.
     */
    StringBuilder htmlfile;

    /**
     * onCreate Method to create view with all initializations
     *
     * @param savedInstanceState Saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flags and mask are the same value, so both flags are switched on and no other window
        // flag is touched.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        final ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);                                                            //Disable Home Icon
        mActionBar.setDisplayShowTitleEnabled(false);                                                           //Disable Title in ActionBar
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated with no parent; the header views below are found in mCustomView rather than in
        // the activity's content layout.
        View mCustomView = mInflater.inflate(R.layout.actionbarhtmlwebview, null);
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#19191b"));          // Set Actionbar's background Color and Opactiy
        // Alpha 0 makes the bar's background fully transparent, so the color set above does not
        // show until the alpha is raised.
        mActionBarBackgroundDrawable.setAlpha(0);
        getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
        setContentView(R.layout.htmlwebviewactivity);
        htmlwebview = (WebView)findViewById(R.id.htmlwebview);
        htmlagreelayout = (RelativeLayout)mCustomView.findViewById(R.id.htmlagreelayout);                  // Initialize All the Variables
        htmlconcenthome = (RelativeLayout)mCustomView.findViewById(R.id.htmlconcenthome);
        declinelayout = (RelativeLayout)mCustomView.findViewById(R.id.declinelayout);
        html_heading = (TextView)mCustomView.findViewById(R.id.html_heading);
        html_heading.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));      //Set Light Fonts.
        declinetext = (TextView)mCustomView.findViewById(R.id.declinetext);
        declinetext.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));       //Set Light Fonts.
        htmlagreetext = (TextView)mCustomView.findViewById(R.id.htmlagreetext);
        htmlagreetext.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));       //Set Light Fonts.
        htmlagreelayout.setOnClickListener(agreeListener);                                             // Setting OnClickListener on different  Views.
        htmlconcenthome.setOnClickListener(homeclick);
        declinelayout.setOnClickListener(declineclick);
        // The launching intent must carry extras; a key that is absent reads as null, and a null
        // physician name is still handled by htmlGenerator.
        Bundle bundle = getIntent().getExtras();
        physicianName = bundle.getString("physician");                                                      // Get physician Name and patient name from Bundle.
        patientName = bundle.getString("patient name");
        htmlfile = htmlGenerator(physicianName);                                                            // Generate htmlfile with the physician name
        // The asset base URL lets relative references in the page resolve against the app's
        // bundled assets; the empty history URL adds nothing to go back to.
        htmlwebview.loadDataWithBaseURL("file:///android_asset/", htmlfile.toString(), "text/html", "UTF-8","");    // Load HTML String
    }

    /**
     * View.OnClick Listener
     */
    View.OnClickListener agreeListener = new View.OnClickListener()                                 // For performing click task on Agree Button.
    {
        @Override
        public void onClick(View v)
        {
            // The extra keys here ("Concent", "patientname") differ in form from the keys read in
            // onCreate, so the receiving activity must use these exact spellings.
            Intent intent = new Intent(htmlwebviewActivity.this,ConcentSigningActivity.class);
            intent.putExtra("Concent",htmlfile.toString());
            intent.putExtra("patientname",patientName);
            // CLEAR_TOP brings an existing ConcentSigningActivity in the task to the front and
            // removes anything above it; this activity is not finished here.
            startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            // Cleared after the signing screen is launched; the flag lives on the shared
            // AppController instance, not on this activity.
            AppController.getInstance().emailsend = false;
        }
    };
    View.OnClickListener homeclick = new View.OnClickListener()                                  // For Return back activity when clicked on Home icon.
    {
        @Override
        public void onClick(View v)
        {
            // finish() hands control back to whatever activity launched this one.
            finish();
        }
    };
    View.OnClickListener declineclick = new View.OnClickListener()
    {                                                                                               // For Return back activity when clicked on Decline Button.
        @Override
        public void onClick(View v)
        {
            // Decline behaves the same as home: nothing is recorded and no result is set before
            // closing.
            finish();
        }
    };

    /**
     * Returns a new builder on each call with the escaped name spliced into fixed markup, e.g.
     * "O'Brien & Co" becomes "O&#39;Brien &amp; Co"; a null name is concatenated as the text
     * "null".
     */
    public StringBuilder htmlGenerator(String doctorname){
        // Escape the name so it cannot inject markup into the consent form
        String safeDoctorname = doctorname == null ? null : TextUtils.htmlEncode(doctorname);
        StringBuilder html = new StringBuilder();
        // The viewport meta scales the page to the device width, while the body keeps a fixed
        // 300px column centred by auto margins.
        html.append("<html style=\"font-family:'Helvetica Neue', Helvetica, 'Roboto Light', Arial, 'Lucida Grande', sans-serif;\"> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "<head>" +
                "<style type='text/css'>" +
                "td.underline{" +
                "border-bottom-style:solid;" +
                "border-bottom-width:1px;" +
                "}" +
                "td.description{" +
                "font-size:xx-small;" +
                "}" +
                "td.spacer{" +
                "height:15px;" +
                "}" +
                "</style>"+
                "</head>"+
                "<body>"+
                "<div style=\"width:300px;margin:auto;font-family:'Helvetica Neue', Helvetica, 'Roboto Light', Arial, 'Lucida Grande', sans-serif;\">" +
                "<h3 style='text-align:center;'>AUTHORISATION FORM</h3>" +
                "<p>I understand that my physician/healthcare professional,</p>" +
                "<p>Dr./ Mr./ Ms. "+safeDoctorname+"<p>" +
                "<p> Intends to use my medical photos for:" +
                "        <ul style=\"padding-left:20px;\"> " +
                "<li>Assessment, Treatment or referral/\n</li>" +
                "           <li> Research & Education/\n</li>" +
                "           <li>Medically related publication\n</li></ul>\n" +
                "I know I can withdraw consent by written request</p></div></body></html>");

        return html;
    }
}
