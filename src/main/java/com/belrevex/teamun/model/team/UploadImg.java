/*
 * Holds a team id and user id, a PhotoItem list, and counts of successful and failed image
 * uploads, all kept as private fields behind getters and setters.
 */
package com.belrevex.teamun.model.team;

import java.util.ArrayList;

public class UploadImg {
	
    private String teamId;
	private String userId;
	/**
	 * Both counts start at 0 and change only through their setters; nothing here keeps them in
	 * step with the size of the list.
	 */
	private int successUploadImgNum;
	private int failureUploadImgNum;
	
	private ArrayList<PhotoItem> uploadImgList;
	
	public ArrayList<PhotoItem> getUploadImgList() {
		return uploadImgList;
	}
	public void setUploadImgList(ArrayList<PhotoItem> uploadImgList) {
		this.uploadImgList = uploadImgList;
	}
	public String getTeamId() {
		return teamId;
	}
	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getSuccessUploadImgNum() {
		return successUploadImgNum;
	}
	public void setSuccessUploadImgNum(int successUploadImgNum) {
		this.successUploadImgNum = successUploadImgNum;
	}
	public int getFailureUploadImgNum() {
		return failureUploadImgNum;
	}
	public void setFailureUploadImgNum(int failureUploadImgNum) {
		this.failureUploadImgNum = failureUploadImgNum;
	}
}
