package com.calvetec.android.chats.customiq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class CustomIQProvider implements IQProvider {
    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        CustomIQ myIQ = new CustomIQ();

             // Reads past the current tag; the loop runs until the end tag of the query element
             // is reached.
             int initialDepth = parser.getDepth();
             int eventType = parser.next();
        while(!(eventType == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)
                && eventType != XmlPullParser.END_DOCUMENT) {
            String elementName = parser.getName();

            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    if (elementName.equals("myData")) {
                        // Non-numeric text makes parseFloat throw, which propagates out of
                        // parseIQ.
                        myIQ.setmyData(Float.parseFloat(parser.nextText()));
                    }
                    break;

            }
            // advance so the loop ends at the query end tag
            eventType = parser.next();
        }
        return myIQ;
    }
}
