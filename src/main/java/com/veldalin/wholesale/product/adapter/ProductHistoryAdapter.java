/*
 * Lists history entries. Each HistoryInfo row shows client, operating date, price, quantity,
 * total, and a discount string combined from four discount values. Data is swapped in through
 * setDatas, and rows are recycled with a ViewHolder that caches the six labels. Callers refresh
 * the list by calling notifyDataSetChanged after setDatas.
 */
package com.veldalin.wholesale.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.HistoryInfo;
import com.veldalin.wholesale.utils.Utils;

import java.util.ArrayList;

public class ProductHistoryAdapter extends BaseAdapter {

	private ArrayList<HistoryInfo> list = new ArrayList<HistoryInfo>();
	private Context mContext;

	public ProductHistoryAdapter(Context context) {
	    mContext = context;
	}

	public void setDatas(ArrayList<HistoryInfo> list) {
	    this.list = list;
	}

	public int getCount() {
	    return list.size();
	}

	public HistoryInfo getItem(int position) {
	    return list.get(position);
	}

	public long getItemId(int position) {
	    return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating and filling the holder happen only for a new row; a reused row takes its
			// holder from the tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_product_history_list_item, null);
			holder = new ViewHolder();
			holder.lbl_name = (TextView) convertView.findViewById(R.id.lbl_name);
			holder.lbl_date  = (TextView) convertView.findViewById(R.id.lbl_date);
			holder.lbl_price= (TextView) convertView.findViewById(R.id.lbl_price);
			holder.lbl_quantity = (TextView) convertView.findViewById(R.id.lbl_quantity);
			// lbl_sc is bound to the lbl_discount view id and receives the combined discount text
			// built below.
			holder.lbl_sc = (TextView) convertView.findViewById(R.id.lbl_discount);
			holder.lbl_total = (TextView) convertView.findViewById(R.id.lbl_total);
			convertView.setTag(holder);
		} else {
			System.out.println("conte:"+convertView);
			holder = (ViewHolder) convertView.getTag();
		}
		HistoryInfo info = list.get(position);
		holder.lbl_name.setText(info.getClient());
		holder.lbl_date.setText(info.getOperatingDate());
		// Price and total go through the same money formatter, so both labels share one format.
		holder.lbl_price.setText(Utils.stringToDealMoneyString(info.getPrice()));
		// Quantity is prefixed with "X ", e.g. 3 shows as "X 3".
		holder.lbl_quantity.setText("X " + info.getQuantiy());
		holder.lbl_total.setText(Utils.stringToDealMoneyString(info.getTotal()));
        System.out.println("销售历史:"+info.getClient()+"==history:"+info.getsDiscount()+" -----"+info.getsDiscount2()+" -----"+info.getsDiscount3()+" -----"+info.getsDiscount4());
        // Each positive discount appends a " -N%" segment in fixed order, and zero or negative
        // ones are skipped. E.g. values 10, 0, 5 and 0 give two segments, from the first and
        // third. With no positive value the text is empty, which still overwrites a recycled row's
        // old discounts.
        String discount = "";
        if(info.getsDiscount()>0) {
            discount = " -"+info.getsDiscount()+"%";
        }
        if(info.getsDiscount2()>0) {
            discount += " -"+info.getsDiscount2()+"%";
        }
        if(info.getsDiscount3()>0) {
            discount += " -"+info.getsDiscount3()+"%";
        }
        if(info.getsDiscount4()>0) {
            discount += " -"+info.getsDiscount4()+"%";
        }
        System.out.println("discount:"+discount);
        holder.lbl_sc.setText(discount);
		return convertView;
	}

	private class ViewHolder {
	    TextView lbl_date;
	    TextView lbl_name;
	    TextView lbl_price;
	    TextView lbl_quantity;
	    TextView lbl_sc;
	    TextView lbl_total;
	}
}
