package com.calvetec.android.chats.customiq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class CustomIQProvider implements IQProvider {
    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        CustomIQ myIQ = new CustomIQ();

             // Reads past the current tag; the loop runs only while each next event is a start
             // tag, so any text or end tag ends parsing.
             int eventType = parser.next();
        while(eventType == XmlPullParser.START_TAG) {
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
            // advance so the loop ends once no further start tag follows
            eventType = parser.next();
        }
        return myIQ;
    }
}
