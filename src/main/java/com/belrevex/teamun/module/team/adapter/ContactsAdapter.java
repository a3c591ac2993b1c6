/*
 * Binds team users drawn from the device contacts into rows. Each row shows a name, a phone
 * number, a contact photo, an alphabetical section header and one action button whose label
 * follows the user's joined and invite state. Clicking the button reads its current label to pick
 * an action: invite the phone number, or add an existing user to the team with id teamId. Either
 * action runs as a background DBAsyncTask through the shared TeamMediator. On success the task
 * sets the clicked user's joined or invite field to "yes" and refreshes the list, so the next bind
 * shows the added or invited label. Fast scrolling resolves a letter to a row through keyMap,
 * which the caller supplies.
 */
package com.belrevex.teamun.module.team.adapter;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.team.TeamUser;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.util.DBAsyncTask;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.StringUtil;
import com.belrevex.teamun.util.TelePhoneInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactsAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Rows owned by this adapter. The constructor and setData copy elements in, so later changes
     * to the caller's list are not seen until setData is called again.
     */
    private List<TeamUser> list = new ArrayList<TeamUser>();

    private Context context;

    private TeamMediator teamMediator;

    private String teamId;
    /**
     * Maps an uppercase section letter to the position of its first row. Only
     * getPositionForSection reads it, and the map is kept as passed, not copied.
     */
    private Map<String, Integer> keyMap;

    /**
     * The context must be an Activity, and a BaseActivity for the button actions, because getView
     * and the click handlers cast it.
     */
    public ContactsAdapter(List<TeamUser> list, Context context, String teamId, Map data) {
        this.list.addAll(list);

        this.context = context;
        this.teamId = teamId;
        // The mediator is looked up once by name and is shared by every background task started
        // from a row.
        teamMediator = (TeamMediator) MediatorManager.getInstance(context).get("TeamMediator");
        ImgLoaderMgr.initImageLoader(context);
        headOptions = ImgLoaderMgr.createDisImgOptions(R.drawable.team_item_icon, R.drawable.team_item_icon,
                R.drawable.team_item_icon);
        this.keyMap = data;
    }

    /**
     * Replaces all rows and redraws; a null argument makes addAll throw.
     */
    public void setData(List<TeamUser> recommendedTeamUserList) {
        this.list.clear();
        this.list.addAll(recommendedTeamUserList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Every row reports id 0, so row ids do not tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    private DisplayImageOptions headOptions;

    /**
     * Reuses the recycled view and its Hold when one is passed. Every visible field is set again
     * here because a recycled view still carries the previous row's text, colours and header.
     */
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Hold hold;
        TeamUser teamUser = list.get(position);
        if (v == null) {
            hold = new Hold();
            v = ((Activity) context).getLayoutInflater().inflate(R.layout.item_contact, null);
            hold.head = (TextView) v.findViewById(R.id.head);
            hold.userIcon = (ImageView) v.findViewById(R.id.user_icon);
            hold.userName = (TextView) v.findViewById(R.id.user_name);
            hold.phoneNumber = (TextView) v.findViewById(R.id.phone_number);
            hold.addButton = (TextView) v.findViewById(R.id.user_operate);
            hold.addButton.setOnClickListener(hold);

            v.setTag(hold);
        } else {
            hold = (Hold) v.getTag();
        }
        // 设置名字

        if (!StringUtil.isEmpty(teamUser.getUserName())) {
            hold.userName.setText(teamUser.getUserName());
        } else {
            hold.userName.setText("");
        }
        // 设置电话号码
        hold.phoneNumber.setText(teamUser.phone);
        // The photo is read straight from the contacts provider by contactId on each bind. A
        // contact without a photo leaves bm null, and the default team icon is used.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, teamUser.contactId);
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri); // 通过这个方法得到联系人的头像流
        Bitmap bm = BitmapFactory.decodeStream(input); // 解码联系人头像
        if (bm != null) {
            hold.userIcon.setImageBitmap(bm);
        } else {
            hold.userIcon.setImageResource(R.drawable.team_item_icon);
        }

        teamUser.getTeamUserState();

        // A non-empty joined value wins over invite: "yes" shows the added label and "no" shows
        // the green add button. Any other joined value leaves the label and colours as the
        // recycled view had them. When joined is empty, invite "yes" shows invited, and anything
        // else shows the green invite button.
        if (!StringUtil.isEmpty(teamUser.joined)) {
            if (teamUser.joined.equalsIgnoreCase("yes")) {
                hold.addButton.setText(R.string.added);
                hold.addButton.setTextColor(context.getResources().getColor(R.color.light_black_color));
                hold.addButton.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else if (!StringUtil.isEmpty(teamUser.joined) && teamUser.joined.equalsIgnoreCase("no")) {
                hold.addButton.setText(R.string.add);
                hold.addButton.setTextColor(context.getResources().getColor(R.color.light_black_color));
                hold.addButton.setBackgroundColor(context.getResources().getColor(R.color.light_green));
            }
        } else {
            if (!StringUtil.isEmpty(teamUser.invite) && teamUser.invite.equalsIgnoreCase("yes")) {
                hold.addButton.setText(R.string.invited);
                hold.addButton.setTextColor(context.getResources().getColor(R.color.light_black_color));
                hold.addButton.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                hold.addButton.setText(R.string.invite);
                hold.addButton.setBackgroundColor(context.getResources().getColor(R.color.light_green));
                hold.addButton.setTextColor(context.getResources().getColor(R.color.black));
            }
        }

        // Headers come from the sort key. For a key starting with an ASCII capital A to Z, the
        // whole key is shown as a header on row 0, or when the previous row's key is non-empty and
        // differs. Keys A, A, B therefore give headers on rows 0 and 2. A key starting with any
        // other character shows # on row 0 only and no header elsewhere.
        String realName = teamUser.getSortKey();
        if (!StringUtil.isEmpty(realName)) {
            if (realName.toCharArray()[0] >= 65 && realName.toCharArray()[0] < 91) {
                if (position == 0) {
                    hold.head.setVisibility(View.VISIBLE);
                    hold.head.setText(realName);
                } else {
                    String preRealName = list.get(position - 1).getSortKey();
                    if (!StringUtil.isEmpty(preRealName) && !preRealName.equals(realName)) {
                        hold.head.setVisibility(View.VISIBLE);
                        hold.head.setText(realName);
                    } else {
                        hold.head.setVisibility(View.GONE);
                    }
                }
            } else {
                if (position == 0) {
                    hold.head.setVisibility(View.VISIBLE);
                    hold.head.setText("#");
                } else {
                    hold.head.setVisibility(View.GONE);
                }
            }
        } else {
            hold.head.setVisibility(View.GONE);
        }

        // These fields tell the row's click listener which user and row the button belongs to.
        // They are rewritten on each bind, so a recycled row acts on its current user.
        hold.joinedUserid = teamUser.getUser_id();
        hold.invitePhone = teamUser.phone;
        hold.position = position;

        return v;
    }

    /**
     * Holds a row's views and also serves as the click listener of its action button, so the
     * listener always sees the data from the last bind.
     */
    private class Hold implements View.OnClickListener {
        public TextView head;
        public ImageView userIcon;
        public TextView userName;
        public TextView phoneNumber;
        public TextView addButton;
        public String loginUserId = null;
        public String invitePhone;
        public String joinedUserid;
        public int position;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_operate: {
                    // -- inviteUser;---

                    if (addButton.getText().toString().equalsIgnoreCase(context.getString(R.string.invite))) {
                        if (!StringUtil.isEmpty(invitePhone)) {
                            // Normalizes the number before checking it. Every non-digit is
                            // dropped, then a leading 86 is cut, so +86 123-4567 becomes 861234567
                            // and then 1234567. The stored invitePhone is replaced by the result.
                            char[] ch = invitePhone.toCharArray();
                            if (ch != null && ch.length > 0) {
                                StringBuffer info = new StringBuffer();

                                for (int x = 0; x < ch.length; x++) {
                                    if (Character.isDigit(ch[x]))
                                        info.append(ch[x]);
                                }
                                invitePhone = info.toString();
                            }
                            if (invitePhone.startsWith("86")) {
                                invitePhone = invitePhone.substring(2);
                            }
                            // Only a number that passes checkInputPone is sent; any other number
                            // shows a toast saying it is not a phone number.
                            boolean isPhone = TelePhoneInfoUtil.checkInputPone(invitePhone);
                            if (isPhone) {
                                inviteUser();
                            } else {
                                MCToast.show(R.string.invate_is_not_phone, context);
                            }
                        }
                    }
                    // -- addTeam;---
                    if (addButton.getText().toString().equalsIgnoreCase(context.getString(R.string.add))) {
                        addTeam();
                    }
                }
                    break;

                default:
                    break;
            }
        }

        /**
         * Needs the logged-in user from the BaseActivity. With no user and no id left over from an
         * earlier click, nothing happens.
         */
        private void addTeam() {
            User loginUser = ((BaseActivity) context).getUserInfo();
            if (loginUser != null) {
                loginUserId = loginUser.getUserId();
            }
            if (!StringUtil.isEmpty(loginUserId)) {
                // The row's TeamUser is captured before the task starts. The result then marks the
                // user who was clicked, even if this Hold is rebound to another row in the
                // meantime.
                final TeamUser target = list.get(position);
                new DBAsyncTask<String>((BaseActivity) context) {
                    @Override
                    public String dbBackground(String... params) throws MCException {
                        teamMediator.joinedToTeam(joinedUserid, teamId, loginUserId);
                        return "";
                    }

                    @Override
                    public void dbPostExecute(String trString) {
                        // The background step returns an empty string, so a non-null result marks
                        // the user as joined. notifyDataSetChanged then rebinds the rows, and the
                        // button shows the added label.
                        if (trString != null) {
                            target.joined = "yes";
                            ContactsAdapter.this.notifyDataSetChanged();
                        }
                    }
                }.execute();
            }
        }

        /**
         * Follows the same flow as addTeam, but sends the normalized invitePhone to inviteNoUser.
         * It then marks the captured user as invited, which rebinds the button to the invited
         * label.
         */
        private void inviteUser() {
            User loginUser = ((BaseActivity) context).getUserInfo();
            if (loginUser != null) {
                loginUserId = loginUser.getUserId();
            }
            if (!StringUtil.isEmpty(loginUserId)) {
                final TeamUser target = list.get(position);
                new DBAsyncTask<String>((BaseActivity) context) {
                    @Override
                    public String dbBackground(String... params) throws MCException {
                        teamMediator.inviteNoUser(loginUserId, teamId, invitePhone);
                        return "";
                    }

                    @Override
                    public void dbPostExecute(String trString) {
                        if (trString != null) {
                            target.invite = "yes";
                            ContactsAdapter.this.notifyDataSetChanged();
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * Maps a section code to a row. The # character (code 35) goes to row 0. Any other code
     * becomes a one-letter uppercase string looked up in keyMap, so 97 becomes A. A letter not in
     * the map gives -1.
     */
    @Override
    public int getPositionForSection(int section) {
        String sectionStr = ("" + (char) section).toUpperCase();
        int position;
        if (section == 35) {
            position = 0;
        } else {
            Integer temp = keyMap.get(sectionStr);
            if (temp != null)
                position = temp;
            else
                position = -1;
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    private void setSection(LinearLayout header, String label) {
        TextView textView = new TextView(context);
        header.setBackgroundColor(0xffaabbcc);
        textView.setTextColor(Color.WHITE);
        textView.setText(label.substring(0, 1).toUpperCase());
        textView.setTextSize(20);
        textView.setPadding(5, 0, 0, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(textView);
    }

}
