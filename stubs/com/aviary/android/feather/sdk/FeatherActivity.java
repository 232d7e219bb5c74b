/*
 * Stand-in for the Aviary image editor SDK (com.aviary.*), which is not served.
 * This is not the vendor's code: the editor screen is replaced by one that hands the picture back
 * unedited. It writes the input to the requested output (when saving with no changes is asked
 * for, as AviaryIntent.Builder.saveWithNoChanges sets it) and answers RESULT_OK with the saved
 * picture's Uri and "bitmap-changed" false.
 */
package com.aviary.android.feather.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FeatherActivity extends Activity {

	private static final String TAG = "FeatherActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		Uri source = request.getData();
		Uri output = request.getParcelableExtra(AviaryIntent.EXTRA_OUTPUT);
		Uri result = source;
		if (output != null && request.getBooleanExtra(AviaryIntent.EXTRA_IN_SAVE_ON_NO_CHANGES, false)) {
			try {
				copy(source, output);
				result = output;
			} catch (IOException e) {
				Log.e(TAG, "could not save " + source + " to " + output, e);
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
		}
		Intent answer = new Intent();
		answer.setData(result);
		answer.putExtra(AviaryIntent.EXTRA_OUT_BITMAP_CHANGED, false);
		setResult(RESULT_OK, answer);
		finish();
	}

	private void copy(Uri from, Uri to) throws IOException {
		InputStream in = "file".equals(from.getScheme()) ? new FileInputStream(from.getPath())
				: getContentResolver().openInputStream(from);
		if (in == null) {
			throw new FileNotFoundException(String.valueOf(from));
		}
		try {
			OutputStream out = "file".equals(to.getScheme()) ? new FileOutputStream(to.getPath())
					: getContentResolver().openOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
