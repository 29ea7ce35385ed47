/*
 * Feeds the settings ListView two fixed rows, each the localized text of a string resource, with
 * the row position used as its item id.
 */
package com.veldalin.wholesale.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldalin.wholesale.R;

/**
 * The settings rows: 0 change password, 1 language (SettingActivity.onItemClick).
 */
public class SettingAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * getCount, getItem and getItemId all read this array, so a row added here appears with its
     * position as id.
     */
    private int[] names = {R.string.updatePass, R.string.sc_language};

    public SettingAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public String getItem(int position) {
        return mContext.getResources().getString(names[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when the list offers no recycled one; a recycled row is
            // reused and just gets new text.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_setting_list_item, null);
        }
        ((TextView) convertView.findViewById(R.id.lbl_name)).setText(getItem(position));
        return convertView;
    }
}
