/*
 * Shows a cancellable dialog that offers to forward or delete one chat thread and reports the
 * result through the overridable response hooks. Forward only calls onPositiveSelected, and any
 * exception it throws goes to onPositiveErrorSelected. Delete removes the thread with the stored
 * id from the local chat database, then calls onNegativeSelected or onNegativeErrorSelected
 * depending on whether the removal reported success. Call setThreadId before the user can press
 * Delete.
 */
package com.dorterex.android.fragments.collabd.chats.accs;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dorterex.android.database.chats.ChatAdapter;
import com.dorterex.android.dialog.CustomDialog;
import com.dorterex.android.interfaces.ResponseInterface;

public class ChatThreadMainAccs implements ResponseInterface{
	/**
	 * Id of the thread that Delete removes; it stays null until setThreadId runs.
	 */
	String threadId;

	Activity activity;
	Context context;

	public ChatThreadMainAccs(Activity activity, Context context) {
		this.activity = activity;
		this.context = context;

	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public void startChatMainAccs() {
		CustomDialog alertDialog = new CustomDialog(activity, activity) {
			@Override
			public void onPositiveButtonClick(View v) {
				try {
					ChatThreadMainAccs.this.onPositiveSelected();
				} catch (Exception e) {
					e.printStackTrace();
					ChatThreadMainAccs.this.onPositiveErrorSelected();
				}
			}

			@Override
			public void onNegativeButtonClick(View v) {
				super.onNegativeButtonClick(v);
				try {
					ChatAdapter mDbHelper = new ChatAdapter(ChatThreadMainAccs.this.context, ChatThreadMainAccs.this.activity);
					mDbHelper.open();
					// The database is closed in both branches before the hook runs, so a hook that
					// needs it must open it again.
					if (mDbHelper.removeChatThreadItem(ChatThreadMainAccs.this.threadId)){
						mDbHelper.close();
						ChatThreadMainAccs.this.onNegativeSelected();
					}else{
						mDbHelper.close();
						ChatThreadMainAccs.this.onNegativeErrorSelected();
					}

				} catch (Exception e) {
					// An exception from opening or deleting is only printed, and neither negative
					// hook is called.
					e.printStackTrace();

				}
			}

		};
		alertDialog.setTripleButton();
		alertDialog.setDialogCancellable(true);
		alertDialog.dismissOnButtonClick(true);

		alertDialog.setTitle("Select");
		alertDialog.setMessage("Choose an option");
		alertDialog.setPositiveButton("Forward");
		alertDialog.setNegativeButton("Delete");

		alertDialog.showDialog();
	}

	@Override
	public void onPositiveSelected() {
		// To be implemented in the child
		
	}

	@Override
	public void onNegativeSelected() {
		
		
		// To be implemented in the child
	}

	@Override
	public void onNeutralSelected() {
		// To be implemented in the child
	}

	@Override
	public void onPositiveErrorSelected() {
		// To be implemented in the child
	}

	@Override
	public void onNegativeErrorSelected() {
		// To be implemented in the child
	}

	@Override
	public void onNeutralErrorSelected() {
		// To be implemented in the child
	}
}
