/*
 * Keeps one shared, lazily created list of GroupMember objects; addMemberToPojo appends without
 * checking for duplicates.
 */
package com.calvetec.android.chats.models;

import java.util.ArrayList;

public class GroupMembersList
{
    private ArrayList<GroupMember> membersList = new ArrayList<>();

    private static GroupMembersList instance = null;
    public static GroupMembersList getInstance()
    {
        if (instance == null)
        {
            instance = new GroupMembersList();
        }
        return instance;
    }

    public int getNumberOfMembersInList()
    {
        return membersList != null ? (int) membersList.size() : 0;
    }

    public void clearList()
    {
        membersList.clear();
        // Re-adds a blank entry with isAMemberInfo false, so after clearList the count is 1, not
        // 0, and members added later start at index 1; a list that was never cleared has no such
        // entry.
        addTheNewMemberFunctionality();
    }

    private void addTheNewMemberFunctionality()
    {
        GroupMember membersModel = new GroupMember();
        membersModel.setIsAMemberInfo(false);
        membersList.add(membersModel);
    }

    public void addMemberToPojo (GroupMember membersModel)
    {
        membersList.add(membersModel);
    }

    public GroupMember getMemberAtPositionInList(int position)
    {
        return membersList != null ? membersList.get(position) : null;
    }
}
