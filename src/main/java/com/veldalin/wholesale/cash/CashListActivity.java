/*
 * Shows a pull-to-refresh list of cash entries with income, expenditure and balance totals, by
 * default for the range from the first day of the month to today. Every load goes through
 * initData, which shows the refresh spinner and calls Apis.getCashListHttp. On success it hands
 * the rows to CashListAdapter, fills both sets of total labels and rewrites the search-condition
 * header. Loads start from onCreate, a swipe refresh, the Enter key in the search box (keyword
 * only) and the date search dialog (keyword and dates). initView must run before the first
 * initData, because the callback writes to the views it looks up.
 */
package com.veldalin.wholesale.cash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.giusy.component.MToast;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.CostInfo;
import com.veldalin.wholesale.cash.adapter.CashListAdapter;
import com.veldalin.wholesale.dialog.DateSearchDialog;
import com.veldalin.wholesale.impl.IAdvancedCallBack;
import com.veldalin.wholesale.impl.ICashListCallBack;
import com.veldalin.wholesale.officecost.InsertOfficeCostActivity;
import com.veldalin.wholesale.utils.Apis;
import com.veldalin.wholesale.utils.BaseActivity;
import com.veldalin.wholesale.utils.ListViewHelper;
import com.veldalin.wholesale.utils.Utils;

import java.util.ArrayList;

public class CashListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,View.OnKeyListener{

	public RelativeLayout RlParent;
	public SwipeRefreshLayout mSwipeLayout;
	private ListView mListView;
	private CashListAdapter adapter;
	private Context mContext;
	private ArrayList<CostInfo> dataList;
	private TextView btn_advancedSearch;
	private EditText et_search;
	private TextView lbl_info;
	/**
	 * Totals filled from the callback's totalIn, totalOut and totalBalance values.
	 */
	private TextView lbl_totalIn,lbl_totalOut,lbl_totalBalance;
	/**
	 * Counterparts filled from the callback's sTotalIn, sTotalOut and sTotalBalance values.
	 */
	private TextView lbl_sTotalIn,lbl_sTotalOut,lbl_sTotalBalance;

	@Override
	protected void onCreate(Bundle savedInstanceStanceBundle) {
		super.onCreate(savedInstanceStanceBundle);
		setContentView(R.layout.activity_cash);
		mContext = this;
		title.setText(getResources().getString(R.string.cash));
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(this);
		// The tags route clicks in onClick: 0 opens the cost entry screen, and 1 (set on the
		// advanced search button) opens the date dialog.
		add.setTag(0);
		initView();
		initData("", Utils.getFirstDayOfMonth(), Utils.getToday());
	}

	private void initView() {
		mListView = (ListView)findViewById(R.id.listview);
		adapter = new CashListAdapter(mContext);
		mListView.setAdapter(adapter);
		// The header's first text uses the same default arguments as the first load in onCreate,
		// so it matches before that load returns.
		View headView = View.inflate(this, R.layout.activity_purchase_list_head, null);
		lbl_info = (TextView) headView.findViewById(R.id.lbl_info);
		lbl_info.setText(setInfo("", Utils.getFirstDayOfMonth(), Utils.getToday()));
		mListView.addHeaderView(headView);
		lbl_totalIn = (TextView) findViewById(R.id.lbl_totalIn);
		lbl_totalOut = (TextView) findViewById(R.id.lbl_totalOut);
		lbl_totalBalance = (TextView) findViewById(R.id.lbl_totalBalance);
		lbl_sTotalIn = (TextView) findViewById(R.id.lbl_sTotalIn);
		lbl_sTotalOut = (TextView) findViewById(R.id.lbl_sTotalOut);
		lbl_sTotalBalance = (TextView) findViewById(R.id.lbl_sTotalBalance);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"),
				Color.parseColor("#303F9F"));
		RlParent = (RelativeLayout)findViewById(R.id.rl_parent);
		et_search = (EditText) findViewById(R.id.search);
		et_search.setOnKeyListener(this);
		btn_advancedSearch = (TextView) findViewById(R.id.advancedSearch);
		btn_advancedSearch.setOnClickListener(this);
		btn_advancedSearch.setTag(1);
	}

	private void initData(final String key, final String startDate, final String endDate) {
		// Posting defers setRefreshing until the view's message queue runs. The null check skips
		// the spinner if initView has not yet found the layout.
		if(mSwipeLayout != null){
                mSwipeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeLayout.setRefreshing(true);
                    }
                });
        }   
		Apis.getCashListHttp(this, key, startDate, endDate, new ICashListCallBack() {
			@Override
			public void onSuccess(ArrayList list, double sTotalIn,
					double sTotalOut, double sTotalBalance, double totalIn,
					double totalOut, double totalBalance) {
				// The spinner is stopped in both onSuccess and onFail, so a failed request does
				// not leave it spinning.
				mSwipeLayout.setRefreshing(false);
				// The adapter keeps this same list reference rather than a copy, so
				// notifyDataSetChanged is needed for the list to redraw.
				dataList = list;
				adapter.setDatas(dataList);
				adapter.notifyDataSetChanged();
				//总金额
				lbl_totalIn.setText(getResources().getString(R.string.totalIn) + ":" + Utils.stringToDealMoneyString(totalIn));
				lbl_totalOut.setText(getResources().getString(R.string.totalOut) + ":" + Utils.stringToDealMoneyString(totalOut));
				lbl_totalBalance.setText(getResources().getString(R.string.totalBalance) + ":" + Utils.stringToDealMoneyString(totalBalance));
				lbl_sTotalIn.setText(getResources().getString(R.string.sTotalIn) + ":" + Utils.stringToDealMoneyString(sTotalIn));
				lbl_sTotalOut.setText(getResources().getString(R.string.sTotalOut) + ":" + Utils.stringToDealMoneyString(sTotalOut));
				lbl_sTotalBalance.setText(getResources().getString(R.string.sTotalBalance) + ":" + Utils.stringToDealMoneyString(sTotalBalance));
				//判断空白
				ListViewHelper.checkEmptyView(mContext, list.size(), RlParent, null);
				// Hides the keyboard opened for a keyword search once results arrive.
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				// The header is only updated on success, so a failed search leaves the previous
				// condition shown.
				lbl_info.setText(setInfo(key, startDate, endDate));
				// A balance of exactly 0 is not above zero, so it is shown red like a negative
				// one.
				if(totalBalance > 0){
					lbl_totalBalance.setTextColor(Color.parseColor("#006835"));
				}else{
					lbl_totalBalance.setTextColor(Color.RED);
				}
			}

			@Override
			public void onFail() {
				mSwipeLayout.setRefreshing(false);
			}
		});
	}
	
	/**
	 * Builds the header text from the non-empty parts only; for example, key "abc" with empty
	 * dates gives the searchCondition label, a colon, two spaces, then the keyword label, a colon
	 * and "abc".
	 */
	private String setInfo(String key, String startDate, String endDate){
		String temp = getResources().getString(R.string.searchCondition)+":";
		if(!key.isEmpty()){
			temp += "  " + getResources().getString(R.string.keyword)+":"+key;
		}
		
		if(!startDate.isEmpty()){
			temp += "  " + getResources().getString(R.string.startDate)+":"+Utils.dateToFormatter(startDate);
		}
		if(!endDate.isEmpty()){
			temp += "  " + getResources().getString(R.string.endDate)+":"+Utils.dateToFormatter(endDate);
		}
		return temp;
	}


	@Override
	public void onClick(View view) {
		// The click tag is stored as an Integer and read back by parsing its string form.
		switch (Integer.parseInt(view.getTag().toString())) {
		case 0:
			Intent intent = new Intent();
			intent.setClass(mContext, InsertOfficeCostActivity.class);
			startActivity(intent);
			break;
			
		case 1:
			
			DateSearchDialog.present(mContext, new IAdvancedCallBack() {
				
				@Override
				public void onSuccess(String key, String docType,
						String status, String startDate, String endDate) {
					// Only the keyword and dates are passed on; the document type and status from
					// the dialog are not used.
					initData(key, startDate,endDate);
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Clears the keyword so the box matches the unfiltered default reload.
		et_search.setText("");
		initData("", Utils.getFirstDayOfMonth(),Utils.getToday());
	}



		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the ACTION_DOWN of Enter is handled and consumed; the matching up event and all
			// other keys return false.
			if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN){
				System.out.println("enter:"+et_search.getText().toString());
				if(!et_search.getText().toString().isEmpty()){
					// Empty dates make setInfo omit the date parts of the header.
					initData(et_search.getText().toString(), "", "");
				}else{
					MToast.makeText(this, getResources().getString(R.string.noSearch));
				}
			    return true;
			    }  

			    return false; 
		}
}
