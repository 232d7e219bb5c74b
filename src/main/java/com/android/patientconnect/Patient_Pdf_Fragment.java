package com.android.patientconnect;

import android.support.v4.app.Fragment;

import com.android.slidingmenu.Pdf_Fragment;

/**
 * A sub-topic's PDF: its address comes in the "TITLE" argument and its name in "PDFNAME"; home goes
 * back to the topic's sub-topics.
 */
public class Patient_Pdf_Fragment extends Pdf_Fragment {

	@Override
	protected String pdfUrl() {
		return getArguments().getString("TITLE");
	}

	@Override
	protected String pdfName() {
		return getArguments().getString("PDFNAME");
	}

	@Override
	protected Fragment homeContent() {
		return new Patientconnect_Sub_Fragment();
	}
}
