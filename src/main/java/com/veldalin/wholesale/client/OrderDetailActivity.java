/*
 * Shows the line items of one order. The header amounts come from extras set by the list screen
 * and are written once in initView, and the items come from getOrderDetailHttp using the token
 * extra. The extras are read in onCreate before initView because the labels format those fields
 * right away.
 */
package com.veldalin.wholesale.client;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.impl.IArrayListCallBack;
import com.veldalin.wholesale.purchase.adapter.PurchaseDetailAdapter;
import com.veldalin.wholesale.utils.Apis;
import com.veldalin.wholesale.utils.BaseActivity;
import com.veldalin.wholesale.utils.Utils;

import java.util.ArrayList;

public class OrderDetailActivity extends BaseActivity {

	private PurchaseDetailAdapter adapter;
	private ListView mListView;
	private TextView lbl_taxAmount;
	private TextView lbl_tax;
	private TextView lbl_amount;
	private double tax;
	private double taxAmount;
	private double amount;
	private String djidno;
	private String token;
	private TextView lbl_discount;
	private double discount;
	public SwipeRefreshLayout mSwipeLayout;//下拉刷新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		this.setContentView(R.layout.activity_purchase_detail);

		djidno = this.getIntent().getStringExtra("djidno");
		token = this.getIntent().getStringExtra("token");
		title.setText(this.getResources().getString(R.string.documentDetails));
		// Missing numeric extras default to 0.0, so their labels show zero.
		tax = this.getIntent().getDoubleExtra("tax", 0.0);
		taxAmount = this.getIntent().getDoubleExtra("taxAmount", 0.0);
		amount = this.getIntent().getDoubleExtra("amount", 0.0);
		discount = this.getIntent().getDoubleExtra("discount", 0.0);
		
		initView();
		initData();
	}
	
	private void initView(){
		mListView = (ListView) this.findViewById(R.id.listview);
		adapter= new PurchaseDetailAdapter(this);
		mListView.setAdapter(adapter);
		lbl_taxAmount = (TextView) this.findViewById(R.id.lbl_taxAmount);
		lbl_taxAmount.setText(this.getResources().getString(R.string.taxLessTotal)+":"+ Utils.stringToDealMoneyString(taxAmount));
		lbl_tax = (TextView) this.findViewById(R.id.lbl_tax);
		lbl_tax.setText(this.getResources().getString(R.string.taxTotal)+":" + Utils.stringToDealMoneyString(tax));
		lbl_amount = (TextView) this.findViewById(R.id.lbl_amount);
		lbl_amount.setText(this.getResources().getString(R.string.orderTot)+":" + Utils.stringToDealMoneyString(amount));
		// The discount is always shown as zero or a negative number: 12.5 becomes -12.5, while 0
		// and values already negative are left unchanged.
		if(discount>0)discount=discount*-1;
		lbl_discount = (TextView) this.findViewById(R.id.lbl_discount);
		lbl_discount.setText(this.getResources().getString(R.string.discount)+":" + Utils.stringToDealMoneyString(discount));
		mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeLayout);
		// The pull gesture is off, so the layout only shows loading while the detail request runs.
		mSwipeLayout.setEnabled(false);
		mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
	}

	private void initData(){
		//自动刷新
		if (this.mSwipeLayout != null) {
			// Posted so the indicator starts after onCreate returns; both callback branches clear
			// it.
			this.mSwipeLayout.post(new Runnable() {
				@Override
				public void run() {
					mSwipeLayout.setRefreshing(true);
				}
			});
		}

		// The detail request is keyed by the token alone. On success the rows replace the adapter
		// data, and the total labels set from the extras stay as they are.
		Apis.getOrderDetailHttp(this,token,new IArrayListCallBack(){
			@Override
			public void onSuccess(ArrayList arrList) {
				mSwipeLayout.setRefreshing(false);
				adapter.setDatas(arrList);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFail() {
				mSwipeLayout.setRefreshing(false);
			}
		});
	}
	
}
