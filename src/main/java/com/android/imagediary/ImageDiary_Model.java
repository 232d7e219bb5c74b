/*
 * Plain data holder for one image diary post: post id, age, like count, sex (read and written
 * through getGenre/setGenre), description, timestamp text, diagnosis and image URLs. Each setter
 * only assigns and each getter only returns. Fields are package-private, so classes in this
 * package can also read them directly.
 */
package com.android.imagediary;

import java.util.ArrayList;

public class ImageDiary_Model {

	int post_ID, age, like_Count;
	String sex, description, time_Stamp, diagnosis;
	ArrayList<String> imageUrl;

	public void setPost_ID(int post_ID) {
		this.post_ID = post_ID;
	}

	public int getPost_ID() {
		return post_ID;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getAge() {
		return age;
	}

	public void setLike_count(int like_Count) {
		this.like_Count = like_Count;
	}

	public int getLike_count() {
		return like_Count;
	}

	public void setGenre(String sex) {
		this.sex = sex;
	}

	public String getGenre() {
		return sex;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setTimeStamp(String time_Stamp) {
		this.time_Stamp = time_Stamp;
	}

	public String getTimeStamp() {
		return time_Stamp;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	public String getDiagnosis() {
		return diagnosis;
	}

	/**
	 * The list is stored by reference, so later changes by the caller show up through getimageUrl.
	 */
	public void setimageUrl(ArrayList<String> imageUrl) {
		this.imageUrl = imageUrl;
	}

	public ArrayList<String> getimageUrl() {
		return imageUrl;
	}

}
