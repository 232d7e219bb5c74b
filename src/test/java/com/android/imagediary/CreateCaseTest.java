/*
 * Runs the case-creation screens end to end under Robolectric against a local backend. Each test
 * starts on the dashboard and opens the form. It adds pictures by answering the camera, gallery
 * and editor requests itself, fills the fields and saves. It then checks both the views and the
 * JSON the backend stored. setUp signs in, mounts external storage, registers an activity for the
 * capture intent and waits for the dashboard. All helpers act on the one activity field, and
 * settle pumps the main looper until a condition holds, so every step that waits on posted work
 * goes through it.
 */
package com.android.imagediary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.slidingmenu.MainActivity;
import com.aviary.android.feather.sdk.FeatherActivity;
import com.calvetec.android.R;
import com.calvetec.android.TestSupport;
import com.dorterex.android.wrapper.collabd.ThumbnailModelList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Create a case with pictures, and the patient's consent. */
@RunWith(RobolectricTestRunner.class)
public class CreateCaseTest {

    /** A picture as the camera or the gallery would leave it. */
    private static final String PICTURE = "stubs/server/media/cases/7001.png";

    /**
     * newestCase reads its store while holding the store's monitor.
     */
    private BackendServer backend;
    private MainActivity activity;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        TestSupport.signIn();
        // This is set before the activity is built, so the app sees mounted storage from its first
        // lifecycle call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is a made-up activity registered for ACTION_IMAGE_CAPTURE, so a package-manager
        // query for that intent resolves to something.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Creates the public Pictures directory so files can be written into it during the test.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        // Waits until the dashboard's My cases tile exists, because every test starts from the
        // dashboard.
        settle(() -> activity.findViewById(R.id.imageDiaryLayout) != null);
    }

    @Test
    public void pictures_fromCameraAndGallery_oneRemoved_savedCaseListsInMyCases() throws Exception {
        openFromMyCases();
        addFromCamera();
        addFromGallery();
        // One card comes from each source, in order: the camera picture is item 0 and the gallery
        // picture is item 1.
        assertEquals(2, cards().getChildCount());

        // A long click asks for confirmation, and the positive button removes the first card.
        cards().getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.customDialogPositiveButton).performClick();
        assertEquals(1, cards().getChildCount());

        // a tap on the picture left opens the editor on it
        cards().getChildAt(0).performClick();
        // With item 0 removed, the remaining card is the gallery picture, so the editor must be
        // opened on the file of item 1.
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(new File(ThumbnailModelList.getInstance().getItemWithId(1).getAttachmentPath())),
                editor.intent.getData());
        // The editor's result is handed back so the form returns to its normal state before the
        // fields are filled.
        edit(editor);

        // In the sex dialog the negative box means "Female"; in the share dialog the positive box
        // means "Photohub".
        choose(R.id.sexContainer, R.id.negativeCheckBx);
        assertEquals("Female", text(R.id.sexContainer));
        choose(R.id.shareContainer, R.id.positiveCheckBx);
        assertEquals("Photohub", text(R.id.shareContainer));
        type(R.id.ageContainer, "29");
        // The description includes a newline so the test can check how a line break is stored.
        type(R.id.descriptionContainer, "Annular scaly plaque, 2 weeks\nNo itch");
        type(R.id.diagnosisContainer, "Dermatophytosis");
        type(R.id.RegionContainer, "Groin");
        type(R.id.patientIdContainer, "P3003");
        type(R.id.examinationContainer, "Active border");
        activity.getActionBar().getCustomView().findViewById(R.id.actionbar_save).performClick();

        // Saving returns to the My cases list. firstCaseTitle stays null until that list's adapter
        // has at least 3 items, so this waits for the reload.
        settle(() -> content() instanceof ImageDiary_Fragment && firstCaseTitle() != null);
        // The title is the age and sex joined: "29" and Female give "29 year old, Female".
        assertEquals("29 year old, Female", firstCaseTitle());
        JSONObject created = newestCase();
        // The stored description has "%0a" where the typed text had a newline.
        assertEquals("Annular scaly plaque, 2 weeks%0aNo itch", created.getString("description"));
        assertEquals("Dermatophytosis", created.getString("diagnosis"));
        assertEquals("Groin", created.getString("region"));
        assertEquals("P3003", created.getString("patientid"));
        // ispublic is true because the share choice was Photohub.
        assertTrue(created.getBoolean("ispublic"));
        JSONArray files = created.getJSONArray("fileslist");
        assertEquals(1, files.length());
        // The file URL starts with "/media/", and that prefix is cut off to get the store's key
        // for the uploaded file.
        String url = files.getJSONObject(0).getString("fileurl");
        byte[] uploaded = backend.store.file(url.substring("/media/".length()));
        assertNotNull(uploaded);
        assertTrue(uploaded.length > 0);
    }

    /**
     * Checks that an edited picture is written over the file of the card that was tapped, and that
     * the other picture's file is left alone.
     */
    @Test
    public void firstPictureTappedAndEdited_isSavedOverItselfNotTheLastAdded() throws Exception {
        openFromMyCases();
        addFromCamera();
        addFromGallery();
        ThumbnailModelList pictures = ThumbnailModelList.getInstance();
        // Both files are read before the edit so their contents can be compared afterwards.
        byte[] first = Files.readAllBytes(Paths.get(pictures.getItemWithId(0).getAttachmentPath()));
        byte[] second = Files.readAllBytes(Paths.get(pictures.getItemWithId(1).getAttachmentPath()));

        // the editor hands another picture back for the first card
        cards().getChildAt(0).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        // A different stub picture is copied into the cache directory to stand as the editor's
        // output. REPLACE_EXISTING allows the copy to be repeated.
        File edited = new File(activity.getCacheDir(), "edited.png");
        Files.copy(Paths.get("stubs/server/media/cases/7002.png"), edited.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // This is the editor's answer: RESULT_OK, the edited file as data, and "bitmap-changed"
        // set to true.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(edited)).putExtra("bitmap-changed", true));

        // The first file's bytes must have changed while the second file's bytes stay identical.
        assertFalse(Arrays.equals(first, Files.readAllBytes(Paths.get(pictures.getItemWithId(0).getAttachmentPath()))));
        assertArrayEquals(second, Files.readAllBytes(Paths.get(pictures.getItemWithId(1).getAttachmentPath())));
    }

    /**
     * Only the age is typed, so the case notes (the description) are empty when save is pressed.
     */
    @Test
    public void saveWithEmptyCaseNotes_isRefused() throws Exception {
        openFromMyCases();
        addFromGallery();
        type(R.id.ageContainer, "40");
        activity.getActionBar().getCustomView().findViewById(R.id.actionbar_save).performClick();
        // The refusal is shown in the message bar, which snackBarText reads as the last view added
        // to the content.
        assertEquals("Case Notes cannot be empty", snackBarText());
        // The store must still list 3 cases and the form must stay open, so the refused save
        // leaves the store at the count it started with.
        assertEquals(3, backend.store.list("cases").length());
        assertTrue(content() instanceof CreateCaseFragment);
    }

    /**
     * Follows the consent flow across four activities. The names page leads to the HTML form, then
     * the signature pad, then a mail chooser, and finally the dialog offering to return to the
     * case.
     */
    @Test
    public void consent_namesThenFormThenSignatureIsSavedAndMailed() throws Exception {
        openFromMyCases();
        activity.findViewById(R.id.concentform).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        ActivityController<ConcentPageActivity> pageController = Robolectric.buildActivity(ConcentPageActivity.class, started).setup();
        ConcentPageActivity page = pageController.get();
        // The physician name field is already filled when the page opens; the patient name is left
        // empty.
        assertEquals("Asha Rao", ((EditText) page.findViewById(R.id.concentformphysiciantname)).getText().toString());
        View next = page.getActionBar().getCustomView().findViewById(R.id.concentnext);
        // With the patient name empty, Next shows a toast and starts no activity.
        next.performClick();
        assertEquals("Please fill in all fields.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        ((EditText) page.findViewById(R.id.concentformpatientName)).setText("Ravi Kumar");
        next.performClick();
        htmlwebviewActivity form = Robolectric.buildActivity(htmlwebviewActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // Reads the HTML the form's WebView was last given through loadDataWithBaseURL and checks
        // that it contains the physician's name.
        String html = shadowOf((WebView) form.findViewById(R.id.htmlwebview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Dr./ Mr./ Ms. Asha Rao"));
        form.getActionBar().getCustomView().findViewById(R.id.htmlagreelayout).performClick();

        ActivityController<ConcentSigningActivity> signingController = Robolectric.buildActivity(
                ConcentSigningActivity.class, shadowOf(form).getNextStartedActivity()).setup();
        ConcentSigningActivity signing = signingController.get();
        CanvasView pad = (CanvasView) signing.findViewById(R.id.signature_canvas);
        // The stroke is down at (20,20), a move to (120,60) and up at (160,90). All three events
        // share the same down time, with event times 0, 10 and 20 ms after it.
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 160, 90, 0));
        signing.getActionBar().getCustomView().findViewById(R.id.signingnextlayout).performClick();

        // The signed page is saved as Notes/consent.html under external storage. It holds both
        // names and the signature as an inline base64 PNG data URL.
        File saved = new File(Environment.getExternalStorageDirectory(), "Notes/consent.html");
        String signed = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        assertTrue(signed.contains("Dr./ Mr./ Ms. Asha Rao"));
        assertTrue(signed.contains("data:image/png;base64,"));
        assertTrue(signed.contains("Ravi Kumar"));
        // The chooser wraps an ACTION_SEND intent whose subject ends with the patient name and
        // whose stream is the saved file.
        Intent chooser = shadowOf(signing).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Consent Form For Ravi Kumar", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.fromFile(saved), mail.getParcelableExtra(Intent.EXTRA_STREAM));

        // back from the mail app: "Return to your case?" - yes closes the consent screens
        signingController.pause().resume();
        Dialog back = ShadowDialog.getLatestDialog();
        assertEquals("Return to your case ?", ((TextView) back.findViewById(R.id.customDialogMessage)).getText().toString());
        back.findViewById(R.id.customDialogPositiveButton).performClick();
        // Yes starts ConcentPageActivity with the extra "data" set to "true". That activity
        // finishes itself as soon as it is created with this extra.
        Intent toCase = shadowOf(signing).getNextStartedActivity();
        assertEquals(ConcentPageActivity.class.getName(), toCase.getComponent().getClassName());
        assertEquals("true", toCase.getStringExtra("data"));
        assertTrue(Robolectric.buildActivity(ConcentPageActivity.class, toCase).create().get().isFinishing());
    }

    @Test
    public void dashboardCameraTileAndPhotoHub_openTheCaseForm() throws Exception {
        activity.findViewById(R.id.patientconnectLayout).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to the EXTRA_OUTPUT path, so the test copies the picture there and
        // returns an empty intent; the result is found through the file, not the intent's data.
        Files.copy(Paths.get(PICTURE), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        settle(() -> content() instanceof CreateCaseFragment && cards() != null && cards().getChildCount() == 1);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        activity.findViewById(R.id.rlphotohub).performClick();
        settle(() -> activity.findViewById(R.id.photo_hub_addcase_layout) != null);
        activity.findViewById(R.id.photo_hub_addcase_layout).performClick();
        settle(() -> content() instanceof CreateCaseFragment && cards() != null);
        assertEquals(0, cards().getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uploadpicturebtnlayout).getVisibility());
    }

    /**
     * A picture from the camera tile and one from the gallery must both reach the saved case.
     */
    @Test
    public void dashboardCameraTile_thenGalleryPicture_savedCaseHoldsBoth() throws Exception {
        activity.findViewById(R.id.patientconnectLayout).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(Paths.get(PICTURE), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        settle(() -> content() instanceof CreateCaseFragment && cards() != null && cards().getChildCount() == 1);
        addFromGallery();
        assertEquals(2, cards().getChildCount());

        type(R.id.ageContainer, "52");
        type(R.id.descriptionContainer, "Plaques on both elbows");
        activity.getActionBar().getCustomView().findViewById(R.id.actionbar_save).performClick();
        settle(() -> content() instanceof ImageDiary_Fragment && firstCaseTitle() != null);
        JSONArray files = newestCase().getJSONArray("fileslist");
        assertEquals(2, files.length());
        // Each file entry's URL, with "/media/" cut off, must name a non-empty file in the backend
        // store.
        for (int i = 0; i < files.length(); i++) {
            String url = files.getJSONObject(i).getString("fileurl");
            assertTrue(backend.store.file(url.substring("/media/".length())).length > 0);
        }
    }

    /**
     * Dashboard, then My cases, then the add button. The wait ends when CreateCaseFragment holds
     * the container and its add-picture button exists.
     */
    private void openFromMyCases() {
        activity.findViewById(R.id.imageDiaryLayout).performClick();
        settle(() -> activity.findViewById(R.id.addcase_layout) != null);
        activity.findViewById(R.id.addcase_layout).performClick();
        settle(() -> content() instanceof CreateCaseFragment && activity.findViewById(R.id.uploadpicturebtnlayout) != null);
    }

    /** The add button's dialog, "Take a photo", the camera's picture, then the editor. */
    private void addFromCamera() throws Exception {
        // The card count is taken first so the final wait can require exactly one more card.
        int before = cards().getChildCount();
        activity.findViewById(R.id.uploadpicturebtnlayout).performClick();
        // The positive button of the add dialog is "Take a photo".
        ShadowDialog.getLatestDialog().findViewById(R.id.customDialogPositiveButton).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(Paths.get(PICTURE), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        edit(shadowOf(activity).getNextStartedActivityForResult());
        settle(() -> cards().getChildCount() == before + 1);
    }

    /** The add button's dialog, "Choose a file", the gallery's picture, then the editor. */
    private void addFromGallery() throws Exception {
        int before = cards().getChildCount();
        activity.findViewById(R.id.uploadpicturebtnlayout).performClick();
        // The negative button of the add dialog is "Choose a file".
        ShadowDialog.getLatestDialog().findViewById(R.id.customDialogNegativeButton).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The picked picture is placed in the public DCIM directory and returned as a file Uri, as
        // a gallery pick would be.
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "rash.png");
        picked.getParentFile().mkdirs();
        Files.copy(Paths.get(PICTURE), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        edit(shadowOf(activity).getNextStartedActivityForResult());
        settle(() -> cards().getChildCount() == before + 1);
    }

    /** Runs the image editor on the request and hands its answer back. */
    private void edit(ShadowActivity.IntentForResult request) {
        assertEquals(FeatherActivity.class.getName(), request.intent.getComponent().getClassName());
        FeatherActivity editor = Robolectric.buildActivity(FeatherActivity.class, request.intent).create().get();
        shadowOf(activity).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** Picks an option in the case form's two-choice dialog and confirms it. */
    private void choose(int field, int option) {
        activity.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        dialog.findViewById(R.id.customCheckBoxAlertDialogPositiveButton).performClick();
    }

    private void type(int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The row that holds one card per added picture. It is null while the form is not shown.
     */
    private TableRow cards() {
        return (TableRow) activity.findViewById(R.id.tableRowToBeInflated);
    }

    /**
     * The fragment currently in the main container, which the waits use to tell which screen is
     * showing.
     */
    private Object content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Returns null until the list exists and its adapter has 3 or more items. The list has no
     * window, so it is measured and laid out at 480 by 6000 pixels to create its row views before
     * child 0 is read.
     */
    private String firstCaseTitle() {
        ListView list = (ListView) activity.findViewById(R.id.myCasesListView);
        if (list == null || list.getAdapter() == null || list.getAdapter().getCount() < 3) return null;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 6000);
        return ((TextView) list.getChildAt(0).findViewById(R.id.caseTitle)).getText().toString();
    }

    /**
     * Returns the last entry of the stored cases, which the tests take as the case just created.
     */
    private JSONObject newestCase() throws Exception {
        synchronized (backend.store) {
            JSONArray cases = backend.store.list("cases");
            return cases.getJSONObject(cases.length() - 1);
        }
    }

    /** The message bar's text: the last view added to the activity's content. */
    private String snackBarText() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof TextView ? ((TextView) last).getText().toString() : null;
    }

    /** Runs the app's main thread (and its delayed posts) until the condition holds. */
    private static void settle(BooleanSupplier condition) {
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }
}
