/*
 * Shows a full-screen settings screen as its own activity, with a custom action bar inflated from
 * a separate layout. The action bar is set up before setContentView, and its home row is looked up
 * in that custom view, not in the content. Tapping the home row starts MainActivity with a "push"
 * extra of "settings". Tapping the settings row opens OldPasscodeController.
 */
package com.android.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.slidingmenu.MainActivity;
import com.dorterex.android.controller.OldPasscodeController;
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;

public class SettingsActivity extends Activity {
	RelativeLayout settingshome,settingslayout;
	TextView settingTxt;
	private Drawable mActionBarBackgroundDrawable;	
	 
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		
		// The same flags are passed as value and mask, so only fullscreen and layout-in-screen
		// change and other window flags are left as they were.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);	
	     
		// getActionBar returns null when the theme has no action bar, so this screen needs a theme
		// that provides one.
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);

		// Inflated with no parent, so the root's layout params are not applied until setCustomView
		// attaches it.
		View mCustomView = mInflater.inflate(R.layout.settings_actionbar, null);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
		
		mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#19191b"));
		// Alpha 0 out of 255 makes the action bar background fully transparent, whatever colour
		// was parsed.
		mActionBarBackgroundDrawable.setAlpha(0);
		getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
		// Called in onCreate, so these animations apply to this activity's entry transition.
		overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
		setContentView(R.layout.setting_fragment);
		settingTxt = (TextView) findViewById(R.id.settingTxt);
		settingslayout = (RelativeLayout) findViewById(R.id.settingslayout);
		settingTxt.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
		// The home row belongs to the action bar view, so a findViewById on the activity content
		// would not find it.
		settingshome = (RelativeLayout) mCustomView.findViewById(R.id.settingshome);
		settingshome.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				Intent i= new Intent(SettingsActivity.this,MainActivity.class);
				// The "settings" value under "push" tells MainActivity which screen started it.
				i.putExtra("push", "settings");
				startActivity(i);

			}
		});

	
		settingslayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingsActivity.this, OldPasscodeController.class));
			}
		});
	}
	 
		@Override
		protected void onPause() {
			super.onPause();
		}
	
	
}
