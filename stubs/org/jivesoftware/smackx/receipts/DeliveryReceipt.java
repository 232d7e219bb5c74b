/*
 * Stand-in for Smack's XEP-0184 (Message Delivery Receipts) support, which Smack 3.2.1 lacks.
 * This is not Smack's code: the <received xmlns='urn:xmpp:receipts' id='...'/> element, and the
 * provider that parses it with its id (without one, Smack 3.2.1 drops the id attribute).
 */
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class DeliveryReceipt implements PacketExtension {

	public static final String NAMESPACE = "urn:xmpp:receipts";
	public static final String ELEMENT = "received";

	private final String id;

	public DeliveryReceipt(String id) {
		this.id = id;
	}

	/** The id of the message this receipt acknowledges. */
	public String getId() {
		return id;
	}

	public String getElementName() {
		return ELEMENT;
	}

	public String getNamespace() {
		return NAMESPACE;
	}

	public String toXML() {
		return "<" + ELEMENT + " xmlns='" + NAMESPACE + "' id='" + StringUtils.escapeForXML(id) + "'/>";
	}

	public static class Provider implements PacketExtensionProvider {

		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			DeliveryReceipt receipt = new DeliveryReceipt(parser.getAttributeValue("", "id"));
			DeliveryReceiptRequest.skipElement(parser);
			return receipt;
		}
	}
}
