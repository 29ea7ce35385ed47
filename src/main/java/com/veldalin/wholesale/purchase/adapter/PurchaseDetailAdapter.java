/*
 * Fills each row of a product list with one ProductInfo: image, name, barcode with optional code,
 * unit price, quantity, discounts and line total. Callers hand over the list with setDatas and
 * then call notifyDataSetChanged, because the stored reference is what getCount, getItem and
 * getView read. getView inflates a row only when the ListView offers no recycled one, caches its
 * views in a ViewHolder kept as the row's tag, and then rewrites every field so nothing from a
 * previously bound item remains.
 */
package com.veldalin.wholesale.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.ProductInfo;
import com.veldalin.wholesale.utils.Utils;

import java.util.ArrayList;

public class PurchaseDetailAdapter extends BaseAdapter {
    private ArrayList<ProductInfo> list = new ArrayList<>();
    private Context mContext;

    public PurchaseDetailAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the given list itself, not a copy, and does not refresh the view; changes show up only
     * after notifyDataSetChanged.
     */
    public void setDatas(ArrayList<ProductInfo> datas) {
        this.list = datas;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ProductInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_purchase_detail_item, null, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.lbl_name = (TextView) convertView.findViewById(R.id.lbl_name);
            holder.lbl_barcode = (TextView) convertView.findViewById(R.id.lbl_barcode);
            holder.lbl_price = (TextView) convertView.findViewById(R.id.lbl_price);
            holder.lbl_quantity = (TextView) convertView.findViewById(R.id.lbl_quantity);
            holder.lbl_sc = (TextView) convertView.findViewById(R.id.lbl_sc);
            holder.lbl_total = (TextView) convertView.findViewById(R.id.lbl_total);

            // The holder travels with the recycled view, so the findViewById lookups above run
            // once per row view rather than on every bind.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductInfo mProductInfo = getItem(position);
        // The noimage placeholder shows while loading and stays if loading fails. The image is
        // scaled with fit-center and shown without a transition. Loading into the holder's
        // ImageView replaces any request still pending on a recycled row.
        Glide.with(mContext).load(mProductInfo.getImgPath())
                .apply(RequestOptions.placeholderOf(R.mipmap.noimage))
                .apply(RequestOptions.errorOf(R.mipmap.noimage))
                .apply(RequestOptions.fitCenterTransform())
                .apply(RequestOptions.noAnimation())
                .into(holder.imageView);
        String name = mProductInfo.getNameIt();
        holder.lbl_name.setText(name);
        String barcode = mProductInfo.getBarcode();
        // getCode() must not be null here, as isEmpty is called on it directly. A non-empty code
        // is added in parentheses, so barcode 800123 with code A7 shows as 800123(A7).
        if (!mProductInfo.getCode().isEmpty()) {
            barcode += "(" + mProductInfo.getCode() + ")";
        }
        holder.lbl_barcode.setText(barcode);
        holder.lbl_price.setText(Utils.stringToDealMoneyString(mProductInfo.getsPrice()));
        // Quantity is prefixed with "X ", so 3 shows as "X 3".
        holder.lbl_quantity.setText("X " + mProductInfo.getQuantity());
        // Each positive discount is appended in order, and zero or negative ones are skipped. For
        // example, 10 and 5 give " -10.0% -5.0%". With no discounts the text is empty, which also
        // clears a recycled row.
        String sc = "";
        if (mProductInfo.getsDiscount() > 0) {
            sc += " -" + mProductInfo.getsDiscount() + "%";
        }

        if (mProductInfo.getsDiscount2() > 0) {
            sc += " -" + mProductInfo.getsDiscount2() + "%";
        }

        if (mProductInfo.getsDiscount3() > 0) {
            sc += " -" + mProductInfo.getsDiscount3() + "%";
        }

        if (mProductInfo.getsDiscount4() > 0) {
            sc += " -" + mProductInfo.getsDiscount4() + "%";
        }
        holder.lbl_sc.setText(sc);
        holder.lbl_total.setText(Utils.stringToDealMoneyString(mProductInfo.getTotal()));
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView lbl_name, lbl_barcode, lbl_price, lbl_quantity, lbl_sc, lbl_total;
    }
}
