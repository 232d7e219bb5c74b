/*
 * Keeps one shared list of directory entries, built from JSON or added one model at a time.
 * Entries can be looked up by position or by initial letter. getList returns the live list and
 * reset swaps in another list whole, so filtering code can keep a backup and restore it later.
 */
package com.dorterex.android.wrapper.collabd;

import com.dorterex.android.models.collabd.DirectoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectoryModelWrapper {

    private static DirectoryModelWrapper instance = null;
    private List<DirectoryModel> directoryModels = new ArrayList<>();
    private String TAG = "TAG";


    public static DirectoryModelWrapper getInstance() {

        if (instance == null) {
            instance = new DirectoryModelWrapper();
        }

        return instance;
    }


    int i = 0;

    /**
     * Returns the index of the first entry whose user name starts with str_letter, after
     * upper-casing that first character. For the names "anna" and "Bob", "A" gives 0 and "b" gives
     * -1, because str_letter itself is not upper-cased. An empty user name makes charAt(0) throw.
     */
    public int getStartPositionOfItemStartingWithLetter(String str_letter) {

        int position = -1;
        for (int i = 0; i < directoryModels.size(); i++) {
            String firstLetter = String.valueOf(directoryModels.get(i).getUserName().charAt(0));
            if (firstLetter.toUpperCase().equals(str_letter)) {
                position = i;
                break;
            }
        }
        return position;
    }

    public int getCount() {
        return this.directoryModels.size();
    }

    public DirectoryModel getItemAtPosition(int position) {
        return directoryModels.get(position);
    }


    public void overriteDataFromJSONArrayToPojo(JSONArray jsonArray) throws Exception {
        directoryModels.clear();
        addDataToPojoFromJsonArray(jsonArray);
    }


    public void clearList() {
        this.directoryModels.clear();
    }


    public List<DirectoryModel> getList() {

        return this.directoryModels;

    }


    /**
     * Replaces the list reference itself, so later adds and clears act on backupList as it was
     * passed in.
     */
    public void reset(List<DirectoryModel> backupList) {
        this.directoryModels = backupList;
    }

    public void addItem(DirectoryModel directoryModel) {
        this.directoryModels.add(directoryModel);
    }


    /**
     * Uses a case-sensitive substring test, so an empty text matches every name.
     */
    public Boolean isFilterable(String text, String name) {

        if (name.contains(text)) {
            return true;
        }
        return false;
    }


    public void addDataToPojoFromModel(DirectoryModel directoryModel) {
        this.directoryModels.add(directoryModel);
    }


    public void addDataToPojoFromJsonArray(JSONArray jsonArray) throws Exception {

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObject = jsonArray.getJSONObject(i);
            DirectoryModel directoryModel = new DirectoryModel();
            directoryModel.setUserId(jsonObject.getString("userid"));

            // When firstname is present, lastname is also required and the two are joined by a
            // space: "Ann" and "Lee" give "Ann Lee". Otherwise the single name key is used.
            if (jsonObject.has("firstname")) {
                directoryModel.setUserName(jsonObject.getString("firstname") + " " + jsonObject.getString("lastname"));
            } else {
                directoryModel.setUserName(jsonObject.getString("name"));
            }
            directoryModel.setUserPic(jsonObject.getString("profilepic"));
            directoryModel.setDesignation(jsonObject.getString("speciality"));

            this.directoryModels.add(directoryModel);

        }
    }
}
