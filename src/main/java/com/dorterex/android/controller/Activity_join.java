/*
 * Runs the membership sign-up screen. It loads state and city suggestions from the states.json
 * asset into autocomplete fields and fades the action bar in as the page scrolls. The register
 * button validates the membership number with a server call. Only when the server answers
 * validatestatus true are the email and phone checked, the form saved through UserData and the
 * passcode screen started. Picking a state from its dropdown sets selectedItem, which setCity uses
 * to rebuild the city suggestions, so the city field has no suggestions until a state is picked.
 */
package com.dorterex.android.controller;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.slidingmenu.NotifyingScrollView;
import com.dorterex.android.apis.CheckRegistrationNumber;
import com.dorterex.android.constants.DrawerList;
import com.dorterex.android.passcode.PasscodeWrapper;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.UserData;
import com.dorterex.android.wrapper.StateWrapper;
import com.calvetec.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint warning raised by inflating the custom action bar layout with a null parent in
 * onCreate.
 */
@SuppressLint("InflateParams")
public class Activity_join extends Activity {

    ArrayList<String> state;
    RelativeLayout reg_Button_Layout, user_Agrement, back_Button_Layout;
    AutoCompleteTextView stateList, cityList;
    EditText reg_No, f_Name, l_Name, email, phone;
    TextView join_text, user_Agriment_Text, user_Agriment_Hint, questiontxt, examplehinttxt;
    /**
     * Set only after the server accepts the number; its trimmed form is what gets saved.
     */
    String regNumber;
    StateWrapper stateWrapper;
    /**
     * Used by the success path of checkRegistrationCode to save the form. It is created when the
     * activity object is built, before onCreate runs.
     */
    UserData userData = new UserData(this);
    /**
     * Exact text of the state last picked from the dropdown; setCity matches statename against it,
     * and onCreate resets it to null.
     */
    String selectedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        selectedItem = null;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);

        // Hides the status bar and lays the window out over the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.actionbar_join, null);

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);

        user_Agrement = (RelativeLayout) findViewById(R.id.user_agrement_layout);
        reg_Button_Layout = (RelativeLayout) findViewById(R.id.registrationbtn_outerlayout);
        back_Button_Layout = (RelativeLayout) findViewById(R.id.actionbar_join_home);
        questiontxt = (TextView) findViewById(R.id.questiontxt);
        examplehinttxt = (TextView) findViewById(R.id.examplehinttxt);
        reg_No = (EditText) findViewById(R.id.registrationnum);
        f_Name = (EditText) findViewById(R.id.fName);
        l_Name = (EditText) findViewById(R.id.lName);
        email = (EditText) findViewById(R.id.email);
        join_text = (TextView) findViewById(R.id.join_text);
        user_Agriment_Hint = (TextView) findViewById(R.id.user_agrmnt_hint);
        user_Agriment_Text = (TextView) findViewById(R.id.user_agrment_text);
        stateList = (AutoCompleteTextView) findViewById(R.id.states);
        cityList = (AutoCompleteTextView) findViewById(R.id.city);
        phone = (EditText) findViewById(R.id.phonenum);

        reg_No.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        f_Name.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        l_Name.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        email.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        join_text.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        user_Agriment_Hint.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        user_Agriment_Text.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_MEDIUM));
        questiontxt.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        examplehinttxt.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

        // The action bar starts fully transparent with alpha 0; the scroll listener raises the
        // alpha as the page scrolls.
        mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#19191b"));
        mActionBarBackgroundDrawable.setAlpha(0);
        getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);

        ((NotifyingScrollView) findViewById(R.id.scroll_view)).setOnScrollChangedListener(mOnScrollChangedListener);

        ArrayList<String> statesName = new ArrayList<>();
        ArrayList<Integer> statesId = new ArrayList<>();
        ArrayList<HashMap<Integer, String>> formList = new ArrayList<>();

        // If parsing fails partway, the names read before the bad entry are kept, and the adapter
        // gets that partial list.
        try {
            JSONArray m_jArry = new JSONArray(loadJSONFromAsset());

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject obj = m_jArry.getJSONObject(i);
                int stateId = obj.getInt("stateid");
                String stateName = obj.getString("statename");
                statesId.add(stateId);
                statesName.add(stateName);
                HashMap<Integer, String> m_li;
                m_li = new HashMap();
                m_li.put(stateId, stateName);
                formList.add(m_li);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (this, android.R.layout.simple_dropdown_item_1line, statesName);
        // Suggestions appear after one typed character.
        stateList.setThreshold(1);
        stateList.setAdapter(adapter);

        // Only choosing a suggestion loads cities. Typing a full state name without picking it
        // leaves selectedItem and the city list unchanged.
        stateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedItem = parent.getItemAtPosition(position).toString();
                setCity();
            }
        });

        // Fills the shared StateWrapper from the DrawerList string and builds an adapter over its
        // names with the spinner item and dropdown layouts. Any parse error is printed and
        // skipped.
        stateWrapper = StateWrapper.getInstance();
        try {
            stateWrapper.addStates(new JSONArray(DrawerList.statesList));
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        ArrayAdapter adapterAge = new ArrayAdapter(this, R.layout.list_item_spinner, stateWrapper.getStringList());
        adapterAge.setDropDownViewResource(R.layout.list_item_dropdown);

        back_Button_Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        user_Agrement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_join.this, Agrement_Policy_Webview.class));

            }
        });

        reg_Button_Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkRegistrationCode();

            }
        });

        // Warns on this screen when the stored user data marks the account as deleted; the form
        // stays usable.
        UserData userData = new UserData(this);
        if (userData.isUserDeleted()) {
            Toast.makeText(getApplicationContext(), "Your account has been suspended. Please contact society.",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fades the action bar in over the height by which the header exceeds the bar. Example: a 400
     * px header and a 100 px bar give 300; t = 150 gives a ratio of 0.5 and an alpha of 127, and
     * any t of 300 or more gives 255. Equal heights make 0/0, which gives NaN and casts to an
     * alpha of 0.
     */
    private NotifyingScrollView.OnScrollChangedListener mOnScrollChangedListener = new NotifyingScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {

            final int headerHeight = findViewById(R.id.image_header).getHeight()
                    - getActionBar().getHeight();

            final float ratio = (float) Math.min(Math.max(t, 0), headerHeight) / headerHeight;
            final int newAlpha = (int) (ratio * 255);

            mActionBarBackgroundDrawable.setAlpha(newAlpha);

        }
    };

    /**
     * onCreate sets this as the action bar background, and the scroll listener changes only its
     * alpha.
     */
    private Drawable mActionBarBackgroundDrawable;


    /**
     * Rejects a blank or spaces-only membership number locally. Otherwise it builds the API call,
     * whose callbacks do the other form checks, so a bad email or phone is reported only after the
     * server accepts the number.
     */
    public void checkRegistrationCode() {
        if ((reg_No.getText().toString().trim()).equals("")) {
            Toast.makeText(getApplicationContext(),
                    "Please enter a valid Membership No!", Toast.LENGTH_LONG)
                    .show();
        } else {
            CheckRegistrationNumber registrationNumberApi = new CheckRegistrationNumber(this) {
                @Override
                public void onDataObtained(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing or non-boolean validatestatus throws JSONException and lands
                        // in the generic toast below.
                        if (jsonObject.getBoolean("validatestatus")) {
                            regNumber = reg_No.getText().toString();
                            // The email is checked on its trimmed text, but the phone rule counts
                            // the raw text length, spaces included.
                            if (!AndroidUtils.isEmailValid(email.getText().toString().trim())) {
                                Toast.makeText(getApplicationContext(),
                                        "Please recheck email entered", Toast.LENGTH_LONG).show();
                            } else if (phone.getText().length() != 10) {
                                Toast.makeText(getApplicationContext(),
                                        "Please enter a valid 10 digit mobile number", Toast.LENGTH_LONG).show();
                            } else {
                                // The registration URL is handed to the PasscodeWrapper singleton
                                // before the passcode screen starts.
                                String url = getResources().getString(R.string.url_registration);
                                PasscodeWrapper wrapper = PasscodeWrapper.getInstance();
                                wrapper.setRegUrl(url);
                                // The full name joins the untrimmed first and last names with a
                                // space, while the separate name fields are saved trimmed.
                                userData.setUserName(f_Name.getText().toString() + " " + l_Name.getText().toString());
                                userData.setUserEmail(email.getText().toString());
                                userData.setUser_Fname(f_Name.getText().toString().trim());
                                userData.setUser_Lname(l_Name.getText().toString().trim());
                                // The saved number keeps its inner spaces, unlike the URL form, so
                                // " AB 12 " is saved as "AB 12".
                                userData.setUser_MembershipNo(regNumber.trim());
                                userData.setUserStateReg(stateList.getText().toString());
                                userData.setUserCityReg(cityList.getText().toString());
                                userData.setUserPhoneReg(phone.getText().toString());
                                startActivity(new Intent(Activity_join.this, RegistrationPasscodeController.class));
                            }
                        } else {
                            // If the response has no "message", the JSONException is caught below
                            // and a general error toast is shown.
                            Toast.makeText(getApplicationContext(),
                                    (new JSONObject(response)).getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),
                                "Unable to verify Membership No. Please try again", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onErrorObtained(int errorCode, String errorDetail) {
                    Toast.makeText(getApplicationContext(),
                            "Unable to verify Membership No. Please try again", Toast.LENGTH_LONG).show();
                }
            };

            // Replaces ":reg" with the trimmed number minus every space, so "AB 12 34" becomes
            // "AB1234", percent-encoded.
            registrationNumberApi.setSearchUrl(getResources().getString(R.string.url_validate_reg_number)
                    .replace(":reg", Uri.encode((reg_No.getText().toString().trim()).replace(" ", ""))));

            // The call object is built first, but the request is sent only when a network is
            // available.
            if (AndroidUtils.isNetworkAvailable(this)) {
                registrationNumberApi.request();
            } else {
                Toast.makeText(getApplicationContext(), "Please check you internet connection",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads the whole states.json asset into one buffer sized by available() and decodes it as
     * UTF-8. On an IOException it prints the trace and returns null, which both callers pass
     * straight to the JSONArray constructor.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("states.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Re-reads and re-parses the asset on each state pick. It collects cityname from the cities
     * array of every entry whose statename equals selectedItem exactly.
     */
    public void setCity() {
        ArrayList<String> cityName = new ArrayList<>();

        try {
            JSONArray m_jArry = new JSONArray(loadJSONFromAsset());

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject obj = m_jArry.getJSONObject(i);
                int stateId = obj.getInt("stateid");
                String stateName = obj.getString("statename");

                if (stateName.equals(selectedItem)) {

                    JSONArray cities = obj.getJSONArray("cities");

                    for(int j = 0; j < cities.length(); j ++){
                        JSONObject temp = cities.getJSONObject(j);
                        String choice = temp.getString("cityname");
                        cityName.add(choice);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // No match gives an empty list, and a parse error keeps the cities gathered so far; either
        // way the city field gets a fresh adapter.
        ArrayAdapter<String> cityadapter = new ArrayAdapter<>
                (this, android.R.layout.simple_dropdown_item_1line, cityName);
        cityList.setThreshold(1);
        cityList.setAdapter(cityadapter);
    }
}
