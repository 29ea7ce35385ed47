/*
 * Binds each CostInfo row to a recycled item view that shows project, payment, purchaser, date,
 * type, a signed amount and a running balance. Rows come in through setDatas, and the caller must
 * then call notifyDataSetChanged itself. The list starts empty, so getCount is 0 before the first
 * load.
 */
package com.veldalin.wholesale.cash.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.CostInfo;
import com.veldalin.wholesale.utils.Utils;

import java.util.ArrayList;

public  class CashListAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<CostInfo> list = new ArrayList<CostInfo>();

	public CashListAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Stores the reference, not a copy. The list must not be null, because getCount calls size on
	 * it.
	 */
	public void setDatas(ArrayList<CostInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CostInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new view is only inflated when there is none to recycle. Its looked-up TextViews are
		// cached in a ViewHolder kept as the view's tag, so a reused view skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_cash_list_item, null);
			holder = new ViewHolder();
			holder.lbl_project = (TextView) convertView.findViewById(R.id.lbl_project);
			holder.lbl_payment = (TextView) convertView.findViewById(R.id.lbl_payment);
			holder.lbl_purchaser = (TextView) convertView.findViewById(R.id.lbl_purchaser);
			holder.lbl_entryDate = (TextView) convertView.findViewById(R.id.lbl_entryDate);
			holder.lbl_type = (TextView) convertView.findViewById(R.id.lbl_type);
			holder.lbl_amount = (TextView) convertView.findViewById(R.id.lbl_amount);
			holder.lbl_balance = (TextView) convertView.findViewById(R.id.lbl_balance);
			convertView.setTag(holder);
		} else {
			System.out.println("conte:"+convertView);
			holder = (ViewHolder)convertView.getTag();
		}
		CostInfo c = list.get(position);
		holder.lbl_project.setText(c.getBuyProject());
		holder.lbl_payment.setText(c.getPayment());
		holder.lbl_purchaser.setText(c.getPurchaser());
		holder.lbl_entryDate.setText(c.getEntryDate());
		holder.lbl_type.setText(c.getType());
		String buyAmount ="";
		// A positive amount is labelled income in green; zero or a negative amount is labelled
		// expenditure in red. For example, 0 shows as expenditure.
		if(c.getBuyAmount() > 0){
			buyAmount = mContext.getResources().getString(R.string.income) + ":"+Utils.stringToDealMoneyString(c.getBuyAmount());
			// The colour is set in both branches because a recycled view keeps the colour of the
			// row it last showed.
			holder.lbl_amount.setTextColor(Color.parseColor("#006835"));
		}else{
			buyAmount = mContext.getResources().getString(R.string.expenditure) + ":"+Utils.stringToDealMoneyString(c.getBuyAmount());
			holder.lbl_amount.setTextColor(Color.RED);
		}
		holder.lbl_amount.setText(buyAmount);
		holder.lbl_balance.setText(mContext.getResources().getString(R.string.totalBalance)+":"+Utils.stringToDealMoneyString(c.getBalance()));
		// The balance is black when above zero and red otherwise. Both branches set the colour for
		// the same recycling reason.
		if(c.getBalance() > 0){
			holder.lbl_balance.setTextColor(Color.BLACK);
		}else{
			holder.lbl_balance.setTextColor(Color.RED);
		}
		return convertView;
	}

	/**
	 * Cached child views of one item layout, stored as that view's tag.
	 */
	private class ViewHolder {
		TextView lbl_project;
		TextView lbl_payment;
		TextView lbl_purchaser;
		TextView lbl_entryDate;
		TextView lbl_type;
		TextView lbl_amount;
		TextView lbl_balance;

	}


}
