/*
 * Stand-in for the Aviary image editor SDK (com.aviary.*), which is not served.
 * This is not the vendor's code: the Builder makes an Intent for the stand-in editor
 * (FeatherActivity), which hands the picture back unedited.
 */
package com.aviary.android.feather.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.aviary.android.feather.cds.AviaryCdsService;
import com.aviary.android.feather.sdk.internal.filters.ToolLoaderFactory;
import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;

/**
 * Collects the editor's options as extras on one Intent aimed at FeatherActivity. Each Builder
 * setter stores one extra and returns the builder, so calls can be chained. build returns that
 * same Intent, not a copy, so setters called afterwards still change it.
 */
public class AviaryIntent {

	static final String EXTRA_OUTPUT = MediaStore.EXTRA_OUTPUT;
	static final String EXTRA_OUTPUT_FORMAT = "output-format";
	static final String EXTRA_OUTPUT_MEGAPIXELS = "output-megapixels";
	static final String EXTRA_HIDE_EXIT_UNSAVE_CONFIRMATION = "hide-exit-unsave-confirmation";
	static final String EXTRA_TOOLS_LIST = "tools-list";
	static final String EXTRA_MAX_IMAGE_SIZE = "max-image-size";
	static final String EXTRA_IN_SAVE_ON_NO_CHANGES = "save-on-no-changes";
	static final String EXTRA_OUT_BITMAP_CHANGED = "bitmap-changed";

	private AviaryIntent() {
	}

	/** The intent that starts the editor's content service. */
	public static Intent createCdsInitIntent(Context context) {
		return new Intent(context, AviaryCdsService.class);
	}

	public static class Builder {

		private final Intent mIntent;

		public Builder(Context context) {
			mIntent = new Intent(context, FeatherActivity.class);
		}

		public Builder setData(Uri uri) {
			mIntent.setData(uri);
			return this;
		}

		public Builder withOutput(Uri uri) {
			mIntent.putExtra(EXTRA_OUTPUT, uri);
			return this;
		}

		public Builder withOutputFormat(Bitmap.CompressFormat format) {
			mIntent.putExtra(EXTRA_OUTPUT_FORMAT, format.name());
			return this;
		}

		public Builder withOutputSize(MegaPixels size) {
			mIntent.putExtra(EXTRA_OUTPUT_MEGAPIXELS, size.ordinal());
			return this;
		}

		public Builder withNoExitConfirmation(boolean value) {
			mIntent.putExtra(EXTRA_HIDE_EXIT_UNSAVE_CONFIRMATION, value);
			return this;
		}

		public Builder withToolList(ToolLoaderFactory.Tools[] tools) {
			String[] names = new String[tools.length];
			for (int i = 0; i < tools.length; i++) {
				names[i] = tools[i].name();
			}
			mIntent.putExtra(EXTRA_TOOLS_LIST, names);
			return this;
		}

		public Builder withPreviewSize(int size) {
			mIntent.putExtra(EXTRA_MAX_IMAGE_SIZE, size);
			return this;
		}

		public Builder saveWithNoChanges(boolean value) {
			mIntent.putExtra(EXTRA_IN_SAVE_ON_NO_CHANGES, value);
			return this;
		}

		public Intent build() {
			return mIntent;
		}
	}
}
