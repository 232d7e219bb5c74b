package com.dorterex.android.old;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Button;
import android.widget.EditText;

import com.android.slidingmenu.MainActivity;
import com.calvetec.android.R;
import com.calvetec.android.TestSupport;
import com.dorterex.android.controller.ContactUsActivity;
import com.dorterex.android.fragment.child.collabd.DirectoryFragment;
import com.dorterex.android.fragment.child.collabd.DirectorySelectionFragment;
import com.dorterex.android.fragment.child.collabd.PostsFragment;
import com.dorterex.android.fragments.collabd.CreateGroupFragment;
import com.dorterex.android.fragments.collabd.DetailedGroup;
import com.dorterex.android.fragments.collabd.SelectPeopleFromDirectory;
import com.dorterex.android.test.CollabDFragment;
import com.dorterex.android.test.DummyFragment;
import com.dorterex.android.welcome.WelcomeFragmentTwo;
import com.dorterex.android.welcome.WelcomePageFragment;
import com.dorterex.android.wrapper.BannerModelList;
import com.dorterex.android.wrapper.TransferData;
import com.dorterex.android.wrapper.collabd.TransferCollabdData;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OldScratchTest {
    BackendServer backend;
    MainActivity activity;

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        backend = TestSupport.backend();
        TestSupport.signIn();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    void show(Fragment f) {
        activity.getActionBar().setDisplayShowTitleEnabled(true);
        activity.getFragmentManager().beginTransaction().replace(R.id.container, f).commit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void directory() throws Exception {
        show(new DirectoryFragment());
        ListView list = (ListView) activity.findViewById(R.id.directoryListView);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        System.out.println("ROW " + ((TextView) row.findViewById(R.id.userName)).getText() + " / " + ((TextView) row.findViewById(R.id.userDesignation)).getText());
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("MENU " + shadowOf(activity).getOptionsMenu());
    }

    @Test
    public void shareWithMember() throws Exception {
        TransferCollabdData.getInstance().setPostId(501);
        show(new DirectorySelectionFragment());
        ListView list = (ListView) activity.findViewById(R.id.directoryListView);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        TestSupport.waitFor(() -> "Case shared".equals(toast()));
        System.out.println("SHARES " + backend.store.list("old_shares"));
    }

    @Test
    public void posts() throws Exception {
        show(new PostsFragment());
        ListView list = (ListView) activity.findViewById(R.id.postsListView);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        System.out.println("POST " + ((TextView) row.findViewById(R.id.caseTitle)).getText() + " / " + ((TextView) row.findViewById(R.id.date)).getText());
        list.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void groupMembersAddRemove() throws Exception {
        TransferData.getInstance().setGroupId(601);
        show(new DetailedGroup());
        ListView list = (ListView) activity.findViewById(R.id.usersInGroupListView);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d);
        View yes = findButton(d.getWindow().getDecorView(), "Yes");
        yes.performClick();
        TestSupport.waitFor(() -> "user removed from group".equals(toast()));
        for (int k = 0; k < 50; k++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "x", 0);
        ViewGroup c = (ViewGroup) activity.findViewById(R.id.container);
        for (int k = 0; k < c.getChildCount(); k++) System.out.println("CHILD " + c.getChildAt(k) + " " + (c.getChildAt(k) instanceof ListView ? ((ListView) c.getChildAt(k)).getAdapter() : ""));
        TestSupport.waitFor(() -> {
            ListView l = (ListView) activity.findViewById(R.id.usersInGroupListView);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 1;
        });
        show(new SelectPeopleFromDirectory());
        ListView dir = (ListView) activity.findViewById(R.id.directoryListView);
        TestSupport.waitFor(() -> dir.getAdapter() != null && dir.getAdapter().getCount() == 2);
        dir.performItemClick(dir.getAdapter().getView(1, null, dir), 1, 0);
        TestSupport.waitFor(() -> toast() != null && toast().contains("added"));
        System.out.println("GROUPS " + backend.store.list("old_groups"));
    }

    View findButton(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findButton(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void createGroup() throws Exception {
        CreateGroupFragment f = new CreateGroupFragment();
        show(f);
        File pic = new File(activity.getFilesDir(), "grp pic.png");
        try (FileOutputStream o = new FileOutputStream(pic)) { o.write(new byte[]{1, 2, 3}); }
        java.lang.reflect.Field fld = CreateGroupFragment.class.getDeclaredField("getMeAnImage");
        fld.setAccessible(true);
        Object g = fld.get(f);
        java.lang.reflect.Method m = g.getClass().getMethod("onDataObtained", String.class); m.setAccessible(true); m.invoke(g, pic.getAbsolutePath());
        ((EditText) activity.findViewById(R.id.nameView)).setText("My group");
        activity.findViewById(R.id.createGroup).performClick();
        TestSupport.waitFor(() -> "group created".equals(toast()) || "issue in group creation".equals(toast()) || "group creation error".equals(toast()));
        System.out.println("CREATE " + toast() + " " + backend.store.list("old_groups") + " tid=" + TransferData.getInstance().getGroupId());
    }

    @Test
    public void contactUs() throws Exception {
        ContactUsActivity a = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        a.findViewById(R.id.emailLabel).performClick();
        System.out.println("EMAIL " + shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.phoneLabel).performClick();
        System.out.println("PHONE " + shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void welcomeAndTests() throws Exception {
        JSONArray banners = new JSONArray()
                .put(new JSONObject().put("moduleid", 1).put("modulesubid", 1).put("bannerid", 1).put("announcementcount", 0)
                        .put("bannertype", 2).put("title", "Hello").put("message", "Msg").put("link", "").put("bannerimage", ""))
                .put(new JSONObject().put("moduleid", 3).put("modulesubid", 301).put("bannerid", 2).put("announcementcount", 0)
                        .put("bannertype", 2).put("title", "Second").put("message", "Msg2").put("link", "").put("bannerimage", ""));
        BannerModelList.getInstance().addDataFromJsonArray(banners, activity);
        show(new WelcomePageFragment());
        System.out.println("W1 " + ((TextView) activity.findViewById(R.id.titleViewOne)).getText());
        show(new WelcomeFragmentTwo());
        System.out.println("W2 " + ((TextView) activity.findViewById(R.id.titleViewTwo)).getText());
        activity.findViewById(R.id.arrow).performClick();
        System.out.println("W2 click " + shadowOf(activity).getNextStartedActivity());
        show(new DummyFragment());
        System.out.println("DUMMY " + ((TextView) activity.findViewById(R.id.noItems)).getText());
        show(new CollabDFragment());
        activity.findViewById(R.id.open).performClick();
        System.out.println("COLLABD open " + shadowOf(activity).getNextStartedActivity());
    }
}
