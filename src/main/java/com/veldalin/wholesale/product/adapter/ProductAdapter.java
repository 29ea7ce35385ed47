/*
 * Supplies product cards for a grid. setDatas replaces the backing list, and getView binds each
 * ProductInfo to a recycled item view: image, name, barcode, price, discount, pack and box counts,
 * and stock. Image taps are forwarded by position to a listener registered through
 * setOnImageClickListener. setDatas does not call notifyDataSetChanged, so callers must call it
 * themselves.
 */
package com.veldalin.wholesale.product.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class ProductAdapter extends BaseAdapter {

    private ArrayList<ProductInfo> list = new ArrayList();
    private Context mContext;

    public ProductAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps a reference to the caller's list instead of copying it, so later changes to that list
     * appear on the next redraw.
     */
    public void setDatas(ArrayList<ProductInfo> list) {
        System.out.println("list.count:" + list.size());
        this.list = list;
    }

    public int getCount() {
        return this.list.size();
    }

    public ProductInfo getItem(int position) {
        return this.list.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_product_gridview_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.barcode = (TextView) convertView.findViewById(R.id.barcode);
            holder.kc = (TextView) convertView.findViewById(R.id.lbl_kc);
            holder.nameIt = (TextView) convertView.findViewById(R.id.nameIt);
            holder.sPrice = (TextView) convertView.findViewById(R.id.sPrice);
            holder.lbl_discount = (TextView) convertView.findViewById(R.id.lbl_discount);
            holder.box = (TextView) convertView.findViewById(R.id.box);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductInfo info = this.list.get(position);
        // Glide loads the image asynchronously into the recycled ImageView. The noimage resource
        // shows while loading and on failure, and noAnimation turns off the fade.
        Glide.with(mContext).load(info.getImgPath()).apply(RequestOptions.placeholderOf(R.mipmap.noimage))
                .apply(RequestOptions.errorOf(R.mipmap.noimage)).apply(RequestOptions.fitCenterTransform())
                .apply(RequestOptions.noAnimation()).into(holder.image);
        String nameIT = info.getNameIt();
        // The second name is appended in parentheses only when it is not empty, e.g. "A" and "B"
        // give "A(B)". An empty second name leaves just "A".
        if (!info.getNameCn().equals(""))
            nameIT = nameIT + "(" + info.getNameCn() + ")";
        holder.nameIt.setText(nameIT);
        holder.barcode.setText(info.getBarcode());
        holder.sPrice.setText(Utils.stringToDealMoneyString(info.getsPrice()));
        // Formatted with two decimals and a literal percent sign, e.g. 12.5 shows as "12.50 %".
        // The label is hidden when the discount is zero or negative.
        holder.lbl_discount.setText(String.format("%.2f %%", info.getsDiscount()));
        if(info.getsDiscount()>0) {
            holder.lbl_discount.setVisibility(View.VISIBLE);
        }else{
            holder.lbl_discount.setVisibility(View.GONE);
        }
        // Shows pack over box quantity, e.g. 6 and 24 give "6/24".
        holder.box.setText(info.getPackQuantity() + "/" + info.getBoxQuantity());
        holder.kc.setText(mContext.getResources().getString(R.string.kc)+ ":" + info.getKc());
        // Positive stock is shown in green, zero or negative in red. Both branches set a color
        // because a recycled view keeps the previous row's color.
        if (info.getKc() > 0)
            holder.kc.setTextColor(Color.parseColor("#0f8217"));
        else
            holder.kc.setTextColor(Color.parseColor("#e51818"));
        // A new listener is attached on every bind, so a recycled image reports the position of
        // its current row rather than the row it was created for.
        holder.image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ProductAdapter.this.onImageItemClick != null)
                    ProductAdapter.this.onImageItemClick.imageClick(position);
            }
        });
        return convertView;
    }

    /**
     * Null until set; while unset, image taps do nothing.
     */
    OnImageClickListener onImageItemClick;

    public void setOnImageClickListener(OnImageClickListener imageClick) {
        this.onImageItemClick = imageClick;
    }

    /**
     * Receives the adapter position of the tapped product image.
     */
    public static abstract interface OnImageClickListener {
        public abstract void imageClick(int position);
    }

    class ViewHolder {
        public TextView barcode;
        public TextView box;
        public ImageView image;
        public TextView kc;
        public TextView lbl_discount;
        public TextView nameIt;
        public TextView sPrice;
    }
}
