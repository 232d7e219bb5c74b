/*
 * Holds two JSON arrays as string constants: one describes the navigation drawer rows and one
 * lists states with numeric ids. Nothing here is parsed or checked until a caller builds a
 * JSONArray from it. The join screen parses statesList into the StateWrapper singleton.
 */
package com.dorterex.android.constants;

public class DrawerList {

    /**
     * Ten entries: the first has both profile and footer set to true, the eight titled rows
     * between have both flags false, and the last has footer true but no title. A reader must not
     * expect every entry to carry a title.
     */
    public static String drawerData = "[{\"profile\":true,\"footer\":true},{\"profile\":false,\"footer\":false,\"title\":\"Home\"},{\"profile\":false,\"footer\":false,\"title\":\"My Diary\"},{\"profile\":false,\"footer\":false,\"title\":\"Announcements\"},{\"profile\":false,\"footer\":false,\"title\":\"Journals & Cases\"},{\"profile\":false,\"footer\":false,\"title\":\"Event Tracker\"},{\"profile\":false,\"footer\":false,\"title\":\"Patient Connect\"},{\"profile\":false,\"footer\":false,\"title\":\"Favourites\"},{\"profile\":false,\"footer\":false,\"title\":\"Member Directory\"},{\"profile\":false,\"footer\":true}]";
    /**
     * A first entry named "State" comes before the rest, which are sorted by name. The ids do not
     * follow that order, so an entry's position in the array does not give its stateid.
     */
    public static String statesList = "[{\"stateid\":133,\"statename\":\"State\"},{\"stateid\":33,\"statename\":\"Andaman and Nicobar Islands\"},{\"stateid\":10,\"statename\":\"Andhra Pradesh\"},{\"stateid\":27,\"statename\":\"Arunachal Pradesh\"},{\"stateid\":15,\"statename\":\"Assam\"},{\"stateid\":3,\"statename\":\"Bihar\"},{\"stateid\":32,\"statename\":\"Chandigarh\"},{\"stateid\":17,\"statename\":\"Chhattisgarh\"},{\"stateid\":34,\"statename\":\"Dadra and Nagar Haveli\"},{\"stateid\":35,\"statename\":\"Daman and Diu\"},{\"stateid\":30,\"statename\":\"Delhi\"},{\"stateid\":26,\"statename\":\"Goa\"},{\"stateid\":9,\"statename\":\"Gujarat\"},{\"stateid\":18,\"statename\":\"Haryana\"},{\"stateid\":21,\"statename\":\"Himachal Pradesh\"},{\"stateid\":19,\"statename\":\"Jammu and Kashmir\"},{\"stateid\":14,\"statename\":\"Jharkhand\"},{\"stateid\":8,\"statename\":\"Karnataka\"},{\"stateid\":13,\"statename\":\"Kerala\"},{\"stateid\":36,\"statename\":\"Lakshadweep\"},{\"stateid\":5,\"statename\":\"Madhya Pradesh\"},{\"stateid\":2,\"statename\":\"Maharashtra\"},{\"stateid\":24,\"statename\":\"Manipur\"},{\"stateid\":23,\"statename\":\"Meghalaya\"},{\"stateid\":28,\"statename\":\"Mizoram\"},{\"stateid\":25,\"statename\":\"Nagaland\"},{\"stateid\":11,\"statename\":\"Odisha\"},{\"stateid\":31,\"statename\":\"Puducherry\"},{\"stateid\":16,\"statename\":\"Punjab\"},{\"stateid\":7,\"statename\":\"Rajasthan\"},{\"stateid\":29,\"statename\":\"Sikkim\"},{\"stateid\":6,\"statename\":\"Tamil Nadu\"},{\"stateid\":12,\"statename\":\"Telangana\"},{\"stateid\":22,\"statename\":\"Tripura\"},{\"stateid\":1,\"statename\":\"Uttar Pradesh\"},{\"stateid\":20,\"statename\":\"Uttarakhand\"},{\"stateid\":4,\"statename\":\"West Bengal\"}]";

}
