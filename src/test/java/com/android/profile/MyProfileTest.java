/*
 * Tests a member's own profile: viewing it in MainActivity, editing it in ProfileEditActivity with
 * a new gallery picture, saving, and refusing an empty email. Each check on saved data reads the
 * backend store under its lock and matches what the screens show, so a test can see both what was
 * sent and what came back. The first test keeps its ActivityController so it can pause and resume
 * MainActivity once the edit activity has finished, which is when the profile shows the new
 * values.
 */
package com.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.slidingmenu.MainActivity;
import com.calvetec.android.R;
import com.calvetec.android.TestSupport;
import com.dorterex.android.controller.ProfileEditActivity;
import com.dorterex.android.utils.UserData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** My profile: view it, edit it with a new picture, save, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    /**
     * Kept from TestSupport.backend() so tests can read the stored user record after saving.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        TestSupport.signIn();
    }

    @Test
    public void viewAndEditMyProfile() throws Exception {
        // The controller is kept so the activity can be paused and resumed after the edit.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        // The profile shows name and phone joined by ", " in nameView, and the college in the
        // designation field.
        activity.findViewById(R.id.profile_edit_layout).performClick();
        TestSupport.waitFor(() -> "Asha Rao, 9876543210".equals(text(activity, R.id.nameView)));
        assertEquals("Bengaluru, Karnataka", text(activity, R.id.location_text));
        assertEquals("St. John's Medical College", text(activity, R.id.designation));
        assertEquals("9845012345", text(activity, R.id.mobile_description));

        activity.findViewById(R.id.profile_editlayout).performClick();
        // The edit button starts ProfileEditActivity; that intent is used to build it, since
        // Robolectric does not start it by itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileEditActivity.class.getName(), intent.getComponent().getClassName());
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> "Karnataka".equals(text(edit, R.id.cityView)));
        AutoCompleteTextView state = (AutoCompleteTextView) edit.findViewById(R.id.cityView);
        state.setText("Ker");
        // Typing "Ker" narrows the state suggestions to a single entry, "Kerala".
        TestSupport.waitFor(() -> state.getAdapter().getCount() == 1 && "Kerala".equals(state.getAdapter().getItem(0)));

        // A picture from the gallery.
        edit.findViewById(R.id.camIcon).performClick();
        // The negative button of the picture dialog chooses the gallery, which starts an
        // ACTION_PICK for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.customDialogNegativeButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick result is fed back by hand with a file URI to a real JPEG, after which the
        // picture wrapper shows.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.profilePicWrapper).getVisibility());

        ((EditText) edit.findViewById(R.id.phoneView)).setText("8000012345");
        state.setText("Kerala");
        ((EditText) edit.findViewById(R.id.cityLocationView)).setText("Kochi");
        // Saving runs from the options menu; the activity finishes only after the save completes,
        // so the test waits for isFinishing.
        shadowOf(edit).clickMenuItem(R.id.action_save);
        TestSupport.waitFor(edit::isFinishing);

        synchronized (backend.store) {
            JSONObject user = backend.store.find("users", "userid", TestSupport.USER_ID);
            assertEquals("8000012345", user.getString("phone"));
            assertEquals("Kerala", user.getString("state"));
            assertEquals("Kochi", user.getString("city"));
        }
        // The picture is stored under the user's id with a .jpg name, and the new city is also
        // kept in local UserData.
        assertNotNull(backend.store.file("profilepic/" + TestSupport.USER_ID + ".jpg"));
        assertEquals("Kochi", new UserData(activity).getUserCity());

        // Back on my profile, the new values show.
        main.pause().resume();
        TestSupport.waitFor(() -> "Kochi, Kerala".equals(text(activity, R.id.location_text)));
        assertEquals("Asha Rao, 8000012345", text(activity, R.id.nameView));
    }

    @Test
    public void emptyEmailIsRefused() throws Exception {
        // Built with no intent extras, the edit activity still loads the signed-in member's email.
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        TestSupport.waitFor(() -> TestSupport.USER_EMAIL.equals(text(edit, R.id.emailView)));
        ((EditText) edit.findViewById(R.id.emailView)).setText("");
        shadowOf(edit).clickMenuItem(R.id.action_save);

        // An empty email is refused with an "Empty fields" message, the activity stays open and
        // the stored email is unchanged.
        assertTrue(shows(edit.findViewById(android.R.id.content), "Empty fields"));
        assertFalse(edit.isFinishing());
        synchronized (backend.store) {
            assertEquals(TestSupport.USER_EMAIL,
                    backend.store.find("users", "userid", TestSupport.USER_ID).getString("email"));
        }
    }

    private static File picture() throws Exception {
        // A fresh temporary directory per call keeps the file name fixed without clashing with
        // earlier runs.
        File file = new File(Files.createTempDirectory("profilepic").toFile(), "face.jpg");
        // A blank 64 by 64 RGB image is enough for a valid JPEG the picker result can point to.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static boolean shows(View view, String text) {
        // Walks the view tree depth first and stops at the first TextView whose text matches
        // exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
