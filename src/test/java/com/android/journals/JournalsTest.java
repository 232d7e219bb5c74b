/*
 * Drives the journals screens of MainActivity end to end under Robolectric: each test puts a
 * fragment in R.id.container, clicks list rows and action bar views, and checks which fragment is
 * shown and what its lists and headings hold. Data arrives asynchronously, so lists are read only
 * through loadedList, which keeps settling the main looper until the adapter holds an exact row
 * count, while idle flushes the work a click posts right away. setUp prepares the backend and
 * signs in before the activity is built, so every screen it opens works as a signed-in member.
 */
package com.android.journals;

import static com.calvetec.android.TestSupport.row;
import static com.calvetec.android.TestSupport.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.slidingmenu.MainActivity;
import com.android.slidingmenu.Pdf_Fragment;
import com.calvetec.android.R;
import com.calvetec.android.TestSupport;
import com.dorterex.android.dialog.WebViewActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Journals and articles: read, favourite, search, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JournalsTest {

    /**
     * Rebuilt for each test; every step finds its views through this activity or through its
     * action bar's custom view.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.signIn();
        // setup() takes the activity through create, start and resume before the first step runs;
        // the intent carries a "push" extra.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("push", "test"))
                .setup().get();
        // Drains what setup posted to the main looper, so the first step starts from a settled
        // screen.
        idle();
    }

    @Test
    public void readAJournalsArticleAndItsPdfThenItShowsAsRead() {
        // Before any article is read, journal 0 shows its readAlert; row 1 is an ad row, which
        // fills journalNameAd instead of journalName.
        ListView journals = openJournals();
        assertEquals("Journal of Clinical Dermatology", rowText(journals, 0, R.id.journalName));
        assertEquals(View.VISIBLE, row(journals, 0).findViewById(R.id.readAlert).getVisibility());
        assertEquals("Visit the annual conference site", rowText(journals, 1, R.id.journalNameAd));
        // Clicking the ad row starts WebViewActivity instead of opening a journal, and its URL
        // extra ends with the ad image path.
        click(journals, 1);
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue(ad.getStringExtra("URL").endsWith("/media/images/journal-ad.png"));

        // Journal 0 lists three rows: articles at 0 and 1 and a sponsored ad at 2, which uses
        // titleAd instead of title.
        ListView articles = openJournal(journals, 0);
        assertEquals("Journal of Clinical Dermatology", barText(R.id.journal_sub_heading));
        assertEquals("Patch testing in occupational eczema", rowText(articles, 1, R.id.title));
        assertEquals("Sponsored: new emollient range", rowText(articles, 2, R.id.titleAd));

        // The detail fragment loads its title asynchronously, so the test settles on it instead of
        // reading it at once.
        click(articles, 0);
        assertTrue(content() instanceof Journals_Detailed_Fragment);
        settle(() -> "Topical therapy in chronic plaque psoriasis".equals(text(R.id.journal_title)));
        assertEquals("Combination therapy gave the fastest clearance.", text(R.id.resultsContent));
        // customTitle is hidden for this article, whose text goes to resultsContent; the paid
        // article test shows customContent filled instead.
        assertEquals(View.GONE, main.findViewById(R.id.customTitle).getVisibility());

        // The PDF is loaded through Pdf_Fragment.VIEWER_URL, so the URL must start with the viewer
        // and end with the document name.
        main.findViewById(R.id.fultext_layout).performClick();
        idle();
        assertTrue(content() instanceof Journals_pdf_frament);
        String url = shadowOf((WebView) main.findViewById(R.id.pdf_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Pdf_Fragment.VIEWER_URL) && url.endsWith("document.pdf"));
        assertEquals("Topical therapy in chronic plaque psoriasis", barText(R.id.pdf_heading));

        // The pdf home button goes back to the detail page, whose title must load again, and
        // journals home then goes back to the article list.
        barClick(R.id.actionbar_pdf_home);
        assertTrue(content() instanceof Journals_Detailed_Fragment);
        settle(() -> "Topical therapy in chronic plaque psoriasis".equals(text(R.id.journal_title)));
        barClick(R.id.actionbar_journals_home);
        articles = loadedList(R.id.articleListView, 3);
        // Only opened articles use the read_article colour: row 0 was opened above, row 1 never
        // was.
        int read = main.getResources().getColor(R.color.read_article);
        assertEquals(read, ((TextView) row(articles, 0).findViewById(R.id.title)).getCurrentTextColor());
        assertFalse(read == ((TextView) row(articles, 1).findViewById(R.id.title)).getCurrentTextColor());

        // A second journals home click climbs from the articles to the journals; journal 0 lost
        // its readAlert once its article was read, while journal 2 still shows one.
        barClick(R.id.actionbar_journals_home);
        journals = loadedList(R.id.journelListView, 3);
        assertEquals(View.GONE, row(journals, 0).findViewById(R.id.readAlert).getVisibility());
        assertEquals(View.VISIBLE, row(journals, 2).findViewById(R.id.readAlert).getVisibility());
    }

    @Test
    public void starredArticlesListAsTheJournalsFavouritesUntilUnstarred() {
        // Article 1 is starred from its row checkbox here; article 0 is starred below from the
        // detail page's action bar.
        ListView articles = openJournal(openJournals(), 0);
        row(articles, 1).findViewById(R.id.article_fav_checkbox).performClick();

        click(articles, 0);
        settle(() -> "Topical therapy in chronic plaque psoriasis".equals(text(R.id.journal_title)));
        // The page star starts unchecked because article 0 was not yet starred; clicking it stars
        // the article.
        CheckBox pageStar = (CheckBox) main.getActionBar().getCustomView().findViewById(R.id.actionbar_journal_bookmark);
        assertFalse(pageStar.isChecked());
        pageStar.performClick();
        // Back on the list, row 0's checkbox reflects the star set on the detail page.
        barClick(R.id.actionbar_journals_home);
        articles = loadedList(R.id.articleListView, 3);
        assertTrue(((CheckBox) row(articles, 0).findViewById(R.id.article_fav_checkbox)).isChecked());

        // The bookmark button on the article list switches to favourites only: three rows become
        // the two starred articles, in their order in the full list.
        barClick(R.id.actionbar_journal_bookmark);
        articles = loadedList(R.id.articleListView, 2);
        assertEquals("Topical therapy in chronic plaque psoriasis", rowText(articles, 0, R.id.title));
        assertEquals("Patch testing in occupational eczema", rowText(articles, 1, R.id.title));

        // Unstarring row 1 in the favourites view, toggling back to all three rows and then to
        // favourites again leaves only article 0.
        row(articles, 1).findViewById(R.id.article_fav_checkbox).performClick();
        barClick(R.id.actionbar_journal_bookmark);
        loadedList(R.id.articleListView, 3);
        barClick(R.id.actionbar_journal_bookmark);
        articles = loadedList(R.id.articleListView, 1);
        assertEquals("Topical therapy in chronic plaque psoriasis", rowText(articles, 0, R.id.title));
    }

    @Test
    public void searchFindsArticlesOfEveryJournalAndOpensAHit() {
        openJournals();
        // The single hit for "skin" belongs to Pediatric Skin Review, whose name the hit row shows
        // in its authorsName field.
        search("skin");
        assertTrue(content() instanceof Search_Fragment);
        // The heading echoes the query after the fixed "Search For " prefix.
        assertEquals("Search For skin", barText(R.id.search_editor_text));
        ListView hits = loadedList(R.id.articleListView, 1);
        assertEquals("Atopic dermatitis in infants", rowText(hits, 0, R.id.title));
        assertEquals("Pediatric Skin Review", rowText(hits, 0, R.id.authorsName));

        // An opened hit shows its journal's name as the detail heading, and journals home goes
        // back to Search_Fragment with its single hit, not to a journal's article list.
        click(hits, 0);
        settle(() -> "Atopic dermatitis in infants".equals(text(R.id.journal_title)));
        assertEquals("Pediatric Skin Review", barText(R.id.journal_detailed_heading));
        barClick(R.id.actionbar_journals_home);
        assertTrue(content() instanceof Search_Fragment);
        loadedList(R.id.articleListView, 1);
    }

    @Test
    public void aSearchWithNoHitSaysSoAndAnEmptyOneIsRefused() {
        openJournals();
        // A query of spaces counts as empty: the content stays Journal_Fragment and a toast
        // appears, whose text must match exactly, trailing space included.
        search("   ");
        assertTrue(content() instanceof Journal_Fragment);
        assertEquals("Searchview can not be empty ", ShadowToast.getTextOfLatestToast());

        // The search bar is still open after the refusal, so type alone submits the next query;
        // one with no hits shows noItems with the no_luck string and hides the list.
        type("leprosy");
        settle(() -> main.findViewById(R.id.noItems).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.no_luck), text(R.id.noItems));
        assertEquals(View.GONE, main.findViewById(R.id.articleListView).getVisibility());
    }

    @Test
    public void aPaidArticleTheMemberHasNotBoughtOffersNoPdf() {
        // Article 1 is paid and not bought by the signed-in member, so the detail page hides both
        // the PDF section and its icon and puts the text in customContent.
        ListView articles = openJournal(openJournals(), 0);
        click(articles, 1);
        settle(() -> "Patch testing in occupational eczema".equals(text(R.id.journal_title)));
        assertEquals(View.GONE, main.findViewById(R.id.pdf_upper_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.image_pdf).getVisibility());
        assertEquals("Patch testing finds the cause in most workers.", text(R.id.customContent));
    }

    // ---- steps

    private ListView openJournals() {
        // A fresh Journal_Fragment is loaded each time; its three rows include the ad row at
        // position 1.
        main.switchContent(new Journal_Fragment());
        idle();
        return loadedList(R.id.journelListView, 3);
    }

    private ListView openJournal(ListView journals, int position) {
        // Every call in these tests passes journal 0, which has three rows including the ad.
        click(journals, position);
        assertTrue(content() instanceof Journal_Sub_Fragment);
        return loadedList(R.id.articleListView, 3);
    }

    private void search(String text) {
        // The search layout on the journals action bar opens the search field that type then
        // fills.
        barClick(R.id.journals_actionbar_search_Layout);
        type(text);
    }

    /** Types into the open search bar and presses Go. */
    private void type(String text) {
        // editText1 is looked up in the action bar's custom view, not in the activity's layout.
        EditText field = (EditText) main.getActionBar().getCustomView().findViewById(R.id.editText1);
        field.setText(text);
        // IME_ACTION_GO calls the field's editor action listener as the keyboard's Go key would.
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
    }

    // ---- helpers

    private Fragment content() {
        // Null until a fragment has been added to the container.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The list with this id once its adapter holds the given number of rows. */
    private ListView loadedList(int id, int rows) {
        // Waiting for the exact count, not just a non-null adapter, keeps steps from reading a
        // list that is still empty or still holds the previous screen's rows.
        settle(() -> {
            ListView list = (ListView) main.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows;
        });
        // Looked up again after the wait, since the fragment may have replaced the list view while
        // settling.
        return (ListView) main.findViewById(id);
    }

    private void click(ListView list, int position) {
        // The row view and the adapter's item id go to the list's OnItemClickListener, giving the
        // same arguments a tap would.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        idle();
    }

    private String text(int id) {
        TextView view = (TextView) main.findViewById(id);
        // Null when no view has this id yet, so settle conditions call equals on the string
        // literal and cannot throw.
        return view == null ? null : view.getText().toString();
    }

    private String barText(int id) {
        return ((TextView) main.getActionBar().getCustomView().findViewById(id)).getText().toString();
    }

    private void barClick(int id) {
        View view = main.getActionBar().getCustomView().findViewById(id);
        // Fails at once with an assertion when the current action bar has no such view, instead of
        // a NullPointerException on the click.
        assertNotNull(view);
        view.performClick();
        idle();
    }

    /** Runs the app's threads and delayed work until the condition holds. */
    private static void settle(BooleanSupplier condition) {
        TestSupport.waitFor(() -> {
            // Each poll advances the main looper's clock by 500 ms, running any delayed task that
            // falls due, and then checks the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    private static void idle() {
        // Runs only the tasks already due, without advancing the clock, so work posted with a
        // delay still needs settle.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
