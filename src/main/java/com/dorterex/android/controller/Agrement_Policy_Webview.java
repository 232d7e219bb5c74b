/*
 * Shows the hosted user agreement page in a WebView; the join screen's agreement link opens this
 * screen.
 */
package com.dorterex.android.controller;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.calvetec.android.R;

public class Agrement_Policy_Webview extends Activity{
	
	WebView mweb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agrement_webview);
		
		mweb 	= (WebView)findViewById(R.id. agrement_webview);
		// Lets scripts on the loaded page run.
		mweb.getSettings().setJavaScriptEnabled(true);
		
		mweb.loadUrl("https://app-host.example/disclaimer.html");
	}
}
