package com.dorterex.android.wrapper.collabd.chats;

import com.dorterex.android.models.collabd.chats.ChatListModel;

import java.util.ArrayList;
import java.util.List;

public class ChatModelList {

	private static ChatModelList instance = null;
	private String TAG = "TAG";
	private List<ChatListModel> chatList;

	
	//get instance of class
	public static ChatModelList getInstance() {
		
		if(instance == null) {
			instance = new ChatModelList();
		}
		return instance;
	}
	
	//get count of list
	public int getCount() {
		
		int count = 0;
		try 
		{
			// chatList is assigned in the constructor, so this only guards the size call.
			if (chatList != null) {
				count = chatList.size();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return count;
	}
	
	//get item by index
	public ChatListModel getItemAt(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0..getCount()-1, with no null
		// fallback.
		return chatList.get(position);
	}
	
	//clear list
	public void clearList() {
		chatList.clear();
	}
	
	//ChatListModel list
	public ChatModelList() {
		chatList = new ArrayList<ChatListModel>();
	}

	/**
	 * Sets chat list models
	 */
	public void setChatListDataToModel(ChatListModel chatListModle) {
		// Appends in call order, with no duplicate check.
		chatList.add(chatListModle);
	}
	
}
