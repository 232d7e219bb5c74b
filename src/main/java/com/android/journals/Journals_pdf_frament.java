package com.android.journals;

import android.support.v4.app.Fragment;

import com.android.slidingmenu.Pdf_Fragment;
import com.dorterex.android.AppController;

/**
 * An article's PDF: its address comes in the "url" argument and its title in
 * AppController.journal_pdfname; home goes back to the article.
 */
public class Journals_pdf_frament extends Pdf_Fragment {

	@Override
	protected String pdfUrl() {
		return getArguments().getString("url");
	}

	@Override
	protected String pdfName() {
		return AppController.getInstance().journal_pdfname;
	}

	@Override
	protected Fragment homeContent() {
		return new Journals_Detailed_Fragment();
	}
}
