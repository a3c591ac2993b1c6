package com.belrevex.teamun.module.component.emotion;

/**
 * One emoji, held as the text (one or two UTF-16 chars) that is inserted into an input.
 */
public class Emojicon {

	/**
	 * Stored as passed; the grid adds U+FE0F after single-char symbols, so this is the exact text
	 * to insert.
	 */
	private final String emoji;

	public Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public String getEmoji() {
		return emoji;
	}
}
