package com.belrevex.teamun.module.team.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belrevex.teamun.R;

/**
 * Tells the user what a team type means: type 1 is a private team and type 2 an open one, the
 * values of a team's teamType.
 */
public class TeamTypeDialog extends Dialog implements View.OnClickListener {

	/**
	 * Shows R.layout.dialog_team_type: the type name in R.id.team_type_text, its explanation in
	 * R.id.team_type_hint and the R.id.ok button that closes the dialog.
	 */
	public TeamTypeDialog(Context context, int type) {
		super(context, R.style.team_type);
		setContentView(R.layout.dialog_team_type);
		TextView typeText = (TextView) findViewById(R.id.team_type_text);
		TextView typeHint = (TextView) findViewById(R.id.team_type_hint);
		if (type == 1) {
			typeText.setText(R.string.privacy);
			typeHint.setText(R.string.privacy_team_hint);
		} else {
			typeText.setText(R.string.openness);
			typeHint.setText(R.string.openness_team_hint);
		}
		findViewById(R.id.ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
