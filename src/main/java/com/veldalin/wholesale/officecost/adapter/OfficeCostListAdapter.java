/*
 * Shows cost records in a list view, one row per record, with project, payment, purchaser, entry
 * date and an amount formatted through Utils. Callers pass a list to setDatas and then notify the
 * adapter. Each row is inflated once and then recycled through a holder kept in the row's tag.
 */
package com.veldalin.wholesale.officecost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.CostInfo;
import com.veldalin.wholesale.utils.Utils;

import java.util.ArrayList;

public class OfficeCostListAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount returns 0 until setDatas is called.
	 */
	private ArrayList<CostInfo> list=new ArrayList<>();
	private Context mContext;

	public OfficeCostListAdapter(Context context){
		this.mContext=context;
	}
	/**
	 * Keeps the caller's list itself, not a copy, so the caller must call notifyDataSetChanged
	 * after this call and after any later change to that list.
	 */
	public void setDatas(ArrayList<CostInfo> list){
		this.list=list;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so one is inflated and its five
		// labels are cached in a holder; recycled rows read that holder back from the tag and skip
		// findViewById.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_officecost_list_item, null);
			holder = new ViewHolder();
			holder.lbl_project=(TextView) convertView.findViewById(R.id.lbl_project);
			holder.lbl_payment=(TextView) convertView.findViewById(R.id.lbl_payment);
			holder.lbl_purchaser=(TextView) convertView.findViewById(R.id.lbl_purchaser);
			holder.lbl_entryDate=(TextView) convertView.findViewById(R.id.lbl_entryDate);
			holder.lbl_amount=(TextView) convertView.findViewById(R.id.lbl_amount);

			convertView.setTag(holder);
		}else{
			System.out.println("conte:" + convertView);
			holder = (ViewHolder) convertView.getTag();
		}
		CostInfo info=list.get(position);
		holder.lbl_project.setText(info.getBuyProject());
		holder.lbl_payment.setText(info.getPayment());
		holder.lbl_purchaser.setText(info.getPurchaser());
		holder.lbl_entryDate.setText(info.getEntryDate());
		holder.lbl_amount.setText(Utils.stringToDealMoneyString(info.getBuyAmount()));
		return convertView;
	}
	private class ViewHolder {
		TextView lbl_project,lbl_payment,lbl_entryDate,lbl_purchaser,lbl_amount;
	}
}
