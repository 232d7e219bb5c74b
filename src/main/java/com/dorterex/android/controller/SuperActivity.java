/*
 * Splash-screen entry activity that decides where a launch goes from the stored user state, and
 * sets up push messaging, analytics and crash reporting on the way. onCreate reads UserData and
 * picks a route. A signed-out user goes to the passcode login. A user with an id gets a GCM
 * refresh and then the main screen. Anyone else goes through GCM registration and then the login
 * screen. Each navigating route uses the same splash decision, from AppController's showSplash
 * flag and SplashUtils.shouldIShowSplash, and then finishes this activity. The GCM methods share
 * the gcm, gcmCode and regid fields with the background tasks that fill them.
 */
package com.dorterex.android.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.android.slidingmenu.MainActivity;
import com.bugsnag.android.Bugsnag;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dorterex.android.AppController;
import com.dorterex.android.apis.SendGCMId;
import com.dorterex.android.gcm.GcmCode;
import com.dorterex.android.passcode.PasscodeWrapper;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.SplashUtils;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;
import com.calvetec.android.chats.apis.GetGroupOfflineChats;
import com.calvetec.android.chats.apis.GetGroupsApi;
import com.calvetec.android.chats.apis.GetMemberList;
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.models.MembersModel;
import com.calvetec.android.chats.utils.ChatDataUtils;
import com.calvetec.android.chats.utils.RegistrationLoginManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperActivity extends Activity {
	private String TAG = "TAG";
	/**
	 * Created by setUpGcm or setUpGcmForUpdatedApp; the tasks' onPostExecute and
	 * attemptToSendRegistrationId use it, so one of those methods must run before them.
	 */
	GcmCode gcmCode;
	private GoogleCloudMessaging gcm;
	/**
	 * Set on the UI thread from the stored id, then overwritten on a worker thread by the
	 * registration tasks; onPostExecute reads it back after doInBackground finishes.
	 */
	String regid;
	String value = null;
	MixpanelAPI mixpanel;
	/**
	 * Filled in onCreate before anything else runs, so setmixpanel can read it only after onCreate
	 * has started.
	 */
	UserData data;

	String versionName;
	int mVersionNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removing notification bar.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_screen);
		// Everything below reads from this object to choose a route, so it must exist before any
		// branching.
		data = new UserData(SuperActivity.this);
		{
			// A user marked as signed out still has an email stored, and it is handed to
			// PasscodeWrapper before the passcode login opens.
			if (data.isUserSignout()) {
				PasscodeWrapper passcodeWrapper = PasscodeWrapper.getInstance();
				passcodeWrapper.setUsername(data.getUserEmail());
				// The same three-way choice as in moveToLogin and moveTolanding. If showSplash and
				// shouldIShowSplash are both true, the splash stays for 3000 ms before the target
				// starts. If only showSplash is true, showSplash() is called and the target starts
				// at once. If showSplash is false, it is set back to true so a later launch shows
				// the splash, and the target starts at once.
				if (AppController.getInstance().showSplash) {
					if (new SplashUtils(SuperActivity.this).shouldIShowSplash()) {
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								startActivity(new Intent(SuperActivity.this, LoginPasscodeController.class));
								// Finishing after startActivity keeps the splash off the back
								// stack.
								finish();
							}
						}, 3000);
					} else {
						new SplashUtils(this).showSplash();
						startActivity(new Intent(this, LoginPasscodeController.class));
						finish();
					}
				} else {
					AppController.getInstance().showSplash = true;
					startActivity(new Intent(this, LoginPasscodeController.class));
					finish();
				}
			} else {
				// A stored user id means the user is signed in. Mixpanel is set up once, guarded
				// by its stored flag, and the GCM refresh is started before navigation. The
				// Bugsnag calls still run after moveTolanding, because finish() does not end this
				// method.
				if (data.getUserId() != null) {
					if (!data.getIsMixpanelSet()) {
						setmixpanel();
					}
					setUpGcmForUpdatedApp();
					moveTolanding();

					Bugsnag.setUser(data.getUserId(), data.getUserEmail(), data.getUserName());
					Log.i("BugSnag connected user", "succes");
					Bugsnag.setReleaseStage("Production");

					Bugsnag.addToTab(data.getUserId(), data.getUserName(), data.getUserEmail());

				} else {
					// With no user id, a deleted user goes straight to login. Otherwise
					// registration runs first, and its completion opens the login screen.
					if (!data.isUserDeleted())
						setUpGcm();
					else {
						moveToLogin();

					}
				}
			}
		}

	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	/**
	 * Every outcome ends in moveToLogin: no Play Services, an id already stored, no network, or
	 * once DoRegistration's onPostExecute runs, whether registration succeeded or failed.
	 */
	public void setUpGcm() {
		gcmCode = new GcmCode(this);
		if (gcmCode.checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			regid = gcmCode.getRegistrationId(getApplicationContext());
			System.out.println("GCM ID=" + regid);
			if (regid.isEmpty()) {
				Log.i(TAG, "no registration id found");
				if (AndroidUtils.isNetworkAvailable(SuperActivity.this))
					new DoRegistration().execute();
				else {
					AndroidUtils.showMessageSnackBar(SuperActivity.this, "No Network");
					moveToLogin();
				}
			} else {
				Log.i(TAG, "gcm already set");
				moveToLogin();
			}

		} else {
			moveToLogin();
		}
	}

	/**
	 * Unlike setUpGcm, this never navigates; moveTolanding does that separately. It only starts
	 * UpdateGcmRegistration when the stored id is empty and the network is up.
	 */
	public void setUpGcmForUpdatedApp() {
		System.out.println("Inside update gcm");
		gcmCode = new GcmCode(this);
		if (gcmCode.checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			regid = gcmCode.getRegistrationId(getApplicationContext());
			System.out.println("GCM ID=" + regid);
			if (regid.isEmpty()) {
				Log.i(TAG, "no registration id found");
				if (AndroidUtils.isNetworkAvailable(SuperActivity.this)) {
					new UpdateGcmRegistration().execute();
					Log.i("called for update gcm", "success");
				} else
					AndroidUtils.showMessageSnackBar(SuperActivity.this, "No Network");
			}

		}

	}

	/**
	 * regSuccess is reset to true before each run and turned false only when register throws
	 * IOException. The result string is always empty, so the outcome travels through regSuccess
	 * and regid instead.
	 */
	class DoRegistration extends AsyncTask<Void, Void, String> {

		private Boolean regSuccess;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			regSuccess = true;
		}

		@Override
		protected String doInBackground(Void... params) {
			String msg = "";
			try {
				// setUpGcm has normally set gcm already; this covers the case where it is still
				// null.
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
				}
				// register makes a blocking network call, which is why it runs in doInBackground
				// and not on the UI thread.
				regid = gcm.register(getResources().getString(R.string.sender_id));
				System.out.println("New Reg id=" + regid);
			} catch (IOException ex) {
				regSuccess = false;
				ex.printStackTrace();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "regid received " + regid);
			if (regSuccess) {
				// The new id is only backed up here; it is not sent to the server on this path.
				gcmCode.backUpRegistrationId(getApplicationContext(), regid);
				System.out.println("Registration Succes!!!!" + regid);
			}
			// The login screen opens whether or not registration succeeded.
			moveToLogin();
		}
	}

	/**
	 * Performs the same registration as DoRegistration, but on success it sends the id to the
	 * server instead of navigating.
	 */
	class UpdateGcmRegistration extends AsyncTask<Void, Void, String> {

		private Boolean regSuccess;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			regSuccess = true;
		}

		@Override
		protected String doInBackground(Void... params) {
			String msg = "";
			try {
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
				}
				regid = gcm.register(getResources().getString(R.string.sender_id));
				System.out.println("New Reg id=" + regid);
			} catch (IOException ex) {
				regSuccess = false;
				ex.printStackTrace();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "regid received " + regid);
			if (regSuccess) {
				gcmCode.backUpRegistrationId(getApplicationContext(), regid);
				// The backup must come first, because attemptToSendRegistrationId builds its URL
				// from the backed-up id and promotes that same id once the server confirms it.
				attemptToSendRegistrationId();
				System.out.println("Registration Succes!!!!" + regid);
			}

		}
	}

	/**
	 * Applies the splash decision from onCreate to the LoginNew screen.
	 */
	private void moveToLogin() {
		if (AppController.getInstance().showSplash) {
			if (new SplashUtils(SuperActivity.this).shouldIShowSplash()) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						startActivity(new Intent(SuperActivity.this, LoginNew.class));
						finish();
					}
				}, 3000);
			} else {
				new SplashUtils(this).showSplash();
				startActivity(new Intent(this, LoginNew.class));
				finish();
			}
		} else {
			AppController.getInstance().showSplash = true;
			startActivity(new Intent(this, LoginNew.class));
			finish();
		}
	}

	/**
	 * Every branch opens MainActivity with the extra "push" set to "test". Only when splash and
	 * network are both available does it also start a login request that runs during the 3-second
	 * delay. When offline, it starts MainActivity at once and skips the login.
	 */
	private void moveTolanding() {
		System.out.println("Inside landing of splash");
		if (AppController.getInstance().showSplash) {
			if (new SplashUtils(SuperActivity.this).shouldIShowSplash()) {
				if (AndroidUtils.isNetworkAvailable(SuperActivity.this)) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							Intent i = new Intent(SuperActivity.this, MainActivity.class);
							i.putExtra("push", "test");
							startActivity(i);
							finish();
						}
					}, 3000);

					RegistrationLoginManager loginManager = new RegistrationLoginManager(SuperActivity.this,
							getApplicationContext()) {

						@Override
						public void onCompletion(Boolean success) {
							// The thread that calls onCompletion isn't fixed here, so the work
							// moves to the UI thread before getUserList builds its request.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									getUserList();

								}
							});

						}
					};
					loginManager.logMeIn(false);

				} else {
					Intent i = new Intent(SuperActivity.this, MainActivity.class);
					i.putExtra("push", "test");
					startActivity(i);
					finish();
				}

			} else {
				new SplashUtils(SuperActivity.this).showSplash();
				Intent i = new Intent(SuperActivity.this, MainActivity.class);
				i.putExtra("push", "test");
				startActivity(i);
				finish();
			}

		} else {
			AppController.getInstance().showSplash = true;
			Intent i = new Intent(SuperActivity.this, MainActivity.class);
			i.putExtra("push", "test");
			startActivity(i);
			finish();
		}

	}

	/**
	 * Parses the response as a JSON array of users and turns each one into a MembersModel. Each
	 * record is saved in its own open/add/close cycle on ChatDb.
	 */
	private void getUserList() {
		GetMemberList usersAndGroupsList = new GetMemberList(SuperActivity.this) {

			@Override
			public void onDataObtained(String data) {
				try {
					System.out.println("users==" + data);
					JSONArray users = new JSONArray(data);
					Log.d(TAG, "number of users in the list received " + users.length());
					for (int i = 0; i < users.length(); ++i) {
						try {
							JSONObject user = users.getJSONObject(i);
							Log.d(TAG, "user " + user);
							MembersModel membersModel = new MembersModel();

							// Each nullable text field falls back to "" and color falls back to 0,
							// so a JSON null never becomes a string.
							if (!user.isNull("userid"))// check whether the
														// value
							// is not null
							{
								membersModel.setMemberId(user.getString("userid"));
							} else
								membersModel.setMemberId("");

							if (!user.isNull("id"))// check whether the value is
													// not null
							{
								membersModel.setMemberSpareId(user.getString("id"));
							} else
								membersModel.setMemberSpareId("");

							if (!user.isNull("firstname"))// check whether the
															// value
							// is not null to avoid getting null as string
							{
								membersModel.setMemberFirstName(user.getString("firstname"));
							} else
								membersModel.setMemberFirstName("");

							if (!user.isNull("lastname"))// check whether the
															// value
							// is not null to avoid getting null as string
							{
								membersModel.setMemberLastName(user.getString("lastname"));
							} else
								membersModel.setMemberLastName("");

							if (!user.isNull("speciality"))// check whether the
															// value
							// is not null to avoid getting null as string
							{
								membersModel.setMemberDesignation(user.getString("speciality"));
							} else
								membersModel.setMemberDesignation("");

							if (!user.isNull("city"))// check whether the value
														// is
							// not null to avoid getting null as string
							{
								membersModel.setMemberCity(user.getString("city"));
							} else
								membersModel.setMemberCity("");
							if (!user.isNull("state"))// check whether the value
														// is
							// not null to avoid getting null as string
							{
								membersModel.setMemberState(user.getString("state"));
							} else
								membersModel.setMemberState("");

							if (!user.isNull("userstatus"))// check whether the
															// value
							// is not null to avoid getting null as string
							{
								membersModel.setMemberStatus(user.getString("userstatus"));
							} else
								membersModel.setMemberStatus("");

							if (!user.isNull("color"))// check whether the value
														// is
							// not null to avoid getting null as string
							{
								membersModel.setColor(user.getInt("color"));
							} else
								membersModel.setColor(0);
							// modifiedtime and profilepic are read without a null check, so a
							// missing key throws and skips that user before addMemberToDb. The
							// last-accessed date is overwritten for each user, so the last record
							// wins: with A then B, B is kept.
							new ChatDataUtils(getApplicationContext()).setLastAccesedDate(user.getString("modifiedtime"));
							membersModel.setMemberProfilePic(user.getString("profilepic"));
							membersModel.setMemberConnected(true);
							ChatDb adapter = new ChatDb(getApplicationContext());
							adapter.open();
							adapter.addMemberToDb(membersModel);
							adapter.close();

						} catch (SQLException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onErrorObtained(int statusCode, String data) {
				// Only a 401 logs the user out; other error statuses from the member list leave
				// the session as it is.
				if (statusCode == 401) {
					AndroidUtils.makeUserOut(SuperActivity.this);
				} else {
					Log.d(TAG, "member list request failed with status " + statusCode);
				}
			}
		};

		usersAndGroupsList.setSearchUrl(getResources().getString(R.string.chat_url_get_directory));
		// When offline, no request is made and neither callback runs.
		if (AndroidUtils.isNetworkAvailable(SuperActivity.this)) {
			usersAndGroupsList.request();

		}
	}

	/**
	 * Runs only when the user id, name and email are all non-empty. On success it sets the stored
	 * flag, so onCreate skips it on later launches.
	 */
	public void setmixpanel() {
		// Mixpanel

		if (data.getUserId() != null && !data.getUserId().isEmpty() && data.getUserName() != null
				&& !data.getUserName().isEmpty() && data.getUserEmail() != null && !data.getUserEmail().isEmpty()) {

			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			MixpanelAPI mixpanel = null;
			mixpanel = MixpanelAPI.getInstance(SuperActivity.this, "YOUR_MIXPANEL_TOKEN");
			mixpanel.getPeople().identify(data.getUserId());

			mixpanel.getPeople().set("$name", data.getUserName());
			mixpanel.getPeople().set("$email", data.getUserEmail());
			// getLine1Number may return null or an empty string, and then no phone property is
			// sent.
			if (number != null && !number.isEmpty()) {
				mixpanel.getPeople().set("$phone", number);
			}

			JSONObject props = new JSONObject();
			try {
				props.put("$name", data.getUserName());
				props.put("$email", data.getUserEmail());
				// registerSuperPropertiesOnce leaves properties that are already registered
				// unchanged.
				mixpanel.registerSuperPropertiesOnce(props);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			final MixpanelAPI.People people = mixpanel.getPeople();
			people.identify(data.getUserId());
			// Push handling uses the same sender id that GCM registration uses.
			people.initPushHandling(getResources().getString(R.string.sender_id));
			data.setMixpanel(true);
		} else {
			Log.i(TAG, "Some Credentials Missing to initialize Mixpanel");
		}
	}

	/**
	 * Chains two requests: a successful group fetch starts the offline group chats fetch, which
	 * then opens MainActivity. A 401 at either step logs the user out, and any other error still
	 * opens MainActivity.
	 */
	private void getGroups() {
		GetGroupsApi getGroupsApi = new GetGroupsApi(getApplicationContext()) {

			@Override
			public void onDataObtained(String data) {
				GetGroupOfflineChats getGroupOfflineChats = new GetGroupOfflineChats(getApplicationContext()) {

					@Override
					public void onDataObtained(String data) {
						Intent i = new Intent(SuperActivity.this, MainActivity.class);
						i.putExtra("push", "test");
						startActivity(i);
						finish();
					}

					@Override
					public void onErrorObtained(int statusCode, String data) {
						if (statusCode == 401) {
							AndroidUtils.makeUserOut(SuperActivity.this);
						} else {

							Intent i = new Intent(SuperActivity.this, MainActivity.class);
							i.putExtra("push", "test");
							startActivity(i);
							finish();
						}
					}
				};
				getGroupOfflineChats.request();

			}

			@Override
			public void onErrorObtained(int statusCode, String data) {
				if (statusCode == 401) {
					AndroidUtils.makeUserOut(SuperActivity.this);
				} else {

					Intent i = new Intent(SuperActivity.this, MainActivity.class);
					i.putExtra("push", "test");
					startActivity(i);
					finish();
				}
			}
		};
		String url = getResources().getString(R.string.chat_get_my_groups);
		String myUserId = new com.android.memberdirectory.ChatDataUtils(getApplicationContext()).getMyUserId();
		// The ":userid" token in the URL template is replaced with the user's own id; with id 42,
		// ":userid" becomes "42".
		url = url.replace(":userid", myUserId);
		getGroupsApi.setUrl(url);

		// When offline, neither request runs and this method opens no screen.
		if (AndroidUtils.isNetworkAvailable(SuperActivity.this))
			getGroupsApi.request();
		else
			Log.d(TAG, "networkc onnection required");
	}

	/**
	 * Sends the backed-up id only while getRegistrationId is still empty. When the server replies
	 * with status true, the backup is stored as the registration id, so a later call logs that
	 * registration is done. Error responses are ignored, so the stored id stays as it was.
	 */
	private void attemptToSendRegistrationId() {
		SendGCMId sendGCMId = new SendGCMId(SuperActivity.this) {

			@Override
			public void onDataObtained(String data) {
				Log.i(TAG, "data " + data);
				try {
					JSONObject obj = new JSONObject(data);
					// If status is missing or not a boolean, a JSONException is thrown and caught,
					// and nothing is stored.
					if (obj.getBoolean("status")) {
						gcmCode.storeRegistrationId(SuperActivity.this, gcmCode.getBackUpRegistrationId(SuperActivity.this));

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorObtained(int statusCode, String data) {

			}

		};
		if (AndroidUtils.isNetworkAvailable(SuperActivity.this)) {
			if (gcmCode.getRegistrationId(SuperActivity.this).isEmpty()) {
				sendGCMId.setUrl(getResources().getString(R.string.url_send_gcm_code)
						.replace(":userid", new UserData(SuperActivity.this).getUserId())
						.replace(":gcmid", gcmCode.getBackUpRegistrationId(SuperActivity.this)));
				sendGCMId.request();
			} else {
				Log.i(TAG, "the registration is already done");
			}

		} else {
			Log.i(TAG, "no network available");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
