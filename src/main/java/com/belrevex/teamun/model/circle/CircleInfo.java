/*
 * Holds one circle post; the constructor sets the author's head image, name, time, text and
 * pictures, and comments and likers are added later through setters.
 */
package com.belrevex.teamun.model.circle;

import com.belrevex.teamun.model.common.Comment;
import com.belrevex.teamun.model.user.User;

import java.util.ArrayList;

/**
 * A circle post: author, time, text, pictures, comments and likers.
 */
public class CircleInfo {

	private String headImg;
	private long time;
	private String name;
	private String content;
	/**
	 * The list passed to the constructor is stored as is, not copied.
	 */
	private ArrayList<String> imgList;
	/**
	 * commentList and likeUsers stay null until set, so readers must check for null.
	 */
	private ArrayList<Comment> commentList;
	private ArrayList<User> likeUsers;

	public CircleInfo(String headImg, long time, String name, String content, ArrayList<String> imgList) {
		this.headImg = headImg;
		this.time = time;
		this.name = name;
		this.content = content;
		this.imgList = imgList;
	}

	public ArrayList<String> getImgList() {
		return imgList;
	}

	public void setImgList(ArrayList<String> imgList) {
		this.imgList = imgList;
	}

	public ArrayList<Comment> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<Comment> commentList) {
		this.commentList = commentList;
	}

	public ArrayList<User> getLikeUsers() {
		return likeUsers;
	}

	public void setLikeUsers(ArrayList<User> likeUsers) {
		this.likeUsers = likeUsers;
	}
}
