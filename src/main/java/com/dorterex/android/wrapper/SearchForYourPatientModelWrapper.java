/*
 * Keeps one lazily created, shared list of ForYourPatientModel items parsed from a JSON array, for
 * screens that read it by count and position. Callers either append a parsed batch or clear and
 * refill the list, and then read it through getCount and getItemAt. Every caller of getInstance
 * works on the same list.
 */
package com.dorterex.android.wrapper;

import com.dorterex.android.models.ForYourPatientModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchForYourPatientModelWrapper extends ForYourPatientModelWrapper {
    private static SearchForYourPatientModelWrapper instance = null;
    private List<ForYourPatientModel> forYourPatientModelList = new ArrayList<>();
    private String TAG = "TAG";

    public static SearchForYourPatientModelWrapper getInstance() {
        if (instance == null) {
            instance = new SearchForYourPatientModelWrapper();
        }
        return instance;
    }

    public int getCount() {
        return forYourPatientModelList.size();
    }

    public ForYourPatientModel getItemAt(int position) {
        return forYourPatientModelList.get(position);
    }


    public void clearAll() {
        forYourPatientModelList.clear();
    }


    /**
     * Appends one model per array element, reading startingletter, topicid, topicimage and
     * topicname. A missing key or a non-object element throws, and the elements before it stay
     * appended.
     */
    public void setOrAppendPatientModelFromJson(JSONArray jsonArray) throws Exception {

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObjectroot = jsonArray.getJSONObject(i);

            ForYourPatientModel forYourPatientModel = new ForYourPatientModel();

            forYourPatientModel.setStartingletter(jsonObjectroot.getString("startingletter"));
            forYourPatientModel.setTopicid(jsonObjectroot.getInt("topicid"));
            forYourPatientModel.setTopicimage(jsonObjectroot.getString("topicimage"));
            forYourPatientModel.setTopicname(jsonObjectroot.getString("topicname"));


            forYourPatientModelList.add(forYourPatientModel);
        }

    }


    /**
     * Clears before parsing, so a two-element array replaces whatever was held and getCount then
     * returns 2.
     */
    public void overwritePatientModelFromJson(JSONArray json) throws Exception {
        forYourPatientModelList.clear();
        setOrAppendPatientModelFromJson(json);
    }
}
