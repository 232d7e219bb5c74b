/*
 * Drives MainActivity under Robolectric against the test backend to check the events screen: the
 * list, its category filter, an event's page, adding an event to the device calendar, and
 * favourites. setUp signs in, registers DeviceCalendar as the calendar provider and builds the
 * activity. Each test then reaches screens by clicking views and waits with settle, which advances
 * the main looper until a condition holds. The helpers row, shownIds and text read the list and
 * the pages, and row lays the list out first so its row views exist. DeviceCalendar's static event
 * list is cleared before each test, so inserts from one test are never counted in another.
 */
package com.android.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetec.android.R;
import com.calvetec.android.TestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Events: the list from the side menu, its filter, an event's page, the calendar and favourites. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /** The device calendar: one calendar, and the events put into it. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Every ContentValues the app inserts, in insert order. It is static because the test
         * never keeps the provider instance Robolectric builds and reads the inserts through the
         * class instead.
         */
        static final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers any path under /calendars with one row whose _ID is 7, the value the
            // calendar test later expects in CALENDAR_ID; every other query gets null.
            MatrixCursor calendars = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            calendars.addRow(new Object[]{7L});
            return uri.getPath().startsWith("/calendars") ? calendars : null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            events.add(values);
            // Appends the new list size to the uri, so the first insert yields id 1 and the second
            // yields id 2.
            return ContentUris.withAppendedId(uri, events.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates are not recorded and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Kept so a test can change the backend's store before the screen asks for it.
     */
    private BackendServer backend;
    private ActivityController<MainActivity> main;
    private MainActivity activity;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        TestSupport.signIn();
        // Cleared before the provider is registered and the activity built, so no insert from an
        // earlier test is counted.
        DeviceCalendar.events.clear();
        // Registers the provider under the calendar authority, so the app's calendar queries and
        // inserts reach DeviceCalendar.
        Robolectric.buildContentProvider(DeviceCalendar.class).create(CalendarContract.AUTHORITY);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
    }

    @Test
    public void turnedWhileTheEventsLoad_theNewScreenShowsThem() {
        activity.findViewById(R.id.layout_Event).performClick();
        // Running the pending transactions attaches the events fragment while its request is still
        // unanswered, so the recreate below interrupts a load in progress.
        activity.getSupportFragmentManager().executePendingTransactions();
        // recreate returns a new activity, and every helper reads this field, so it must point at
        // the new one.
        activity = main.recreate().get();
        // Passes only if the recreated screen ends up with all five rows from the load begun
        // before the turn.
        settle(() -> activity.findViewById(R.id.eventList) != null && list().getAdapter() != null
                && list().getAdapter().getCount() == 5);
    }

    @Test
    public void browseAndFilterByCategory_filterStaysChosenInTheDialog() {
        openEvents();
        // Unfiltered, the list holds all five backend events in this order.
        assertEquals(List.of(301, 302, 303, 304, 305), shownIds());
        assertEquals("International", text(row(0), R.id.event_region));
        assertEquals("Jun 10 - Jun 15, 2026", text(row(0), R.id.event_timestamptxt));

        Dialog filter = openFilter();
        // performClick toggles each box, so after these two clicks both categories are chosen and
        // regional stays unchecked.
        filter.findViewById(R.id.internationalCheckBx).performClick();
        filter.findViewById(R.id.nationalCheckBx).performClick();
        filter.findViewById(R.id.customCheckBoxAlertDialogPositiveButton).performClick();
        // The expected ids drop 303, the event outside the two chosen categories.
        settle(() -> shownIds().equals(List.of(301, 302, 304, 305)));

        // A fresh dialog must show the saved choice rather than the default one.
        filter = openFilter();
        assertTrue(((CheckBox) filter.findViewById(R.id.internationalCheckBx)).isChecked());
        assertFalse(((CheckBox) filter.findViewById(R.id.regionalCheckBx)).isChecked());
        assertTrue(((CheckBox) filter.findViewById(R.id.nationalCheckBx)).isChecked());
    }

    @Test
    public void filterOfACategoryWithoutEvents_showsNone() {
        // The store is changed under its own lock; removing the events with category 2 leaves
        // four, which is why openEvents waits for 4.
        synchronized (backend.store) {
            backend.store.remove("events", "eventcategory", 2);
        }
        openEvents(4);
        Dialog filter = openFilter();
        filter.findViewById(R.id.regionalCheckBx).performClick();
        filter.findViewById(R.id.customCheckBoxAlertDialogPositiveButton).performClick();
        // With only regional chosen and no event left in that category, the adapter must end
        // empty.
        settle(() -> list().getAdapter().getCount() == 0);
    }

    @Test
    public void openEventAndAddItToTheCalendar_markStaysInTheList() {
        openEvents();
        openRow(0);
        TextView title = (TextView) activity.findViewById(R.id.event_sub_title);
        // The page fills in after its request returns, so the title is polled rather than read at
        // once.
        settle(() -> "World Congress of Dermatology".equals(title.getText().toString()));
        assertEquals("Jun 10 - Jun 15, 2026", text(null, R.id.event_sub_timestamp));
        assertEquals("1055 Canada Place, Vancouver\nVancouver Convention Centre", text(null, R.id.venue_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scientific_layout).getVisibility());

        activity.findViewById(R.id.add_calendar_layout).performClick();
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DeviceCalendar.events.size());
        ContentValues added = DeviceCalendar.events.get(0);
        assertEquals("World Congress of Dermatology", added.getAsString(CalendarContract.Events.TITLE));
        assertEquals(7L, (long) added.getAsLong(CalendarContract.Events.CALENDAR_ID));
        java.util.Calendar june10 = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes every field, including the time of day, so the expected start is exactly
        // midnight UTC of the start day instead of carrying the current clock time.
        june10.clear();
        june10.set(2026, java.util.Calendar.JUNE, 10);
        assertEquals(june10.getTimeInMillis(), (long) added.getAsLong(CalendarContract.Events.DTSTART));
        // The end is six whole days after the start: 6 × 86,400,000 = 518,400,000 ms are added.
        assertEquals(june10.getTimeInMillis() + 6 * 86400000L, (long) added.getAsLong(CalendarContract.Events.DTEND));

        // Goes back to the list through the action bar's home view; the list is built again, so
        // settle waits for all five rows.
        actionBarView(R.id.events_sub_actionbar_home).performClick();
        settle(() -> shownIds().size() == 5);
        // Only the event that was added to the calendar shows the calendar mark.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.imgCalendar).getVisibility());
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.imgCalendar).getVisibility());
    }

    @Test
    public void eventWithDatesThatCannotBeRead_isNotAddedToTheCalendar() {
        openEvents();
        // Row 4 is the event whose dates cannot be read, so its page has no programme section and
        // adding it inserts nothing.
        openRow(4);
        settle(() -> "Cosmetology Update".equals(text(null, R.id.event_sub_title)));
        assertEquals(View.GONE, activity.findViewById(R.id.scientific_layout).getVisibility());

        activity.findViewById(R.id.add_calendar_layout).performClick();
        assertTrue(DeviceCalendar.events.isEmpty());
        actionBarView(R.id.events_sub_actionbar_home).performClick();
        settle(() -> shownIds().size() == 5);
        // No mark appears, because nothing was added.
        assertEquals(View.INVISIBLE, row(4).findViewById(R.id.imgCalendar).getVisibility());
    }

    @Test
    public void starInTheListAndOnThePage_favouritesShowOnlyStarred() {
        openEvents();
        // Stars 302 from its list row and 304 from its page, through the page's action-bar
        // bookmark.
        row(1).findViewById(R.id.event_bookmark).performClick();
        openRow(3);
        settle(() -> "American Academy of Dermatology Annual Meeting".equals(text(null, R.id.event_sub_title)));
        actionBarView(R.id.events_sub_bookmark).performClick();
        actionBarView(R.id.events_sub_actionbar_home).performClick();
        settle(() -> shownIds().size() == 5);
        assertTrue(((CheckBox) row(1).findViewById(R.id.event_bookmark)).isChecked());
        assertTrue(((CheckBox) row(3).findViewById(R.id.event_bookmark)).isChecked());

        // The action bar's favourites checkbox; each click switches the list between starred
        // events and all events.
        CheckBox favourites = (CheckBox) actionBarView(R.id.actionbar_event_bookmark);
        favourites.performClick();
        settle(() -> shownIds().equals(List.of(302, 304)));
        // unstar 302 in the favourites list, then show the favourites again
        row(0).findViewById(R.id.event_bookmark).performClick();
        // Switching favourites off and on reloads the list, so the final check shows that the
        // unstar was kept.
        favourites.performClick();
        settle(() -> shownIds().size() == 5);
        favourites.performClick();
        settle(() -> shownIds().equals(List.of(304)));
    }

    @Test
    public void eventWithAProgramme_openedFromFavourites_showsIt() {
        openEvents();
        // Starring only 301 makes the favourites list hold just that event; its page, opened from
        // that list, must still show the programme.
        row(0).findViewById(R.id.event_bookmark).performClick();
        actionBarView(R.id.actionbar_event_bookmark).performClick();
        settle(() -> shownIds().equals(List.of(301)));
        openRow(0);
        settle(() -> "World Congress of Dermatology".equals(text(null, R.id.event_sub_title)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scientific_layout).getVisibility());
    }

    private void openEvents() {
        // The default backend holds five events.
        openEvents(5);
    }

    private void openEvents(int count) {
        // The dashboard tile is polled first because it may not exist yet right after setup.
        settle(() -> activity.findViewById(R.id.layout_Event) != null);
        activity.findViewById(R.id.layout_Event).performClick();
        // Waits for the exact count, so the tests always read a complete list.
        settle(() -> activity.findViewById(R.id.eventList) != null && list().getAdapter() != null
                && list().getAdapter().getCount() == count);
    }

    private Dialog openFilter() {
        actionBarView(R.id.event_option).performClick();
        // The filter is a dialog, found as the most recent one Robolectric recorded.
        return ShadowDialog.getLatestDialog();
    }

    private void openRow(int position) {
        View row = row(position);
        // Clicks through the ListView itself, so its item-click listener gets the row view,
        // position and id as a tap would give them.
        list().performItemClick(row, position, list().getItemIdAtPosition(position));
        // Waits only for the page's title view to exist; callers then wait for its text.
        settle(() -> activity.findViewById(R.id.event_sub_title) != null);
    }

    private View actionBarView(int id) {
        // The screens' buttons sit in the action bar's custom view, not in the content, so they
        // are looked up there.
        return activity.getActionBar().getCustomView().findViewById(id);
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.eventList);
    }

    private List<Integer> shownIds() {
        List<Integer> ids = new ArrayList<>();
        ListView list = list();
        // The guard yields an empty list while the ListView or its adapter is missing, so settle
        // conditions can be polled before the screen exists.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            ids.add(((Event_Model) list.getAdapter().getItem(i)).getEventId());
        }
        return ids;
    }

    private View row(int position) {
        ListView list = list();
        // Gives the list a fixed 480 × 6000 size and lays it out, so it creates child views for
        // its rows; the child index is the position less the first visible position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 6000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String text(View parent, int id) {
        // A null parent searches the whole activity.
        return ((TextView) (parent == null ? activity.findViewById(id) : parent.findViewById(id))).getText().toString();
    }

    /** Runs the app's main thread (and its delayed posts) until the condition holds. */
    private static void settle(BooleanSupplier condition) {
        // Each check first advances the main looper by 100 ms of simulated time, running the posts
        // that fall due, and only then evaluates the condition.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }
}
