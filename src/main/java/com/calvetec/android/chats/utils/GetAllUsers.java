/*
 * Sends a GET CustomIQ to a fixed address over the shared connection; nothing here reads a reply.
 */
package com.calvetec.android.chats.utils;

import com.dorterex.android.AppController;
import com.calvetec.android.chats.customiq.CustomIQ;

import org.jivesoftware.smack.packet.IQ;

public class GetAllUsers {

        public void initiateFunctionality(){
            CustomIQ myIQ = new CustomIQ();
            myIQ.setType(IQ.Type.GET);
            myIQ.setTo("jid@bot");
            AppController.getInstance().connection.sendPacket(myIQ);
        }
}
