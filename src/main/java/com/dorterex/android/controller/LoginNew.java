/*
 * Full-screen landing screen with two tappable areas: one starts Login_Screen_Activity and the
 * other starts Activity_join. onCreate sets the layout, hides the status bar, looks up the views,
 * applies the thin and light fonts and attaches both click listeners.
 */
package com.dorterex.android.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;

public class LoginNew extends Activity {
    RelativeLayout loginlayout;
    RelativeLayout joinlayout;
    TextView heading;
    TextView subheading;
    TextView login;
    TextView join;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_new);
        // The same pair is used as value and mask, so both flags are set and other window flags
        // stay unchanged.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        loginlayout = (RelativeLayout) findViewById(R.id.login_layout);
        joinlayout = (RelativeLayout) findViewById(R.id.join_layout);
        heading = (TextView) findViewById(R.id.login_page_heading);
        subheading = (TextView) findViewById(R.id.login_page_subheading);
        login = (TextView) findViewById(R.id.login_click);
        join = (TextView) findViewById(R.id.join_click);

        // The heading uses the thin font; the subheading and both labels use the light font.
        subheading.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        heading.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_THIN));
        login.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        join.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        // This activity is not finished after starting the next one, so Back from login or join
        // returns here.
        loginlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i1 = new Intent(LoginNew.this, Login_Screen_Activity.class);
                startActivity(i1);
            }
        });
        joinlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginNew.this, Activity_join.class);
                startActivity(i);
            }
        });
    }
}
