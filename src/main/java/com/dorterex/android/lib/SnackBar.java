package com.dorterex.android.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A one-line message bar at the bottom of the activity's content that hides itself after a while.
 * One bar per activity: getInstance hands back the same bar while the activity stays the same.
 */
public class SnackBar {

    private static final long SHOW_MILLIS = 3000;

    private static SnackBar instance;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView bar;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    private SnackBar(Activity activity) {
        this.activity = activity;
    }

    public static SnackBar getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new SnackBar(activity);
        }
        return instance;
    }

    /** Hides the message showing now, if any. */
    public void clear() {
        handler.removeCallbacks(hide);
        if (bar != null && bar.getParent() != null) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
        bar = null;
    }

    public void show(String message) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        clear();
        bar = new TextView(activity);
        bar.setText(message);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(0xEE323232);
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        handler.postDelayed(hide, SHOW_MILLIS);
    }
}
