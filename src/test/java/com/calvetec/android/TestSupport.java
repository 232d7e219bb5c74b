package com.calvetec.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorterex.android.utils.UserData;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** What the tests share: the backend stand-in, a signed-in member, and waiting for the app's threads. */
public final class TestSupport {

    /** Member 101 of stubs/server/data/accounts.json. */
    public static final String USER_ID = "101";
    public static final String USER_KEY = "key-101";
    public static final String USER_EMAIL = "asha.rao@members.example";

    private TestSupport() {
    }

    /** Starts the backend stand-in (once per JVM) with its shipped data. */
    public static BackendServer backend() {
        return BackendServer.start();
    }

    /** Stores member 101 as signed in, as the sign-in screens leave UserData. */
    public static UserData signIn() {
        UserData data = new UserData(RuntimeEnvironment.getApplication());
        data.setUserId(USER_ID);
        data.set_UniqueKey(USER_KEY);
        data.setUserEmail(USER_EMAIL);
        data.setUserName("Asha Rao");
        data.setUser_Fname("Asha");
        data.setUser_Lname("Rao");
        data.setUserState("Karnataka");
        data.setUserCity("Bengaluru");
        data.setUserNotSignout();
        return data;
    }

    /** A list's row at this position, as its adapter draws it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The text of the view with this id in a list's row. */
    public static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
