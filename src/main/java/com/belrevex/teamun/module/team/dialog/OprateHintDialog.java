/*
 * Confirmation dialog for one of three member operations. The type passed in picks the hint text
 * and, on confirm, which action runs on the given member row holder. Everything is built in the
 * constructor, and the dialog closes after either button.
 */
package com.belrevex.teamun.module.team.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.module.team.adapter.MemberAdapter;
import com.belrevex.teamun.util.DimenUtil;

public class OprateHintDialog extends Dialog implements View.OnClickListener {
    
    /**
     * Operation type codes for the constructor; a value outside 0 to 2 leaves the layout's default
     * hint and makes confirm only dismiss.
     */
    public static final int setAdministorHint = 0;
    public static final int setMemberHint = 1;
    public static final int removeuser = 2;
    private int oprateType = -1;
    private TextView hintText;
    private Button ok;
    private Button cancel;
    
    private MemberAdapter.ViewHold hold;
    
    public OprateHintDialog(Context context,int oprateType,MemberAdapter.ViewHold hold) {
        super(context, R.style.team_type);
        this.oprateType = oprateType;
        this.hold = hold;
        int width = DimenUtil.getScreenWidth();
        setContentView(R.layout.dialog_send_hint);
        hintText = (TextView) findViewById(R.id.hint_text);
        // The hint text is sized to 80% of the screen width, e.g. 864 px on a 1080 px screen.
        hintText.setWidth((int)(width * 0.8f));
        ok = (Button) findViewById(R.id.ok);
        ok.setOnClickListener(this);
        cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        if(oprateType == setAdministorHint){
            hintText.setText(R.string.set_administor_hint);
        }
        else if(oprateType == setMemberHint){
            hintText.setText(R.string.set_member_hint);
        }
        else if(oprateType == removeuser){
            hintText.setText(R.string.remove_user);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.ok:
                // Both role-change types call the same updateCategory(); only removal uses a
                // different holder method, and dismiss() follows the holder call.
                if(oprateType == setAdministorHint || oprateType == setMemberHint){
                    hold.updateCategory();
                }
                else if(oprateType == removeuser){
                    hold.removeUser();
                }
                
                dismiss();
                break;
        }
    }
    
}
