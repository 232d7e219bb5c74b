/*
 * Drives the Patient Connect screens of MainActivity under Robolectric: topics in
 * Patientconnect_Fragment, a topic's sub-topics in Patientconnect_Sub_Fragment, a sub-topic's PDF
 * and share intent, and search on both lists. Steps act on views, then read lists only through
 * loadedList, which settles the main looper until the adapter holds an exact row count. Unlike the
 * journals tests, type here only sets the text, with no Go action.
 */
package com.android.patientconnect;

import static com.calvetec.android.TestSupport.row;
import static com.calvetec.android.TestSupport.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.slidingmenu.MainActivity;
import com.android.slidingmenu.Pdf_Fragment;
import com.calvetec.android.R;
import com.calvetec.android.TestSupport;
import com.dorterex.android.AppController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Patient Connect: topics, sub-topics, their PDFs and sharing, search. */
@RunWith(RobolectricTestRunner.class)
public class PatientConnectTest {

    /**
     * Rebuilt for each test after the backend is prepared and the member signed in.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.signIn();
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("push", "test"))
                .setup().get();
        // Drains what setup posted before the first step.
        idle();
    }

    @Test
    public void aTopicsSubTopicOpensItsPdfAndIsShared() {
        ListView topics = openTopics();
        // Topics are grouped by first letter: row 0 shows "A" and row 1, which starts with the
        // same letter, hides its letter with INVISIBLE, keeping its space in the row.
        assertEquals("Acne", rowText(topics, 0, R.id.name));
        assertEquals("A", rowText(topics, 0, R.id.letter));
        assertEquals("Atopic dermatitis", rowText(topics, 1, R.id.name));
        assertEquals(View.INVISIBLE, row(topics, 1).findViewById(R.id.letter).getVisibility());

        click(topics, 0);
        // Opening a topic records its id on AppController, here "11" for Acne.
        assertTrue(content() instanceof Patientconnect_Sub_Fragment);
        assertEquals("11", AppController.getInstance().topicid);
        ListView subTopics = loadedList(R.id.patientTopicsList, 3);
        assertEquals("Caring for acne-prone skin", rowText(subTopics, 0, R.id.name));
        // Sub-topic 1 hides its pdfIcon with INVISIBLE.
        assertEquals(View.INVISIBLE, row(subTopics, 1).findViewById(R.id.pdfIcon).getVisibility());

        // Sharing sends an ACTION_SEND intent whose subject is the sub-topic and whose body names
        // the signed-in member and holds the PDF path.
        row(subTopics, 0).findViewById(R.id.shareIcon).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Caring for acne-prone skin", share.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.contains("Asha Rao") && body.contains("/media/pdf/document.pdf"));

        // Unlike the share icon, the pdf icon replaces the content, so the main looper must be
        // idled.
        row(subTopics, 0).findViewById(R.id.pdfIcon).performClick();
        idle();
        assertTrue(content() instanceof Patient_Pdf_Fragment);
        assertEquals("Caring for acne-prone skin",
                ((TextView) main.getActionBar().getCustomView().findViewById(R.id.pdf_heading)).getText().toString());
        String url = shadowOf((WebView) main.findViewById(R.id.pdf_webview)).getLastLoadedUrl();
        // The PDF is loaded through Pdf_Fragment.VIEWER_URL, so the URL starts with the viewer and
        // ends with the document name.
        assertTrue(url, url.startsWith(Pdf_Fragment.VIEWER_URL) && url.endsWith("document.pdf"));

        // Back returns to the sub-topic list, whose three rows must load again.
        main.onBackPressed();
        idle();
        assertTrue(content() instanceof Patientconnect_Sub_Fragment);
        loadedList(R.id.patientTopicsList, 3);
    }

    @Test
    public void searchFindsTopicsAndSubTopicsAndSaysWhenNothingMatches() {
        openTopics();
        // "psor" leaves one of the four topics.
        search(R.id.patientconnect_actionbar_search_Layout, "psor");
        ListView topics = loadedList(R.id.patientList, 1);
        assertEquals("Psoriasis", rowText(topics, 0, R.id.name));

        // The search field stays open, so a new query only needs new text; with no match noItems
        // shows and the topic list is hidden.
        type("leprosy");
        settle(() -> main.findViewById(R.id.noItems).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.patientList).getVisibility());

        // A fresh topics fragment clears the search, so all four topics load before topic 0 is
        // opened.
        main.switchContent(new Patientconnect_Fragment());
        idle();
        click(loadedList(R.id.patientList, 4), 0);
        loadedList(R.id.patientTopicsList, 3);
        // The same search button on the sub-topic list filters sub-topics: "treatments" leaves one
        // of three.
        search(R.id.patientconnect_actionbar_search_Layout, "treatments");
        ListView subTopics = loadedList(R.id.patientTopicsList, 1);
        assertEquals("Acne treatments explained", rowText(subTopics, 0, R.id.name));
    }

    // ---- steps

    private ListView openTopics() {
        main.switchContent(new Patientconnect_Fragment());
        idle();
        // Four topics load before any step reads the list.
        return loadedList(R.id.patientList, 4);
    }

    private void search(int searchButton, String text) {
        // The button is looked up on the current action bar, so the caller names the search layout
        // of the screen shown.
        View button = main.getActionBar().getCustomView().findViewById(searchButton);
        assertNotNull(button);
        button.performClick();
        idle();
        type(text);
    }

    private void type(String text) {
        ((EditText) main.getActionBar().getCustomView().findViewById(R.id.editText1)).setText(text);
        idle();
    }

    // ---- helpers

    private Fragment content() {
        // The fragment shown in R.id.container, or null if none has been added.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The list with this id once its adapter holds the given number of rows. */
    private ListView loadedList(int id, int rows) {
        // An exact row count, not just a non-null adapter, keeps steps from reading an empty or
        // stale list.
        settle(() -> {
            ListView list = (ListView) main.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows;
        });
        return (ListView) main.findViewById(id);
    }

    private void click(ListView list, int position) {
        // Passes the row view and item id to the list's OnItemClickListener as a tap would.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        idle();
    }

    private static void settle(BooleanSupplier condition) {
        TestSupport.waitFor(() -> {
            // Each poll moves the main looper's clock 500 ms ahead, running delayed tasks that
            // fall due, then checks the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    private static void idle() {
        // Runs tasks already due without moving the clock ahead.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
