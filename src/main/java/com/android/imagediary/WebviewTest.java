/*
 * Builds an HTML consent page from intent extras and today's date, writes it to Notes/concent.html
 * on external storage, and offers it by email. The page is then shown in a WebView with JavaScript
 * and DOM storage on. onCreate calls generateNoteOnSD before checking noteSaved; that call sets
 * the flag, so the mail step runs only when the write succeeded.
 */
package com.android.imagediary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.calvetec.android.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WebviewTest extends Activity {
	
	WebView htmlwebview;
	String data, pname, image;
	StringBuilder htmlfile;
	boolean noteSaved;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// htmlGenerator's parameters are filled by position: the Html extra goes first, Pname
		// second and Simage becomes the base64 image.
		Bundle bundle = getIntent().getExtras();
		pname = bundle.getString("Pname");
		data = bundle.getString("Html");
		image = bundle.getString("Simage");
		setContentView(R.layout.htmlwebviewactivity);
		
		Calendar c = Calendar.getInstance(); 
	      
		System.out.println("Current time => " + c.getTime());
	      
		// Abbreviated month, then day, a comma and the four-digit year, formatted in the device's
		// default locale.
		SimpleDateFormat df = new SimpleDateFormat("MMM-dd,yyyy");
		String formattedDate = df.format(c.getTime());
		
		Toast.makeText(this, formattedDate, Toast.LENGTH_LONG).show();
		 
		htmlwebview = (WebView) findViewById(R.id.htmlwebview);
		htmlwebview.getSettings().setDomStorageEnabled(true);
		htmlwebview.getSettings().setJavaScriptEnabled(true);
		
		htmlfile = htmlGenerator(data, pname, image, formattedDate);
		String concent="concent.html";
		generateNoteOnSD(concent, htmlfile.toString());
		if (noteSaved) {
			sendMail(this);
		}
		System.out.println("Final Concent=="+htmlfile.toString());
		// Relative references in the page resolve against the app's assets folder, so stylesheets
		// or images named there can load.
		htmlwebview.loadDataWithBaseURL("file:///android_asset/",htmlfile.toString(), "text/html", "UTF-8", "");

	}

	/**
	 * The first argument is appended without escaping and must open the document, since the tail
	 * closes table, body and html. The address and image are HTML-escaped, while the date is
	 * inserted as given.
	 */
	public StringBuilder htmlGenerator(String doctorname, String doctors_address, String image, String formateddate) {
		
		
		StringBuilder html = new StringBuilder();

		
		html.append(doctorname);
		html.append("<table width=280 align='center'><tr><td class='underline' align='center'><img src=");
		// The image is embedded as a data URI, so the page needs no separate image file; the
		// payload must be base64 PNG data.
		html.append("'data:image/png;base64,");
		html.append(image == null ? null : TextUtils.htmlEncode(image));
		html.append("'");
		html.append("align=center width='150' height='100'></td></tr><tr><td class='description'>Signature of Patient or Patient's Representative</td></tr>"
						+ "<tr><td class='spacer'></td></tr>"
						+ "<tr><td class='underline'>");
		html.append(doctors_address == null ? null : TextUtils.htmlEncode(doctors_address));
		html.append("</td></tr>"
						+ "<tr><td class='description'>Print Name</td></tr>"
						+ "<tr><td class='spacer'></td></tr>"
						+ "<tr><td class='underline'>"+  formateddate +"</td></tr>"
						+ "<tr><td class='description'>Date</td></tr>"
						+ "<tr><td class='spacer'></td></tr>"
						+ "<tr><td class='underline'></td></tr>"
						+ "<tr><td class='description'>Description of Representative's Authority to Act for Patient</td></tr>"
						+ "</table></body></html>");
		
		return html;
	}
	
		
	  /**
	   * Resets noteSaved first so that any failure leaves it false. Creates Notes if needed and
	   * overwrites any earlier file of that name. The finally block closes the writer even when
	   * append fails; only IOException is caught.
	   */
	  public void generateNoteOnSD(String sFileName, String sBody) {
	        noteSaved = false;
	        try
	        {
	            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
	            if (!root.exists()) {
	                root.mkdirs();
	            }
	            File gpxfile = new File(root, sFileName);
	            FileWriter writer = new FileWriter(gpxfile);
	            try {
	                writer.append(sBody);
	                writer.flush();
	            } finally {
	                writer.close();
	            }
	            noteSaved = true;
	            Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
	        }
	        catch(IOException e)
	        {
	             e.printStackTrace();
	             Toast.makeText(this, "Could not save file", Toast.LENGTH_SHORT).show();
	       }
	}
	  
		public void sendMail(Activity activity) {

			try
		    {
				
				String filelocation=new File(new File(Environment.getExternalStorageDirectory(), "Notes"), "concent.html").getAbsolutePath();
				System.out.println("File path android=="+filelocation);
		        Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
		        intent.setType("text/plain");
		        intent.putExtra(Intent.EXTRA_SUBJECT, "");
		        intent.putExtra(Intent.EXTRA_STREAM,Uri.parse("file://"+filelocation));
		        intent.putExtra(Intent.EXTRA_TEXT, "Hai"); 
		        intent.setData(Uri.parse("mailto:"));
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        activity.startActivity(intent);
		    }
		    catch(Exception e)
		    {
		        // Any failure, including no app able to handle the intent, is printed and
		        // otherwise ignored.
		        System.out.println("is exception raises during sending mail" + e);
		    }

		}

	
}
