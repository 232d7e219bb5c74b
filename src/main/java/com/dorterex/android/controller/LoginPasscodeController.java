/*
 * Runs the passcode step of login on the shared passcode screen. A completed code is stored in the
 * PasscodeWrapper singleton. The app then either signs in with UserLogin and the device id, or,
 * once the forgot link has switched on reset mode, copies the username into the wrapper's e-mail
 * and opens RestConfirmPasscodeController. A successful reply goes through signIn, which
 * RegistrationPasscodeController also calls, so both flows store the member the same way. Refusals
 * show a toast and call hide_new.
 */
package com.dorterex.android.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.dorterex.android.AppController;
import com.dorterex.android.apis.UserLogin;
import com.dorterex.android.passcode.PasscodeBaseController;
import com.dorterex.android.passcode.PasscodeWrapper;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;
import com.calvetec.android.chats.utils.ChatDataUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login, second step: the passcode for the e-mail in PasscodeWrapper's username, checked by
 * UserLogin. Its forgot-passcode link asks for a new passcode, which RestConfirmPasscodeController
 * confirms and resets.
 */
public class LoginPasscodeController extends PasscodeBaseController {

    PasscodeWrapper passcodeWrapper;
    /**
     * Set only by the forgot link and never cleared, so every later code entered on this screen
     * goes to the reset flow.
     */
    boolean reset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("Enter Your Secure Passcode");
        // Records in the shared AppController field which passcode page is now on screen.
        AppController.getInstance().passcodepage = getResources().getString(R.string.login_passcode_page);

        forgotPass.setVisibility(View.VISIBLE);
        forgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From here the next completed code is taken as the new passcode instead of being
                // checked against the server.
                reset = true;
                title.setText("Your new Secure Passcode");
                forgotPass.setVisibility(View.INVISIBLE);
                hide_new();
            }
        });
    }

    @Override
    public void onCodeCompletion(String passcode) {
        super.onCodeCompletion(passcode);

        passcodeWrapper = PasscodeWrapper.getInstance();
        passcodeWrapper.setPasscode(passcode);
        if (reset) {
            // The address entered in the first login step is copied into the e-mail field, which
            // the passcode reset is for.
            passcodeWrapper.setEmail(passcodeWrapper.getUsername());
            startActivity(new Intent(this, RestConfirmPasscodeController.class));
        } else {
            login();
        }
    }

    private void login() {
        // The device's ANDROID_ID is handed to UserLogin along with the request.
        UserLogin userLogin = new UserLogin(this, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)) {
            @Override
            public void onDataObtained(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A false validatestatus means the server answered but refused the login, and
                    // its own message is shown as is.
                    if (jsonObject.getBoolean("validatestatus")) {
                        signIn(LoginPasscodeController.this, jsonObject);
                    } else {
                        refuse(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    refuse("Login failed. Try again");
                }
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                refuse("Login failed. Try again");
            }
        };
        userLogin.setUrl(getResources().getString(R.string.url_login));

        // When offline, no request is made and the screen stays on passcode entry.
        if (AndroidUtils.isNetworkAvailable(this)) {
            userLogin.request();
        } else {
            AndroidUtils.showNoNetworkDialog(this);
        }
    }

    private void refuse(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        hide_new();
    }

    /**
     * Keeps the member a login or registration reply names (userid, key, names, e-mail, state,
     * city, status) as the signed-in user, and hands over to the start (SuperActivity), whose landing
     * for a signed-in member logs in to chat, stores the member list and opens the main screen.
     */
    static void signIn(Activity activity, JSONObject member) throws JSONException {
        // Fields are written in order, so if a later key such as "state" is missing, the earlier
        // ones are already stored when the JSONException reaches the caller. getInt("status") also
        // throws when the value is not a number.
        UserData userData = new UserData(activity);
        userData.setUserId(member.getString("userid"));
        userData.set_UniqueKey(member.getString("key"));
        userData.setUserName(member.getString("name"));
        userData.setUserEmail(member.getString("email"));
        userData.setUser_Fname(member.getString("firstname"));
        userData.setUser_Lname(member.getString("lastname"));
        userData.setUser_MembershipNo(member.getString("regnum"));
        userData.setUserState(member.getString("state"));
        userData.setUserCity(member.getString("city"));
        userData.setUserStatus(member.getInt("status"));
        userData.setUserNotSignout();
        userData.setUserInside(true);

        // The chat profile receives the same id, e-mail and names as the user data above.
        ChatDataUtils chatDataUtils = new ChatDataUtils(activity);
        chatDataUtils.setMyUserId(member.getString("userid"));
        chatDataUtils.setUserEmail(member.getString("email"));
        chatDataUtils.setUserFirstName(member.getString("firstname"));
        chatDataUtils.setUserLastName(member.getString("lastname"));

        Intent i = new Intent(activity, SuperActivity.class);
        // Clearing the task removes the login or registration screens, so Back from the start
        // screen cannot return to them.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
    }
}
