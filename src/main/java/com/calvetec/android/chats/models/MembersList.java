/*
 * Keeps one shared, lazily created list of MembersModel objects; unlike GroupMembersList,
 * clearList leaves it truly empty, and addMemberToPojo appends without a duplicate check.
 */
package com.calvetec.android.chats.models;

import java.util.ArrayList;

public class MembersList
{
    private ArrayList<MembersModel> membersList = new ArrayList<>();

    private static MembersList instance = null;
    public static MembersList getInstance()
    {
        if (instance == null)
        {
            instance = new MembersList();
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
    }

    public void addMemberToPojo (MembersModel membersModel)
    {
        membersList.add(membersModel);
    }

    public MembersModel getMemberAtPositionInList(int position)
    {
        // Valid indexes run from 0 to getNumberOfMembersInList() minus 1; any other index throws
        // IndexOutOfBoundsException.
        return membersList != null ? membersList.get(position) : null;
    }
}
