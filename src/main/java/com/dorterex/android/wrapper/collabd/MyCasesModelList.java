/*
 * Keeps one shared, lazily created list of case records parsed from JSON, read back by position or
 * by post id. Each parsed record also gets a thumbnail URL taken from its file list, so list
 * screens need not read the files themselves. Batches are either appended or, through the override
 * method, replace the list.
 */
package com.dorterex.android.wrapper.collabd;

import com.dorterex.android.models.collabd.MyCasesModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCasesModelList {
    private static MyCasesModelList instance = null;
    private List<MyCasesModel> myCasesList = new ArrayList<>();
    private String TAG = "TAG";


    public static MyCasesModelList getInstance() {

        if (instance == null) {
            instance = new MyCasesModelList();
        }

        return instance;

    }

    public int getCount() {
        return myCasesList.size();
    }


    /**
     * Scans the list in order and returns the first record whose post id equals postid. Returns
     * null when nothing matches or the list is empty.
     */
    public MyCasesModel getItemWithId(int postid) {

        for (int i = 0; i < myCasesList.size(); i++) {
            if (myCasesList.get(i).getPostId() == postid) {
                return myCasesList.get(i);
            }
        }

        return null;
    }


    public MyCasesModel getItemAt(int position) {
        return myCasesList.get(position);
    }


    /**
     * Every listed key must be present: postid and age must be integers and ispublic a boolean.
     * The "information" key fills other info and the "response" key fills the treatment response.
     * A failure throws, and the records parsed before it are kept.
     */
    public void addToMyCasesFromJsonArray(JSONArray jsonArray) throws Exception {

        for (int i = 0; i < jsonArray.length(); i++) {

            MyCasesModel casesModel = new MyCasesModel();

            JSONObject jsonObject = jsonArray.getJSONObject(i);

            casesModel.setPostId(jsonObject.getInt("postid"));
            casesModel.setUserId(jsonObject.getString("userid"));
            casesModel.setAge(jsonObject.getInt("age"));
            casesModel.setLikesCount(jsonObject.getString("likesCount"));
            casesModel.setDescription(jsonObject.getString("description"));
            casesModel.setPatientid(jsonObject.getString("patientid"));
            casesModel.setDiagnosis(jsonObject.getString("diagnosis"));
            casesModel.setIspublic(jsonObject.getBoolean("ispublic"));
            casesModel.setSex(jsonObject.getString("sex"));
            casesModel.setDateTime(jsonObject.getString("datetime"));
            casesModel.setFilesList(jsonObject.getJSONArray("fileslist"));
            casesModel.setRegion(jsonObject.getString("region"));
            casesModel.setInvestigation(jsonObject.getString("investigation"));
            casesModel.setExamination(jsonObject.getString("examination"));
            casesModel.setOtherinfo(jsonObject.getString("information"));
            casesModel.setResponseTreatmnt(jsonObject.getString("response"));

            System.out.println("Thumbnail url=="+jsonObject.getJSONArray("fileslist").length());

            // The thumbnail is the fileurl of the first entry in fileslist, so a case with files
            // [a, b] shows a's URL. An empty file list stores "" rather than leaving the thumbnail
            // unset.
            if(jsonObject.getJSONArray("fileslist").length()>0){
                casesModel.setThumbnailUrl(jsonObject.getJSONArray("fileslist").getJSONObject(0).getString("fileurl"));
            }else{
                casesModel.setThumbnailUrl("");
            }

            this.myCasesList.add(casesModel);

        }

    }

    /**
     * Clears first, so afterwards the list holds only this array's cases.
     */
    public void overrideAndAddToMyCasesFromJsonArray(JSONArray jsonArray) throws Exception {

        myCasesList.clear();
        addToMyCasesFromJsonArray(jsonArray);
    }

}
