/*
 * Keeps one shared pair of parallel lists of states parsed from JSON: the StateModel objects and
 * their names as plain strings. Entry i of each list describes the same state. getList and
 * getStringList return the live lists, so callers see later additions.
 */
package com.dorterex.android.wrapper;

import com.dorterex.android.models.StateModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StateWrapper {

    private static StateWrapper instance = null;
    private List<StateModel> stateList = new ArrayList<>();
    private List<String> stateNames = new ArrayList<>();
    private String TAG = "TAG";

    public static StateWrapper getInstance() {

        if (instance == null) {
            instance = new StateWrapper();
        }

        return instance;
    }

    public List<StateModel> getList() {

        return stateList;
    }

    public List<String> getStringList() {

        return stateNames;
    }

    public int getCount() {
        return stateList.size();
    }

    public StateModel getItemAt(int position) {
        return stateList.get(position);
    }


    /**
     * Appends to both lists for each element, so repeated calls accumulate. No method here clears
     * them, so a second call with the same array lists every state twice.
     */
    public void addStates(JSONArray jsonArray) throws Exception {

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jo = jsonArray.getJSONObject(i);

            StateModel stateModel = new StateModel();
            stateModel.setId(jo.getInt("stateid"));
            stateModel.setStateName(jo.getString("statename"));

            stateList.add(stateModel);
            stateNames.add(jo.getString("statename"));

        }
    }
}
