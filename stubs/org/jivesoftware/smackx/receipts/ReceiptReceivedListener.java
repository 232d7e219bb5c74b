/*
 * Stand-in for Smack's XEP-0184 (Message Delivery Receipts) support, which Smack 3.2.1 lacks.
 * This is not Smack's code: told of each delivery receipt that arrives.
 */
package org.jivesoftware.smackx.receipts;

public interface ReceiptReceivedListener {

	/**
	 * @param fromJid who sent the receipt (the recipient of the original message)
	 * @param toJid to whom the receipt was sent
	 * @param receiptId the id of the message that was delivered
	 */
	void onReceiptReceived(String fromJid, String toJid, String receiptId);
}
