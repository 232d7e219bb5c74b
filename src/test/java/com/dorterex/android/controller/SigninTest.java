/*
 * Drives sign-in, joining and the passcode screens by building each screen with Robolectric,
 * tapping its keypad or buttons, and following the intent it starts to the next screen. next
 * returns the next started intent, waiting for one if need be; start also checks its class and
 * builds that activity, so each test walks from screen to screen in order. Results are checked in
 * UserData, in toasts and dialogs, and in the user rows the backend store holds. enter turns each
 * digit of a passcode into a tap on its keypad view through KEYS.
 */
package com.dorterex.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.settings.SettingsFragmentNew;
import com.android.slidingmenu.MainActivity;
import com.calvetec.android.R;
import com.calvetec.android.TestSupport;
import com.dorterex.android.passcode.PasscodeWrapper;
import com.dorterex.android.utils.UserData;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Start, sign in, join and the passcodes, through the real screens and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SigninTest {

    /**
     * Indexed by digit value, so KEYS[d] is the pad for digit d, and the order must stay zero to
     * nine for enter.
     */
    private static final int[] KEYS = {R.id.padZeroLayout, R.id.padOneLayout, R.id.padTwoLayout, R.id.padThreeLayout,
            R.id.padFourLayout, R.id.padFiveLayout, R.id.padSixLayout, R.id.padSevenLayout, R.id.padEightLayout,
            R.id.padNineLayout};

    private BackendServer backend;
    private UserData userData;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        // Built on the application context, so it reads the same stored values the screens write.
        userData = new UserData(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signInWithEmailAndPasscode() {
        Activity loginNew = Robolectric.buildActivity(LoginNew.class).setup().get();
        loginNew.findViewById(R.id.login_layout).performClick();
        // The login screen's button must open the email screen, and start asserts that class
        // before building it.
        Activity emailScreen = start(loginNew, Login_Screen_Activity.class);
        type(emailScreen, R.id.login_email, TestSupport.USER_EMAIL);
        emailScreen.findViewById(R.id.login_next).performClick();

        Activity passcode = start(emailScreen, LoginPasscodeController.class);
        enter(passcode, "1234");

        // The right passcode hands over to SuperActivity and stores the member's id, key and name
        // in UserData, marking him as inside.
        assertEquals(SuperActivity.class.getName(), next(passcode).getComponent().getClassName());
        assertEquals(TestSupport.USER_ID, userData.getUserId());
        assertEquals(TestSupport.USER_KEY, userData.get_UniqueKey());
        assertEquals("Asha Rao", userData.getUserName());
        assertTrue(userData.getIsUserInside());
    }

    @Test
    public void wrongPasscodeIsRefusedAndTheDotsClear() {
        // Sets the email on the PasscodeWrapper singleton directly, in place of going through the
        // email screen.
        PasscodeWrapper.getInstance().setUsername(TestSupport.USER_EMAIL);
        Activity passcode = Robolectric.buildActivity(LoginPasscodeController.class).setup().get();
        enter(passcode, "9999");

        TestSupport.waitFor(() -> "Wrong passcode".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong code the dots are hidden again and the button label stays "Cancel"; no
        // screen is started and no user id is stored.
        assertEquals(View.INVISIBLE, passcode.findViewById(R.id.passOne).getVisibility());
        assertEquals(View.INVISIBLE, passcode.findViewById(R.id.passFour).getVisibility());
        assertEquals("Cancel", ((TextView) passcode.findViewById(R.id.cancel)).getText().toString());
        assertNull(shadowOf(passcode).getNextStartedActivity());
        assertNull(userData.getUserId());
    }

    @Test
    public void digitsTappedPastTheFourthThenDeleteRemovesTheLastDot() {
        PasscodeWrapper.getInstance().setUsername(TestSupport.USER_EMAIL);
        Activity passcode = Robolectric.buildActivity(LoginPasscodeController.class).setup().get();
        // Six taps on the keypad; the assertions expect only four dots, so one delete leaves the
        // third dot showing and the fourth hidden.
        enter(passcode, "999999");
        passcode.findViewById(R.id.padClearLayout).performClick();

        assertEquals(View.VISIBLE, passcode.findViewById(R.id.passThree).getVisibility());
        assertEquals(View.INVISIBLE, passcode.findViewById(R.id.passFour).getVisibility());
    }

    @Test
    public void reenterPasscodeAfterSignOut() {
        TestSupport.signIn();
        // Clearing the id and marking the sign-out leaves the state the splash screen checks for a
        // returning member.
        userData.setUserId(null);
        userData.setUserSignout();

        Activity splash = Robolectric.buildActivity(SuperActivity.class).setup().get();
        // Advances the main looper clock by three seconds so the splash screen's delayed start
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity passcode = start(splash, LoginPasscodeController.class);
        enter(passcode, "1234");

        assertEquals(SuperActivity.class.getName(), next(passcode).getComponent().getClassName());
        assertEquals(TestSupport.USER_ID, userData.getUserId());
        assertTrue(!userData.isUserSignout());
    }

    @Test
    public void joinWithAMembershipNumber() throws Exception {
        Activity loginNew = Robolectric.buildActivity(LoginNew.class).setup().get();
        loginNew.findViewById(R.id.join_layout).performClick();
        Activity join = start(loginNew, Activity_join.class);

        join.findViewById(R.id.user_agrement_layout).performClick();
        // next consumes the agreement screen's intent, so the start call further down reads the
        // one the join button sends.
        assertEquals(Agrement_Policy_Webview.class.getName(), next(join).getComponent().getClassName());

        fillJoinForm(join, "TN 3001", "meena.iyer@members.example");
        AutoCompleteTextView states = (AutoCompleteTextView) join.findViewById(R.id.states);
        // This ListView exists only to carry the states adapter into the item-click listener,
        // which fills the city adapter for the state at that index.
        ListView list = new ListView(join);
        list.setAdapter(states.getAdapter());
        states.getOnItemClickListener().onItemClick(list, null, indexOf(states.getAdapter(), "Tamil Nadu"), 0);
        AutoCompleteTextView city = (AutoCompleteTextView) join.findViewById(R.id.city);
        assertTrue(indexOf(city.getAdapter(), "Chennai") >= 0);
        // The texts are set afterwards, so both fields hold the chosen values when the form is
        // sent.
        states.setText("Tamil Nadu");
        city.setText("Chennai");
        join.findViewById(R.id.registrationbtn_outerlayout).performClick();

        Activity passcode = start(join, RegistrationPasscodeController.class);
        enter(passcode, "5678");
        // The same screen asks twice: after the first four digits its title changes to the
        // confirmation prompt.
        assertEquals("Confirm Your Secure Passcode", ((TextView) passcode.findViewById(R.id.title)).getText().toString());
        enter(passcode, "5678");

        assertEquals(SuperActivity.class.getName(), next(passcode).getComponent().getClassName());
        // The new member is found by email, and his stored id and key must be the ones UserData
        // kept.
        JSONObject member = backend.store.find("users", "email", "meena.iyer@members.example");
        assertEquals(member.getString("userid"), userData.getUserId());
        assertEquals(member.getString("key"), userData.get_UniqueKey());
        assertEquals("5678", member.getString("passcode"));
        assertEquals("TN 3001", member.getString("regnum"));
        assertEquals("Chennai", member.getString("city"));
        assertEquals("9000000001", member.getString("phone"));
    }

    @Test
    public void changePasscodeFromSettings() throws Exception {
        TestSupport.signIn();
        PasscodeWrapper.getInstance().setUsername(TestSupport.USER_EMAIL);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchContent(new SettingsFragmentNew());
        // Runs pending main-looper work so the settings fragment's views exist before
        // settingslayout is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.settingslayout).performClick();

        // The change takes three screens in order: the old passcode, the new one, then its
        // confirmation.
        Activity old = start(main, OldPasscodeController.class);
        enter(old, "1234");
        Activity fresh = start(old, ChangePasscodeController.class);
        enter(fresh, "2468");
        Activity confirm = start(fresh, ChangePasscodeConfirmController.class);
        enter(confirm, "2468");

        TestSupport.waitFor(() -> "Passcode Changed".equals(ShadowToast.getTextOfLatestToast()));
        // Lets one second of delayed work run before checking that MainActivity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), next(confirm).getComponent().getClassName());
        assertEquals("2468", backend.store.find("users", "userid", TestSupport.USER_ID).getString("passcode"));
    }

    @Test
    public void forgotPasscodeIsReset() throws Exception {
        PasscodeWrapper.getInstance().setUsername(TestSupport.USER_EMAIL);
        Activity passcode = Robolectric.buildActivity(LoginPasscodeController.class).setup().get();
        View forgot = passcode.findViewById(R.id.forgotPass);
        assertEquals(View.VISIBLE, forgot.getVisibility());
        // After tapping forgot, the same screen takes the new passcode, and its confirmation opens
        // on a screen of its own.
        forgot.performClick();
        enter(passcode, "8642");

        Activity confirm = start(passcode, RestConfirmPasscodeController.class);
        enter(confirm, "8642");
        // The progress dialog shows first; the answer's dialog follows it.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.customDialogMessage) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.customDialogMessage)).getText().toString().startsWith("Passcode changed successfully"));
        dialog.findViewById(R.id.customDialogPositiveButton).performClick();

        // After a reset, the member is sent back to the email screen rather than signed in.
        assertEquals(Login_Screen_Activity.class.getName(), next(confirm).getComponent().getClassName());
        assertEquals("8642", backend.store.find("users", "userid", TestSupport.USER_ID).getString("passcode"));
    }

    @Test
    public void confirmationThatDoesNotMatchIsRefused() throws Exception {
        // Changing the passcode: the dialog, then back to the current passcode page; nothing is sent.
        TestSupport.signIn();
        // Preloads the new passcode and the old one as the earlier change screens leave them, so
        // the confirmation screen can be built on its own.
        PasscodeWrapper.getInstance().setPasscode("2468");
        PasscodeWrapper.getInstance().setOldpasscode("1234");
        Activity confirm = Robolectric.buildActivity(ChangePasscodeConfirmController.class).setup().get();
        // "1357" differs from the new passcode "2468", so the mismatch dialog opens and the
        // backend keeps "1234".
        enter(confirm, "1357");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("passwords do not match", ((TextView) dialog.findViewById(R.id.customDialogMessage)).getText().toString());
        dialog.findViewById(R.id.customDialogPositiveButton).performClick();
        assertEquals(OldPasscodeController.class.getName(), next(confirm).getComponent().getClassName());
        assertEquals("1234", backend.store.find("users", "userid", TestSupport.USER_ID).getString("passcode"));

        // Joining: the passcode is asked for again from the start.
        Activity join = Robolectric.buildActivity(RegistrationPasscodeController.class).setup().get();
        enter(join, "5678");
        // A second code that differs from the first resets the join passcode to its creation step,
        // with a toast and no next screen.
        enter(join, "8765");
        assertEquals("Passcodes do not match. Try again", ShadowToast.getTextOfLatestToast());
        assertEquals("Create Your Secure Passcode", ((TextView) join.findViewById(R.id.title)).getText().toString());
        assertNull(shadowOf(join).getNextStartedActivity());
    }

    @Test
    public void membershipNumberIsCheckedByTheBackend() {
        // An unknown number is refused with the backend's message.
        Activity join = Robolectric.buildActivity(Activity_join.class).setup().get();
        // "ZZ9999" is a number the backend refuses, so the join form shows the backend's message
        // and starts nothing.
        fillJoinForm(join, "ZZ9999", "new.member@members.example");
        join.findViewById(R.id.registrationbtn_outerlayout).performClick();
        TestSupport.waitFor(() -> "This membership number is not registered with the society".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(join).getNextStartedActivity());

        // A known one, on the registration-code screen, opens the join form with the number filled in.
        Activity check = Robolectric.buildActivity(CheckRegistrationCodeActivity.class).setup().get();
        type(check, R.id.registrationCodeView, "KA1003");
        check.findViewById(R.id.checkButton).performClick();
        // A known code opens RegistrationActivity, and the intent carries the number that fills
        // its registration field.
        Intent form = next(check);
        assertEquals(RegistrationActivity.class.getName(), form.getComponent().getClassName());
        Activity registration = Robolectric.buildActivity(RegistrationActivity.class, form).setup().get();
        assertEquals("KA1003", ((EditText) registration.findViewById(R.id.registrationnum)).getText().toString());
    }

    @Test
    public void emptyEmailIsRefused() {
        Activity emailScreen = Robolectric.buildActivity(Login_Screen_Activity.class).setup().get();
        // With an empty email field the email screen refuses locally, with a toast and no next
        // screen.
        emailScreen.findViewById(R.id.login_next).performClick();
        assertEquals("Please enter your registered email", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(emailScreen).getNextStartedActivity());

        Activity join = Robolectric.buildActivity(Activity_join.class).setup().get();
        // An empty email on the join form is refused with a different message, and nothing is
        // started.
        fillJoinForm(join, "KA1003", "");
        join.findViewById(R.id.registrationbtn_outerlayout).performClick();
        TestSupport.waitFor(() -> "Please recheck email entered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(join).getNextStartedActivity());
    }

    /**
     * Names and phone are fixed; joinWithAMembershipNumber checks the phone "9000000001" on the
     * server.
     */
    private static void fillJoinForm(Activity join, String number, String email) {
        type(join, R.id.registrationnum, number);
        type(join, R.id.fName, "Meena");
        type(join, R.id.lName, "Iyer");
        type(join, R.id.email, email);
        type(join, R.id.phonenum, "9000000001");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Each character becomes an index into KEYS, so "1234" taps KEYS[1] to KEYS[4]; a non-digit
     * would give an index outside the array.
     */
    private static void enter(Activity passcode, String code) {
        for (char c : code.toCharArray()) {
            passcode.findViewById(KEYS[c - '0']).performClick();
        }
    }

    /** The screen the activity starts next (waiting for a backend reply if need be). */
    private static Intent next(Activity from) {
        // A one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // removes the intent it returns, so each intent is read only once.
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Starts the screen the activity opens next, which must be of the given class. */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        // The intent must exist and name the expected class; the activity is then built from it,
        // so its extras reach the new screen.
        Intent intent = next(from);
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int indexOf(ListAdapter adapter, String item) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Compares with equals on each adapter item and returns the first match, or -1 when
            // there is none.
            if (item.equals(adapter.getItem(i))) return i;
        }
        return -1;
    }
}
