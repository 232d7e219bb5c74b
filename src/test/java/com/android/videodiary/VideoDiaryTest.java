/*
 * Drives MainActivity under Robolectric against the test backend to check the video diary: the
 * category list from its dashboard tile, a category's videos, the player, search in both lists,
 * and sign-out when the stored key is refused. Screens are reached by clicking tiles and list
 * rows. row lays a list out so rowTexts can read each row's text, and settle advances the main
 * looper until a condition holds. The player is checked by building PlayerActivity from the intent
 * that the video list started.
 */
package com.android.videodiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.slidingmenu.MainActivity;
import com.calvetec.android.R;
import com.calvetec.android.TestSupport;
import com.dorterex.android.controller.LoginPasscodeController;
import com.dorterex.android.utils.UserData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import server.BackendServer;

/** Video diary: categories from the dashboard tile, a category's videos, the player, search. */
@RunWith(RobolectricTestRunner.class)
public class VideoDiaryTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.signIn();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every test starts from the dashboard, with the video diary tile present.
        settle(() -> activity.findViewById(R.id.videoDiaryLayout) != null);
    }

    @Test
    public void categoryThenVideo_playsItWithItsDetails() {
        openVideoDiary();
        assertEquals(List.of("Acne and rosacea", "Dermatosurgery", "Hair disorders", "Lasers", "Psoriasis"),
                rowTexts(R.id.videosubCategoryList, R.id.videosubcat_name));
        // The letter badge holds the first letter of the category name.
        assertEquals("A", text(row(R.id.videosubCategoryList, 0), R.id.videosubcat_letter));

        click(R.id.videosubCategoryList, 0);
        settle(() -> rowTexts(R.id.videoList, R.id.video_title)
                .equals(List.of("Grading acne severity", "Isotretinoin counselling")));
        assertEquals("Dr. Rahul Menon", text(row(R.id.videoList, 1), R.id.video_author));
        assertEquals("09:15", text(row(R.id.videoList, 1), R.id.video_duration));

        // Tapping a video starts PlayerActivity with the video's address under the backend's base
        // address as the intent data.
        click(R.id.videoList, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(BackendServer.base() + "/media/video/isotretinoin.mp4", play.getDataString());

        // Robolectric records started activities without launching them, so the player is built
        // here from the captured intent.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        // The content root is passed because this helper needs a parent view.
        assertEquals("Isotretinoin counselling", text(player.findViewById(android.R.id.content), R.id.player_title));
        assertEquals("Dr. Rahul Menon", ((TextView) player.findViewById(R.id.player_author)).getText().toString());
        assertEquals("09:15", ((TextView) player.findViewById(R.id.player_duration)).getText().toString());
        assertEquals("What to tell patients before starting oral isotretinoin, and the tests to order.",
                ((TextView) player.findViewById(R.id.player_description)).getText().toString());
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.player_video));
        assertEquals(play.getDataString(), video.getVideoURIString());
        // The START state means the player started the VideoView, which holds the same address the
        // intent carried.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void searchBothLists_aQueryWithoutHitEmptiesTheList() {
        openVideoDiary();
        // Each list has its own search button, and both fill the same action-bar field.
        search(R.id.videodiarysubcat_actionbar_search_Layout, "laser");
        settle(() -> rowTexts(R.id.videosubCategoryList, R.id.videosubcat_name).equals(List.of("Lasers")));

        click(R.id.videosubCategoryList, 0);
        settle(() -> rowTexts(R.id.videoList, R.id.video_title).equals(List.of("Q-switched laser for melasma")));
        search(R.id.videolist_actionbar_search_Layout, "isotretinoin");
        // A title from another category gives no hit in this category's list.
        settle(() -> list(R.id.videoList).getAdapter().getCount() == 0);
    }

    @Test
    public void wrongKey_signsTheMemberOut() {
        // Stores a key the backend will not accept, before the tile sends its request.
        new UserData(activity).set_UniqueKey("key-of-someone-else");
        activity.findViewById(R.id.videoDiaryLayout).performClick();
        // Signing out clears the stored user id, so settle polls until it is null.
        settle(() -> new UserData(activity).getUserId() == null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Other activities may have been started first, so the queue is read until the passcode
        // screen turns up.
        while (next != null && !LoginPasscodeController.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(LoginPasscodeController.class.getName(), next.getComponent().getClassName());
        // No categories were loaded for the refused request.
        assertNull(list(R.id.videosubCategoryList).getAdapter());
    }

    private void openVideoDiary() {
        activity.findViewById(R.id.videoDiaryLayout).performClick();
        // Waits for all five categories.
        settle(() -> list(R.id.videosubCategoryList) != null && list(R.id.videosubCategoryList).getAdapter() != null
                && list(R.id.videosubCategoryList).getAdapter().getCount() == 5);
    }

    /** Opens the action bar's search field with the screen's search button and types the query. */
    private void search(int searchButton, String query) {
        activity.getActionBar().getCustomView().findViewById(searchButton).performClick();
        ((AutoCompleteTextView) activity.getActionBar().getCustomView().findViewById(R.id.editText1)).setText(query);
    }

    private ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    private void click(int listId, int position) {
        ListView list = list(listId);
        // row lays the list out first, so the row view passed to the listener exists.
        list.performItemClick(row(listId, position), position, list.getItemIdAtPosition(position));
    }

    private List<String> rowTexts(int listId, int textId) {
        List<String> texts = new ArrayList<>();
        ListView list = list(listId);
        // The guard yields an empty list while the ListView or its adapter is missing.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(text(row(listId, i), textId));
        }
        return texts;
    }

    private View row(int listId, int position) {
        ListView list = list(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 6000);
        // The child index is the position less the first visible position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        // Searches only under the given parent, which must not be null.
        return ((TextView) parent.findViewById(id)).getText().toString();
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
