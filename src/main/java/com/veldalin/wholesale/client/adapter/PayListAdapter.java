/*
 * Feeds a ListView with payment rows showing operator, type, method, formatted amount and date.
 * setDatas swaps in the PayInfo list. getView inflates a row only for a missing recycled view,
 * caches its five labels in a ViewHolder tag and refills them for the given position. The amount
 * label is coloured red for negative amounts and black otherwise.
 */
package com.veldalin.wholesale.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.PayInfo;
import com.veldalin.wholesale.utils.Utils;

import java.util.ArrayList;

public class PayListAdapter extends BaseAdapter {
    private ArrayList<PayInfo> list = new ArrayList<>();
    private Context mContext;

    public PayListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces the list by reference without notifying the view, so notifyDataSetChanged must
     * follow for the change to show.
     */
    public void setDatas(ArrayList<PayInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PayInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and the five findViewById lookups happen only for a fresh row. Recycled rows
        // take their holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_client_paylist_item, null);
            holder = new ViewHolder();

            holder.lbl_operator = (TextView) convertView
                    .findViewById(R.id.lbl_operator);
            holder.lbl_type = (TextView) convertView
                    .findViewById(R.id.lbl_type);
            holder.lbl_method = (TextView) convertView
                    .findViewById(R.id.lbl_method);
            holder.lbl_money = (TextView) convertView
                    .findViewById(R.id.lbl_money);
            holder.lbl_date = (TextView) convertView
                    .findViewById(R.id.lbl_date);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PayInfo item = list.get(position);

        holder.lbl_operator.setText(item.getPayOperator());
        holder.lbl_type.setText(item.getPayType());
        holder.lbl_method.setText(item.getPayMethod());
        // The numeric amount is turned into display text by Utils.stringToDealMoneyString, while
        // the sign test below uses the raw value.
        holder.lbl_money.setText(Utils.stringToDealMoneyString(item.getPayMoney()));
        holder.lbl_date.setText(item.getPayDate());

        // negative amounts are shown in red
        if (item.getPayMoney() < 0) {
            holder.lbl_money.setTextColor(Color.RED);
        } else {
            // Black is set explicitly because a recycled row that last showed a negative amount
            // would otherwise stay red. Zero counts as non-negative and shows black.
            holder.lbl_money.setTextColor(Color.BLACK);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView lbl_operator;
        TextView lbl_type;
        TextView lbl_method;
        TextView lbl_money;
        TextView lbl_date;
    }
}
