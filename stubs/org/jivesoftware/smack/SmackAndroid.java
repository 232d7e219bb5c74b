/*
 * Stand-in for aSmack's Android initialiser (org.jivesoftware.smack.SmackAndroid), which the served
 * Smack 3.2.1 lacks. This is not Smack's code. init registers the parsers that Smack 3.2.1's own
 * provider lists lack (XEP-0184 delivery receipts) and, where none is configured, picks the console
 * debugger (its output goes to the log), since the default debugger needs a desktop window.
 */
package org.jivesoftware.smack;

import android.content.Context;

import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

public class SmackAndroid {

	private static SmackAndroid sInstance;

	private SmackAndroid() {
		ProviderManager providers = ProviderManager.getInstance();
		providers.addExtensionProvider(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE,
				new DeliveryReceipt.Provider());
		providers.addExtensionProvider(DeliveryReceiptRequest.ELEMENT, DeliveryReceipt.NAMESPACE,
				new DeliveryReceiptRequest.Provider());
		if (System.getProperty("smack.debuggerClass") == null) {
			System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
		}
	}

	public static synchronized SmackAndroid init(Context context) {
		if (sInstance == null) {
			sInstance = new SmackAndroid();
		}
		return sInstance;
	}
}
