/*
 * A packet filter that accepts a packet only when it is a CustomIQ instance; all other packets are
 * rejected.
 */
package com.calvetec.android.chats.customiq;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

public class MyIQFilter implements PacketFilter {
	
    @Override
    public boolean accept(Packet packet) {
        boolean CustomIQReceived = false;

        if(packet instanceof CustomIQ) {
            CustomIQReceived = true;
        }
        return CustomIQReceived;
    }
}
