/*
 * Keeps one shared, lazily created list of RecentModel objects; addItemToPojo appends without a
 * duplicate check.
 */
package com.calvetec.android.chats.models;

import java.util.ArrayList;

public class RecentsList
{
    private ArrayList<RecentModel> recentsList = new ArrayList<>();

    private static RecentsList instance = null;
    public static RecentsList getInstance()
    {
        if (instance == null)
        {
            instance = new RecentsList();
        }
        return instance;
    }

    public int getNumberOfItemsInList()
    {
        // An empty list yields 0 through the else branch and a non-empty one yields its size, so
        // the result equals recentsList.size() in every case.
        return !recentsList.isEmpty() ? recentsList.size() : 0;
    }

    public void clearList()
    {
        recentsList.clear();
    }

    public void addItemToPojo (RecentModel recentModel)
    {
        recentsList.add(recentModel);
    }

    public RecentModel getItemAtPositionInList(int position)
    {
        return recentsList != null ? recentsList.get(position) : null;
    }
}
