/*
 * Creates a roster group on an XMPP connection and adds roster entries to it. The group made by
 * the last successful createGroup call is kept in a field that addUserToGroup uses, so createGroup
 * must succeed before any entry is added.
 */
package com.calvetec.android.chats.utils;

import android.util.Log;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class CreateGroupChat {

    private String TAG = "TAG";
    RosterGroup group;

    public boolean createGroup(XMPPConnection con, String groupName) {
        boolean success = false;
        try {
            //Create a new group
            if (con != null) {
                group = con.getRoster().createGroup(groupName);
                Log.d(TAG, groupName);
                success = true;
            }
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Returns true once addEntry returns; only XMPPException is caught and turned into false.
     */
    public boolean addUserToGroup(RosterEntry friend) {
        boolean success = false;
        try {
            group.addEntry(friend);
            success = true;
        } catch (XMPPException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

}
