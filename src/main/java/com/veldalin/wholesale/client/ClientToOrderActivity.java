/*
 * Shows one client's order documents. onCreate reads the client id from the launching intent,
 * builds the list and the total labels, then requests the order list with empty dates and keyword.
 * The request callback fills the adapter, writes the four totals and passes the row count to the
 * empty-view helper. Tapping a row opens OrderDetailActivity with that row's amounts, and the
 * toolbar chart button opens ClientOrderChartActivity for the same client; clientID must be set
 * before initData runs, because the request sends it.
 */
package com.veldalin.wholesale.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.PurchaseInfo;
import com.veldalin.wholesale.impl.IDocumentListCallBack;
import com.veldalin.wholesale.purchase.adapter.PurchaseListAdapter;
import com.veldalin.wholesale.utils.Apis;
import com.veldalin.wholesale.utils.BaseActivity;
import com.veldalin.wholesale.utils.ListViewHelper;
import com.veldalin.wholesale.utils.Utils;

import java.util.ArrayList;

public class ClientToOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

	private PurchaseListAdapter adapter;
	private Context mContext;
	private ListView mListView;
	private TextView lbl_taxAmount;
	private TextView lbl_tax;
	private TextView lbl_amount;
	private TextView lbl_count;
	public SwipeRefreshLayout mSwipeLayout;//下拉刷新
	public RelativeLayout RlParent;
	/**
	 * Taken from the "clientid" extra in onCreate and sent with each list request and to the chart
	 * screen; it is null when the extra is absent.
	 */
	private String clientID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		this.setContentView(R.layout.activity_client_order);
		title.setText(this.getResources().getString(R.string.orderList));

		// The base class's add button is reused as a chart button, and this activity is its click
		// listener, so onClick serves only this button.
		add.setVisibility(View.VISIBLE);
		add.setImageDrawable(getResources().getDrawable(R.mipmap.chart));
		add.setOnClickListener(this);

		clientID = this.getIntent().getStringExtra("clientid");
		
		mContext = this;
		initView();
		// First load: empty start date, end date and keyword, with the same fixed string as both
		// document type and status.
		initData("","","","不定义","不定义");
	}
	
	private void initView(){
		mListView = (ListView) this.findViewById(R.id.listview);
		adapter= new PurchaseListAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		lbl_taxAmount = (TextView) this.findViewById(R.id.lbl_taxAmount);
		lbl_tax = (TextView) this.findViewById(R.id.lbl_tax);
		lbl_amount = (TextView) this.findViewById(R.id.lbl_amount);
		lbl_count = (TextView) this.findViewById(R.id.lbl_count);
		mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeLayout);
		// The pull gesture is switched off, so the layout works only as a loading indicator that
		// initData turns on and the callback turns off.
		mSwipeLayout.setEnabled(false);
		mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
		RlParent = (RelativeLayout) this.findViewById(R.id.rl_parent);
	}

	private void initData(String startDate, String endDate, String keyword, String documentType, String status){
		//自动刷新
		if (this.mSwipeLayout != null) {
			// Posted to the view's queue instead of called directly, so it runs after onCreate
			// returns; both callback branches clear it again.
			this.mSwipeLayout.post(new Runnable() {
				@Override
				public void run() {
					mSwipeLayout.setRefreshing(true);
				}
			});
		}

		Apis.getOrderListHttp(mContext, startDate, endDate, keyword, documentType, status, clientID,new IDocumentListCallBack(){
			@Override
			public void onSuccess(ArrayList list,double taxAmount,double tax,double amount) {
				mSwipeLayout.setRefreshing(false);
				adapter.setDatas(list);
				adapter.notifyDataSetChanged();
				lbl_taxAmount.setText(getResources().getString(R.string.taxLessTotal)+":" + Utils.stringToDealMoneyString(taxAmount));
				lbl_tax.setText(getResources().getString(R.string.taxTotal)+":" + Utils.stringToDealMoneyString(tax));
				lbl_amount.setText(getResources().getString(R.string.orderTot)+":" + Utils.stringToDealMoneyString(amount));
				// The count is the number of rows returned in this response, not a separate server
				// figure.
				lbl_count.setText(getResources().getString(R.string.countTotal)+":" + list.size());

				// Hands the row count and the parent layout to the helper, so a zero-row result
				// can be shown differently from a filled list.
				ListViewHelper.checkEmptyView(mContext, list.size(),RlParent, null);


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
		// Rows arrive from the adapter as PurchaseInfo; the six extras below are read back by
		// OrderDetailActivity under the same keys, so the key names must match on both sides.
		PurchaseInfo pi = (PurchaseInfo) parent.getItemAtPosition(position);
		Intent intent = new Intent();		
		intent.setClass(mContext,OrderDetailActivity.class);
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
		i.setClass(this, ClientOrderChartActivity.class);
		i.putExtra("clientid", clientID);
		this.startActivity(i);
	}
	
}
