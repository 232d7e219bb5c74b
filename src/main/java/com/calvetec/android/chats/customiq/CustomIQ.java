/*
 * Builds a custom IQ packet that carries one float value, written out as a myData element inside a
 * query element.
 */
package com.calvetec.android.chats.customiq;

import org.jivesoftware.smack.packet.IQ;

public class CustomIQ extends IQ {
	private float myData;

    public void setmyData(float data){
        myData = data;
    }

    @Override
    public String getChildElementXML() {

        String request = "<query xmlns='myxmlns'><myData>" +
                myData + "</myData></query>";

        return request;
    }
}
