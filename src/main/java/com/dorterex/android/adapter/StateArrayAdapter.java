package com.dorterex.android.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dorterex.android.constants.DrawerList;
import com.dorterex.android.wrapper.StateWrapper;

import java.util.List;

import org.json.JSONArray;

/**
 * Suggests the state names of the shared StateWrapper. The wrapper is filled once from
 * DrawerList.statesList when it is still empty.
 */
public class StateArrayAdapter extends ArrayAdapter<String> {

    public StateArrayAdapter(Context context, StateWrapper stateWrapper) {
        super(context, android.R.layout.simple_dropdown_item_1line, stateNames(stateWrapper));
    }

    private static List<String> stateNames(StateWrapper stateWrapper) {
        if (stateWrapper.getCount() == 0) {
            try {
                stateWrapper.addStates(new JSONArray(DrawerList.statesList));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stateWrapper.getStringList();
    }
}
