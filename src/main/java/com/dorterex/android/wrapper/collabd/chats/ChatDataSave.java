package com.dorterex.android.wrapper.collabd.chats;

/**
 * Class for withholding data in Chat Fragment to load as user navigate
 * back and forth during app life CYCLE
 */
public class ChatDataSave {
	
	private static ChatDataSave instance = null;
	/**
	 * idSet is null until setIdSet is called, and postId is 0 until setPostId is called.
	 */
	private Boolean idSet;
	private int postId;
	
	//get instance
	public static ChatDataSave getInstance() {
		if(instance == null) {
			instance = new ChatDataSave();
		}
		return instance;
	}
	
	//get post ID
	public int getPostId() {
		return postId;
	}

	//set post ID
	public void setPostId(int postId) {
		this.postId = postId;
	}

	//getIdSet()
	public Boolean getIdSet() {
		return idSet;
	}

	//setIdSet()
	public void setIdSet(Boolean idSet) {
		this.idSet = idSet;
	}
	
}
