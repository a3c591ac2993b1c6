/*
 * Builds, in code, a seven-column grid of emoji views and passes each tap on to a listener.
 * newInstance stores the useSystemDefault flag in the arguments, and onCreateView reads it back to
 * set up every cell. The listener is looked up through findListener on each tap, and
 * EmojiconsFragment calls the same helper for its backspace key. The grid holds 101 items: the 80
 * code points U+1F600 to U+1F64F, then the 21 code points of EXTRA_EMOJI.
 */
package com.belrevex.teamun.module.component.emotion;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of emoji; a tap is passed to the nearest OnEmojiconClickedListener among the parent
 * fragments, else to the activity.
 */
public class EmojiconGridFragment extends Fragment {

	/** Told which emoji was tapped. */
	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}

	/**
	 * Key under which newInstance stores the flag in the arguments Bundle and onCreateView reads
	 * it.
	 */
	private static final String USE_SYSTEM_DEFAULT = "useSystemDefault";
	/** Picked extras after the emoticon block: gestures, hearts, party and sports. */
	private static final int[] EXTRA_EMOJI = { 0x1F44D, 0x1F44E, 0x1F44F, 0x1F44C, 0x270C, 0x1F4AA, 0x2764, 0x1F494,
			0x1F339, 0x1F382, 0x1F389, 0x1F37A, 0x2600, 0x26BD, 0x1F3C0, 0x1F3BE, 0x1F3C3, 0x1F6B4, 0x1F3C7, 0x1F3C2,
			0x1F3C6 };

	/**
	 * Keeping the flag in the arguments rather than in a field lets it come back when the system
	 * recreates the fragment with its no-argument constructor.
	 */
	static EmojiconGridFragment newInstance(boolean useSystemDefault) {
		EmojiconGridFragment fragment = new EmojiconGridFragment();
		Bundle args = new Bundle();
		args.putBoolean(USE_SYSTEM_DEFAULT, useSystemDefault);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Context context = getActivity();
		// When there are no arguments the flag is false, so the cells draw emoji at emojiSize.
		final boolean useSystemDefault = getArguments() != null && getArguments().getBoolean(USE_SYSTEM_DEFAULT);
		// 28dp converted to pixels and truncated by the cast; at a density of 2.0 this gives 56.
		final int emojiSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
				context.getResources().getDisplayMetrics());
		final List<Emojicon> emojis = new ArrayList<Emojicon>();
		// Every code point here is above U+FFFF, so Character.toChars returns a surrogate pair and
		// each string is two chars.
		for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
			emojis.add(new Emojicon(new String(Character.toChars(cp))));
		}
		// Only code points below 0x10000 get the U+FE0F suffix. For example, 0x2764 becomes two
		// chars, and 0x1F44D is already two chars with no suffix.
		for (int cp : EXTRA_EMOJI) {
			// U+FE0F asks for the colour emoji form of the single-char symbols.
			emojis.add(new Emojicon(new String(Character.toChars(cp)) + (cp < 0x10000 ? "\uFE0F" : "")));
		}
		GridView grid = new GridView(context);
		grid.setNumColumns(7);
		// Resource id 0 works because getView builds its own views and never inflates a layout.
		grid.setAdapter(new ArrayAdapter<Emojicon>(context, 0, emojis) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				EmojiconTextView view;
				// Recycled cells skip setup because every cell uses the same size, padding and
				// flag.
				if (convertView instanceof EmojiconTextView) {
					view = (EmojiconTextView) convertView;
				} else {
					view = new EmojiconTextView(context);
					view.setGravity(Gravity.CENTER);
					view.setTextSize(20);
					view.setPadding(0, 12, 0, 12);
					view.setEmojiconSize(emojiSize);
					view.setUseSystemDefault(useSystemDefault);
				}
				// setText must run after the size and flag setters, because EmojiconTextView
				// applies them only when text is set.
				view.setText(getItem(position).getEmoji());
				return view;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The lookup runs on every tap, so a listener that is attached later is still
				// found.
				OnEmojiconClickedListener listener = findListener(EmojiconGridFragment.this,
						OnEmojiconClickedListener.class);
				if (listener != null) {
					// position indexes emojis directly because the adapter was built over this
					// same list in the same order.
					listener.onEmojiconClicked(emojis.get(position));
				}
			}
		});
		return grid;
	}

	/** The nearest parent fragment implementing type, else the activity if it does, else null. */
	static <T> T findListener(Fragment fragment, Class<T> type) {
		// The search starts at the parent, so the fragment passed in is never checked itself; the
		// closest ancestor wins.
		for (Fragment f = fragment.getParentFragment(); f != null; f = f.getParentFragment()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		// A detached fragment has a null activity, and isInstance(null) is false, so the result is
		// null.
		return type.isInstance(fragment.getActivity()) ? type.cast(fragment.getActivity()) : null;
	}
}
