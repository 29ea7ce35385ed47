/*
 * Shows one client's sales documents, with a spinner that filters by payment status. onCreate
 * reads the client id, builds the list, totals and spinner, then loads with an empty payment code.
 * Choosing a spinner entry maps its label to a code through map_payType and reloads with the other
 * filters reset. The callback fills the adapter and the totals; tapping a row opens
 * SalesDetailActivity, and the chart button opens ClientSalesChartActivity for the same client.
 */
package com.veldalin.wholesale.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.PurchaseInfo;
import com.veldalin.wholesale.impl.IDocumentListCallBack;
import com.veldalin.wholesale.purchase.adapter.PurchaseListAdapter;
import com.veldalin.wholesale.sales.SalesDetailActivity;
import com.veldalin.wholesale.utils.Apis;
import com.veldalin.wholesale.utils.BaseActivity;
import com.veldalin.wholesale.utils.ListViewHelper;
import com.veldalin.wholesale.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ClientToSalesActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,AdapterView.OnItemSelectedListener{

	private PurchaseListAdapter adapter;
	private Context mContext;
	private ListView mListView;
	private TextView lbl_taxAmount;
	private TextView lbl_tax;
	private TextView lbl_amount;
	private TextView lbl_count;
	public SwipeRefreshLayout mSwipeLayout;//下拉刷新
	public RelativeLayout RlParent;
	private String clientID;
	/**
	 * Maps each spinner label to the payment code sent with the request; LinkedHashMap keeps
	 * insertion order, so spinner position 0 is the all-records entry.
	 */
	private Map<String,String> map_payType;//付款状态
	private android.widget.Spinner spinner1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		this.setContentView(R.layout.activity_client_sales);
		title.setText(this.getResources().getString(R.string.salesList));

		add.setVisibility(View.VISIBLE);
		add.setImageDrawable(getResources().getDrawable(R.mipmap.chart));
		add.setOnClickListener(this);

		clientID = this.getIntent().getStringExtra("clientid");
		
		mContext = this;
		initView();
		// The initial payment code is empty, which matches the all-records spinner entry.
		initData("","","","不定义","不定义","");
	}
	
	private void initView(){
		mListView = (ListView) this.findViewById(R.id.listview);
		this.adapter= new PurchaseListAdapter(this);
		mListView.setAdapter(this.adapter);
		mListView.setOnItemClickListener(this);
		lbl_taxAmount = (TextView) this.findViewById(R.id.lbl_taxAmount);
		lbl_tax = (TextView) this.findViewById(R.id.lbl_tax);
		lbl_amount = (TextView) this.findViewById(R.id.lbl_amount);
		lbl_count = (TextView) this.findViewById(R.id.lbl_count);
		mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeLayout);
		mSwipeLayout.setEnabled(false);
		mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
		RlParent = (RelativeLayout) this.findViewById(R.id.rl_parent);

        //设置付款状态
		map_payType = new LinkedHashMap<String,String>();
		// The all-records label maps to an empty code and the noPay label to "1". If both labels
		// resolved to the same text, the second put would overwrite the first and the spinner
		// would show one entry.
		map_payType.put(mContext.getResources().getString(R.string.allInfo),"");
		map_payType.put(mContext.getResources().getString(R.string.noPay),"1");

		spinner1 = (Spinner) this.findViewById(R.id.spinner1);
		// Spinner items are the map's keys in the same order, so a selected item can be looked up
		// in map_payType again.
		ArrayAdapter<String> adapterSpin = new ArrayAdapter<String>(mContext,R.layout.system_spinner_item,new ArrayList<String>(map_payType.keySet()));
		adapterSpin.setDropDownViewResource(R.layout.system_spinner_dropdown_style);
		spinner1.setAdapter(adapterSpin);
		spinner1.setSelection(0,true);
		spinner1.setOnItemSelectedListener(this);
	}

	private void initData(String startDate, String endDate, String keyword, String documentType, String status, String payStatus){
		//自动刷新
		if (this.mSwipeLayout != null) {
			// Posted so it runs after onCreate returns; both callback branches clear it.
			this.mSwipeLayout.post(new Runnable() {
				@Override
				public void run() {
					mSwipeLayout.setRefreshing(true);
				}
			});
		}

		// Same request shape as the order list plus payStatus; the totals and count come only from
		// the success callback.
		Apis.getSalesListHttp(mContext, startDate, endDate, keyword, documentType, status, clientID, payStatus,new IDocumentListCallBack(){
			@Override
			public void onSuccess(ArrayList list,double taxAmount,double tax,double amount) {
				mSwipeLayout.setRefreshing(false);
				adapter.setDatas(list);
				adapter.notifyDataSetChanged();
				lbl_taxAmount.setText(getResources().getString(R.string.taxLessTotal)+":" + Utils.stringToDealMoneyString(taxAmount));
				lbl_tax.setText(getResources().getString(R.string.taxTotal)+":" + Utils.stringToDealMoneyString(tax));
				lbl_amount.setText(getResources().getString(R.string.orderTot)+":" + Utils.stringToDealMoneyString(amount));
				lbl_count.setText(getResources().getString(R.string.countTotal)+":" + list.size());

				ListViewHelper.checkEmptyView(mContext, list.size(),RlParent,null);
			}

			@Override
			public void onFail() {
				mSwipeLayout.setRefreshing(false);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The six extras use the same keys as the order screen, now read by SalesDetailActivity.
		PurchaseInfo pi = (PurchaseInfo) parent.getItemAtPosition(position);
		Intent intent = new Intent();		
		intent.setClass(mContext,SalesDetailActivity.class);
		intent.putExtra("djidno", pi.getDjidno());
		intent.putExtra("token", pi.getToken());
		intent.putExtra("tax", pi.getTax());
		intent.putExtra("taxAmount", pi.getTaxAmout());
		intent.putExtra("amount", pi.getAmount());
		intent.putExtra("discount", pi.getDiscount());
		this.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Intent i=new Intent();
		i.setClass(this, ClientSalesChartActivity.class);
		i.putExtra("clientid", clientID);
		this.startActivity(i);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		System.out.println("map_docType.keySet():"+map_payType.get(parent.getItemAtPosition(position)));
		// The selected item is the label text, and the map lookup turns it into the code: picking
		// the noPay label reloads with "1". Dates, keyword, type and status go back to their
		// initial values on every selection.
		initData("", "", "", "不定义", "不定义", map_payType.get(parent.getItemAtPosition(position)));
	}

	/**
	 * Nothing happens here, so the last loaded list stays on screen.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
}
