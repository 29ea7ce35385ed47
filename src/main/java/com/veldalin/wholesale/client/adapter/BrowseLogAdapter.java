/*
 * Feeds a ListView with browse-log rows, each showing a user name with its ID in parentheses, an
 * IP, a city and a date. The caller hands the list in through setDatas. getView inflates the row
 * layout only when no recycled view is offered, caches its four labels in a ViewHolder stored as
 * the view's tag, and refills them from the BrowseLog at the requested position.
 */
package com.veldalin.wholesale.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.BrowseLog;

import java.util.ArrayList;

public class BrowseLogAdapter extends BaseAdapter {
    private ArrayList<BrowseLog> list = new ArrayList<>();
    private Context mContext;

    public BrowseLogAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces the backing list by reference and does not notify the view, so the caller must call
     * notifyDataSetChanged for the new rows to appear.
     */
    public void setDatas(ArrayList<BrowseLog> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BrowseLog getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so the layout is inflated and the
        // label lookups are cached. Otherwise the cached holder is reused and only the text is
        // rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_client_browse_item, null);
            holder = new ViewHolder();

            holder.lbl_name = (TextView) convertView
                    .findViewById(R.id.lbl_name);
            holder.lbl_ip = (TextView) convertView
                    .findViewById(R.id.lbl_ip);
            holder.lbl_city = (TextView) convertView
                    .findViewById(R.id.lbl_city);
            holder.lbl_date = (TextView) convertView
                    .findViewById(R.id.lbl_date);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BrowseLog item = list.get(position);

        // Joins the name and the ID, so user name "u1" with ID "7" becomes "u1(7)".
        String name = item.getSdUserName() + "(" + item.getSdUserID() + ")";

        holder.lbl_name.setText(name);
        holder.lbl_ip.setText(item.getSdIP());
        holder.lbl_city.setText(item.getCity());
        holder.lbl_date.setText(item.getBrowseDate());


        return convertView;
    }

    private class ViewHolder {
        TextView lbl_name;
        TextView lbl_ip;
        TextView lbl_city;
        TextView lbl_date;
    }
}
