/*
 * Holds a shared list of ForYourPatientModel topics parsed from a JSON array and returns them by
 * index. Every element is read the same way, with no ad branch. overwritePatientModelFromJson
 * replaces the list, while setOrAppendPatientModelFromJson adds to the end and clearAll empties
 * it.
 */
package com.dorterex.android.wrapper;

import com.dorterex.android.models.ForYourPatientModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForYourPatientModelWrapper {
	
	private String TAG="TAG";
	private static ForYourPatientModelWrapper instance=null;
	
	public static ForYourPatientModelWrapper getInstance()
	{
		if(instance==null)
		{
			instance = new ForYourPatientModelWrapper();
		}
		return instance;
	}
	
	private List<ForYourPatientModel> forYourPatientModelList;
	
	public ForYourPatientModelWrapper()
	{
		forYourPatientModelList=new ArrayList<ForYourPatientModel>();
	}
	
	public int getCount()
	{
		return forYourPatientModelList.size();
	}
	
	public ForYourPatientModel getItemAt(int index)
	{
		return forYourPatientModelList.get(index);
	}
	
	public void clearAll()
	{
		forYourPatientModelList.clear();
	}
	
	
	/**
	 * startingletter, topicid, topicimage and topicname are required for every element. A missing
	 * or mistyped key throws from org.json and ends the loop, with earlier elements already added.
	 */
	public void setOrAppendPatientModelFromJson(JSONArray jArray) throws Exception
	{
		for(int i=0;i<jArray.length();i++)
		{
			JSONObject jObj=jArray.getJSONObject(i);
			
			ForYourPatientModel patientModel=new ForYourPatientModel();
			
			patientModel.setStartingletter(jObj.getString("startingletter"));
			patientModel.setTopicid(jObj.getInt("topicid"));
			patientModel.setTopicimage(jObj.getString("topicimage"));
			patientModel.setTopicname(jObj.getString("topicname"));
			
			forYourPatientModelList.add(patientModel);
		}
	}
	
	public void overwritePatientModelFromJson(JSONArray jArray) throws Exception
	{
		// Emptying first means the list holds only this array's topics afterwards, or only those
		// parsed before a failure.
		forYourPatientModelList.clear();
		setOrAppendPatientModelFromJson(jArray);
	}
	
}
