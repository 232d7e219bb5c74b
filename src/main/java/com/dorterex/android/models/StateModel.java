package com.dorterex.android.models;

/**
 * One state of the states list: its id and its name.
 */
public class StateModel {

    private int id;
    private String stateName;

    public void setId(int id) {
        this.id = id;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
