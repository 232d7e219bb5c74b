/*
 * Keeps one lazily created, process-wide list of member models that the adapter reads by position,
 * so list order is row order. Callers empty it with clearList and append with addMemberToPojo;
 * reading past the end throws IndexOutOfBoundsException.
 */
package com.android.memberdirectory;

import java.util.ArrayList;

public class MembersList {
    private static MembersList instance = null;
    private ArrayList<MembersModel> membersList = new ArrayList<MembersModel>();


    public static MembersList getInstance() {
        if (instance == null) {
            instance = new MembersList();
        }
        return instance;
    }

    public int getNumberOfMembersInList() {

        return membersList != null ? membersList.size() : 0;
    }

    public void clearList() {
        membersList.clear();
    }

    public void addMemberToPojo(MembersModel membersModel) {
        membersList.add(membersModel);
    }

    public MembersModel getMemberAtPositionInList(int position) {
        return membersList != null ? membersList.get(position) : null;
    }

}
