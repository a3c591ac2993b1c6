package com.belrevex.teamun.model.team;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A folder of pictures on the device. bitmap is the MediaStore id of the cover picture, count the
 * number of pictures as text.
 */
public class PhotoAibum implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * count is kept as text, for example "12", and is not kept in step with bitList.size().
	 */
	private String count;
	private int bitmap;
	/**
	 * The list is created once and never replaced; callers add to it through getBitList().
	 */
	private ArrayList<PhotoItem> bitList = new ArrayList<PhotoItem>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getBitmap() {
		return bitmap;
	}

	public void setBitmap(int bitmap) {
		this.bitmap = bitmap;
	}

	public ArrayList<PhotoItem> getBitList() {
		return bitList;
	}
}
