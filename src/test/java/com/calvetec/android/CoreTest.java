/*
 * Checks the app's start and its main screen under Robolectric against the test backend: which
 * screen follows the splash, the side menu and its rows, the dashboard tiles and badges, the
 * member header and status, sign-out, the version check, notifications, feedback, pushes and a
 * refused key. Tests build activities directly and drive them with click, which asserts the view
 * exists, clicks it and runs the queued main-looper work. They read the results back from views,
 * UserData, AppController and the backend's store. startMain builds MainActivity with a push
 * extra, which chooses the first screen. Tests that need a member call TestSupport.signIn before
 * building any activity.
 */
package com.calvetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.imagediary.ImageDiary_Fragment;
import com.android.imagediary.Photo_Hub_Fragment;
import com.android.journals.Journal_Fragment;
import com.android.memberdirectory.MemberFragment;
import com.android.patientconnect.Patientconnect_Fragment;
import com.android.profile.MyProfileViewController;
import com.android.settings.SettingsFragmentNew;
import com.android.slidingmenu.AnnouncementModel;
import com.android.slidingmenu.EventFragment;
import com.android.slidingmenu.Fragment1;
import com.android.slidingmenu.MainActivity;
import com.android.slidingmenu.NotifiactionFragment;
import com.android.slidingmenu.Society_Fragment;
import com.android.slidingmenu.Survey_Fragment;
import com.android.videodiary.VideoDiary_Sub_Fragment;
import com.calvetec.android.chats.controller.ListGroups;
import com.calvetec.android.chats.controller.RecentChats;
import com.dorterex.android.AppController;
import com.dorterex.android.controller.LoginNew;
import com.dorterex.android.controller.LoginPasscodeController;
import com.dorterex.android.controller.SuperActivity;
import com.dorterex.android.gcm.GcmIntentService;
import com.dorterex.android.gcm.TestBroadCast;
import com.dorterex.android.utils.UserData;
import com.dorterex.android.utils.VersionUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** The core: start, MainActivity and its side menu, the dashboard and the main screen's own jobs. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    private BackendServer backend;
    private Context app;

    @Before
    public void setUp() {
        // Kept so tests can change the store before the app asks for it and can read what the app
        // sent.
        backend = TestSupport.backend();
        // The application context, used to read UserData outside any activity.
        app = RuntimeEnvironment.getApplication();
    }

    // ---- start

    @Test
    public void startWithoutStoredUserShowsSplashThenLoginNew() {
        Activity splash = Robolectric.buildActivity(SuperActivity.class).setup().get();
        TestSupport.waitFor(() -> {
            // Advances one simulated second per check so the splash's delayed start can fire; peek
            // leaves the intent on the queue.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(splash).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LoginNew.class.getName());
        });
    }

    @Test
    public void startWithSignedInUserShowsDashboardAndTheMenuOpens() {
        TestSupport.signIn();
        Activity splash = Robolectric.buildActivity(SuperActivity.class).setup().get();
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(splash).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
        // The intent is taken off the queue and reused to build MainActivity, so the push extra
        // set by the splash is carried along.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("test", next.getStringExtra("push"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(content(main) instanceof Fragment1);
        assertFalse(menu(main).isMenuShowing());
        // The action bar's back layout opens the side menu; back then closes the menu.
        click(main.getActionBar().getCustomView().findViewById(R.id.backbuttonlayout));
        assertTrue(menu(main).isMenuShowing());
        main.onBackPressed();
        assertFalse(menu(main).isMenuShowing());
    }

    @Test
    public void eachSideMenuRowOpensItsScreen() {
        TestSupport.signIn();
        MainActivity main = startMain("test");
        // Pairs each side-menu row with the fragment it must place in the container; the home row
        // comes last and returns to the dashboard.
        Object[][] rows = {{R.id.layout_Event, EventFragment.class},
                {R.id.rlPatientConnect, Patientconnect_Fragment.class}, {R.id.rljournals, Journal_Fragment.class},
                {R.id.rlphotohub, Photo_Hub_Fragment.class}, {R.id.profile_edit_layout, MyProfileViewController.class},
                {R.id.slidingmenuSetting, SettingsFragmentNew.class}, {R.id.home, Fragment1.class}};
        for (Object[] row : rows) {
            // The menu is opened before each click because choosing a row closes it.
            main.togelemenu();
            click(main.findViewById((Integer) row[0]));
            assertEquals(row[1], content(main).getClass());
            assertFalse(menu(main).isMenuShowing());
        }
    }

    // ---- the main screen's jobs

    @Test
    public void menuHeaderShowsTheMemberAndTheStatusToggles() {
        TestSupport.signIn();
        MainActivity main = startMain("test");
        assertEquals("Asha Rao", text(main, R.id.profile_name));
        // The letter badge holds the member's two initials.
        assertEquals("AR", text(main, R.id.profile_nameLetter));
        assertEquals("I am Available", text(main, R.id.userstatus));

        click(main.findViewById(R.id.userstatuslayout));
        assertEquals("I am Busy", text(main, R.id.userstatus));
        // Busy is stored as status 0.
        assertEquals(0, new UserData(app).getUserStatus());
        click(main.findViewById(R.id.userstatuslayout));
        assertEquals("I am Available", text(main, R.id.userstatus));
    }

    @Test
    public void signOutAsksFirstAndCancelKeepsTheMemberIn() {
        TestSupport.signIn();
        MainActivity main = startMain("test");

        click(main.findViewById(R.id.rlSignout));
        // Cancel keeps the user id and starts no activity.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.customDialogNegativeButton));
        assertEquals(TestSupport.USER_ID, new UserData(app).getUserId());
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main.findViewById(R.id.rlSignout));
        // Confirming clears the id, marks the member as signed out and starts the passcode screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.customDialogPositiveButton));
        UserData data = new UserData(app);
        assertNull(data.getUserId());
        assertTrue(data.isUserSignout());
        assertEquals(LoginPasscodeController.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dashboardTilesOpenTheirScreensAndBadgesShowTheCounts() {
        // signIn returns the stored UserData, so the badge count is set before the activity reads
        // it.
        TestSupport.signIn().setNotification_Count(3);
        MainActivity main = startMain("test");
        assertEquals("3", text(main, R.id.notification_count));
        assertEquals("0", text(main, R.id.medishare_count));

        // Pairs each dashboard tile with the fragment it opens.
        Object[][] tiles = {{R.id.notificationLayout, NotifiactionFragment.class},
                {R.id.societyfilesLayout, Society_Fragment.class}, {R.id.imageDiaryLayout, ImageDiary_Fragment.class},
                {R.id.videoDiaryLayout, VideoDiary_Sub_Fragment.class}, {R.id.journalsLayout, Journal_Fragment.class},
                {R.id.directoryLayout, MemberFragment.class}, {R.id.docBoxLayout, RecentChats.class}};
        for (Object[] tile : tiles) {
            // Each tile replaces the dashboard, so the dashboard is put back and its queued work
            // is run before the next click.
            main.switchContent(new Fragment1());
            idle();
            click(main.findViewById((Integer) tile[0]));
            assertEquals(tile[1], content(main).getClass());
            // Waits until the tile's screen has no unanswered requests, so none of them carries
            // over into the next tile.
            TestSupport.waitFor(() -> pendingRequests() == 0);
        }
    }

    @Test
    public void newerVersionOnTheServerPromptsAnUpdate() throws Exception {
        TestSupport.signIn();
        synchronized (backend.store) {
            // Under the store's lock, the served version becomes code 2, named 2.0.
            backend.store.object("app_version").put("appversioncode", 2).put("appversionname", "2.0");
        }
        startMain("test");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Update available", ((TextView) dialog.findViewById(R.id.customDialogTitle)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.customDialogMessage)).getText().toString().contains("2.0"));
    }

    @Test
    public void sameVersionOnTheServerPromptsNothing() {
        TestSupport.signIn();
        MainActivity main = startMain("test");
        // Waits until the version read from the server, 1.0, is stored, so the check has run
        // before the test asserts that no dialog appeared.
        TestSupport.waitFor(() -> "1.0".equals(new VersionUtils(main).getAppVersionNew()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void notificationsListTheAnnouncementsAndARowOpensItsModule() {
        TestSupport.signIn().setNotification_Count(2);
        MainActivity main = startMain("test");
        click(main.findViewById(R.id.notificationLayout));
        ListView list = (ListView) main.findViewById(R.id.notificationList);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // The list shows three announcements although the badge count was 2, and opening it resets
        // the stored count to 0.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Society office closed on Republic Day", ((AnnouncementModel) list.getAdapter().getItem(0)).getTitle());
        assertEquals(0, new UserData(app).getNotification_Count());

        // A null view is enough for the click; position 1 leads to the journals screen and records
        // the notifications page as where it started.
        list.performItemClick(null, 1, 1);
        idle();
        assertTrue(content(main) instanceof Journal_Fragment);
        assertEquals(app.getString(R.string.notificationpage), AppController.getInstance().startfrom);
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() throws Exception {
        TestSupport.signIn();
        MainActivity main = startMain("test");

        // A message of spaces only is refused with the error text.
        sendFeedback(main, "   ");
        TestSupport.waitFor(() -> "Sorry! your message could not be sent".equals(snackbar(main)));
        sendFeedback(main, "Please add more journals");
        TestSupport.waitFor(() -> "Thank you! we will respond in 24 hours".equals(snackbar(main)));

        // Only the second message is stored, together with the member's id.
        JSONArray messages = backend.store.list("feedback_messages");
        assertEquals(1, messages.length());
        assertEquals("Please add more journals", messages.getJSONObject(0).getString("message"));
        assertEquals(TestSupport.USER_ID, messages.getJSONObject(0).getString("userid"));
    }

    @Test
    public void surveyTileShowsTheSurveyScreenWhenMixpanelHasNone() {
        TestSupport.signIn();
        MainActivity main = startMain("test");
        // The survey tile shows Survey_Fragment, and the action bar's home view returns to the
        // dashboard.
        click(main.findViewById(R.id.eventTrackerLayout));
        assertTrue(content(main) instanceof Survey_Fragment);
        click(main.getActionBar().getCustomView().findViewById(R.id.surveysshome));
        assertTrue(content(main) instanceof Fragment1);
    }

    @Test
    public void pushBecomesANotificationThatOpensTheNotificationsScreen() {
        TestSupport.signIn();
        // A push in the form the cloud-messaging receive action delivers it, with a collapse key
        // and a message.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("collapse_key", "mediknit_message_available").putExtra("message", "Meeting moved to Friday");
        // The receiver only starts GcmIntentService, so the test builds that service and runs its
        // handler directly.
        new TestBroadCast().onReceive(app, push);
        Intent service = shadowOf((android.app.Application) app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();

        // The first posted notification carries the push text and raises the stored count to 1.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Meeting moved to Friday", shadowOf(notification).getContentText().toString());
        assertEquals(1, new UserData(app).getNotification_Count());
        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        // The last saved intent is the one a tap opens; its push extra Mypush makes MainActivity
        // show the notifications screen.
        Intent open = tap[tap.length - 1];
        assertEquals("Mypush", open.getStringExtra("push"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertTrue(content(main) instanceof NotifiactionFragment);
    }

    @Test
    public void pushExtraPicksTheFirstScreen() {
        TestSupport.signIn();
        // Each push extra chooses the fragment MainActivity shows first; mp_push leads to the
        // dashboard.
        Object[][] pushes = {{"settings", SettingsFragmentNew.class}, {"ADDGROUP", ListGroups.class},
                {"NOTIFICATION", RecentChats.class}, {"mp_push", Fragment1.class}};
        for (Object[] push : pushes) {
            assertEquals(push[1], content(startMain((String) push[0])).getClass());
        }
    }

    @Test
    public void refusedKeySignsTheMemberOut() {
        // The stored key is one the backend refuses, so the first request signs the member out and
        // opens the passcode screen.
        TestSupport.signIn().set_UniqueKey("not-the-key");
        MainActivity main = startMain("Mypush");
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginPasscodeController.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(new UserData(app).getUserId());
        assertTrue(new UserData(app).isUserSignout());
    }

    // ---- helpers

    private MainActivity startMain(String push) {
        // Builds from an explicit intent so the push extra is read during setup, then runs the
        // queued main-looper work.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("push", push)).setup().get();
        idle();
        return main;
    }

    private void sendFeedback(MainActivity main, String message) {
        // The feedback row opens a dialog; the message is typed into it and sent.
        click(main.findViewById(R.id.rlContactfeed));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.messageAddress)).setText(message);
        click(dialog.findViewById(R.id.sendButtonView));
    }

    private static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static SlidingMenu menu(Activity activity) {
        // The sliding menu wraps the content as the first child of the content root, so its state
        // is read there.
        return (SlidingMenu) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The message bar's text: the last view added over the content, when it is a text. */
    private static String snackbar(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof TextView ? ((TextView) last).getText().toString() : null;
    }

    /** Volley requests not yet answered (the filter only counts them). */
    private static int pendingRequests() {
        int[] count = {0};
        // Every queued request passes through the filter, which counts it and returns false so
        // that none is cancelled; the one-element array lets the lambda change the count.
        AppController.getInstance().getRequestQueue().cancelAll(request -> {
            count[0]++;
            return false;
        });
        return count[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        // A missing view fails here at once instead of as a NullPointerException later.
        assertNotNull(view);
        view.performClick();
        // Runs the work the click queued, so callers can assert right after the click.
        idle();
    }

    private static void idle() {
        // Runs the tasks due now without advancing the simulated clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
