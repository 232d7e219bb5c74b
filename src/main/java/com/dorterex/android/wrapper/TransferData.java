/*
 * Holds one shared set of values passed between screens: the current user id, the chosen journal's
 * id and name, a group id and an announcement position.
 */
package com.dorterex.android.wrapper;

public class TransferData {
    private static TransferData instance = null;
    private String userId;
    /**
     * The journal and group fields start as empty strings, userId as null and announcementPosition
     * as 0 until they are set.
     */
    String journalName = "";
    String journalId = "";
    String groupId = "";

    private int announcementPosition;

    public static TransferData getInstance() {
        if (instance == null) {
            instance = new TransferData();
        }
        return instance;
    }

    public void setJournalData(String J_id,String J_name){
        journalId = J_id;
        journalName = J_name;
    }

    /**
     * Stores the number as text, so setGroupId(42) makes getGroupId return "42".
     */
    public void setGroupId(int groupid){
        groupId = String.valueOf(groupid);
    }

    public String getGroupId(){
        return groupId;
    }

    public String getJournalName(){
        return journalName;
    }

    public String getJournalId(){
        return journalId;
    }



    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAnnouncementPosition() {
        return announcementPosition;
    }

    public void setAnnouncementPosition(int announcementPosition) {
        this.announcementPosition = announcementPosition;
    }

}
