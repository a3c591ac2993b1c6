package com.belrevex.teamun.module.component.emotion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.teamun.R;

/**
 * Emoji picker: an EmojiconGridFragment above a backspace key. The backspace goes to the nearest
 * OnEmojiconBackspaceClickedListener among the parent fragments, else to the activity; the static
 * helpers apply a pick or a backspace to an EditText.
 */
public class EmojiconsFragment extends Fragment {

	/** Told that the backspace key was tapped. */
	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	private static final String USE_SYSTEM_DEFAULT = "useSystemDefault";

	/** useSystemDefault: leave emoji at the text size instead of drawing them larger. */
	public static EmojiconsFragment newInstance(boolean useSystemDefault) {
		EmojiconsFragment fragment = new EmojiconsFragment();
		Bundle args = new Bundle();
		args.putBoolean(USE_SYSTEM_DEFAULT, useSystemDefault);
		fragment.setArguments(args);
		return fragment;
	}

	/** Replaces the selection of editText (or inserts at the cursor) with the emoji. */
	public static void input(EditText editText, Emojicon emojicon) {
		// A null field or emoji does nothing.
		if (editText == null || emojicon == null) {
			return;
		}
		String emoji = emojicon.getEmoji();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		// -1 means the field has no selection; the emoji then goes at the end.
		if (start < 0) {
			editText.append(emoji);
		} else {
			// min/max because a selection can run backwards; for example, start 7 and end 3
			// replaces 3..7.
			editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji, 0, emoji.length());
		}
	}

	/** Deletes as the keyboard's delete key would: the selection, or the character before the cursor. */
	public static void backspace(EditText editText) {
		editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		FrameLayout gridFrame = new FrameLayout(getActivity());
		// The child transaction in onViewCreated places the grid in this id. It must stay stable
		// so a restored grid finds its container.
		gridFrame.setId(R.id.emojis_pager);
		// Height 0 with weight 1 gives the grid all the height the backspace key leaves.
		root.addView(gridFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		TextView backspace = new TextView(getActivity());
		backspace.setId(R.id.emojis_backspace);
		// U+232B, the erase-to-the-left sign.
		backspace.setText("\u232B");
		backspace.setTextSize(22);
		backspace.setPadding(30, 10, 30, 10);
		backspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same lookup as the grid: parent fragments first, then the activity.
				OnEmojiconBackspaceClickedListener listener = EmojiconGridFragment.findListener(EmojiconsFragment.this,
						OnEmojiconBackspaceClickedListener.class);
				if (listener != null) {
					listener.onEmojiconBackspaceClicked(v);
				}
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.END;
		root.addView(backspace, lp);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// After a restore the child fragment manager brings the grid back itself.
		if (savedInstanceState == null) {
			boolean useSystemDefault = getArguments() != null && getArguments().getBoolean(USE_SYSTEM_DEFAULT);
			// replace, not add, so the frame never holds more than the one grid this adds.
			getChildFragmentManager().beginTransaction()
					.replace(R.id.emojis_pager, EmojiconGridFragment.newInstance(useSystemDefault)).commit();
		}
	}
}
