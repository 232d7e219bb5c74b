package com.dorterex.android.wrapper.collabd.chats;

import com.dorterex.android.models.collabd.chats.ThreadModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the thread list and adds items to it
 */
public class ThreadModelList {
	
	private static ThreadModelList instance = null;
	private String TAG = "TAG";
	private List<ThreadModel> threadList;
	
	//constructor
	public ThreadModelList() {
		threadList = new ArrayList<ThreadModel>();
	}
	
	//get instance of class
	public static ThreadModelList getInstance() {
		if(instance ==  null) {
			instance = new ThreadModelList();
		}
		return instance;
	}
	
	//get count of list
	public int getCount() {
		int count = 0;
		try 
		{
			if (threadList != null)
				count = threadList.size();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	//get single item from list
	public ThreadModel getItemAt(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
		return threadList.get(position);
	}
	
	//clear list
	public void clearList() {
		// Clears the shared list, so every caller of getInstance sees it empty.
		threadList.clear();
	}
	
	//set data to pojo model
	public void addDataToPojo(ThreadModel threadModel) {
		// Appends at the end; the same model can be added twice.
		threadList.add(threadModel);
	}
	
}
