/*
 * Mutable holder for one member's directory fields, with a getter and a setter per field. String
 * fields start as null, isChecked starts as false, and color and _id start at 0. The adapter calls
 * isEmpty, length or toUpperCase on the first name, last name, city, state, id, status and picture
 * fields. Each of those must therefore be set to a non-null string before its row is drawn.
 */
package com.android.memberdirectory;

public class MembersModel {
    /**
     * This is not what the adapter shows as the designation; that text is built from city and
     * state.
     */
    private String memberDesignation;
    private String memberCity;
    /**
     * Its length picks the initials circle drawable and its first character the section letter, so
     * an empty name gets photos[0] and no section letter.
     */
    private String memberFirstName;
    private String memberId;
    /**
     * Stored as a string; the adapter treats only the exact value "true" as available.
     */
    private String memberStatus;
    private String memberLastName;
    private Boolean memberConnected;
    private String memberProfilePic;
    private Boolean isChecked=false;
    private int color;

    public String getMemberDesignation() {
        return memberDesignation;
    }

    public void setMemberDesignation(String memberDesignation) {
        this.memberDesignation = memberDesignation;
    }

    public String getMemberCity() {
        return memberCity;
    }

    public void setMemberCity(String memberCity) {
        this.memberCity = memberCity;
    }

    public String getMemberFirstName() {
        return memberFirstName;
    }

    public void setMemberFirstName(String memberName) {
        this.memberFirstName = memberName;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(String memberStatus) {
        this.memberStatus = memberStatus;
    }

    public String getMemberLastName() {
        return memberLastName;
    }

    public void setMemberLastName(String memberLastName) {
        this.memberLastName = memberLastName;
    }

    public Boolean getMemberConnected() {
        return memberConnected;
    }

    public void setMemberConnected(Boolean memberConnected) {
        this.memberConnected = memberConnected;
    }

    public String getMemberProfilePic() {
        return memberProfilePic;
    }

    public void setMemberProfilePic(String memberProfilePic) {
        this.memberProfilePic = memberProfilePic;
    }

    public Boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(Boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getMemberSpareId() {
        return memberSpareId;
    }

    public void setMemberSpareId(String memberSpareId) {
        this.memberSpareId = memberSpareId;
    }

    private String memberSpareId;

    public String getMemberState() {
        return memberState;
    }

    public void setMemberState(String memberState) {
        this.memberState = memberState;
    }

    private String memberState;

    public int getcircleColor() {
        return color;
    }

    public void setcircleColor(int color) {
        this.color = color;
    }
    private int _id;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
