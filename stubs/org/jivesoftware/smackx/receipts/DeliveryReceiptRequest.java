/*
 * Stand-in for Smack's XEP-0184 (Message Delivery Receipts) support, which Smack 3.2.1 lacks.
 * This is not Smack's code: the <request xmlns='urn:xmpp:receipts'/> element a message carries to
 * ask for a receipt, and its provider.
 */
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class DeliveryReceiptRequest implements PacketExtension {

	public static final String ELEMENT = "request";

	public String getElementName() {
		return ELEMENT;
	}

	public String getNamespace() {
		return DeliveryReceipt.NAMESPACE;
	}

	public String toXML() {
		return "<" + ELEMENT + " xmlns='" + DeliveryReceipt.NAMESPACE + "'/>";
	}

	/** Moves the parser from an element's start tag to its end tag. */
	static void skipElement(XmlPullParser parser) throws Exception {
		int depth = parser.getDepth();
		while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
		}
	}

	public static class Provider implements PacketExtensionProvider {

		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			skipElement(parser);
			return new DeliveryReceiptRequest();
		}
	}
}
