/*
 * Drives login or first-time registration for the chat account, using flags stored in
 * ChatDataUtils and a SetUpRegistration subclass. It reports the outcome through onCompletion, an
 * empty hook that callers override; SendThisForMe does this in anonymous subclasses. Login runs on
 * a new thread and, on success, calls ChatConnection.available with the stored status on the
 * shared AppController connection. setUpListener separately attaches the incoming-chat, roster and
 * delivery listeners to that connection.
 */
package com.calvetec.android.chats.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.dorterex.android.AppController;
import com.dorterex.android.utils.AndroidUtils;
import com.calvetec.android.chats.db.ChatDb;

public class RegistrationLoginManager {
    Boolean withDialog = false;
    private String TAG = "TAG";
    RegistrationLoginManager instance = null;
    Activity activity;
    Context context;
    ChatDataUtils chatDataUtils;
    ChatDb chatDb;

    public RegistrationLoginManager(Activity chatDialogActivity, Context con) {
        activity = chatDialogActivity;
        context = con;
        chatDataUtils = new ChatDataUtils(context);
        chatDb = new ChatDb(context);
    }

    public void logMeIn(Boolean with) {
        withDialog = with;
        startLoginProcess();
    }

    /**
     * Picks the path from stored flags: not logged in but registered logs in, and not registered
     * registers first. When already logged in, it starts login again and reports false at once.
     */
    public void takeMeIn(Boolean with) {
        withDialog = with;
        if (!chatDataUtils.isLogedin()) {
            if (chatDataUtils.isRegistered()) {
                startLoginProcess();
            } else {
                setUpRegistration();
            }
        } else {
            startLoginProcess();
            onCompletion(false);
        }
    }

    /**
     * With no network this returns without calling onCompletion.
     */
    private void startLoginProcess() {
        if (AndroidUtils.isNetworkAvailable(activity)) {
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    // onLoginComplete sets the login-complete flag whatever the outcome and
                    // forwards the result. onRegistrationComplete starts the connection again with
                    // the same user id.
                    SetUpRegistration setUpRegistration = new SetUpRegistration(context) {
                        @Override
                        public void onLoginComplete(Boolean success) {
                            activity.runOnUiThread(new Runnable()

                            {
                                @Override
                                public void run() {
                                }
                            });
                            chatDataUtils.setLoginComplete(true);
                            if (success) {
                                onCompletion(true);
                                Log.i(TAG, "Login Succes");
                                try {
                                    // Errors here are only printed, and onCompletion(true) has
                                    // already run by this point.
                                    ChatConnection.available(AppController.getInstance().connection, chatDataUtils.getMyStatus());
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                onCompletion(false);
                                Log.i(TAG, "Login Failed");
                            }
                        }

                        // A failed login registers the account; once that succeeds, the login follows.
                        @Override
                        public void onRegistrationComplete(Boolean success) {
                            if (success) {
                                initiateChatConnection(true, new ChatDataUtils(context).getMyUserId());
                            }
                        }
                    };
                    // This path passes true to initiateChatConnection, while setUpRegistration
                    // passes false.
                    setUpRegistration.initiateChatConnection(true, new ChatDataUtils(context).getMyUserId());
                }
            });
            th.start();
            if (withDialog) {

            }
        }
    }

    /**
     * Unlike login, this runs on the calling thread and may show a Toast, so it needs a thread
     * with a looper.
     */
    private void setUpRegistration() {
        if (AndroidUtils.isNetworkAvailable(activity)) {
            SetUpRegistration setUpRegistration = new SetUpRegistration(context) {
                @Override
                public void onRegistrationComplete(Boolean success) {
                    // The registered flag is saved before reporting, so after a successful
                    // registration the next takeMeIn goes straight to login.
                    chatDataUtils.setRegistered(success);
                    if (success) {
                        onCompletion(true);
                        Log.i(TAG, "Registration Succes");
                    } else {
                        onCompletion(false);
                        Log.i(TAG, "Xmpp Registration Failed");
                    }
                }
            };
            // The name is the stored first and last name joined by one space; for example "Ann"
            // and "Lee" give "Ann Lee".
            setUpRegistration.setData(chatDataUtils.getUserEmail(), chatDataUtils.getUserFirstName() + " " + chatDataUtils.getUserLastName());
            setUpRegistration.initiateChatConnection(false, chatDataUtils.getMyUserId());
        } else {
            Toast.makeText(context, "Network connection required", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Empty hook, overridden by callers to act on the result of login or registration.
     */
    public void onCompletion(Boolean success) {

    }

    public void setUpListener() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created inside the UI-thread runnable, so it uses the main
                // looper, and the listeners are attached one second later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ChatListener listener = ChatListener.getInstance(context);
                        listener.listenForIncomingChats(AppController.getInstance().connection);
                        listener.listenForRosterChange(AppController.getInstance().connection);
                        listener.listenerForDeliveredMessage(AppController.getInstance().connection);
                        Log.d(TAG, "setting up listeners");
                    }
                }, 1000);
            }
        });
    }
}
