/*
 * Shows one chat image full-screen in a zoomable view, loading it from disk or downloading it
 * first. loadImage reads the "PATH" extra: a path starting with "/" is loaded straight from the
 * file, and anything else is treated as a remote address and fetched with Picasso into the target
 * callback. The target writes the bitmap on a worker thread to a timestamped file in the hidden
 * app folder and records that local path in ChatDb. It then dismisses the progress dialog on the
 * UI thread, shows the saved file, and refreshes the chat list or sets a reload flag. loadImage
 * must set isCase and chatId before the target fires, because the target reads them to choose the
 * database update.
 */
package com.calvetec.android.chats.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.dorterex.android.AppController;
import com.dorterex.android.utils.AndroidUtils;
import com.calvetec.android.R;
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.utils.ChatProgressDialog;
import com.ortiz.touch.TouchImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatImagePreviewActivity extends Activity{

	public TouchImageView showImageNotEditable;
	String path;
	String caseId;
	String chatId;
	private String TAG = "TAG";
	ChatDb chatDb;
	/**
	 * Created only for remote downloads, so every use checks it for null first.
	 */
	Dialog dialog;
	/**
	 * True when the intent has no CHATID extra; the target then updates a case file row instead of
	 * the chat rows.
	 */
	Boolean isCase = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setTitle("");
		chatDb = new ChatDb(getApplicationContext());
		setContentView(R.layout.chat_image_preview_controller);
		showImageNotEditable=(TouchImageView)findViewById(R.id.imageView);
		// If the intent has no extras, getExtras() returns null and the resulting exception lands
		// here, closing the screen after the toast.
		try {
			createPrivateFolder();
			loadImage();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Unknown issue in loading image",
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	public void loadImage() {
		path = getIntent().getExtras().getString("PATH");
		if(getIntent().getExtras().containsKey("CHATID")){
			chatId = getIntent().getExtras().getString("CHATID");
			isCase = false;
		}else{
			isCase = true;
		}
		Log.d(TAG, "is from case " + isCase +"\n"+path);
		System.out.println("path" + path.startsWith("/"));
		if (path.startsWith("/")) {
			Picasso.with(getApplicationContext()).load(new File(path))
					.into(showImageNotEditable);
		} else {
			dialog = ChatProgressDialog.showDialog(this, "Downloading image");
			// Loads into the target rather than the view so that the bitmap can be saved locally
			// before it is shown.
			Picasso.with(getApplicationContext()).load(path)
					.placeholder(R.drawable.image).into(target);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Dismissed after finishing so the dialog does not outlive the activity while a download
		// is still running.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String createImageFileForStorage() throws IOException {
		// Names have one-second resolution, so two saves in the same second get the same file
		// name.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "IMAGE_" + timeStamp + "_IMAGE";
		String storageDir = Environment.getExternalStorageDirectory() + "/."
				+ this.getResources().getString(R.string.app_name) + "/";
		// Only the path is built here; the caller creates the file.
		File image = new File(storageDir + imageFileName
				+ ".png");
		String pathToLocalFile = image.getAbsolutePath();
		return pathToLocalFile;
	}

	private void createPrivateFolder() throws Exception {
		File storagePath = new File(Environment.getExternalStorageDirectory()
				+ "/." + this.getResources().getString(R.string.app_name)
				+ "/images");
		if (!storagePath.exists()) { // if directory does not exist
			Log.w(TAG, "creating new folder");
			// mkdirs also creates the parent hidden folder; its boolean result is not checked.
			storagePath.mkdirs();
		} else {
			Log.w(TAG, "folder already eisits");
		}
	}

	/**
	 * Kept in a field because Picasso holds targets weakly, so a local target could be collected
	 * before its callback runs.
	 */
	private Target target = new Target() {

		@Override
		public void onBitmapLoaded(final Bitmap bitmap,
				com.squareup.picasso.Picasso.LoadedFrom from) {
			// Disk and database work run off the main thread; view changes are posted back with
			// runOnUiThread.
			Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								final File file = new File(
										createImageFileForStorage()); // create
																	// empty
																	// file
								file.createNewFile();
								FileOutputStream ostream = new FileOutputStream(
										file);
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
										ostream); // write
																			// bitamp
																			// to
																			// empty
																			// file
								ostream.close();
								if(isCase){
									chatDb.open();
									// Case files are keyed by the remote path they were downloaded
									// from, with the new local path stored against it.
									chatDb.updateLocalFilePathForCaseFile(
											path,file.getAbsolutePath());
									chatDb.close();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (dialog != null) {
												dialog.dismiss();
											}
											Picasso.with(getApplicationContext())
											.load(new File(file.getAbsolutePath()))
											.into(showImageNotEditable);
											// If the chat screen instance exists its list is
											// refreshed now; otherwise the reload flag asks for a
											// refresh later.
											if (AppController.getInstance().chat != null) {
												AppController.getInstance().chat.updateList(false);
											} else {
												AppController.getInstance().reload = true;
											}
										}
									});
								}else{
									chatDb.open();
									// The same chat id is written to both the group and individual
									// chat tables.
									chatDb.updateLocalImagePathToGroupChatWithId(file
											.getAbsolutePath(), chatId);
									chatDb.updateLocalImagePathToIndividualChatWithId(file // update database
											.getAbsolutePath(), chatId);
									chatDb.close();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (dialog != null) {
												dialog.dismiss();
											}
											Picasso.with(getApplicationContext())
											.load(new File(file.getAbsolutePath()))
											.into(showImageNotEditable);
											if (AppController.getInstance().chat != null) {
												AppController.getInstance().chat.updateList(false);
											} else {
												AppController.getInstance().reload = true;
											}
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (dialog != null) {
									dialog.dismiss();
								}
								AndroidUtils.showMessageSnackBar(
										ChatImagePreviewActivity.this,
										e.toString());
							}
						}
					});
			thread.start();
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			// Reached when the download fails; the placeholder stays visible and a snackbar
			// reports the failure.
			if (dialog != null) {
				dialog.dismiss();
			}
			AndroidUtils
					.showMessageSnackBar(ChatImagePreviewActivity.this, "failed to download image");
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}

	};

}
