/*
 * Keeps one shared, lazily created list of groups, read back by count and position. Callers fill
 * it from a JSON array, either appending or replacing, or add one GroupModel at a time.
 */
package com.dorterex.android.wrapper.collabd;

import com.dorterex.android.models.collabd.GroupModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupModelsList {

    private static GroupModelsList instance = null;
    private List<GroupModel> groupModels = new ArrayList<>();


    public static GroupModelsList getInstance() {

        if (instance == null) {
            instance = new GroupModelsList();
        }

        return instance;
    }


    public int getCount() {
        return this.groupModels.size();
    }


    public GroupModel getItemAtPosition(int position) {
        return groupModels.get(position);
    }


    public void clearList() {
        this.groupModels.clear();
    }


    public void addGroupDataToPojoFromModel(GroupModel groupModel) {
        this.groupModels.add(groupModel);
    }


    /**
     * Clears first, so afterwards the list holds only this array's groups.
     */
    public void overwriteGroupDataToPojoFromJson(JSONArray jsonArray) throws Exception {
        groupModels.clear();
        addGroupDataToPojoFromJson(jsonArray);
    }


    /**
     * Reads groupid as an int and groupname, profilepic, noofusers and createddate as strings, so
     * noofusers stays text. An element that fails throws, and the earlier elements are already
     * added.
     */
    public void addGroupDataToPojoFromJson(JSONArray jsonArray) throws Exception {


        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObject = jsonArray.getJSONObject(i);
            GroupModel groupModel = new GroupModel();
            groupModel.setGroupId(jsonObject.getInt("groupid"));
            groupModel.setGroupName(jsonObject.getString("groupname"));
            groupModel.setGroupPic(jsonObject.getString("profilepic"));
            groupModel.setNoOfUsers(jsonObject.getString("noofusers"));
            groupModel.setCreatedDate(jsonObject.getString("createddate"));

            this.groupModels.add(groupModel);

        }
    }


}
