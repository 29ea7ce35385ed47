/*
 * Feeds a ListView with client rows: a display name, a one-line address, a phone number, an
 * optional sales time and, depending on a mode code, an amount and/or a labelled time. The
 * constructor fixes a type that controls the sales-time row. setDatas swaps in the client list
 * together with the mode code sType, which getView reads on every bind. Rows are recycled through
 * a ViewHolder tag. The phone and address icons report the row position to listeners registered
 * with the two setters.
 */
package com.veldalin.wholesale.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.ClientInfo;
import com.veldalin.wholesale.utils.Utils;

import java.util.ArrayList;

public class ClientListAdapter extends BaseAdapter {
    private ArrayList<ClientInfo> list = new ArrayList<>();
    private Context mContext;
    /**
     * Optional callbacks. While one is null, getView binds no click handler to the matching icon.
     */
    private OnTelClickListener mOnTelClickListener = null;
    private OnAddressClickListener mOnAddressClickListener = null;
    /**
     * Mode code read by getView's switch, where "0" to "5" each choose which of the amount and
     * time labels show and with which caption. Only setDatas sets it, so setDatas must run before
     * the first getView.
     */
    private String sType;
    /**
     * Fixed for the adapter's lifetime. The value "adds" hides the sales-time icon and text on
     * every row.
     */
    private String type;

    public ClientListAdapter(Context mContext, String type) {
        this.mContext = mContext;
        this.type = type;
    }

    /**
     * Replaces the list by reference and changes the mode for every row at once. The view is not
     * notified here.
     */
    public void setDatas(ArrayList<ClientInfo> list, String sType) {
        this.list = list;
        this.sType = sType;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ClientInfo getItem(int position) {
        System.out.println("list:" + list);
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_client_list_item, null);
            holder = new ViewHolder();

            holder.lbl_name = (TextView) convertView
                    .findViewById(R.id.lbl_name);
            holder.lbl_address = (TextView) convertView
                    .findViewById(R.id.lbl_address);
            holder.lbl_tel = (TextView) convertView
                    .findViewById(R.id.lbl_tel);
            holder.lbl_salestime = (TextView) convertView
                    .findViewById(R.id.lbl_salestime);
            holder.lbl_typeAmount = (TextView) convertView
                    .findViewById(R.id.lbl_typeAmount);
            holder.lbl_typetime = (TextView) convertView
                    .findViewById(R.id.lbl_typetime);
            holder.img_salesTime = (ImageView) convertView
                    .findViewById(R.id.img_salesTime);
            holder.img_address = (ImageView) convertView
                    .findViewById(R.id.img_address);
            holder.img_tel = (ImageView) convertView
                    .findViewById(R.id.img_tel);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ClientInfo item = list.get(position);
        // The name is the first name field, with the second appended in parentheses only when it
        // is not empty: "A" and "B" give "A(B)", while "A" and "" give "A".
        String name = item.getWnameIt();
        if (!item.getWnameCn().equals(""))
            name = name + "(" + item.getWnameCn() + ")";
        holder.lbl_name.setText(name);
        // City and zip are each appended with a leading space only when non-empty, so "X", "Y" and
        // "" give "X Y".
        String address = item.getWaddress();
        if (!item.getWcity().isEmpty()) address += " " + item.getWcity();
        if (!item.getWzip().isEmpty()) address += " " + item.getWzip();
        holder.lbl_address.setText(address);
        holder.lbl_tel.setText(item.getWtele());
        holder.lbl_salestime.setText(item.getSaleTime());
        // Visibility is set in both branches because a recycled row keeps whatever its previous
        // bind left.
        if (type.equals("adds")) {
            holder.img_salesTime.setVisibility(View.GONE);
            holder.lbl_salestime.setVisibility(View.GONE);
        } else {
            holder.img_salesTime.setVisibility(View.VISIBLE);
            holder.lbl_salestime.setVisibility(View.VISIBLE);
        }
        // Codes "4" and "5" produce identical rows. A code outside "0" to "5" touches neither
        // label, so both keep the visibility and text from the row's previous bind. Amounts go
        // through Utils.stringToDealMoneyString before display.
        switch (sType) {
            case "0":
                holder.lbl_typeAmount.setVisibility(View.GONE);
                holder.lbl_typetime.setVisibility(View.GONE);
                break;
            case "1":
                holder.lbl_typeAmount.setVisibility(View.GONE);
                holder.lbl_typetime.setVisibility(View.VISIBLE);
                holder.lbl_typetime.setText(mContext.getString(R.string.initDate) + ":" + item.getTypeTime());
                break;
            case "2":
                holder.lbl_typeAmount.setVisibility(View.GONE);
                holder.lbl_typetime.setVisibility(View.VISIBLE);
                holder.lbl_typetime.setText(mContext.getString(R.string.lookDate) + ":" + item.getTypeTime());
                break;
            case "3":
                holder.lbl_typeAmount.setVisibility(View.VISIBLE);
                holder.lbl_typetime.setVisibility(View.VISIBLE);
                holder.lbl_typeAmount.setText(mContext.getString(R.string.orderAmount) + ":" + Utils.stringToDealMoneyString(item.getTypeAmount()));
                holder.lbl_typetime.setText(mContext.getString(R.string.orderTime) + ":" + item.getTypeTime());
                break;
            case "4":
                holder.lbl_typeAmount.setVisibility(View.VISIBLE);
                holder.lbl_typetime.setVisibility(View.VISIBLE);
                holder.lbl_typeAmount.setText(mContext.getString(R.string.salesAmount) + ":" + Utils.stringToDealMoneyString(item.getTypeAmount()));
                holder.lbl_typetime.setText(mContext.getString(R.string.salesTime) + ":" + item.getTypeTime());
                break;
            case "5":
                holder.lbl_typeAmount.setVisibility(View.VISIBLE);
                holder.lbl_typetime.setVisibility(View.VISIBLE);
                holder.lbl_typeAmount.setText(mContext.getString(R.string.salesAmount) + ":" + Utils.stringToDealMoneyString(item.getTypeAmount()));
                holder.lbl_typetime.setText(mContext.getString(R.string.salesTime) + ":" + item.getTypeTime());
                break;
        }

        // The handler captures this bind's position, and each bind replaces the recycled icon's
        // previous handler, so a click reports the row's current position. A listener set after
        // rows were bound reaches them only on their next bind.
        if (mOnTelClickListener != null) {
            holder.img_tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnTelClickListener.onTelClick(position);
                }
            });
        }
        if (mOnAddressClickListener != null) {
            holder.img_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnAddressClickListener.onAddressClick(position);
                }
            });
        }

        return convertView;
    }

    public void setOnTelClickListener(OnTelClickListener onTelClickListener) {
        this.mOnTelClickListener = onTelClickListener;
    }

    public void setOnAddressClickListener(OnAddressClickListener onAddressClickListener) {
        this.mOnAddressClickListener = onAddressClickListener;
    }

    /**
     * Caches the nine child views of one row so scrolling reuses them without repeating
     * findViewById.
     */
    private class ViewHolder {
        TextView lbl_name;
        TextView lbl_address;
        TextView lbl_tel;
        TextView lbl_salestime;
        TextView lbl_typeAmount;
        TextView lbl_typetime;
        ImageView img_salesTime;
        ImageView img_address;
        ImageView img_tel;
    }

    /**
     * Receives the list position, which the caller can pass to getItem to reach the clicked
     * client.
     */
    public interface OnTelClickListener {
        void onTelClick(int position);
    }

    public interface OnAddressClickListener {
        void onAddressClick(int position);
    }
}
