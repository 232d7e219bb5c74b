/*
 * Covers the Photo Hub feed and the My cases list against the local backend under Robolectric.
 * Tests open each list, like, preview, search, edit, remove a file and delete a case, checking
 * both the rows on screen and the backend store. Lists have no window, so row() measures and lays
 * out a ListView to create its rows before they are read, and rowTexts builds on it. settle pumps
 * the main looper in 100 ms steps until a condition holds, and every read of backend.store locks
 * it first.
 */
package com.android.imagediary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.profile.ProfileViewController;
import com.android.slidingmenu.MainActivity;
import com.calvetec.android.R;
import com.calvetec.android.TestSupport;
import com.dorterex.android.AppController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** Photo Hub and My cases: browse, like, preview; list, search, edit, remove a file, delete. */
@RunWith(RobolectricTestRunner.class)
public class MyCasesTest {

    private BackendServer backend;
    private MainActivity activity;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        TestSupport.signIn();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both dashboard tiles must exist before any test clicks one.
        settle(() -> activity.findViewById(R.id.rlphotohub) != null && activity.findViewById(R.id.imageDiaryLayout) != null);
    }

    @Test
    public void photoHub_showsPublicPicturesWithDescriptionPreviewAndOwner() {
        openPhotoHub();
        // The feed shows three public pictures, and the owners are checked in row order.
        assertEquals(List.of("Vikram Shah", "Asha Rao", "Asha Rao"), rowTexts(R.id.asset_grid, R.id.ownerName));
        View first = row(R.id.asset_grid, 0);
        // The details line joins the age and sex, for example "45 year old, Male".
        assertEquals("45 year old, Male", text(first, R.id.details));
        assertEquals("1", text(first, R.id.loveCount));

        // The down arrow opens a dialog containing the full description.
        first.findViewById(R.id.detailsDown).performClick();
        Dialog description = ShadowDialog.getLatestDialog();
        assertTrue(description.isShowing());
        assertEquals("Depigmented patches on the hands",
                ((TextView) description.findViewById(R.id.customDialogMessage)).getText().toString());
        description.findViewById(R.id.customDialogPositiveButton).performClick();

        // The row is fetched again because the dialog may have caused a relayout. The preview gets
        // an absolute URL, made of the backend base plus the media path.
        row(R.id.asset_grid, 0).findViewById(R.id.thubnailOfAttachmentHolder).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewPhoto_Hub_Image.class.getName(), preview.getComponent().getClassName());
        assertEquals(BackendServer.base() + "/media/cases/7004.png", preview.getStringExtra("url"));
        PreviewPhoto_Hub_Image image = Robolectric.buildActivity(PreviewPhoto_Hub_Image.class, preview).setup().get();
        // Waits until the preview's image view has a drawable, meaning the picture has loaded.
        settle(() -> image.showImageNotEditable.getDrawable() != null);

        // Tapping the owner's name opens the profile screen and sets AppController's user_id to
        // that owner's id.
        row(R.id.asset_grid, 0).findViewById(R.id.ownerName).performClick();
        settle(() -> content() instanceof ProfileViewController);
        assertEquals("102", AppController.getInstance().user_id);
    }

    /**
     * Liking the same picture twice must count 1, then 2, then 1 again, and must add and then
     * remove the test user's row in case_likes.
     */
    @Test
    public void likePressedTwice_countsUpThenBack() throws Exception {
        openPhotoHub();
        View row = row(R.id.asset_grid, 1);
        assertEquals("1", text(row, R.id.loveCount));

        row.findViewById(R.id.likeLayout).performClick();
        // The row is looked up again after each wait because the list may have rebuilt its views.
        settle(() -> "2".equals(text(row(R.id.asset_grid, 1), R.id.loveCount)));
        assertTrue(likedBy101("7001"));

        row(R.id.asset_grid, 1).findViewById(R.id.likeLayout).performClick();
        settle(() -> "1".equals(text(row(R.id.asset_grid, 1), R.id.loveCount)));
        assertFalse(likedBy101("7001"));
    }

    /**
     * One query matches a single picture. A query with no hit hides the grid and shows the
     * no-items text instead.
     */
    @Test
    public void photoHubSearch_withoutHitShowsNoItems() {
        openPhotoHub();
        search(R.id.photohub_actionbar_search_Layout, "vitiligo");
        settle(() -> rowTexts(R.id.asset_grid, R.id.ownerName).equals(List.of("Vikram Shah")));
        search(R.id.photohub_actionbar_search_Layout, "lichen");
        settle(() -> list(R.id.asset_grid).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noitemphotohubtxt).getVisibility());
    }

    @Test
    public void myCases_listAndSearch_aQueryWithoutHitListsNone() {
        openMyCases();
        // The list shows this user's two cases; the second one has one like.
        assertEquals(List.of("8 year old, Male", "34 year old, Female"), rowTexts(R.id.myCasesListView, R.id.caseTitle));
        assertEquals("1", text(row(R.id.myCasesListView, 1), R.id.loveCount));

        search(R.id.imagediary_actionbar_search_Layout, "elbow");
        settle(() -> rowTexts(R.id.myCasesListView, R.id.caseTitle).equals(List.of("34 year old, Female")));
        // the keyboard's search key on a typed query
        AutoCompleteTextView query = (AutoCompleteTextView) activity.getActionBar().getCustomView().findViewById(R.id.editText1);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search(R.id.imagediary_actionbar_search_Layout, "vitiligo");
        settle(() -> rowTexts(R.id.myCasesListView, R.id.caseTitle).isEmpty());
    }

    /**
     * Opens the second case, checks the loaded fields, then saves a new description and age. The
     * list and the stored post 501 must show the new text, while the diagnosis stays unchanged.
     */
    @Test
    public void editCase_changedTextIsSaved() throws Exception {
        openCase(1);
        EditCase form = new EditCase();
        assertEquals("Itchy scaly plaques on both elbows for 3 months", form.text(R.id.descriptionContainer));
        assertEquals("Psoriasis", form.text(R.id.diagnosisContainer));
        assertEquals("Female", form.text(R.id.sexContainer));
        assertEquals("Photohub", form.text(R.id.shareContainer));
        assertEquals(2, cards().getChildCount());

        ((EditText) activity.findViewById(R.id.descriptionContainer)).setText("Plaques cleared, 2 left");
        ((EditText) activity.findViewById(R.id.ageContainer)).setText("35");
        activity.getActionBar().getCustomView().findViewById(R.id.actionbar_save).performClick();
        settle(() -> content() instanceof ImageDiary_Fragment && rowTexts(R.id.myCasesListView, R.id.caseTitle)
                .equals(List.of("8 year old, Male", "35 year old, Female")));
        assertEquals("Plaques cleared, 2 left", text(row(R.id.myCasesListView, 1), R.id.caseDesc));
        assertEquals("Plaques cleared, 2 left", storedCase(501).getString("description"));
        assertEquals("Psoriasis", storedCase(501).getString("diagnosis"));
    }

    @Test
    public void removeFileThenDeleteCase() throws Exception {
        // The second card is removed after confirmation, so only file "7001" is left in the stored
        // post.
        openCase(1);
        View second = cards().getChildAt(1);
        second.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.customDialogPositiveButton).performClick();
        settle(() -> cards().getChildCount() == 1);
        JSONArray files = storedCase(501).getJSONArray("fileslist");
        assertEquals(1, files.length());
        assertEquals("7001", files.getJSONObject(0).getString("fileid"));

        // Deleting the case removes it from both the list and the store, where find returns null.
        activity.findViewById(R.id.deleteCaseLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.customDialogPositiveButton).performClick();
        settle(() -> content() instanceof ImageDiary_Fragment
                && rowTexts(R.id.myCasesListView, R.id.caseTitle).equals(List.of("8 year old, Male")));
        assertNull(storedCase(501));
    }

    /** The edit form of a case. */
    private class EditCase {
        EditCase() {
            settle(() -> content() instanceof Editcase_Fragment && activity.findViewById(R.id.descriptionContainer) != null
                    && !text(R.id.descriptionContainer).isEmpty());
        }

        String text(int id) {
            return ((TextView) activity.findViewById(id)).getText().toString();
        }
    }

    private void openPhotoHub() {
        activity.findViewById(R.id.rlphotohub).performClick();
        settle(() -> list(R.id.asset_grid) != null && list(R.id.asset_grid).getAdapter() != null
                && list(R.id.asset_grid).getAdapter().getCount() == 3);
    }

    private void openMyCases() {
        activity.findViewById(R.id.imageDiaryLayout).performClick();
        settle(() -> list(R.id.myCasesListView) != null && rowTexts(R.id.myCasesListView, R.id.caseTitle).size() == 2);
    }

    /**
     * The click carries the row view, position and id that a real tap would, then waits for the
     * edit form.
     */
    private void openCase(int position) {
        openMyCases();
        ListView list = list(R.id.myCasesListView);
        list.performItemClick(row(R.id.myCasesListView, position), position, list.getItemIdAtPosition(position));
        new EditCase();
    }

    private TableRow cards() {
        return (TableRow) activity.findViewById(R.id.tableRowToBeInflated);
    }

    private Object content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Looks up a stored case by its postid; the result is null once the case is deleted.
     */
    private JSONObject storedCase(int postId) {
        synchronized (backend.store) {
            return backend.store.find("cases", "postid", postId);
        }
    }

    /**
     * Scans every like in the store and returns true only if one has both the test user's id and
     * the given file id.
     */
    private boolean likedBy101(String fileId) throws Exception {
        synchronized (backend.store) {
            JSONArray likes = backend.store.list("case_likes");
            for (int i = 0; i < likes.length(); i++) {
                JSONObject like = likes.getJSONObject(i);
                if (like.getString("userid").equals(TestSupport.USER_ID) && like.getString("fileid").equals(fileId)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Opens the action bar's search field with the screen's search button and types the query. */
    private void search(int searchButton, String query) {
        View searchField = activity.getActionBar().getCustomView().findViewById(R.id.editText1);
        if (searchField == null) {
            activity.getActionBar().getCustomView().findViewById(searchButton).performClick();
            searchField = activity.getActionBar().getCustomView().findViewById(R.id.editText1);
        }
        ((AutoCompleteTextView) searchField).setText(query);
    }

    private ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    /**
     * Calls row() only to force a layout. It returns an empty list when the ListView or its
     * adapter is missing, and skips rows without the text view.
     */
    private List<String> rowTexts(int listId, int textId) {
        List<String> texts = new ArrayList<>();
        ListView list = list(listId);
        if (list == null || list.getAdapter() == null) return texts;
        row(listId, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View found = list.getChildAt(i).findViewById(textId);
            if (found != null) texts.add(((TextView) found).getText().toString());
        }
        return texts;
    }

    /**
     * Lays out the list at 480 by 6000 pixels and turns the adapter position into a child index by
     * subtracting the first visible position.
     */
    private View row(int listId, int position) {
        ListView list = list(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 6000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Runs the app's main thread (and its delayed posts) until the condition holds. */
    private static void settle(BooleanSupplier condition) {
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }
}
