/*
 * Starts an XMPP login or registration for a user id and reports the outcome through two
 * overridable callbacks. Callers construct it with a Context, call setData first when registering,
 * then call initiateChatConnection. The shared connection on AppController decides the path: only
 * an authenticated, connected connection goes straight to onLoginComplete(true). Every other state
 * runs a new XmppConnectionTask whose completion hooks forward back into this object.
 */
package com.calvetec.android.chats.utils;

import android.content.Context;
import android.util.Log;

import com.dorterex.android.AppController;
import com.calvetec.android.chats.XmppConnectionTask;

import java.util.concurrent.ExecutionException;

public class SetUpRegistration {

    /**
     * Empty by default; initiateChatConnection treats an empty value as not set and stops before
     * any connection work when registering.
     */
    private String email = "";
    private String fullName =  "";

    /**
     * This context is handed to every XmppConnectionTask this object creates.
     */
    public SetUpRegistration(Context context) {
        this.context = context;
    }

    private String TAG = "TAG";

    private Context context;


    /**
     * Must be called before initiateChatConnection(false, ...), since both values are sent with
     * setIsRegistration; passing null makes the later isEmpty checks throw a NullPointerException.
     */
    public void setData(String email, String fullName){
        this.email = email;
        this.fullName = fullName;
    }

	/* Registration or Login conection handling*/


    // callback for the end of a registration attempt
    public void onRegistrationComplete(Boolean result) {

    }



    // callback for the end of a login attempt
    public void onLoginComplete(Boolean result) {
    }



	/* Registration or Login conection handling*/




    public void initiateChatConnection(Boolean isLogin, String userId){

        // Login skips these checks; for example initiateChatConnection(false, id) with email still
        // empty logs a warning and returns, so neither callback fires.
        if (!isLogin)
        {
            // check for email and fullname
            if (this.email.isEmpty())
            {
                Log.w(this.TAG, "emailid not set for registration");
                return;
            }
            if (this.fullName.isEmpty())
            {
                Log.w(this.TAG, "full name not set for registration");
                return;
            }
        }

        try
        {
            // No connection object yet means there is no session to reuse, so the else branch
            // below runs a fresh task.
            if (AppController.getInstance().connection!=null)
            {
                // A connection with no user has not logged in, so a task runs in the mode chosen
                // by isLogin.
                if (AppController.getInstance().connection.getUser()==null)
                {

                    // The anonymous subclass forwards task results through SetUpRegistration.this,
                    // so a subclass overriding onRegistrationComplete or onLoginComplete receives
                    // them.
                    XmppConnectionTask connectionTask = new XmppConnectionTask(context){
                        @Override
                        public void onRegistrationCompleted(Boolean result)
                        {
                            SetUpRegistration.this.onRegistrationComplete(result);
                        }


                        @Override
                        public void onLoginCompleted(Boolean result)
                        {
                            SetUpRegistration.this.onLoginComplete(result);

                        }

                    };
                    if (isLogin) {
                        connectionTask.setIsLogin(true);
                    } else {
                        // Registration mode carries the email and full name stored by setData; the
                        // execute call that follows passes host, port, service, user id and
                        // password, and get() holds this method until the task's result is
                        // available.
                        connectionTask.setIsRegistration(true, email, fullName);
                    }
                    // host, port, service name, user id, password
                    connectionTask.execute(Cts.HOST, Cts.PORT,
                            Cts.SERVICE, userId, Cts.PASSWORD).get();
                }
                else
                {
                    // A user is set, so authentication decides whether the existing session can be
                    // reused.
                    if (AppController.getInstance().connection.isAuthenticated())
                    {

                        // An authenticated but disconnected session is rebuilt with a new task.
                        if (!AppController.getInstance().connection.isConnected())
                        {
                            XmppConnectionTask connectionTask = new XmppConnectionTask(context){
                                @Override
                                public void onRegistrationCompleted(Boolean result)
                                {
                                    SetUpRegistration.this.onRegistrationComplete(result);
                                }

                                @Override
                                public void onLoginCompleted(Boolean result)
                                {
                                    SetUpRegistration.this.onLoginComplete(result);

                                }
                            };
                            if (isLogin) {
                                connectionTask.setIsLogin(true);
                            } else {
                                connectionTask.setIsRegistration(true, email, fullName);
                            }
                            connectionTask.execute(Cts.HOST, Cts.PORT,
                                    Cts.SERVICE, userId, Cts.PASSWORD).get();
                        }
                        else
                        {
                            // Authenticated and connected is the only state that skips the task;
                            // it reports login success even when isLogin is false, and
                            // onRegistrationComplete is not called.
                            onLoginComplete(true);
                            Log.d(TAG, "user already loggedin " + AppController.getInstance().connection.getUser());
                        }

                    }
                    else
                    {
                        // A user is set but not authenticated, so a new task is run the same way.
                        XmppConnectionTask connectionTask = new XmppConnectionTask(context){
                            @Override
                            public void onRegistrationCompleted(Boolean result)
                            {
                                SetUpRegistration.this.onRegistrationComplete(result);
                            }

                            @Override
                            public void onLoginCompleted(Boolean result) {
                                SetUpRegistration.this.onLoginComplete(result);

                            }
                        };
                        if (isLogin) {
                            connectionTask.setIsLogin(true);
                        } else {
                            connectionTask.setIsRegistration(true, email, fullName);
                        }
                        connectionTask.execute(Cts.HOST, Cts.PORT,
                                Cts.SERVICE, userId, Cts.PASSWORD).get();
                    }
                }
            }
            else{
                // No connection exists at all, so a task is always needed here.
                XmppConnectionTask connectionTask = new XmppConnectionTask(context){
                    @Override
                    public void onRegistrationCompleted(Boolean result) {
                        SetUpRegistration.this.onRegistrationComplete(result);
                    }

                    @Override
                    public void onLoginCompleted(Boolean result) {
                        SetUpRegistration.this.onLoginComplete(result);

                    }
                };
                if (isLogin) {
                    connectionTask.setIsLogin(true);
                } else {
                    connectionTask.setIsRegistration(true, email, fullName);
                }
                connectionTask.execute(Cts.HOST, Cts.PORT,
                        Cts.SERVICE, userId, Cts.PASSWORD).get();

            }
        } catch (InterruptedException e) {
            // An interruption or a task failure is only printed; neither callback fires in that
            // case.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }
}
