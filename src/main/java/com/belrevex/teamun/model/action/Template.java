package com.belrevex.teamun.model.action;

/**
 * A ready-made text the user can insert into an action description.
 */
public class Template {

	private int id;

	/**
	 * content is the text that gets inserted. It is null until set.
	 */
	private String content;

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
