/*
 * Adapts a list of strings to rows of a popup list, one text row per string. getItem returns the
 * string itself and getItemId the position.
 */
package com.veldalin.wholesale.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldalin.wholesale.R;

import java.util.ArrayList;

/**
 * Rows of the status and limit popups. getItem returns the label itself, which ClientActivity
 * uses as the key of its maps.
 */
public class ClientPopAdapter extends BaseAdapter {
    private ArrayList<String> list;
    private Context mContext;

    public ClientPopAdapter(Context mContext, ArrayList<String> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled; the cast below requires the inflated layout's root to be a TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_client_pop_list_item, parent, false);
        }
        ((TextView) convertView).setText(list.get(position));
        return convertView;
    }
}
