/*
 * Lets the signed-in user view and edit their profile fields and picture. onCreate binds and
 * styles the views, sets the focus order, fills the speciality spinner and the state adapter, then
 * fetches the current profile from the server and fills the fields. The picture shows through
 * Picasso, or as initials when the server has none. The camera icons start a picker through
 * GetMeAnImage, onActivityResult sends the results back to it, and its callback stores the chosen
 * local path in mCurrentPhotoPath. The save menu action checks the required fields, builds a JSON
 * payload and picks an endpoint by whether a new picture was chosen. On success it writes the new
 * values to UserData, flags AppController to refresh, and finishes.
 */
package com.dorterex.android.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorterex.android.AppController;
import com.dorterex.android.adapter.StateArrayAdapter;
import com.dorterex.android.apis.GetUserProfileData;
import com.dorterex.android.apis.UpdateProfile;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.GetMeAnImage;
import com.dorterex.android.utils.RoundedTransformation;
import com.dorterex.android.utils.UserData;
import com.dorterex.android.wrapper.StateWrapper;
import com.calvetec.android.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditActivity extends Activity {

    Bitmap bitmap;
    AutoCompleteTextView cityView;
    EditText firstnameView;
    EditText lastnameView;
    EditText mobileView;
    EditText phoneView;
    EditText addressView;
    EditText affiliationsView;
    Spinner specialityView;

    /**
     * Used only as the log tag in the save error callback.
     */
    private String TAG = "TAG";
    EditText emailView;

    AutoCompleteTextView cityLocationView;

    UserData data;
    /**
     * Set only inside camClick, and replaced on every tap, so onActivityResult calls whichever
     * picker the latest tap created.
     */
    GetMeAnImage getMeAnImage;
    Bitmap imageBitmap;
    ImageView profilePic,camIcon,camIconPreview;
    RelativeLayout profilePicWrapper;
    RelativeLayout profileNameLayout;
    TextView nameLetter;
    /**
     * Stays null until a picked image arrives through the camClick callback. Null means the save
     * uses the without-image URL and attaches no file.
     */
    private String mCurrentPhotoPath;
    private StateArrayAdapter arrayAdapter;
    private StateWrapper stateWrapper;

    /**
     * Fills the speciality spinner and is also indexed by the selected position when saving. With
     * a single entry, position 0 sends "Dermatologist".
     */
    String specialities[] = {
            "Dermatologist"
    };

    File photoFile = null;
    /**
     * onActivityResult compares incoming request codes against REQUEST_TAKE_PHOTO and
     * REQUEST_FILE.
     */
    static final int REQUEST_TAKE_PHOTO = 2;
    static final int REQUEST_CROP_PHOTO = 4;
    static final int REQUEST_FILE = 5;
    /**
     * Shared by both camera icons. A tap builds a new GetMeAnImage, prepares an image file and
     * starts the selection.
     */
    View.OnClickListener camClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getMeAnImage = new GetMeAnImage(ProfileEditActivity.this ,getApplicationContext(),null){

                @Override
                public void onDataObtained(String data) {
                    super.onDataObtained(data);
                    profileNameLayout.setVisibility(View.GONE);
                    profilePicWrapper.setVisibility(View.VISIBLE);
                    mCurrentPhotoPath=data;
                    Picasso.with(ProfileEditActivity.this.getApplicationContext())
                            .load(new File(data))
                            .placeholder(R.drawable.animate_placeholder)
                            .transform(new RoundedTransformation(1000, 0))

                            .resize(300,300)
                            .centerCrop()
                            .into(profilePic);


                }
            };
            // A failure to create the file is only printed, and firePicSelection still runs
            // afterwards.
            try {
                getMeAnImage.createNewImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            getMeAnImage.firePicSelection();
        }
    };


    /**
     * setContentView must run before initiation because findViewById needs the layout. initiation
     * must run before the other setup calls and the listener wiring, since they all use the fields
     * it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        setContentView(R.layout.activity_profile_edit);
        data=new UserData(this);
        initiation();
        connectNextButton();
        connectData();
        //get image
        camIcon.setOnClickListener(camClick);
        camIconPreview.setOnClickListener(camClick);

        setUpBackButton();




    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    /**
     * Sets an explicit next target for only some fields, and the rest keep the default order.
     * cityLocationView gets both down and forward targets, so the keyboard's next action moves to
     * cityView.
     */
    private void connectNextButton()
    {
        firstnameView.setNextFocusDownId(R.id.lastnameView);
        phoneView.setNextFocusDownId(R.id.mobileView);
        addressView.setNextFocusDownId(R.id.cityLocationView);
        cityLocationView.setNextFocusDownId(R.id.cityView);
        cityLocationView.setNextFocusForwardId(R.id.cityView);
        cityView.setNextFocusDownId(R.id.affiliationsView);
    }

    /**
     * Looks up every view and gives each EditText and AutoCompleteTextView the same text color,
     * hint color and typeface. The spinner and image views are looked up but not styled.
     */
    private void initiation()
    {
        profilePicWrapper=(RelativeLayout)findViewById(R.id.profilePicWrapper);
        profileNameLayout=(RelativeLayout)findViewById(R.id.profileNameLayout);
        nameLetter=(TextView)findViewById(R.id.nameLetter);
        nameLetter.setTypeface(Typeface.createFromAsset(getAssets(),FontUtils.PRIMARY_FONT_LIGHT));
        firstnameView =(EditText)findViewById(R.id.firstnameView);
        firstnameView.setTextColor(getResources().getColor(R.color.textfield_color));
        firstnameView.setHintTextColor(getResources().getColor(R.color.textfield_color_hint));
        firstnameView.setTypeface(Typeface.createFromAsset(getAssets(),FontUtils.PRIMARY_FONT_REGULAR));

        lastnameView =(EditText)findViewById(R.id.lastnameView);
        lastnameView.setTextColor(getResources().getColor(R.color.textfield_color));
        lastnameView.setHintTextColor(getResources().getColor(R.color.textfield_color_hint));
        lastnameView.setTypeface(Typeface.createFromAsset(getAssets(),FontUtils.PRIMARY_FONT_REGULAR));

        mobileView =(EditText)findViewById(R.id.mobileView);
        mobileView.setTextColor(getResources().getColor(R.color.textfield_color));
        mobileView.setHintTextColor(getResources().getColor(R.color.textfield_color_hint));
        mobileView.setTypeface(Typeface.createFromAsset(getAssets(),FontUtils.PRIMARY_FONT_REGULAR));

        phoneView =(EditText)findViewById(R.id.phoneView);
        phoneView.setTextColor(getResources().getColor(R.color.textfield_color));
        phoneView.setHintTextColor(getResources().getColor(R.color.textfield_color_hint));
        phoneView.setTypeface(Typeface.createFromAsset(getAssets(),FontUtils.PRIMARY_FONT_REGULAR));

        addressView =(EditText)findViewById(R.id.addressView);
        addressView.setTextColor(getResources().getColor(R.color.textfield_color));
        addressView.setHintTextColor(getResources().getColor(R.color.textfield_color_hint));
        addressView.setTypeface(Typeface.createFromAsset(getAssets(),FontUtils.PRIMARY_FONT_REGULAR));

        affiliationsView =(EditText)findViewById(R.id.affiliationsView);
        affiliationsView.setTextColor(getResources().getColor(R.color.textfield_color));
        affiliationsView.setHintTextColor(getResources().getColor(R.color.textfield_color_hint));
        affiliationsView.setTypeface(Typeface.createFromAsset(getAssets(),FontUtils.PRIMARY_FONT_REGULAR));

        specialityView =(Spinner)findViewById(R.id.specialityView);

        emailView =(EditText)findViewById(R.id.emailView);
        emailView.setTextColor(getResources().getColor(R.color.textfield_color));
        emailView.setHintTextColor(getResources().getColor(R.color.textfield_color_hint));
        emailView.setTypeface(Typeface.createFromAsset(getAssets(),FontUtils.PRIMARY_FONT_REGULAR));

        cityView =(AutoCompleteTextView)findViewById(R.id.cityView);
        cityView.setTextColor(getResources().getColor(R.color.textfield_color));
        cityView.setHintTextColor(getResources().getColor(R.color.textfield_color_hint));
        cityView.setTypeface(Typeface.createFromAsset(getAssets(),FontUtils.PRIMARY_FONT_REGULAR));


        cityLocationView = (AutoCompleteTextView) findViewById(R.id.cityLocationView);
        cityLocationView.setTextColor(getResources().getColor(R.color.textfield_color));
        cityLocationView.setHintTextColor(getResources().getColor(R.color.textfield_color_hint));
        cityLocationView.setTypeface(Typeface.createFromAsset(getAssets(),FontUtils.PRIMARY_FONT_REGULAR));

        profilePic=(ImageView)findViewById(R.id.profilePic);
        camIcon=(ImageView)findViewById(R.id.camIcon);
        camIconPreview=(ImageView)findViewById(R.id.camIconPreview);
    }


    /**
     * Despite its name, this sets up the speciality spinner from the specialities array, with
     * separate layouts for the closed item and the dropdown rows.
     */
    private void connectAgeSpinner()
    {
        ArrayAdapter<String> ageAdapter = new ArrayAdapter<String>(this, R.layout.list_item_spinner, specialities);
        ageAdapter.setDropDownViewResource(R.layout.list_item_dropdown);
        specialityView.setAdapter(ageAdapter);
    }
    /**
     * Attaches the state suggestions to cityView, then loads the saved profile into the fields.
     * When no network is available, it only shows the dialog and the fields stay empty.
     */
    private void connectData()
    {
        //connect age speciality
        connectAgeSpinner();
        stateWrapper = StateWrapper.getInstance();
        arrayAdapter = new StateArrayAdapter(this, stateWrapper);
        cityView.setAdapter(arrayAdapter);


        GetUserProfileData getUserProfileData=new GetUserProfileData(this){
            @Override
            public void onDataObtained(String response) {
                super.onDataObtained(response);
                try {
                    // getString throws JSONException on a missing key, which skips to the outer
                    // catch and leaves every later field unset. For example, a missing "phone"
                    // leaves first name, last name and email filled and the rest blank. Only
                    // "city" has its own catch, so a missing city does not stop the rest.
                    JSONObject dataObject=new JSONObject(response);
                    firstnameView.setText(dataObject.getString("firstname"));
                    lastnameView.setText(dataObject.getString("lastname"));
                    emailView.setText(dataObject.getString("email"));
                    phoneView.setText(dataObject.getString("phone"));
                    mobileView.setText(dataObject.getString("mobile"));
                    try{
                        cityLocationView.setText(dataObject.getString("city"));
                    }catch (Exception excp){excp.printStackTrace();}

                    addressView.setText(dataObject.getString("address"));
                    affiliationsView.setText(dataObject.getString("affiliation"));
                    cityView.setText(dataObject.getString("state"));

                    // An empty "profilepic" string shows initials in place of the picture. For
                    // example, first name "Ana" and last name "Lee" give "AL".
                    if(dataObject.getString("profilepic").isEmpty())
                    {

                        profileNameLayout.setVisibility(View.VISIBLE);
                        profilePicWrapper.setVisibility(View.GONE);
                        // charAt(0) throws on an empty first name, and an empty last name gives one
                        // letter. The catch keeps the initials layout visible with whatever text it
                        // already had.
                        try {
                            String lastName = dataObject.getString("lastname");
                            nameLetter.setText(String.valueOf(dataObject.getString("firstname").charAt(0))
                                    +
                                    (lastName.isEmpty() ? "" : String.valueOf(lastName.charAt(0)))
                            );

                        }catch (Exception excp){excp.printStackTrace();}
                    }
                    else
                    {
                        profileNameLayout.setVisibility(View.GONE);
                        profilePicWrapper.setVisibility(View.VISIBLE);

                        // Here "profilepic" is loaded as a remote address into the same 300x300
                        // rounded view used for a newly picked file.
                        Picasso.with(ProfileEditActivity.this.getApplicationContext())
                                .load(dataObject.getString("profilepic"))
                                .placeholder(R.drawable.animate_placeholder)
                                .resize(300, 300)
                                .centerCrop()

                                .transform(new RoundedTransformation(1000,1))
                                .into(profilePic);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int statusCode, String error) {
                // A failed fetch only reaches the superclass handler, and the fields keep their
                // current content.
                super.onErrorObtained(statusCode, error);

            }
        };
        // The fetch uses the same url_profile_updation resource as the save-with-image path, with
        // ":userid" replaced by the stored user id.
        getUserProfileData.setUrl(getResources().getString(R.string.url_profile_updation).replace(":userid", new UserData(this).getUserId()));
        if (AndroidUtils.isNetworkAvailable(this))
            getUserProfileData.request();
        else
            AndroidUtils.showNoNetworkDialog(this);
    }


    /**
     * Reads the current text of each field into server keys. It is called only after the
     * required-field check, and any exception it throws is caught by the save handler, so no
     * request is sent.
     */
    private JSONObject createJSONPayload() throws Exception
    {
        JSONObject obj = new JSONObject();
        obj.put("firstname", firstnameView.getText().toString());
        obj.put("lastname", lastnameView.getText().toString());
        obj.put("email", emailView.getText().toString());
        // The server keys differ from the view names. cityView is the "state" value and
        // cityLocationView is the "city" value, matching how connectData fills them.
        obj.put("phone", phoneView.getText().toString());
        obj.put("city", cityLocationView.getText().toString());
        obj.put("mobile", mobileView.getText().toString());
        obj.put("address", addressView.getText().toString());
        obj.put("state", cityView.getText().toString());
        obj.put("affiliations", affiliationsView.getText().toString());
        // Looks up the label by the spinner's selected index, so the array and the adapter must
        // stay in the same order.
        obj.put("speciality", specialities[specialityView.getSelectedItemPosition()]);
        return obj;
    }


    /**
     * Shows the up arrow and sets the title to the stored user name, wrapped in white font HTML.
     */
    private void setUpBackButton()
    {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + new UserData(this).getUserName() + "</font>"));

    }

    /**
     * A camera result with RESULT_OK hands over to setPicForCompression, and a camera result
     * without it does nothing. For every other request code, only REQUEST_FILE with RESULT_OK
     * reaches verifyImageFromExternalMedia. Anything else, including REQUEST_CROP_PHOTO, shows "No
     * file selected".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            getMeAnImage.setPicForCompression();
        }
        else if (requestCode != REQUEST_TAKE_PHOTO)
        {
            if (requestCode == REQUEST_FILE && resultCode == RESULT_OK) {
                getMeAnImage.verifyImageFromExternalMedia(data);
            }
            else
                AndroidUtils.showMessageSnackBar(this, "No file selected");
        }

    }
    /**
     * Both the home and save branches fall through to the superclass call, so its return value is
     * the one reported.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up button closes the screen without saving.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }

        if (R.id.action_save == item.getItemId()) {

            UpdateProfile updateProfile=new UpdateProfile(this,getApplicationContext()){
                @Override
                public void onDataObtained(String response) {
                    super.onDataObtained(response);
                    UserData data=new UserData(ProfileEditActivity.this);
                    data.setUserName(firstnameView.getText().toString()+" "+lastnameView.getText().toString());
                    data.setUserEmail(emailView.getText().toString());
                    data.setUserState(cityView.getText().toString());
                    data.setUserCity(cityLocationView.getText().toString());
                    AppController.getInstance().refreshDrawer=true;
                    AppController.getInstance().refreshProfilePic=true;
                    AndroidUtils.showMessageSnackBar(ProfileEditActivity.this, "Profile updated");
                    ProfileEditActivity.this.finish();
                }

                @Override
                public void onErrorObtained(int statusCode, String error) {
                    super.onErrorObtained(statusCode, error);
                    Log.i(ProfileEditActivity.this.TAG, "error ");
                }
            };
            try {

                // Required fields are first name, last name, email, state (cityView) and city
                // (cityLocationView). Phone, mobile, address and affiliations may be empty.
                if (firstnameView.getText().toString().isEmpty() || lastnameView.getText().toString().isEmpty()
                        || emailView.getText().toString().isEmpty() || cityView.getText().toString().isEmpty() ||
                        cityLocationView.getText().toString().isEmpty())
                    AndroidUtils.showMessageSnackBar(this, "Empty fields");
                else {
                    updateProfile.setJsonData(createJSONPayload());

                    // Without a new picture, only the JSON goes to the without-image endpoint.
                    // With one, the file at mCurrentPhotoPath is attached and the image endpoint
                    // is used.
                    if(mCurrentPhotoPath==null)
                        updateProfile.setUrl(getResources().getString(R.string.url_profile_updation_withoutimage).replace(":userid", new UserData(this).getUserId()));
                    else
                    {
                        updateProfile.setData("",mCurrentPhotoPath);
                        updateProfile.setUrl(getResources().getString(R.string.url_profile_updation).replace(":userid", new UserData(this).getUserId()));
                    }

                    // The request is built either way, but it is executed only when a network is
                    // available.
                    if (AndroidUtils.isNetworkAvailable(this))
                        updateProfile.execute();
                    else
                        AndroidUtils.showNoNetworkDialog(this);
                }
            } catch (Exception excep) {
               excep.printStackTrace();
            }

        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit_profile menu supplies the action_save item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.edit_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
