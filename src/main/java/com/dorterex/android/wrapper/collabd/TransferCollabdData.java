package com.dorterex.android.wrapper.collabd;

/**
 * Shared holder reached through getInstance; values persist until overwritten.
 */
public class TransferCollabdData {
	
	private static TransferCollabdData instance = null;
	/**
	 * There is no setter here, so this stays null unless it is set from within the package.
	 */
	String journalName;
	
	private String hisUserId;
	/**
	 * isgroup is null until setIsgroup is called, so unboxing it before then throws
	 * NullPointerException.
	 */
	private Boolean isgroup;
	private String  groupId;   
    private String threadId;   
    private String icid; 
    private Boolean autoSent;
    
	/**
	 * postId and postPosition are 0 until set.
	 */
	int postId; //post id of collabd
	int postPosition; //position of collabd post
	
	//constructor
	public TransferCollabdData() {
		// autoSent starts as false rather than null.
		setAutoSent(false);
	}
	
	//get instance
	public static TransferCollabdData getInstance() {
		if(instance == null) {
			instance = new TransferCollabdData();
		}
		return instance;
	}
	
	//set post ID
	public void setPostId(int postId) {
		this.postId =  postId;
	}
	
	//get post position
	public int getPostPosition() {
		return this.postPosition;
	}
	
	//set post position
	public void setPostPosition(int position) {
		this.postPosition = position; 
	}

	//getJournalName
	public String getJournalName() {
		return journalName;
	}

	//getHisUserId()
	public String getHisUserId() {
		return hisUserId;
	}

	//setHisUserId()
	public void setHisUserId(String hisUserId) {
		this.hisUserId = hisUserId;
	}

	//getGroupId()
	public String getGroupId() {
		return groupId;
	}

	//setGroupId()
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
	//get post ID
	public int getPostId() {
		return this.postId;
	}

	//getIsgroup()
	public Boolean getIsgroup() {
		return isgroup;
	}

	//setIsgroup()
	public void setIsgroup(Boolean isgroup) {
		this.isgroup = isgroup;
	}

	//get auto sent
	public Boolean getAutoSent() {
		return autoSent;
	}

	//set auto sent
	public void setAutoSent(Boolean autoSent) {
		this.autoSent = autoSent;
	}

	public String getThreadId() {
		return threadId;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public String getIcid() {
		return icid;
	}

	public void setIcid(String icid) {
		this.icid = icid;
	}

}
