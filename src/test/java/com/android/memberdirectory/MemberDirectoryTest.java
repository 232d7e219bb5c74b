/*
 * Tests the member directory in MainActivity: tests open MemberFragment, filter its list by
 * setting text in the action bar search field, open a member's profile and check what changes to
 * the backend store do to the list. Unlike the journals and Patient Connect tests, this class
 * never drives the main looper itself and waits only through TestSupport.waitFor. The backend is
 * kept so a test can edit a user record directly, holding the store's lock while it does.
 */
package com.android.memberdirectory;

import static com.calvetec.android.TestSupport.rowText;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.slidingmenu.MainActivity;
import com.calvetec.android.R;
import com.calvetec.android.TestSupport;
import com.dorterex.android.utils.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** The member directory and a member's profile, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberDirectoryTest {

    /**
     * Kept from TestSupport.backend() so a test can change the store between screens.
     */
    private BackendServer backend;
    private MainActivity activity;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        TestSupport.signIn();
        // Built after the backend is prepared and the member signed in, the order every test here
        // relies on.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void listSearchAndOpenAMember() throws Exception {
        ListView list = openSynced();
        // Rows show names in upper case, while the profile below shows them as stored, such as
        // "Vikram Shah".
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("ASHA RAO", rowText(list, 0, R.id.memberName));
        assertEquals("Mumbai, Maharashtra", rowText(list, 1, R.id.memberDesignation));

        // Only VIKRAM SHAH matches "vik"; the filter follows the text as set, with no Go action.
        search("vik");
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("VIKRAM SHAH", rowText(list, 0, R.id.memberName));

        // getView(0, null, list) builds a fresh row view for the click, which passes item id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TestSupport.waitFor(() -> "Vikram Shah".equals(text(R.id.nameView)));
        // The profile puts the phone number in the designation field and joins city and state with
        // no space, unlike the list row.
        assertEquals("9123456780", text(R.id.designation));
        assertEquals("Mumbai,Maharashtra", text(R.id.location_text));
        assertEquals("vikram.shah@members.example", text(R.id.email_description));
        assertEquals("Dermatologist", text(R.id.speciality_description));
        // Another member's profile offers connect and hides profile editing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connectlayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.profile_editlayout).getVisibility());

        // A member whose account ended leaves the list when the directory is shown again.
        synchronized (backend.store) {
            // Setting status 0 on user 102 is the change the rest of the test expects to remove
            // that member from the directory.
            backend.store.find("users", "userid", "102").put("status", 0);
        }
        // The profile's home button goes back to the directory, which loads again and leaves out
        // the changed member.
        activity.getActionBar().getCustomView().findViewById(R.id.actionbar_profile_home).performClick();
        // waitForList is used here because openSynced waits for two rows, and now only one is
        // expected.
        ListView again = waitForList();
        assertEquals(1, again.getAdapter().getCount());
        assertEquals("ASHA RAO", rowText(again, 0, R.id.memberName));
    }

    @Test
    public void searchWithNoHitEmptiesTheList() {
        ListView list = openSynced();
        search("zzz");
        // The adapter stays in place and just drops to zero rows.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void refusedKeySignsTheMemberOut() {
        // The stored key is replaced before the directory opens; the test passes once UserData no
        // longer holds a user id.
        new UserData(activity).set_UniqueKey("stale-key");
        activity.switchContent(new MemberFragment());
        TestSupport.waitFor(() -> new UserData(activity).getUserId() == null);
    }

    /**
     * Opens the directory once to store the members (on the fragment's own thread), then again,
     * as the member does, to list them.
     */
    private ListView openSynced() {
        activity.switchContent(new MemberFragment());
        // Waits for exactly two rows, the members the backend holds at the start of each test.
        TestSupport.waitFor(() -> {
            ListView list = (ListView) activity.findViewById(R.id.memberList);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 2;
        });
        return (ListView) activity.findViewById(R.id.memberList);
    }

    /** The directory's list once both replies have come and it is filled from the db. */
    private ListView waitForList() {
        TestSupport.waitFor(() -> {
            ListView list = (ListView) activity.findViewById(R.id.memberList);
            // Waits for a shown list instead of a row count, so it fits any number of members.
            return list != null && list.getAdapter() != null && list.isShown();
        });
        return (ListView) activity.findViewById(R.id.memberList);
    }

    private void search(String text) {
        // actionbar_fav_Layout opens the directory's search field, which the next line fills.
        activity.getActionBar().getCustomView().findViewById(R.id.actionbar_fav_Layout).performClick();
        ((EditText) activity.getActionBar().getCustomView()
                .findViewById(R.id.recent_search_editTextMembersDirectory)).setText(text);
    }

    private String text(int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
