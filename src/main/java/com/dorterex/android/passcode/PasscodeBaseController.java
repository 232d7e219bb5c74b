/*
 * Drives a four-digit passcode keypad screen. Digit pads add to a buffered code, the clear pad
 * deletes one digit or leaves the screen when nothing is entered, and a full code is passed to
 * onCodeCompletion. codeCountStat and tempPasscode are the shared state: each key path changes the
 * count first and then calls updateUI, which redraws the four dots, relabels the clear pad and
 * rebuilds the buffer from that count. Leaving, by the empty clear pad or by Back, picks a
 * destination from the page name held in AppController.
 */
package com.dorterex.android.passcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.slidingmenu.MainActivity;
import com.dorterex.android.AppController;
import com.dorterex.android.controller.Activity_join;
import com.dorterex.android.controller.Login_Screen_Activity;
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;

public class PasscodeBaseController extends Activity{
	
	public TextView title, subtitle, padOne, padTwo, padThree, padFour, padFive, padSix,
						padSeven, padEight, padNine, padZero, forgotPass, cancel;
	
	ImageView passOne, passTwo, passThree, passFour;
	
	RelativeLayout padClearLayout, padOneLayout, padTwoLayout, padThreeLayout, padFourLayout,
					padFiveLayout, padSixLayout, padSevenLayout, padEightLayout, padNineLayout, padZeroLayout;
	
	/**
	 * tempPasscode holds the digits entered so far; clickedValue is the text of the last pressed
	 * pad, which updateUI appends.
	 */
	String tempPasscode, clickedValue;
	/**
	 * Counts digit presses since the last reset. It can go past 4, because presses after the
	 * fourth are still counted even though updateUI ignores them.
	 */
	int codeCountStat;
	
	private String TAG = "TAG";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initiation, since initiation looks up its views by id.
		setContentView(R.layout.passcode);
		getWindow().setFlags(1280, 1280);
		// initiation must run before hide and the listener setup, because both use the views it
		// stores.
		initiation();
		hide();
		padClearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearUI();
			}
		});
		connectListeners();
	
	}
	
	
	
	private void connectListeners() {
		padOneLayout.setOnClickListener(buttonListener);
		padTwoLayout.setOnClickListener(buttonListener);
		padThreeLayout.setOnClickListener(buttonListener);
		padFourLayout.setOnClickListener(buttonListener);
		padFiveLayout.setOnClickListener(buttonListener);
		padSixLayout.setOnClickListener(buttonListener);
		padSevenLayout.setOnClickListener(buttonListener);
		padEightLayout.setOnClickListener(buttonListener);
		padNineLayout.setOnClickListener(buttonListener);
		padZeroLayout.setOnClickListener(buttonListener);
	}

	/**
	 * One listener is shared by all ten digit pads; the clear pad has its own listener set in
	 * onCreate.
	 */
	OnClickListener buttonListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The cast requires each pad to be a RelativeLayout whose first child is the TextView
			// showing its digit; that text becomes the entered value.
			RelativeLayout layout = (RelativeLayout) v;
			TextView text = (TextView) layout.getChildAt(0);
			int id = v.getId();
			
			// All ten branches do the same thing. A click from any other view id changes nothing.
			if(id == R.id.padOneLayout){
				codeCountStat++;
				clickedValue = text.getText().toString();
				updateUI();
			} else if (id == R.id.padTwoLayout){
				codeCountStat++;
				clickedValue = text.getText().toString();
				updateUI();
			} else if (id == R.id.padThreeLayout){
				codeCountStat++;
				clickedValue = text.getText().toString();
				updateUI();
			}else if (id == R.id.padFourLayout){
				codeCountStat++;
				clickedValue = text.getText().toString();
				updateUI();
			}else if (id == R.id.padFiveLayout){
				codeCountStat++;
				clickedValue = text.getText().toString();
				updateUI();
			}else if (id == R.id.padSixLayout){
				codeCountStat++;
				clickedValue = text.getText().toString();
				updateUI();
			}else if (id == R.id.padSevenLayout){
				codeCountStat++;
				clickedValue = text.getText().toString();
				updateUI();
			}else if (id == R.id.padEightLayout){
				codeCountStat++;
				clickedValue = text.getText().toString();
				updateUI();
			}else if (id == R.id.padNineLayout){
				codeCountStat++;
				clickedValue = text.getText().toString();
				updateUI();
			} else if (id == R.id.padZeroLayout){
				codeCountStat++;
				clickedValue = text.getText().toString();
				updateUI();
			}
			
			
		}
	};
	
	
	/**
	 * Deletes the last digit when any are counted. With nothing counted, it clears the buffer and
	 * leaves the screen instead.
	 */
	private void clearUI() {
		if(codeCountStat >= 1){
			// Clamps the count to the buffer length, because the count can run past 4. Example:
			// after five presses the count is 5 but tempPasscode has 4 digits, so min gives 4 and
			// the decrement leaves 3.
			codeCountStat = Math.min(codeCountStat, tempPasscode.length());
			codeCountStat--;
			// Example: with "123" and a count of 3, the count drops to 2 and the buffer becomes
			// "12".
			tempPasscode = tempPasscode.substring(0, codeCountStat);
			updateUI();
		} else {
			codeCountStat = 0;
			tempPasscode = "";
			System.out.println("Passcode Page"+AppController.getInstance().passcodepage);
			// Picks the exit from the page name in AppController. The registration pages return to
			// Activity_join and the login page to Login_Screen_Activity, each as a new task that
			// clears the back stack. The three passcode-change pages open MainActivity with
			// push=settings. An unmatched name keeps the user on this screen.
			if(AppController.getInstance().passcodepage.equals(getResources().getString(R.string.registration_confirm_passcode_page))){
				Intent i = new Intent(PasscodeBaseController.this,Activity_join.class);
				
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				
				startActivity(i);
				finish();
				updateUI();
			} else if(AppController.getInstance().passcodepage.equals(getResources().getString(R.string.login_passcode_page))){
				Intent i = new Intent(PasscodeBaseController.this,Login_Screen_Activity.class);
				
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				
				startActivity(i);
				

				finish();
				
				updateUI();
			} else if(AppController.getInstance().passcodepage.equals(getResources().getString(R.string.registration_passcode_page))){
				Intent i = new Intent(PasscodeBaseController.this,Activity_join.class);
				
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				
				startActivity(i);
				finish();
				
				updateUI();
			}else if(AppController.getInstance().passcodepage.equals(getResources().getString(R.string.OldPasscodeController_page))){
				startActivity(new Intent(PasscodeBaseController.this, MainActivity.class).putExtra("push", "settings"));
				finish();
				updateUI();
			 }
			 else if(AppController.getInstance().passcodepage.equals(getResources().getString(R.string.ChangePasscodeController_page))){
				startActivity(new Intent(PasscodeBaseController.this, MainActivity.class).putExtra("push", "settings"));
				finish();
				updateUI();
			 }
			 else if(AppController.getInstance().passcodepage.equals(getResources().getString(R.string.ChangePasscodeConfirmController_page))){
				startActivity(new Intent(PasscodeBaseController.this, MainActivity.class).putExtra("push", "settings"));
				finish();
				updateUI();
				}
		     }
	    }
	
	
	/**
	 * Redraws from codeCountStat. It shows one dot per counted digit and labels the clear pad
	 * Cancel at zero and Delete otherwise. For counts 1 to 4 it appends clickedValue and then cuts
	 * the buffer to the count. After a delete, this drops the stale clickedValue again: "12" plus
	 * "3" cut to 2 stays "12".
	 */
	private void updateUI() {
	
		switch (codeCountStat) {
		case 0:
			cancel.setText("Cancel");
			passOne.setVisibility(View.INVISIBLE);
			passTwo.setVisibility(View.INVISIBLE);
			passThree.setVisibility(View.INVISIBLE);
			passFour.setVisibility(View.INVISIBLE);
			
			// A zero count always empties the buffer.
			tempPasscode = "";
			break;
			
		case 1:
			cancel.setText("Delete");
			passOne.setVisibility(View.VISIBLE);
			passTwo.setVisibility(View.INVISIBLE);
			passThree.setVisibility(View.INVISIBLE);
			passFour.setVisibility(View.INVISIBLE);
			
			tempPasscode += clickedValue; 
			tempPasscode = tempPasscode.substring(0,codeCountStat);
			break;
			
		case 2:
			cancel.setText("Delete");	
			passOne.setVisibility(View.VISIBLE);
			passTwo.setVisibility(View.VISIBLE);
			passThree.setVisibility(View.INVISIBLE);
			passFour.setVisibility(View.INVISIBLE);
			
			tempPasscode += clickedValue; 
			tempPasscode = tempPasscode.substring(0,codeCountStat);
			break;
			
		case 3:
			cancel.setText("Delete");
			passOne.setVisibility(View.VISIBLE);
			passTwo.setVisibility(View.VISIBLE);
			passThree.setVisibility(View.VISIBLE);
			passFour.setVisibility(View.INVISIBLE);
			
			tempPasscode += clickedValue; 
			tempPasscode = tempPasscode.substring(0,codeCountStat);
			
			break;
			
		case 4:
			cancel.setText("Delete");
			passOne.setVisibility(View.VISIBLE);
			passTwo.setVisibility(View.VISIBLE);
			passThree.setVisibility(View.VISIBLE);
			passFour.setVisibility(View.VISIBLE);
			
			tempPasscode += clickedValue; 
			tempPasscode = tempPasscode.substring(0,codeCountStat);
		
			System.out.println("Passcode length=="+tempPasscode.length());
			// Runs when a press brings the count to 4. A delete cannot reach 4, because the clamp
			// in clearUI caps the count at the buffer length of 4 before decrementing it.
			onCodeCompletion(tempPasscode);			
			break;

		// Counts above 4 land here, so extra presses neither change the buffer nor fire completion
		// again.
		default:
			break;
		}
		
		
	}


	/**
	 * Sets the starting look: no dots, and the forgot-passcode text is hidden. It leaves the count
	 * and the buffer untouched.
	 */
	public void hide() {
				passOne.setVisibility(View.INVISIBLE);
				passTwo.setVisibility(View.INVISIBLE);
				passThree.setVisibility(View.INVISIBLE);
				passFour.setVisibility(View.INVISIBLE);
				forgotPass.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Resets entry to the empty state. Through updateUI it also clears tempPasscode and restores
	 * the Cancel label.
	 */
	public void hide_new() {
		passOne.setVisibility(View.INVISIBLE);
		passTwo.setVisibility(View.INVISIBLE);
		passThree.setVisibility(View.INVISIBLE);
		passFour.setVisibility(View.INVISIBLE);
		codeCountStat=0;
		updateUI();
	}
	
	
	/**
	 * Starts with a zero count and an empty buffer, then stores every label, dot and pad view from
	 * the layout.
	 */
	private void initiation() {
		codeCountStat = 0;
		title = (TextView) findViewById(R.id.title);
		subtitle = (TextView) findViewById(R.id.subtitle);
		forgotPass = (TextView) findViewById(R.id.forgotPass);
		cancel = (TextView) findViewById(R.id.cancel);
		
		passOne = (ImageView) findViewById(R.id.passOne);
		passTwo = (ImageView) findViewById(R.id.passTwo);
		passThree = (ImageView) findViewById(R.id.passThree);
		passFour = (ImageView) findViewById(R.id.passFour);
		
		tempPasscode = "";
		
		padClearLayout = (RelativeLayout) findViewById(R.id.padClearLayout);
		padOneLayout = (RelativeLayout) findViewById(R.id.padOneLayout);
		padTwoLayout = (RelativeLayout) findViewById(R.id.padTwoLayout);
		padThreeLayout = (RelativeLayout) findViewById(R.id.padThreeLayout);
		padFourLayout = (RelativeLayout) findViewById(R.id.padFourLayout);
		padFiveLayout = (RelativeLayout) findViewById(R.id.padFiveLayout);
		padSixLayout = (RelativeLayout) findViewById(R.id.padSixLayout);
		padSevenLayout = (RelativeLayout) findViewById(R.id.padSevenLayout);
		padEightLayout = (RelativeLayout) findViewById(R.id.padEightLayout);
		padNineLayout = (RelativeLayout) findViewById(R.id.padNineLayout);
		padZeroLayout = (RelativeLayout) findViewById(R.id.padZeroLayout);
		
		padOne = (TextView) findViewById(R.id.padOne);
		padTwo = (TextView) findViewById(R.id.padTwo);
		padThree = (TextView) findViewById(R.id.padThree);
		padFour = (TextView) findViewById(R.id.padFour);
		padFive = (TextView) findViewById(R.id.padFive);
		padSix = (TextView) findViewById(R.id.padSix);
		padSeven = (TextView) findViewById(R.id.padSeven);
		padEight = (TextView) findViewById(R.id.padEight);
		padNine = (TextView) findViewById(R.id.padNine);
		padZero = (TextView) findViewById(R.id.padZero);
		
		
		
		//Setting up custom fonts
		title.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		subtitle.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		cancel.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		forgotPass.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

		// Digit labels use the thin face, while the title, subtitle and action labels above use
		// the light face.
		padOne.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_THIN));
		padTwo.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_THIN));
		padThree.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_THIN));
		padFour.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_THIN));
		padFive.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_THIN));
		padSix.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_THIN));
		padSeven.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_THIN));
		padEight.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_THIN));
		padNine.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_THIN));
		padZero.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_THIN));
		
	}


	



	/**
	 * Receives the finished four-character code. It does nothing in this class, but it is public
	 * and non-final, so a subclass can override it.
	 */
	public void onCodeCompletion(String passcode) {
	}

	
	@Override
	public void onBackPressed() {
		
		// The default Back handling, which finishes this activity, runs before the routing below.
		super.onBackPressed();
		
		// Uses the same page-name routing as the empty clear pad. An unmatched name leaves only
		// the default Back behaviour.
		if(AppController.getInstance().passcodepage.equals(getResources().getString(R.string.registration_confirm_passcode_page))){
			Intent i = new Intent(PasscodeBaseController.this,Activity_join.class);
			
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			
			startActivity(i);
			finish();
		} else if(AppController.getInstance().passcodepage.equals(getResources().getString(R.string.login_passcode_page))){

			Intent i = new Intent(PasscodeBaseController.this,Login_Screen_Activity.class);
			
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			
			startActivity(i);
			finish();
		} else if(AppController.getInstance().passcodepage.equals(getResources().getString(R.string.registration_passcode_page))){
			Intent i = new Intent(PasscodeBaseController.this,Activity_join.class);
			
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			
			startActivity(i);
			finish();
		}else if(AppController.getInstance().passcodepage.equals(getResources().getString(R.string.OldPasscodeController_page))){
			 startActivity(new Intent(PasscodeBaseController.this, MainActivity.class).putExtra("push", "settings"));
			    finish();
			    updateUI();
			   }
			   else if(AppController.getInstance().passcodepage.equals(getResources().getString(R.string.ChangePasscodeController_page))){
			    startActivity(new Intent(PasscodeBaseController.this, MainActivity.class).putExtra("push", "settings"));		
			    finish();
			    updateUI();
			   }
			   else if(AppController.getInstance().passcodepage.equals(getResources().getString(R.string.ChangePasscodeConfirmController_page))){
			    startActivity(new Intent(PasscodeBaseController.this, MainActivity.class).putExtra("push", "settings"));		
			    finish();
			    updateUI();
			   } 
		
		
	}
	


}
