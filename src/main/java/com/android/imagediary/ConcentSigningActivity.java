/*
 * Captures a patient's finger signature on a CanvasView, embeds it in consent HTML received
 * through the intent, saves the result as Notes/consent.html on external storage and offers to
 * email it. Tapping Next runs a fixed chain: snapshot the canvas, encodeTobase64, htmlGenerator,
 * generateNoteOnSD, and sendMail only if noteSaved is true. sendMail sets the shared AppController
 * emailsend flag. When the user comes back, onResume sees the flag and shows a return dialog. Its
 * Yes button calls navigateBack, which clears the flag and relaunches ConcentPageActivity with
 * data=true.
 */
package com.android.imagediary;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorterex.android.AppController;
import com.dorterex.android.dialog.CustomDialog;
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ConcentSigningActivity extends Activity {
	private CanvasView customCanvas;
	RelativeLayout signingclearlayout,signingnextlayout,signinghome;
	TextView signing_heading,signingcleartext,signingnexttext;
	private Drawable mActionBarBackgroundDrawable;
	static final int REQUEST_SEND_EMAIL = 2;
	String data,patientname;
	StringBuilder htmlfile;
	/**
	 * Holds the result of the latest generateNoteOnSD call; the Next handler reads it immediately
	 * after that call.
	 */
	private boolean noteSaved;
	
	View.OnClickListener clearsigning  = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Wipes the drawn strokes so the patient can sign again.
			customCanvas.clearCanvas();
		}
	};
	
	View.OnClickListener homeclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		
		View mCustomView = mInflater.inflate(R.layout.signingactionbar, null);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
		
		
		mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#19191b"));
        mActionBarBackgroundDrawable.setAlpha(0);
        getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
        
        setContentView(R.layout.signinglayout);
        
        Toast.makeText(ConcentSigningActivity.this, "Please have the patient sign the screen with their finger,then tap Next when they are finished.",Toast.LENGTH_LONG).show();
        
        // Expects extras "Concent" (consent HTML ending in </body></html>) and "patientname"; both
        // are used only when Next is tapped.
        Bundle bundle = getIntent().getExtras();
        data = bundle.getString("Concent");
        patientname = bundle.getString("patientname");
        customCanvas = (CanvasView) findViewById(R.id.signature_canvas);
		customCanvas.setDrawingCacheEnabled(true);
		customCanvas.setBackgroundColor(getResources()
				.getColor(R.color.white_color));
		customCanvas.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.EXACTLY));
		customCanvas.layout(0, 0, customCanvas.getMeasuredWidth(),
				customCanvas.getMeasuredHeight());
		customCanvas.buildDrawingCache(true);
		
		signingnextlayout = (RelativeLayout) mCustomView.findViewById(R.id.signingnextlayout);
		signinghome = (RelativeLayout) mCustomView.findViewById(R.id.signinghome);
		signingclearlayout = (RelativeLayout) mCustomView.findViewById(R.id.signingclearlayout);
		
		signing_heading = (TextView) mCustomView.findViewById(R.id.signing_heading);
		signing_heading.setTypeface(Typeface.createFromAsset(getAssets(),
				FontUtils.PRIMARY_FONT_LIGHT));
		
		signingcleartext = (TextView) mCustomView.findViewById(R.id.signingcleartext);
		signingcleartext.setTypeface(Typeface.createFromAsset(getAssets(),
				FontUtils.PRIMARY_FONT_LIGHT));
		
		signingnexttext = (TextView) mCustomView.findViewById(R.id.signingnexttext);
		signingnexttext.setTypeface(Typeface.createFromAsset(getAssets(),
				FontUtils.PRIMARY_FONT_LIGHT));
		
		signingclearlayout.setOnClickListener(clearsigning);
		signinghome.setOnClickListener(homeclick);
		
		signingnextlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The drawing cache is copied with createBitmap before the cache is disabled on
				 // the next line, so the snapshot stays valid after the cache is released.
				 customCanvas.setDrawingCacheEnabled(true);
				 Bitmap b = Bitmap.createBitmap(customCanvas.getDrawingCache());
				 customCanvas.setDrawingCacheEnabled(false);
			     String encoded = encodeTobase64(b);
			     // The pattern gives a three-letter month, a two-digit day and a four-digit year
			     // in the default locale.
			     SimpleDateFormat df = new SimpleDateFormat("MMM-dd,yyyy");
			 	 Calendar c = Calendar.getInstance();
				 String formattedDate = df.format(c.getTime());
			     // Removing the closing tags places the signature table inside the body, and
			     // htmlGenerator adds them back: "...<p>text</p></body></html>" becomes
			     // "...<p>text</p><table ...>...</table></body></html>". Only the exact lowercase
			     // sequence is removed.
			     htmlfile = htmlGenerator(data.replace("</body></html>", ""), patientname, encoded, formattedDate);
			     // This name must match the file name that sendMail builds on its own.
			     String concent = "consent.html";
			     generateNoteOnSD(concent, htmlfile.toString());
			     // Stops before emailing when the file could not be written, so no stale or
			     // missing attachment is sent.
			     if (!noteSaved) {
			    	 Toast.makeText(ConcentSigningActivity.this, "Could not save the consent form.", Toast.LENGTH_LONG).show();
			    	 return;
			     }
			     String concentSubject = "Consent Form For " + patientname;
			     sendMail(ConcentSigningActivity.this,concentSubject);

			}
		});
	
	}
	
	public String encodeTobase64(Bitmap image)
	{
	    Bitmap immagex=image;
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    // Compresses to JPEG at quality 100. Base64.DEFAULT breaks the output into lines.
	    immagex.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	    byte[] b = baos.toByteArray();
	    String imageEncoded = Base64.encodeToString(b,Base64.DEFAULT);

	    Log.e("LOOK", imageEncoded);
	    return imageEncoded;
	}

	public void sendMail(Activity activity,String name) {
		try
		{
			// Rebuilds the path independently of generateNoteOnSD, so the "Notes" folder and the
			// "consent.html" name must stay the same in both places.
			String filelocation = new File(new File(Environment.getExternalStorageDirectory(), "Notes"), "consent.html").getAbsolutePath();
			System.out.println("File path android==" + filelocation);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/rfc822");
			intent.putExtra(Intent.EXTRA_SUBJECT, name);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+filelocation));
			intent.putExtra(Intent.EXTRA_TEXT, "");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			activity.startActivity(Intent.createChooser(intent,"SEND CONSENT EMAIL USING"));
			
			// Set only after the chooser launches, so the next onResume after returning shows the
			// return dialog. If startActivity throws, the catch runs and the flag stays unchanged.
			AppController.getInstance().emailsend = true;
			

		}catch (Exception e)
		{
			System.out.println("is exception raises during sending mail"+e );
			Toast.makeText(activity, "Could not send the consent email.", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   switch (requestCode) {
	        case REQUEST_SEND_EMAIL:
	            if (resultCode == Activity.RESULT_OK) {
	                Toast.makeText(ConcentSigningActivity.this, "Reached", Toast.LENGTH_LONG).show();
	            }
	    }
	}

	/**
	 * Resets noteSaved first and sets it only after the writer has flushed and closed, so any
	 * IOException leaves it false. mkdirs creates the Notes folder when it is missing, and
	 * FileWriter without an append flag replaces an earlier consent.html.
	 */
	public void generateNoteOnSD(String sFileName, String sBody){
		noteSaved = false;
		try
		{
			File root = new File(Environment.getExternalStorageDirectory(), "Notes");
			if (!root.exists()) {
				root.mkdirs();
			}
			File gpxfile = new File(root, sFileName);
			FileWriter writer = new FileWriter(gpxfile);
			writer.append(sBody);
			writer.flush();
			writer.close();
			noteSaved = true;

		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The first argument is the consent HTML without its closing tags, and the second is the
	 * patient name. The result is that HTML followed by a table holding the signature image, the
	 * name, the date and their labels, then the re-added </body></html>. Only the name is
	 * HTML-escaped, so "<" in it becomes "&lt;"; the other parts are inserted as given.
	 */
	public StringBuilder htmlGenerator(String doctorname,String doctors_address,String image,String formateddate)
	{
		StringBuilder html=new StringBuilder();
		html.append(doctorname);
		html.append(	
				"<table width=280 align='center'>"
				+"<tr><td class='underline' align='center'><img src=");
				html.append("'");
				html.append("data:image/png;base64,");
				html.append(image);
				html.append("'");
				html.append("align=center width='150' height='100'></td></tr>"
				+"<tr><td class='description'><b>Signature of Patient/Representative</b></td></tr>"
				+"<tr><td class='spacer'></td></tr>"
				+"<tr><td class='underline'>");
				html.append(doctors_address == null ? null : TextUtils.htmlEncode(doctors_address));
				html.append("</td></tr>"
				+"<tr><td class='description'><b>Name of Patient/Representative</b></td></tr>"
				+"<tr><td class='spacer'></td></tr>"
				+"<tr><td class='underline'>"+formateddate+"</td></tr>"
				+"<tr><td class='description'><b>Date</b></td></tr>"
				+"<tr><td class='spacer'></td></tr>"
				+"</table></body></html>"
				);
		
		return html;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, including after the mail chooser; the dialog appears
		// only while emailsend is still true.
		customCanvas.setDrawingCacheEnabled(true);
		customCanvas.setBackgroundColor(getResources()
				.getColor(R.color.white_color));
		customCanvas.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.EXACTLY));
		customCanvas.buildDrawingCache(true);
		if(AppController.getInstance().emailsend)
		{
			setUpWarningDialog();
		}
	}
	
	
	public void navigateBack(Activity activity) {
		// Clears the flag first so the dialog does not reopen. CLEAR_TOP closes this activity on
		// the way back, and data=true makes ConcentPageActivity's onCreate call finish().
		AppController.getInstance().emailsend = false;
		Intent i = new Intent(ConcentSigningActivity.this, ConcentPageActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("data","true");
		activity.startActivity(i);
	}
	
	
	/**
	 * Yes goes back through navigateBack, which clears the flag. No clears the flag directly, so
	 * later resumes do not ask again. Either button dismisses the dialog.
	 */
	private void setUpWarningDialog() {
		CustomDialog alertDialog = new CustomDialog(this, getApplicationContext()) {
			@Override
			public void onPositiveButtonClick(View view) {
				
				try {
					navigateBack(ConcentSigningActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
			
			@Override
			public void onNegativeButtonClick(View v) {
				super.onNegativeButtonClick(v);
				AppController.getInstance().emailsend = false;
			}
		};
		
		alertDialog.setDoubleButton();
		alertDialog.setDialogCancellable(true);
		alertDialog.dismissOnButtonClick(true);
		alertDialog.setTitle("Return?");
		alertDialog.setMessage("Return to your case ?");
		alertDialog.setPositiveButton("Yes");
		alertDialog.setNegativeButton("No");

		alertDialog.showDialog();
	}


}
