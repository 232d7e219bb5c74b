/*
 * Full-screen screen shown when there is no network. Its custom action bar holds a home button,
 * and the content holds a try-again button. The try-again button, the home button and the back key
 * each set AppController's showSplash to false and restart SuperActivity as the root of a new,
 * cleared task. The activity finishes itself in onStop, so it never stays in the back stack once
 * hidden.
 */
package com.dorterex.android.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterex.android.AppController;
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;

public class NoNetworkActivity extends Activity
{
	RelativeLayout tryagain_layout,actionbar_nonetwork_home;
	
	TextView tryagaintxt,nonetwork_heading;
	
	TextView noItems;
	
	
	
	
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		// Finishing on stop means that coming back always starts a new instance rather than
		// resuming this one.
		finish();
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Hides the status bar and lets the layout use the whole screen.
		getWindow().setFlags(
		         WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
		         WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		
		// Turns off the default home icon and title so that only the inflated custom view shows in
		// the action bar.
		ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.nonetwork_actionbar, null);

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        actionbar_nonetwork_home = (RelativeLayout) mCustomView.findViewById(R.id.actionbar_nonetwork_home);
        nonetwork_heading = (TextView) mCustomView.findViewById(R.id.nonetwork_heading);
        nonetwork_heading.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT ));
        
		
		
		// Must come before initialization, since the findViewById calls there search this content
		// view.
		setContentView(R.layout.activity_no_network);
		
		initialization();
		
		tryagain_layout.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// The flag is set before the restart, and NEW_TASK together with CLEAR_TASK drops
				// the existing task so SuperActivity starts fresh.
				AppController.getInstance().showSplash = false;
				startActivity(new Intent(NoNetworkActivity.this,SuperActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			}
		});
		
		actionbar_nonetwork_home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppController.getInstance().showSplash = false;
				startActivity(new Intent(NoNetworkActivity.this,SuperActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			}
		});
		

	}
	
	@Override
	public void onBackPressed()
	{
		// The superclass finishes this activity, and SuperActivity is then started the same way as
		// from the buttons.
		super.onBackPressed();
		AppController.getInstance().showSplash = false;
		startActivity(new Intent(NoNetworkActivity.this,SuperActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
	}

	private void initialization() 
	{
		try
		{
		// Guarded because the empty catch lets a missing noItems view skip its font. The try-again
		// views below have no guard.
		noItems = (TextView) findViewById(R.id.noItems);
		noItems.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT ));
		}catch(Exception e)
		{
			
		}
		tryagain_layout = (RelativeLayout) findViewById(R.id.tryagain_layout);
		
		tryagaintxt = (TextView) findViewById(R.id.tryagaintxt);
		tryagaintxt.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_MEDIUM ));
	}

	
	
}
