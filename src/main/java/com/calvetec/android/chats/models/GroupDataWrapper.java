/*
 * Shares one GroupModel across the process through a lazily created singleton; setGroup stores the
 * reference it is given, and getGroup returns null until setGroup has run.
 */
package com.calvetec.android.chats.models;

public class GroupDataWrapper
{
    private GroupModel groupModel;
    private static GroupDataWrapper instance = null;

    public static GroupDataWrapper getInstance()
    {
        if (instance == null)
        {
            instance = new GroupDataWrapper();
        }
        return instance;
    }

    public void setGroup(GroupModel groupModel)
    {
        this.groupModel = new GroupModel();
        this.groupModel = groupModel;
    }

    public GroupModel getGroup()
    {
        return groupModel;
    }
}
