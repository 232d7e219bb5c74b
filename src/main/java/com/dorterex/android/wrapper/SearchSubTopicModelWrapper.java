/*
 * Holds one lazily created, shared list of PatientSubTopicModel entries built from JSON, read back
 * by count and position. Filling works either by appending a parsed batch or by clearing first and
 * then appending. Both paths share one parsing loop, and every caller of getInstance sees the same
 * list.
 */
package com.dorterex.android.wrapper;

import com.dorterex.android.models.PatientSubTopicModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchSubTopicModelWrapper extends PatientSubTopicModelWrapper {
    private static SearchSubTopicModelWrapper instance = null;
    private List<PatientSubTopicModel> patientSubTopicModelList = new ArrayList<>();
    private String TAG = "TAG";

    public static SearchSubTopicModelWrapper getInstance() {
        if (instance == null) {
            instance = new SearchSubTopicModelWrapper();
        }
        return instance;
    }

    public int getCount() {
        return patientSubTopicModelList.size();
    }

    public PatientSubTopicModel getItemAt(int position) {
        return patientSubTopicModelList.get(position);
    }


    public void clearAll() {
        patientSubTopicModelList.clear();
    }


    /**
     * Each array element must be an object carrying isad, issubad, topicid, topicimage, topicname,
     * mailbody, topicpdf and maintopicid. Any missing key throws and stops the loop, and the
     * elements parsed before it are kept.
     */
    public void setOrAppendPatientModelFromJson(JSONArray jsonArray) throws Exception {

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObjectroot = jsonArray.getJSONObject(i);

            PatientSubTopicModel patientSubTopicModel = new PatientSubTopicModel();

            // The branch copies the boolean exactly as read, so setIsAd receives the isad value
            // unchanged; issubad below is handled the same way.
            if(jsonObjectroot.getBoolean("isad")){
                patientSubTopicModel.setIsAd(true);
            }else{
                patientSubTopicModel.setIsAd(false);
            }


            if(jsonObjectroot.getBoolean("issubad")){
                patientSubTopicModel.setIsSubAd(true);
            }else{
                patientSubTopicModel.setIsSubAd(false);
            }


            patientSubTopicModel.setTopicId(jsonObjectroot.getInt("topicid"));
            patientSubTopicModel.setTopicImage(jsonObjectroot.getString("topicimage"));
            patientSubTopicModel.setTopicName(jsonObjectroot.getString("topicname"));
            patientSubTopicModel.setMailBody(jsonObjectroot.getString("mailbody"));
            patientSubTopicModel.setTopicPdf(jsonObjectroot.getString("topicpdf"));
            patientSubTopicModel.setMainTopicId(jsonObjectroot.getInt("maintopicid"));


            patientSubTopicModelList.add(patientSubTopicModel);
        }

    }


    /**
     * Clearing first makes this a replace. If parsing fails, the list holds only the elements read
     * before the failure.
     */
    public void overwritePatientModelFromJson(JSONArray json) throws Exception {
        patientSubTopicModelList.clear();
        setOrAppendPatientModelFromJson(json);
    }
}
