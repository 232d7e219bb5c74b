package com.android.slidingmenu;

import android.app.ActionBar;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calvetec.android.R;
import com.dorterex.android.AppController;
import com.dorterex.android.utils.FontUtils;

/**
 * Shows a PDF in a WebView through the document viewer page (the way DetailedArticles opens an
 * article's PDF), under an action bar with the document's name and a home button. The society
 * screens open it with the address in AppController.pdfUrl and the name in pdfname, and home goes
 * back to Society_Sub_Fragment; Journals_pdf_frament and Patient_Pdf_Fragment are the same screen
 * fed from their arguments.
 */
public class Pdf_Fragment extends Fragment {

	/** The viewer page; the PDF's address is appended as its url parameter. */
	public static final String VIEWER_URL = "https://docs.google.com/gview?embedded=true&url=";

	public Pdf_Fragment() {

	}

	protected String pdfUrl() {
		return AppController.getInstance().pdfUrl;
	}

	protected String pdfName() {
		return AppController.getInstance().pdfname;
	}

	/** The screen home returns to, built anew so that it reads its state again. */
	protected Fragment homeContent() {
		return new Society_Sub_Fragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pdf, container, false);

		View bar = inflater.inflate(R.layout.actionbar_pdf, null);
		getActivity().getActionBar().setCustomView(bar);
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView heading = (TextView) bar.findViewById(R.id.pdf_heading);
		heading.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		heading.setText(pdfName());
		bar.findViewById(R.id.actionbar_pdf_home).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(homeContent());
			}
		});

		WebView webView = (WebView) view.findViewById(R.id.pdf_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Pages the viewer opens stay in this WebView instead of going to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(VIEWER_URL + Uri.encode(pdfUrl()));
		return view;
	}
}
