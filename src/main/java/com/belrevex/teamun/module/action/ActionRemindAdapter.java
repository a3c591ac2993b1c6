/*
 * Keeps its own list of Remind records and renders each as a row with the reminder text and its
 * send time. setData replaces the contents by copying, and removeData drops one entry; both
 * refresh the ListView.
 */
package com.belrevex.teamun.module.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.model.action.Remind;
import com.belrevex.teamun.util.DateUtil;

import java.util.ArrayList;

public class ActionRemindAdapter extends BaseAdapter {
    private ArrayList<Remind> remindList;
    private LayoutInflater inflate;
    private Context context;

    /**
     * A null list becomes an empty one, so getCount is 0 until setData is called.
     */
    public ActionRemindAdapter(Context context, ArrayList<Remind> remindList) {
        this.context = context;
        this.inflate = LayoutInflater.from(context);
        this.remindList = remindList;
        if (this.remindList == null) {
            this.remindList = new ArrayList<Remind>();
        }
    }

    /**
     * Clears and refills the adapter's own list instead of keeping the caller's, so the caller
     * must call setData again after changing its list.
     */
    public void setData(ArrayList<Remind> remindList) {
        if (this.remindList == null) {
            this.remindList = new ArrayList<Remind>();
        } else {
            this.remindList.clear();
        }
        this.remindList.addAll(remindList);
        this.notifyDataSetChanged();
    }

    /**
     * index must lie within the list, since ArrayList.remove throws otherwise.
     */
    public void removeData(int index) {

        remindList.remove(index);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.remindList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.remindList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A ViewHolder is stored as the tag of each newly inflated row, and recycled rows take theirs
     * from that tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = new ViewHolder();
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.action_remind_item, null);
            vh.content = (TextView) convertView.findViewById(R.id.remindContent);
            vh.time = (TextView) convertView.findViewById(R.id.remindTime);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final Remind remind = this.remindList.get(position);
        vh.content.setText(remind.getContent());
        // The send timestamp is formatted as yyyy-MM-dd HH:mm:ss, and that string is passed to
        // DateUtil.getDate for display.
        vh.time.setText(DateUtil.getDate(DateUtil.getStringFromTimestamp(remind.getRemindSendTime(), "yyyy-MM-dd HH:mm:ss")));
        return convertView;
    }

    class ViewHolder {
        TextView content;
        TextView time;
    }
}
