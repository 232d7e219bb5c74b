/*
 * Collects the physician and patient names for a consent form and passes them to
 * htmlwebviewActivity. onCreate sets up a fullscreen window and a transparent custom action bar,
 * styles the two input fields and pre-fills the physician name from stored user data. The
 * action-bar home button finishes the screen. The next button starts the next screen only when
 * both fields hold text. When relaunched with a "data" extra of "true", the activity finishes
 * itself.
 */
package com.android.imagediary;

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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;

public class ConcentPageActivity extends Activity {

	RelativeLayout concenthome, concentnext;
	TextView concent_heading,concentnextText;
	EditText concentformpatientName, concentformphysiciantname;
	TextView physicianheading, patientheading;
	private Drawable mActionBarBackgroundDrawable;

	/**
	 * Closes this screen without passing any data on.
	 */
	View.OnClickListener homeclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	View.OnClickListener nextclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only emptiness is checked, so a field holding just a space counts as filled in.
			if (concentformphysiciantname.getText() != null
					&& !concentformphysiciantname.getText().toString()
							.isEmpty()
					&& concentformpatientName.getText() != null
					&& !concentformpatientName.getText().toString().isEmpty()) {
				Intent intent = new Intent(ConcentPageActivity.this,
						htmlwebviewActivity.class);
				// The extra keys "physician" and "patient name" (with a space) are what the target
				// screen has to read.
				intent.putExtra("physician", concentformphysiciantname
						.getText().toString());
				intent.putExtra("patient name", concentformpatientName
						.getText().toString());
				// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of the
				// target in the task instead of stacking another copy on top.
				startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP )); 
			} else {
				Toast.makeText(ConcentPageActivity.this,
						"Please fill in all fields.", Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the launching intent to carry a "data" string extra. navigateBack in
		// ConcentSigningActivity sends "true" with CLEAR_TOP, which makes this screen close when
		// the signing flow returns to it. finish() does not return, so the setup below still runs.
		if (getIntent().getExtras().getString("data").equals("true")) {
			finish();
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.concentformactionbar,
				null);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
		
		 // Alpha 0 makes the action bar background fully transparent, so the colour shows only if
		 // the alpha is raised later.
		 mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#19191b"));
	        mActionBarBackgroundDrawable.setAlpha(0);
	        getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);

		setContentView(R.layout.concentpageactivity);

		// The home and next buttons and the heading live in the inflated action-bar view, not in
		// the content layout, so they are looked up on mCustomView.
		concenthome = (RelativeLayout) mCustomView
				.findViewById(R.id.concenthome);
		concentnext = (RelativeLayout) mCustomView
				.findViewById(R.id.concentnext);

		concent_heading = (TextView) mCustomView
				.findViewById(R.id.concent_heading);
		
		concentnextText = (TextView) mCustomView
				.findViewById(R.id.concentnextText);
		
		concentnextText.setTypeface(Typeface.createFromAsset(getAssets(),
				FontUtils.PRIMARY_FONT_LIGHT));
		
		concent_heading.setTypeface(Typeface.createFromAsset(getAssets(),
				FontUtils.PRIMARY_FONT_LIGHT));

		concentformpatientName = (EditText) findViewById(R.id.concentformpatientName);
		
		concentformpatientName.setTextColor(getResources().getColor(R.color.white_color));
		concentformpatientName.setHintTextColor(getResources().getColor(R.color.white_oppacity));
		
		concentformpatientName.setTypeface(Typeface.createFromAsset(getAssets(),
				FontUtils.PRIMARY_FONT_REGULAR));
		
		
		concentformphysiciantname = (EditText) findViewById(R.id.concentformphysiciantname);
		
		concentformphysiciantname.setTextColor(getResources().getColor(R.color.white_color));
		concentformphysiciantname.setHintTextColor(getResources().getColor(R.color.white_oppacity));
		
		concentformphysiciantname.setTypeface(Typeface.createFromAsset(getAssets(),
				FontUtils.PRIMARY_FONT_REGULAR));
		
		// Pre-fills the physician field only when a stored user name exists; the user can still
		// edit it before tapping next.
		if (new UserData(ConcentPageActivity.this).getUserName() != null){
			concentformphysiciantname.setText(new UserData(
					ConcentPageActivity.this).getUserName());
		  
		} 
		

		physicianheading = (TextView) findViewById(R.id.physicianheading);

		patientheading = (TextView) findViewById(R.id.patientheading);

		physicianheading.setTypeface(Typeface.createFromAsset(getAssets(),
				FontUtils.PRIMARY_FONT_LIGHT));
		
		patientheading.setTypeface(Typeface.createFromAsset(getAssets(),
				FontUtils.PRIMARY_FONT_LIGHT));

		// The listeners are attached last, once every view they read has been found.
		concenthome.setOnClickListener(homeclick);
		concentnext.setOnClickListener(nextclick);

	}
}
