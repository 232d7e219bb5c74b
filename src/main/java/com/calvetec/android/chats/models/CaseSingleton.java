/*
 * Keeps one shared, lazily created list of CaseModel objects; overriteCaseToPojo clears the list
 * before adding, so it always holds zero or one case.
 */
package com.calvetec.android.chats.models;

import java.util.ArrayList;

public class CaseSingleton
{
    private String TAG = "TAG";
    private ArrayList<CaseModel> caseList = new ArrayList<>();

    private static CaseSingleton instance = null;
    public static CaseSingleton getInstance()
    {
        if (instance == null)
        {
            instance = new CaseSingleton();
        }
        return instance;
    }

    public int getNumberOfCasesInList()
    {
        return caseList != null ? (int) caseList.size() : 0;
    }

    public void clearList()
    {
        caseList.clear();
    }

    public void overriteCaseToPojo (CaseModel caseModel)
    {
        caseList.clear();
        caseList.add(caseModel);
    }

    public CaseModel getCaseAtPositionInList(int position)
    {
        // Only index 0 is valid once a case is stored; any other index, or any index while the
        // list is empty, makes get throw IndexOutOfBoundsException.
        return caseList != null ? caseList.get(position) : null;
    }
}
