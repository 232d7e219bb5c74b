/*
 * Stand-in for Smack's XEP-0184 (Message Delivery Receipts) support, which Smack 3.2.1 lacks.
 * This is not Smack's code: one manager per connection. It tells its listeners of receipts that
 * arrive and, with auto receipts on, answers each message that asks for a receipt with one.
 * The providers for the receipt elements are registered by SmackAndroid.init.
 */
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.ServiceDiscoveryManager;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class DeliveryReceiptManager implements PacketListener {

	private static final Map<Connection, DeliveryReceiptManager> instances =
			new WeakHashMap<Connection, DeliveryReceiptManager>();

	private final Connection connection;
	private volatile boolean autoReceiptsEnabled;
	private final Set<ReceiptReceivedListener> receiptReceivedListeners =
			new CopyOnWriteArraySet<ReceiptReceivedListener>();

	private DeliveryReceiptManager(Connection connection) {
		this.connection = connection;
		ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(connection);
		if (sdm != null) {
			sdm.addFeature(DeliveryReceipt.NAMESPACE);
		}
		connection.addPacketListener(this, new PacketExtensionFilter(DeliveryReceipt.NAMESPACE));
	}

	public static synchronized DeliveryReceiptManager getInstanceFor(Connection connection) {
		DeliveryReceiptManager manager = instances.get(connection);
		if (manager == null) {
			manager = new DeliveryReceiptManager(connection);
			instances.put(connection, manager);
		}
		return manager;
	}

	public void setAutoReceiptsEnabled(boolean enabled) {
		autoReceiptsEnabled = enabled;
	}

	public void enableAutoReceipts() {
		setAutoReceiptsEnabled(true);
	}

	public void addReceiptReceivedListener(ReceiptReceivedListener listener) {
		receiptReceivedListeners.add(listener);
	}

	/** Adds a receipt request to a message before it is sent. */
	public static void addDeliveryReceiptRequest(Message message) {
		message.addExtension(new DeliveryReceiptRequest());
	}

	public void processPacket(Packet packet) {
		DeliveryReceipt receipt = (DeliveryReceipt) packet.getExtension(DeliveryReceipt.ELEMENT,
				DeliveryReceipt.NAMESPACE);
		if (receipt != null) {
			for (ReceiptReceivedListener listener : receiptReceivedListeners) {
				listener.onReceiptReceived(packet.getFrom(), packet.getTo(), receipt.getId());
			}
		}
		if (autoReceiptsEnabled && packet.getExtension(DeliveryReceiptRequest.ELEMENT,
				DeliveryReceipt.NAMESPACE) != null) {
			Message ack = new Message(packet.getFrom(), Message.Type.normal);
			ack.addExtension(new DeliveryReceipt(packet.getPacketID()));
			connection.sendPacket(ack);
		}
	}
}
