/*
 * Opens a single XMPP connection on an AsyncTask background thread, stores it in the shared
 * AppController, then either logs in or registers an account. establishConnection builds the TLS
 * and truststore config, replaces any earlier connection and adds a listener that reconnects and
 * logs in again if reconnection fails. A login attempt that fails with an XMPPException falls back
 * to registration. Registration sends an IQ request and a one-time packet listener parses the
 * reply. Results are reported through the empty onLoginCompleted and onRegistrationCompleted
 * hooks.
 */
package com.calvetec.android.chats;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.dorterex.android.AppController;
import com.dorterex.android.utils.AndroidUtils;
import com.calvetec.android.chats.utils.ChatListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Registration;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmppConnectionTask extends AsyncTask<String, String, Integer> {

	private String TAG = "TAG";
	/**
	 * Saved in establishConnection so the reconnection listener can log in again later;
	 * passwordMain is also the password put into the registration request.
	 */
	private String userNameMain = "";
	private String passwordMain = "";
	Context context;
	ConnectionConfiguration connConfig;
	Activity activity;

	/**
	 * Picks login or registration in establishConnection; set by setIsLogin, or to false by
	 * setIsRegistration, before the task is executed.
	 */
	private Boolean isLogin;
	private String email;
	private String fullName;

	// Constructor
	public XmppConnectionTask(Context context) {
		this.context = context;
	}

	/**
	 * Expects at least five params, in the order host, port, service, username, password, and
	 * always returns 0; success or failure is reported only through the callbacks.
	 */
	@Override
	protected Integer doInBackground(String... params) {
		// Parameters: host, port, service, username, password
		establishConnection(params[0], params[1], params[2], params[3],
				params[4]);

		return 0;
	}

	/**
	 * Empty callback, called from the registration paths with the outcome, so a subclass
	 * overriding it receives the registration result.
	 */
	public void onRegistrationCompleted(Boolean isSuccess) {

	}

	/**
	 * Empty callback, called from loginProcedure with the login outcome; it is not called when
	 * loginProcedure returns early because there is no network.
	 */
	public void onLoginCompleted(Boolean isSuccess) {

	}

	private void establishConnection(String HOST, String PORT, String SERVICE,
			String username, String password) {

		userNameMain = username;
		passwordMain = password;
		// Create a connection
		int portInteger;

		try {
			portInteger = Integer.parseInt(PORT);
		} catch (Exception e) {
			// A null or non-numeric port string, e.g. "abc", makes parseInt throw, so the standard
			// XMPP client port 5222 is used instead.
			portInteger = Integer.parseInt("5222");
		}

		connConfig = new ConnectionConfiguration(HOST, portInteger, SERVICE);
		connConfig.setSASLAuthenticationEnabled(true);
		connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);

		// On API 14 and later the system CA store is used by type alone, with no file path or
		// password; older builds load a BKS file from the javax.net.ssl.trustStore property, or
		// else from java.home/etc/security/cacerts.bks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			connConfig.setTruststoreType("AndroidCAStore");
			connConfig.setTruststorePassword(null);
			connConfig.setTruststorePath(null);
			Log.d("XMPPClient", "[XmppConnectionTask] Build Icecream");
		} else {
			connConfig.setTruststoreType("BKS");
			String path = System.getProperty("javax.net.ssl.trustStore");
			if (path == null)
				path = System.getProperty("java.home") + File.separator + "etc"
						+ File.separator + "security" + File.separator
						+ "cacerts.bks";
			connConfig.setTruststorePath(path);
			Log.d("XMPPClient",
					"[XmppConnectionTask] Build less than Icecream ");
		}

		connConfig.setDebuggerEnabled(false);
		Connection.DEBUG_ENABLED = false;
		// Disconnects the previous shared connection before replacing it, so AppController holds
		// only the newest one.
		if (AppController.getInstance().connection != null)
			AppController.getInstance().connection.disconnect();
		AppController.getInstance().connection = new XMPPConnection(connConfig);

		try {
			AppController.getInstance().connection.connect();

			Log.d("XMPPClient",
					"[SettingsDialog] Connected to "
							+ AppController.getInstance().connection.getHost());
			AppController.getInstance().connection
					.addConnectionListener(new ConnectionListener() {

						@Override
						public void reconnectionSuccessful() {
							Log.d(TAG, "reconnected");

						}

						@Override
						public void reconnectionFailed(Exception arg0) {
							// Reconnects by hand, then logs in with the credentials saved at the
							// start of establishConnection; each step's exception is only printed
							// so the other still runs.
							try {
								AppController.getInstance().connection
										.connect();
							} catch (Exception e) {
								e.printStackTrace();
							}

							try {
								loginProcedure(connConfig, userNameMain,
										passwordMain);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Log.d(TAG, "reconnection failed");

						}

						@Override
						public void reconnectingIn(int arg0) {
							// The built-in reconnection connects and logs in when the countdown ends.
							Log.d(TAG, "reconnection in " + arg0);

						}

						@Override
						public void connectionClosedOnError(Exception arg0) {
							Log.d(TAG, "connection closed on errror " + arg0);

						}

						@Override
						public void connectionClosed() {
							Log.d(TAG, "connection closed  ");
						}
					});
		} catch (XMPPException ex) {
			// A failed connect is only logged; execution still continues to the login or
			// registration branch below.
			Log.e("XMPPClient",
					"[SettingsDialog] Failed to connect to "
							+ AppController.getInstance().connection.getHost());
			Log.e("XMPPClient", ex.toString());

		}

		if (isLogin) {
			loginProcedure(connConfig, username, password);
		} else {
			// PACKET LISTENER ON PACKET REGISTRATION RESPONSE
			try {
				registrationProcedure(username);
			} catch (Exception e) {
				e.printStackTrace();
				onRegistrationCompleted(false);

			}

		}

	}

	private void loginProcedure(ConnectionConfiguration connConfig,
			String username, String password) {

		// Without network this returns at once and no completion callback is made.
		if (!AndroidUtils.isNetworkAvailableNow(context))
			return;

		try {
			// Registers DIGEST-MD5 at preference index 0 so it is tried before other SASL
			// mechanisms.
			SASLAuthentication.supportSASLMechanism("DIGEST-MD5", 0);
			AppController.getInstance().connection.login(username, password);

			Log.d("XMPPClient", "Logged in as "
					+ AppController.getInstance().connection.getUser());

			setUpListener();// SETTING UP LISTENER
			onLoginCompleted(true);

		} catch (IllegalStateException ex) {
			Log.e("XMPPClient", "[SettingsDialog] Not connected to server");
			Log.e("XMPPClient", ex.toString());

			onLoginCompleted(false);

		} catch (XMPPException ex) {
			Log.e("XMPPClient", "[SettingsDialog] Failed to log in as "
					+ username);
			Log.e("XMPPClient", ex.toString());

			// A rejected login is taken as a missing account, so the same username is registered
			// instead; only an exception thrown while sending the request reports login failure
			// here.
			try {
				registrationProcedure(username);
			} catch (Exception e) {
				e.printStackTrace();
				onLoginCompleted(false);

			}

		}

	}

	/**
	 * Attaches the ChatListener singleton's chat, roster, delivery and group-invitation listeners
	 * to the current connection; it is called only after a successful login.
	 */
	private void setUpListener() {
		// Open a new chat listener

		ChatListener chatMng = ChatListener.getInstance(context);

		chatMng.listenForIncomingChats(AppController.getInstance().connection);
		chatMng.listenForRosterChange(AppController.getInstance().connection);
		chatMng.listenerForDeliveredMessage(AppController.getInstance().connection);
		chatMng.listenForGroupInvitiatons(AppController.getInstance().connection);

	}

	private void registrationProcedure(String username) throws Exception {

		// CREATE NEW USER
		Registration reg = new Registration();
		// Builds an in-band registration IQ of type set, addressed to the server's service name,
		// carrying the username and the saved password as attributes.
		reg.setType(IQ.Type.SET);
		reg.setTo(AppController.getInstance().connection.getServiceName());
		reg.setAttributes(new java.util.HashMap<String, String>());
		reg.getAttributes().put("username", username);
		reg.getAttributes().put("password", passwordMain);

		PacketFilter filter = new AndFilter(
				new PacketIDFilter(reg.getPacketID()), new PacketTypeFilter(
						IQ.class)); // waiting a response as an IQ packet since
									// the
		// registration request is an IQ stanza, according
		// to specs
		AppController.getInstance().connection
				.createPacketCollector(filter).cancel();
		// The packet ID is captured so the response listener can match the server's reply to this
		// request.
		String id = reg.getPacketID();
		AppController.getInstance().connection.sendPacket(reg);

		responsePacketListener(username, id);
	}

	private void responsePacketListener(final String userName, final String id) {

		// Registered with a filter on the request id, so processPacket runs only for the reply.
		AppController.getInstance().connection
				.addPacketListener(new PacketListener() {

					@Override
					public void processPacket(Packet packet) {
						// Removes itself first, so only one reply is handled even if more packets
						// carry the same ID.
						AppController.getInstance().connection
								.removePacketListener(this);

						try {

							if (id.equals(packet.getPacketID())) {
								XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory
										.newInstance();
								XmlPullParser myParser = xmlFactoryObject
										.newPullParser();

								// Re-serializes the reply to UTF-8 XML and pull-parses it to read
								// the type attribute of the iq element; type="result" reports
								// success, while for example type="error" ends the loop and falls
								// through to the failure report.
								InputStream stream = new ByteArrayInputStream(
										packet.toXML().toString().getBytes(
												"UTF-8"));

								myParser.setInput(stream, null);
								int event = myParser.getEventType();
												
								while (event != XmlPullParser.END_DOCUMENT) {
									String name = myParser.getName();
									switch (event) {
									case XmlPullParser.START_TAG:
										if (name.equals("iq")) {
											String regiStatus = myParser
													.getAttributeValue(null,
															"type");

											if (regiStatus != null) {
												if (regiStatus.equals("result")) { // if
													// the
													// account
													// creation
													// was
													// successful

													onRegistrationCompleted(true);
													return;
												}
											}
										}

										break;
									}
									event = myParser.next();
								}

							}

						} catch (Exception e) {
							e.printStackTrace();

						}

						// Reached for a parse error or a non-result reply.
						onRegistrationCompleted(false);
					}
				}, new PacketIDFilter(id));

	}

	public void setIsLogin(Boolean isLogin) {

		this.isLogin = isLogin;
	}

	/**
	 * Always switches to registration mode, whatever the first argument holds; email and fullName
	 * are only stored in fields.
	 */
	public void setIsRegistration(Boolean isRegistration, String email, String fullName) {

		this.isLogin = false;
		this.email = email;
		this.fullName = fullName;
	}

}
