/*
 * Sends XMPP presence stanzas over an already open Smack connection. Availability and
 * unavailability carry a status text and are addressed to the connection's service name.
 * Subscription requests and confirmations are addressed to a user address built from a bare id and
 * the Cts.SERVICE domain. Every method catches any exception, so a caller never learns that a send
 * failed.
 */
package com.calvetec.android.chats.utils;

import android.util.Log;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

public class ChatConnection {
    private static String TAG = "TAG";

    public static void available(XMPPConnection connection, String status) {
        try {
            Presence presence = new Presence(Presence.Type.available);
            presence.setStatus(status);
            // Addressing the service name rather than a contact gives the server the new
            // availability.
            presence.setTo(connection.getServiceName());
            connection.sendPacket(presence);
        } catch (Exception e) {
            // Only a fixed message is logged, and the exception's own details are dropped.
            Log.e(TAG, "error in availability api");
        }
    }

    public static void subscribeTo(XMPPConnection connection, String toId) {
        try {
            Presence presence = new Presence(Presence.Type.subscribe);
            // An id of "42" becomes "42@" followed by Cts.SERVICE, so callers pass the id without
            // a domain; an id that already has one would get a second.
            presence.setTo(toId + "@" + Cts.SERVICE);
            connection.sendPacket(presence);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void subscribeConfirmedTo(XMPPConnection connection, String toId) {
        try {
            Presence presence = new Presence(Presence.Type.subscribed);
            presence.setTo(toId + "@" + Cts.SERVICE);
            connection.sendPacket(presence);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void unavailable(XMPPConnection connection,String status){
        try {
            Presence presence = new Presence(Presence.Type.unavailable);
            presence.setStatus(status);
            presence.setTo(connection.getServiceName());
            connection.sendPacket(presence);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
