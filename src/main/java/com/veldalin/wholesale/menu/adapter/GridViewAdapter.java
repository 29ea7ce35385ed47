/*
 * Feeds a grid of icon cells from two parallel arrays: img holds drawable resource ids and imgName
 * the captions, matched by index. Each cell shows the image and caption at its position.
 */
package com.veldalin.wholesale.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldalin.wholesale.R;

/**
 * 主菜单的图标格子，位置与数组下标一致
 */
public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    private int[] img;
    private String[] imgName;

    public GridViewAdapter(Context context, int[] img, String[] imgName) {
        this.mContext = context;
        this.img = img;
        this.imgName = imgName;
    }

    @Override
    public int getCount() {
        // The count comes from img alone, so imgName needs at least as many entries or getView and
        // getItem fail at the last positions.
        return img.length;
    }

    @Override
    public Object getItem(int position) {
        return imgName[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled cells are reused as they are; the image and text are set on every call, so
            // a reused cell shows none of its old content.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_menu_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.image)).setImageResource(img[position]);
        ((TextView) convertView.findViewById(R.id.text)).setText(imgName[position]);
        return convertView;
    }
}
