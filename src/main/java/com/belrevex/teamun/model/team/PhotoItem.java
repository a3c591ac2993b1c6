package com.belrevex.teamun.model.team;

import java.io.Serializable;

/**
 * A picture in a picker or upload list: a local file path, or a drawable id for placeholder cells.
 * showNum is the selection order (0 for a plain photo, -1 for the add-photo placeholder), status
 * the upload state (-2 add tile, -1 failed, 0 waiting, 1 uploading, 2 done). Two items are equal
 * when their photo id and path are equal.
 */
public class PhotoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int photoID;
	private String path;
	private int showNum;
	private int status;

	public PhotoItem() {
	}

	public PhotoItem(int photoID, String path) {
		this.photoID = photoID;
		this.path = path;
	}

	/**
	 * This constructor leaves path null, so two placeholders with the same id are equal.
	 */
	public PhotoItem(int photoID, int showNum) {
		this.photoID = photoID;
		this.showNum = showNum;
	}

	public int getPhotoID() {
		return photoID;
	}

	public void setPhotoID(int photoID) {
		this.photoID = photoID;
	}

	public String getPath() {
		return path;
	}

	public int getShowNum() {
		return showNum;
	}

	public void setShowNum(int showNum) {
		this.showNum = showNum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PhotoItem)) {
			return false;
		}
		PhotoItem other = (PhotoItem) o;
		// showNum and status are left out of equality, so an item still matches in lists and sets
		// after its selection or upload state changes.
		return photoID == other.photoID && (path == null ? other.path == null : path.equals(other.path));
	}

	@Override
	public int hashCode() {
		// The hash uses the same fields as equals. For example, id 3 with a null path gives 93.
		return 31 * photoID + (path == null ? 0 : path.hashCode());
	}
}
