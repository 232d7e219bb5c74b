/*
 * Keeps one shared, lazily created list of GroupModel objects; addGroupToPojo appends without a
 * duplicate check, so reloading without calling clearList first appends the same groups again.
 */
package com.calvetec.android.chats.models;

import java.util.ArrayList;

public class GroupListWrapper
{private String TAG = "TAG";
    private ArrayList<GroupModel> groupList = new ArrayList<>();

    private static GroupListWrapper instance = null;
    public static GroupListWrapper getInstance()
    {
        if (instance == null)
        {
            instance = new GroupListWrapper();
        }
        return instance;
    }

    public int getNumberOfGroupsInList()
    {
        return groupList != null ? (int) groupList.size() : 0;
    }

    public void clearList()
    {
        groupList.clear();
    }

    public GroupModel getGroupAtPositionInList(int position)
    {
        // Valid indexes run from 0 to getNumberOfGroupsInList() minus 1; any other index throws
        // IndexOutOfBoundsException.
        return groupList != null ? groupList.get(position) : null;
    }

    public void addGroupToPojo (GroupModel groupModel)
    {
        groupList.add(groupModel);
    }
}
