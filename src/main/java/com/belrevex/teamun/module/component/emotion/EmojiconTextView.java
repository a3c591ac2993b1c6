package com.belrevex.teamun.module.component.emotion;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrevex.teamun.R;

/**
 * TextView that draws the emoji in its text at the emojicon size (styleable Emojicon attrs),
 * keeping any spans the text already has. With useSystemDefault, emoji keep the text size.
 */
public class EmojiconTextView extends TextView {

	private int emojiconSize;
	private int textStart;
	/**
	 * -1 means to the end of the text.
	 */
	private int textLength = -1;
	private boolean useSystemDefault;

	public EmojiconTextView(Context context) {
		super(context);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Emojicon);
		emojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, 0);
		textStart = a.getInteger(R.styleable.Emojicon_emojiconTextStart, 0);
		textLength = a.getInteger(R.styleable.Emojicon_emojiconTextLength, -1);
		useSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
		a.recycle();
		// Applies the spans to the XML text, which the TextView constructor set while the size was
		// still 0.
		setText(getText());
	}

	/** Emoji size in pixels; applies to text set afterwards. */
	public void setEmojiconSize(int pixels) {
		emojiconSize = pixels;
	}

	/** When true emoji are left at the text size; applies to text set afterwards. */
	public void setUseSystemDefault(boolean useSystemDefault) {
		this.useSystemDefault = useSystemDefault;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Also runs from the TextView constructor, before the attributes are read (size still 0).
		if (emojiconSize > 0 && !useSystemDefault && !TextUtils.isEmpty(text)) {
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			// Clamped so a start or length past the end just covers less; for example, start 3 and
			// length 10 on 5 chars spans 3..5.
			int start = Math.min(textStart, builder.length());
			int end = textLength < 0 ? builder.length() : Math.min(builder.length(), start + textLength);
			for (int i = start; i < end;) {
				// Steps by code point so a surrogate pair gets one span over both chars.
				int codePoint = Character.codePointAt(builder, i);
				int next = i + Character.charCount(codePoint);
				if (isEmoji(codePoint)) {
					// Only emoji get the span; every other char keeps the text size.
					builder.setSpan(new AbsoluteSizeSpan(emojiconSize), i, next, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				i = next;
			}
			text = builder;
		}
		super.setText(text, type);
	}

	/** Pictographs, emoticons, transport and misc symbol / dingbat blocks. */
	private static boolean isEmoji(int codePoint) {
		return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) || (codePoint >= 0x2600 && codePoint <= 0x27BF)
				|| (codePoint >= 0x2300 && codePoint <= 0x23FF) || (codePoint >= 0x2B00 && codePoint <= 0x2BFF);
	}
}
