/*
 * Keeps one shared, lazily created list of repository files parsed from JSON, with like counts the
 * caller can raise or lower by position. Unlike the other lists here, parsing catches JSON errors
 * for each element, so a bad element is skipped and the rest still load.
 */
package com.dorterex.android.wrapper.collabd;

import com.dorterex.android.models.collabd.RepositoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepositoryModelList {

    private static RepositoryModelList instance = null;
    private List<RepositoryModel> repositoryModels = new ArrayList<>();
    private String TAG = "TAG";


    public static RepositoryModelList getInstance() {

        if (instance == null) {
            instance = new RepositoryModelList();
        }

        return instance;
    }


    public RepositoryModel getItemAtPosition(int position) {
        return repositoryModels.get(position);
    }




    /**
     * Like counts are stored as strings, so this parses the count, adds one and stores the text
     * back: "7" becomes "8". A non-numeric count throws NumberFormatException, and a position
     * outside the list throws IndexOutOfBoundsException.
     */
    public void incrimentLikeCount(int position) {
        repositoryModels.get(position).setLikesCount(String.valueOf(Integer.parseInt(repositoryModels.get(position).getLikesCount()) + 1));
    }


    /**
     * Does the same round trip downward, so "7" becomes "6". No lower bound is applied, so "0"
     * becomes "-1".
     */
    public void decrimentLikeCount(int position) {
        repositoryModels.get(position).setLikesCount(String.valueOf(Integer.parseInt(repositoryModels.get(position).getLikesCount()) - 1));
    }

    public int getCount() {
        if (repositoryModels != null) {
            return this.repositoryModels.size();
        } else {
            return 0;
        }
    }


    public void overriteAndAddDataToListFromJsonArray(JSONArray jsonArray) {
        repositoryModels.clear();
        addDataToListFromJsonArray(jsonArray);

    }

    public void addDataToListFromJsonArray(JSONArray jsonArray) {

        for (int i = 0; i < jsonArray.length(); i++) {

            RepositoryModel model = new RepositoryModel();

            // The model is added only after every field has been read. An element missing any key
            // is therefore dropped whole, its stack trace is printed, and the loop moves on.
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                model.setFileId(jsonObject.getString("fileid"));
                model.setDocId(jsonObject.getString("doctorid"));
                model.setFileUrl(jsonObject.getString("pic"));
                model.setDoorPic(jsonObject.getString("doctorpic"));
                model.setDoctorName(jsonObject.getString("doctorname"));
                model.setDiagnosis(jsonObject.getString("diagnosis"));
                model.setDecription(jsonObject.getString("description"));
                model.setIsLiked(jsonObject.getBoolean("isLiked"));
                model.setLikesCount(jsonObject.getString("likesCount"));
                model.setDateTime(jsonObject.getString("postdate"));
                model.setPostTitle(jsonObject.getString("metadata"));

                repositoryModels.add(model);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
