/*
 * Plain data holder for a member: two id fields plus a spare id, name parts, designation, profile
 * picture, city, status, state, an int color and three Boolean flags, each with a getter and
 * setter. isChecked and pickMemberInvited start false, while memberConnected starts null, so
 * unboxing memberConnected before it is set throws NullPointerException, whereas the other two
 * give false.
 */
package com.calvetec.android.chats.models;

public class MembersModel
{
    /**
     * Capitalized field, kept apart from memberId; setId assigns it without this because its
     * parameter, id, differs only in case.
     */
    private String Id;
    private String memberFirstName;
    private String memberId;
    private String memberLastName;
    private String memberDesignation;
    private String memberProfilePic;
    private String memberCity;
    private String memberStatus;
    private String memberSpareId;
    private String memberState;
    /**
     * Primitive int, so getColor returns 0 until setColor runs.
     */
    private int color;
    private Boolean memberConnected;
    private Boolean isChecked = false;
    private Boolean pickMemberInvited = false;

    public String getId()
    {
        return Id;
    }

    public void setId(String id)
    {
        Id = id;
    }

    public String getMemberDesignation()
    {
        return memberDesignation;
    }

    public void setMemberDesignation(String memberDesignation)
    {
        this.memberDesignation = memberDesignation;
    }

    public String getMemberCity() {
        return memberCity;
    }

    public void setMemberCity(String memberCity) {
        this.memberCity = memberCity;
    }

    public String getMemberFirstName()
    {
        return memberFirstName;
    }

    /**
     * The parameter is named memberName, but it sets only the first name; the last name has its
     * own setter.
     */
    public void setMemberFirstName(String memberName)
    {
        this.memberFirstName = memberName;
    }

    public String getMemberId()
    {
        return memberId;
    }

    public void setMemberId(String memberId)
    {
        this.memberId = memberId;
    }

    public String getMemberStatus()
    {
        return memberStatus;
    }

    public void setMemberStatus(String memberStatus)
    {
        this.memberStatus = memberStatus;
    }

    public String getMemberLastName()
    {
        return memberLastName;
    }

    public void setMemberLastName(String memberLastName)
    {
        this.memberLastName = memberLastName;
    }

    public Boolean getMemberConnected()
    {
        return memberConnected;
    }

    public void setMemberConnected(Boolean memberConnected)
    {
        this.memberConnected = memberConnected;
    }

    public String getMemberProfilePic()
    {
        return memberProfilePic;
    }

    public void setMemberProfilePic(String memberProfilePic) {
        this.memberProfilePic = memberProfilePic;
    }

    public Boolean getIsChecked()
    {
        return isChecked;
    }

    public void setIsChecked(Boolean isChecked)
    {
        this.isChecked = isChecked;
    }

    public Boolean getPickMemberInvited()
    {
        return pickMemberInvited;
    }

    public void setPickMemberInvited(Boolean pickMemberInvited)
    {
        this.pickMemberInvited = pickMemberInvited;
    }

    public String getMemberSpareId()
    {
        return memberSpareId;
    }

    public void setMemberSpareId(String memberSpareId)
    {
        this.memberSpareId = memberSpareId;
    }

    public String getMemberState()
    {
        // Each read of the state prints it to standard output after the text "color", so every
        // call to this getter writes one line.
        System.out.println("color"+memberState);

        return memberState;
    }

    public void setMemberState(String memberState)
    {
        this.memberState = memberState;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
