package com.dorterex.android.wrapper.collabd;

import com.dorterex.android.models.collabd.ThumbnailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for holding attached list of images in
 * comment/reply of collabd post
 */
public class ThumbnailModelList {

	/**
	 * The constructor is public, so instances other than the shared one can also be created.
	 */
	private static ThumbnailModelList instance;
	private List<ThumbnailModel> thumbnailModelList;
	private int lastId;
	
	//constructor
	public ThumbnailModelList() {
		thumbnailModelList = new ArrayList<ThumbnailModel>();
		// -1 means no attachment has been added yet.
		lastId = -1;
	}
	
	//get single instance
	public static ThumbnailModelList getInstance() {
		if(instance ==  null) {
			instance = new ThumbnailModelList();
		}
		return instance;
	}
	
	//helper
	public int getCountOfNotRemovedAttachments() {
		int count = 0;
		for(int i = 0; i < thumbnailModelList.size(); i++) {
			// Entries flagged as removed stay in the list, so this can be lower than getCount.
			if(!thumbnailModelList.get(i).getIsRemoved())
				count++;
		}
		return count;
	}
	
	//get count
	public int getCount() {
		return thumbnailModelList != null ? thumbnailModelList.size(): 0;
	}
	
	//get item at position
	public ThumbnailModel getItemAtPosition(int position) {
		ThumbnailModel model = null;
		// An out-of-range position yields null here instead of an exception.
		try {
			model = thumbnailModelList.get(position);
		} catch (Exception e) {	
			e.printStackTrace();
		}
		return model;
	}
	
	//get item with ID
	public ThumbnailModel getItemWithId(int requiredId) {
		ThumbnailModel model = null;

		for (int i = 0; i < thumbnailModelList.size(); i++) {

			if (thumbnailModelList.get(i) != null && thumbnailModelList.get(i).getId() == requiredId) {
				model = thumbnailModelList.get(i);
				break;
			}
		}
		return model;
	}
	
	//clear list
	public void clearList() {
		thumbnailModelList.clear();
	}
	
	//add data to list
	public void addDatatoList(ThumbnailModel thumbnailModel) {
		thumbnailModel.setIsRemoved(false);
		// The id doubles as the insert index, so it must be from 0 to the current size. Inserting
		// at 2 in a list of 4 shifts the old items 2..3 to 3..4.
		thumbnailModelList.add(thumbnailModel.getId(), thumbnailModel);
		setLastId(thumbnailModel.getId());
	}
	
	//mark data as removed
	public void removeDataFromList(ThumbnailModel thumbnailModel) {
		// Entries are only flagged, never taken out, so positions stay stable. Every entry with
		// that id is flagged.
		for (int i = 0; i < thumbnailModelList.size(); i++) {
			if (thumbnailModelList.get(i) != null && thumbnailModelList.get(i).getId() == thumbnailModel.getId()) {
				thumbnailModelList.get(i).setIsRemoved(true);	
			}
		}
	}
	
	//get last Id
	public int getLastId() {
		return lastId;
	}
	
	//Set Last ID
	public void setLastId(int id) {
		lastId = id;
	}
	
}
