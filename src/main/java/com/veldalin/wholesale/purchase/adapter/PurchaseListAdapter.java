/*
 * Binds each document summary (PurchaseInfo) to a list row showing its number, status, type,
 * supplier, operator and date, the three labelled money totals and the overall discount. The list
 * comes from setDatas and is read directly by getCount, getItem and getView, so callers refresh
 * with notifyDataSetChanged after setting it. Rows are recycled through a ViewHolder stored as the
 * view tag, and each bind sets every label again, including the status color.
 */
package com.veldalin.wholesale.purchase.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.PurchaseInfo;
import com.veldalin.wholesale.utils.Utils;

import java.util.ArrayList;

public class PurchaseListAdapter extends BaseAdapter {
    private ArrayList<PurchaseInfo> list = new ArrayList<>();
    private Context mContext;

    public PurchaseListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Stores the caller's list reference without copying or notifying.
     */
    public void setDatas(ArrayList<PurchaseInfo> datas) {
        this.list = datas;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PurchaseInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_purchase_list_item, null, false);
            holder = new ViewHolder();
            holder.lbl_djidno = (TextView) convertView.findViewById(R.id.lbl_djidno);
            holder.lbl_status = (TextView) convertView.findViewById(R.id.lbl_status);
            holder.lbl_docType = (TextView) convertView.findViewById(R.id.lbl_docType);
            holder.lbl_suppliers = (TextView) convertView.findViewById(R.id.lbl_suppliers);
            holder.lbl_operator = (TextView) convertView.findViewById(R.id.lbl_operator);
            holder.lbl_operatorDate = (TextView) convertView.findViewById(R.id.lbl_operatorDate);
            holder.lbl_taxAmount = (TextView) convertView.findViewById(R.id.lbl_taxAmount);
            holder.lbl_tax = (TextView) convertView.findViewById(R.id.lbl_tax);
            holder.lbl_amount = (TextView) convertView.findViewById(R.id.lbl_amount);
            holder.lbl_discount = (TextView) convertView.findViewById(R.id.lbl_discount);


            convertView.setTag(holder);
        } else {
            System.out.println("conte:" + convertView);
            holder = (ViewHolder) convertView.getTag();
        }

        if (list.size() > 0) {
            PurchaseInfo mPurchaseInfo = list.get(position);
            holder.lbl_djidno.setText(mPurchaseInfo.getDjidno());
            holder.lbl_status.setText(mPurchaseInfo.getStatus());
            holder.lbl_docType.setText(mPurchaseInfo.getDocType());
            holder.lbl_suppliers.setText(mPurchaseInfo.getSuppliers());
            holder.lbl_operator.setText(mPurchaseInfo.getpOperator());
            holder.lbl_operatorDate.setText(mPurchaseInfo.getpOperatingDate());
            // Each money value is prefixed with its localized label and a colon, then formatted by
            // Utils.stringToDealMoneyString.
            holder.lbl_taxAmount.setText(mContext.getResources().getString(R.string.taxLess) + ":" + Utils.stringToDealMoneyString(mPurchaseInfo.getTaxAmout()));
            holder.lbl_tax.setText(mContext.getResources().getString(R.string.tax) + ":" + Utils.stringToDealMoneyString(mPurchaseInfo.getTax()));
            holder.lbl_amount.setText(mContext.getResources().getString(R.string.taxed) + ":" + Utils.stringToDealMoneyString(mPurchaseInfo.getAmount()));

            // Status is compared to one fixed literal: a match paints it dark green, and every
            // other value paints it red. Both branches set a color, so a recycled row never keeps
            // the previous item's color. getStatus() must not be null here.
            if (mPurchaseInfo.getStatus().equals("已审核")) {
                holder.lbl_status.setTextColor(Color.parseColor("#006835"));
            } else {
                holder.lbl_status.setTextColor(Color.RED);
            }

            // Positive discounts are negated for display, while zero and negative values pass
            // through. The result is printed with two decimals in the default locale: 5 becomes
            // "-5.00%", 0 stays "0.00%", and -3 stays "-3.00%".
            double discount = mPurchaseInfo.getDiscount();
            if (discount > 0) {
                discount *= -1;
            }
            holder.lbl_discount.setText(mContext.getResources().getString(R.string.discount) + ":" + String.format("%.2f", discount) + "%");
        }

        return convertView;
    }

    /**
     * Holds the ten label views, found once when a row is inflated.
     */
    private class ViewHolder {
        TextView lbl_djidno, lbl_status, lbl_docType, lbl_suppliers, lbl_operator, lbl_operatorDate, lbl_taxAmount, lbl_tax, lbl_amount, lbl_discount;
    }
}
