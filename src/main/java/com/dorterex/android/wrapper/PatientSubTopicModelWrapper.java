/*
 * Keeps a shared list of PatientSubTopicModel entries from a JSON array and returns them by index.
 * Unlike the event and article lists, the ad flags do not change which fields are read: isad and
 * issubad are stored as two separate flags, and every element must still carry all the topic
 * fields. Entries append in array order; overwritePatientModelFromJson and clearAll empty the
 * list.
 */
package com.dorterex.android.wrapper;

import com.dorterex.android.models.PatientSubTopicModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientSubTopicModelWrapper {
	
	private String TAG="TAG";
	private static PatientSubTopicModelWrapper instance=null;
	
	public static PatientSubTopicModelWrapper getInstance()
	{
		if(instance==null)
		{
			instance = new PatientSubTopicModelWrapper();
		}
		return instance;
	}
	
	private List<PatientSubTopicModel> patientSubTopicModelList;
	
	public PatientSubTopicModelWrapper()
	{
		patientSubTopicModelList=new ArrayList<PatientSubTopicModel>();
	}
	
	public int getCount()
	{
		return patientSubTopicModelList.size();
	}
	
	public PatientSubTopicModel getItemAt(int index)
	{
		return patientSubTopicModelList.get(index);
	}
	
	public void clearAll()
	{
		patientSubTopicModelList.clear();
	}
	
	public void setOrAppendPatientModelFromJson(JSONArray jArray) throws Exception
	{
		for(int i=0;i<jArray.length();i++)
		{
			JSONObject jObj=jArray.getJSONObject(i);
			
			PatientSubTopicModel patientModel=new PatientSubTopicModel();
			if(jObj.getBoolean("isad"))
			{
				patientModel.setIsAd(true);
			}
			else
			{
				patientModel.setIsAd(false);
			}
			// issubad is read independently of isad, so one entry may have both flags true.
			if(jObj.getBoolean("issubad"))
			{
				patientModel.setIsSubAd(true);
			}
			else
			{
				patientModel.setIsSubAd(false);
			}
			
			// These keys are read for ad entries too. An element missing topicid, topicimage,
			// topicname, mailbody, topicpdf, maintopicid or pdflongurl throws, with earlier
			// elements already added.
			patientModel.setTopicId(jObj.getInt("topicid"));
			patientModel.setTopicImage(jObj.getString("topicimage"));
			patientModel.setTopicName(jObj.getString("topicname"));
			patientModel.setMailBody(jObj.getString("mailbody"));
			patientModel.setTopicPdf(jObj.getString("topicpdf"));
			patientModel.setMainTopicId(jObj.getInt("maintopicid"));
			patientModel.setpdfAttachment(jObj.getString("pdflongurl"));
			
			patientSubTopicModelList.add(patientModel);
		}
	}
	
	public void overwritePatientModelFromJson(JSONArray jArray) throws Exception
	{
		// Emptying first leaves only this array's sub-topics, or those parsed before a failure.
		patientSubTopicModelList.clear();
		setOrAppendPatientModelFromJson(jArray);
	}
	
}
