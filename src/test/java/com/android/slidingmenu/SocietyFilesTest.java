/*
 * Drives MainActivity under Robolectric against the test backend to check the society files
 * screen: its list of four files, a file's page with its PDF links, favourites, delete and search.
 * setUp signs in, resets the list singleton, builds the activity and opens the screen from its
 * dashboard tile, so every test starts on the full list. Tests act through list rows and
 * action-bar views and wait with settle, which advances the main looper until a condition holds.
 */
package com.android.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetec.android.R;
import com.calvetec.android.TestSupport;
import com.dorterex.android.AppController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** Society files: the list from the dashboard tile, a file and its PDFs, favourites, delete, search. */
@RunWith(RobolectricTestRunner.class)
public class SocietyFilesTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The backend is started but not kept, because these tests only read its data.
        TestSupport.backend();
        TestSupport.signIn();
        // the list singleton keeps the database of the app that made it; each test has a new app
        Field instance = SocietyModelList.class.getDeclaredField("instance");
        // setAccessible lets the test write the private field; set takes a null target because the
        // field is static.
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(() -> activity.findViewById(R.id.societyfilesLayout) != null);
        activity.findViewById(R.id.societyfilesLayout).performClick();
        // Every test starts with all four files shown.
        settle(() -> shownIds().size() == 4);
    }

    @Test
    public void openAFileAndItsPdfs() {
        assertEquals(List.of(401, 402, 403, 404), shownIds());
        assertEquals("Practice guidelines 2026", text(row(0), R.id.society_text));
        assertEquals("Feb 02, 2026", text(row(0), R.id.society_timestamptxt));

        openRow(0);
        settle(() -> "Practice guidelines 2026".equals(text(null, R.id.option_title)));
        assertEquals("Feb 02, 2026", text(null, R.id.option_timestamp));
        assertTrue(text(null, R.id.society_sub_description).startsWith("The society's guidelines"));
        // This file has a second PDF but no third, so only the second link row is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.second_pdf_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.third_pdf_layout).getVisibility());

        activity.findViewById(R.id.pdf2).performClick();
        // Opening a PDF replaces the page with Pdf_Fragment and leaves its address and name on the
        // AppController singleton, where the assertions read them.
        settle(() -> current() instanceof Pdf_Fragment);
        assertEquals(BackendServer.base() + "/media/pdf/document.pdf", AppController.getInstance().pdfUrl);
        assertEquals("Practice guidelines 2026", AppController.getInstance().pdfname);
        // Back returns to the file's page, where the first link opens a different document.
        activity.onBackPressed();
        settle(() -> current() instanceof Society_Sub_Fragment);
        activity.findViewById(R.id.pdf1).performClick();
        settle(() -> current() instanceof Pdf_Fragment);
        assertEquals(BackendServer.base() + "/media/pdf/society-guidelines.pdf", AppController.getInstance().pdfUrl);
        // a file has been read: its title turns grey in the list
        activity.onBackPressed();
        settle(() -> current() instanceof Society_Sub_Fragment);
        actionBarView(R.id.actionbar_sub_society_home).performClick();
        settle(() -> shownIds().size() == 4);
        // Both sides are compared as resolved colour ints: the one from resources and the one
        // getCurrentTextColor returns.
        assertEquals(activity.getResources().getColor(R.color.read_article),
                ((TextView) row(0).findViewById(R.id.society_text)).getCurrentTextColor());
    }

    @Test
    public void starFilesInTheListAndOnTheirPage_favouritesShowThem() {
        // Stars 403 from its list row and 404 from its page's action bar.
        row(2).findViewById(R.id.society_bookmark).performClick();
        openRow(3);
        settle(() -> "Election results and office bearers".equals(text(null, R.id.option_title)));
        actionBarView(R.id.society_sub_bookmark).performClick();
        actionBarView(R.id.actionbar_sub_society_home).performClick();
        settle(() -> shownIds().size() == 4);

        // In the action bar, society_bookmark is the favourites toggle; the row checkbox with the
        // same id is found under its row instead.
        actionBarView(R.id.society_bookmark).performClick();
        settle(() -> shownIds().equals(List.of(403, 404)));
        // Unstars 403; switching favourites off and on then reloads the list, so only 404 is left.
        row(0).findViewById(R.id.society_bookmark).performClick();
        actionBarView(R.id.society_bookmark).performClick();
        settle(() -> shownIds().size() == 4);
        actionBarView(R.id.society_bookmark).performClick();
        settle(() -> shownIds().equals(List.of(404)));
    }

    @Test
    public void deleteAFile_itStaysOutOfTheListWhenReopened() {
        openRow(1);
        settle(() -> "Minutes of the general body meeting".equals(text(null, R.id.option_title)));
        // Delete asks first; the positive button of the latest dialog confirms it.
        actionBarView(R.id.actionbar_society_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.customDialogPositiveButton).performClick();
        // After the deletion the app returns to the list, which no longer has 402.
        settle(() -> current() instanceof Society_Fragment && shownIds().equals(List.of(401, 403, 404)));

        ((MainActivity) activity).switchContent(new Fragment1());
        settle(() -> activity.findViewById(R.id.societyfilesLayout) != null);
        activity.findViewById(R.id.societyfilesLayout).performClick();
        settle(() -> current() instanceof Society_Fragment && shownIds().equals(List.of(401, 403, 404)));
    }

    @Test
    public void searchFindsFilesByText_andAQueryWithoutHitShowsNone() {
        // The search button shows the field in the action bar; each setText filters the list, and
        // settle polls for the result.
        actionBarView(R.id.actionbarsearch_society).performClick();
        TextView search = (TextView) actionBarView(R.id.societyeditext);
        search.setText("minutes");
        settle(() -> shownIds().equals(List.of(402)));
        search.setText("office bearers");
        settle(() -> shownIds().equals(List.of(404)));
        search.setText("no such file");
        settle(() -> shownIds().isEmpty());
        // Clearing the query brings back all four files.
        search.setText("");
        settle(() -> shownIds().size() == 4);
    }

    private Fragment current() {
        // The fragment currently shown in the main container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void openRow(int position) {
        View row = row(position);
        list().performItemClick(row, position, list().getItemIdAtPosition(position));
        // Waits for the page's title view, which the list screen does not have.
        settle(() -> activity.findViewById(R.id.option_title) != null);
    }

    private View actionBarView(int id) {
        return activity.getActionBar().getCustomView().findViewById(id);
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.societyList);
    }

    private List<Integer> shownIds() {
        List<Integer> ids = new ArrayList<>();
        ListView list = list();
        // The guard yields an empty list while the ListView or its adapter is missing, so
        // conditions can be polled early.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            ids.add(((Society_Model) list.getAdapter().getItem(i)).getID());
        }
        return ids;
    }

    private View row(int position) {
        ListView list = list();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        // The list is laid out at a fixed 480 × 6000 size, so row views exist; the child index is
        // the position less the first visible position.
        list.layout(0, 0, 480, 6000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String text(View parent, int id) {
        View view = parent == null ? activity.findViewById(id) : parent.findViewById(id);
        // Returns null for a missing view, so a condition such as a title equals check can be
        // polled before the page is built.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** Runs the app's main thread (and its delayed posts) until the condition holds. */
    private static void settle(BooleanSupplier condition) {
        TestSupport.waitFor(() -> {
            // Advances the main looper 100 ms of simulated time before each check, so delayed
            // posts can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }
}
