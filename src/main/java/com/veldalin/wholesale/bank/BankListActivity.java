/*
 * Shows the bank ledger: a list of CostInfo rows with incoming, outgoing and balance totals, plus
 * a header line naming the active search condition. Every load goes through initData, which calls
 * Apis.getBankListHttp. On success it fills the adapter, both sets of totals and the header, then
 * hides the keyboard. Loads come from four places: onCreate and pull-to-refresh use the range from
 * the first day of the month to today, the Enter key searches the typed keyword with no dates, and
 * the advanced dialog supplies a keyword and dates. The inherited add view opens
 * InsertOfficeCostActivity.
 */
package com.veldalin.wholesale.bank;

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

public class BankListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnKeyListener {

    /**
     * Two sets of totals come from one callback. lbl_total* show totalIn, totalOut and
     * totalBalance, and lbl_sTotal* show the sTotal values.
     */
    private TextView lbl_totalIn, lbl_totalOut, lbl_totalBalance, lbl_sTotalIn, lbl_sTotalOut, lbl_sTotalBalance, lbl_info;
    private TextView btn_advancedSearch;
    private EditText et_search;

    /**
     * Assigned in initView and used by initData, so initView must run before any load.
     */
    public SwipeRefreshLayout mSwipeLayout;

    public  RelativeLayout RlParent;
    private Context mContext;
    private ListView mListView;

    private CashListAdapter adapter;

    /**
     * Holds the rows of the last successful load. Each success replaces it.
     */
    private ArrayList<CostInfo> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        mContext = this;

        // The tags drive onClick's switch: 0 for add here, 1 for advanced search in initView.
        title.setText(getResources().getString(R.string.bank));
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(this);
        add.setTag(0);
        initView();

        // The first load runs after initView, because its callback writes to the labels and the
        // adapter built there.
        initData("", Utils.getFirstDayOfMonth(), Utils.getToday());
    }

    private void initView(){
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new CashListAdapter(mContext);
        mListView.setAdapter(adapter);

        // The header's lbl_info is filled right away with the same default range, so the condition
        // shows before any data arrives.
        View view = View.inflate(this, R.layout.activity_purchase_list_head, null);
        lbl_info = (TextView) view.findViewById(R.id.lbl_info);
        lbl_info.setText(setInfo("",Utils.getFirstDayOfMonth(), Utils.getToday()));
        mListView.addHeaderView(view);

        //总价
        lbl_totalIn = (TextView) findViewById(R.id.lbl_totalIn);
        lbl_totalOut = (TextView) findViewById(R.id.lbl_totalOut);
        lbl_totalBalance = (TextView) findViewById(R.id.lbl_totalBalance);

        //首页总价
        lbl_sTotalIn = (TextView) findViewById(R.id.lbl_sTotalIn);
        lbl_sTotalOut = (TextView) findViewById(R.id.lbl_sTotalOut);
        lbl_sTotalBalance = (TextView) findViewById(R.id.lbl_sTotalBalance);

        mSwipeLayout  = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"),Color.parseColor("#303F9F"));

        RlParent = (RelativeLayout) findViewById(R.id.rl_parent);

        et_search = (EditText) findViewById(R.id.search);
        et_search.setOnKeyListener(this);

        btn_advancedSearch = (TextView) findViewById(R.id.advancedSearch);
        btn_advancedSearch.setOnClickListener(this);
        btn_advancedSearch.setTag(1);
    }

    //initData
    private void initData(final String KeyWord, final String StartDate, final String EndDate){

        // post queues setRefreshing on the view's message queue, so the spinner is switched on
        // after the current UI work, including the first call from onCreate.
        if (mSwipeLayout != null) {
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }

        //start loading datas
        Apis.getBankListHttp(this, KeyWord, StartDate, EndDate, new ICashListCallBack() {
            @Override
            public void onSuccess(ArrayList arrayList, double sTotalIn, double sTotalOut, double sTotalBalance, double totalIn, double totalOut, double totalBalance) {
                // Replaces the list instead of adding to it, so each search shows only its own
                // results.
                mSwipeLayout.setRefreshing(false);
                dataList = arrayList;
                adapter.setDatas(dataList);
                adapter.notifyDataSetChanged();

                // Each total gets a localized label and is formatted by
                // Utils.stringToDealMoneyString, for example "<totalIn>:" followed by the
                // formatted totalIn.
                lbl_totalIn.setText(getResources().getString(R.string.totalIn) + ":" + Utils.stringToDealMoneyString(totalIn));
                lbl_totalOut.setText(getResources().getString(R.string.totalOut) + ":" + Utils.stringToDealMoneyString(totalOut));
                lbl_totalBalance.setText(getResources().getString(R.string.totalBalance) + ":" + Utils.stringToDealMoneyString(totalBalance));

                lbl_sTotalIn.setText(getResources().getString(R.string.sTotalIn) + ":" + Utils.stringToDealMoneyString(sTotalIn));
                lbl_sTotalOut.setText(getResources().getString(R.string.sTotalOut) + ":" + Utils.stringToDealMoneyString(sTotalOut));
                lbl_sTotalBalance.setText(getResources().getString(R.string.sTotalBalance) + ":" + Utils.stringToDealMoneyString(sTotalBalance));

                //check listview empty
                ListViewHelper.checkEmptyView(mContext, arrayList.size(), RlParent, null);

                //hide Input Method
                InputMethodManager imm = (InputMethodManager) getSystemService(mContext.INPUT_METHOD_SERVICE);
                // Closes the keyboard that an Enter-key search leaves open. It does nothing
                // harmful when the keyboard is already hidden.
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);

                //setInfo
                lbl_info.setText(setInfo(KeyWord, StartDate, EndDate));

                // Only a strictly positive balance is green. A balance of 0.0 or below turns red,
                // so an even ledger shows in red.
                if(totalBalance > 0 ){
                    lbl_totalBalance.setTextColor(Color.parseColor("#006835"));
                }else{
                    lbl_totalBalance.setTextColor(Color.RED);
                }
            }
            @Override
            public void onFail() {
                // On failure only the spinner stops. The previous list, totals and header stay as
                // they were.
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    //setInfo
    private String setInfo(String KeyWord, String StartDate, String EndDate){
        // Builds the header text and skips any empty argument. With ("abc", "", "") the text is
        // the condition label, then "  ", the keyword label, ":abc", with no dates. The default
        // load shows both formatted dates and no keyword.
        String info = getResources().getString(R.string.searchCondition) + ":";
        if(!KeyWord.isEmpty()){
            info += "  " + getResources().getString(R.string.keyword) + ":" + KeyWord;
        }
        if(!StartDate.isEmpty()){
            info += "  " + getResources().getString(R.string.startDate) + ":" + Utils.dateToFormatter(StartDate);
        }
        if(!EndDate.isEmpty()){
            info += "  " + getResources().getString(R.string.endDate) + ":" + Utils.dateToFormatter(EndDate);
        }
        return info;
    }

    @Override
    public void onClick(View view){
        // Reads the tag as an int. Only the two views tagged 0 and 1 reach this listener.
        switch (Integer.parseInt(view.getTag().toString())){
            case 0:
                Intent intent = new Intent();
                intent.setClass(mContext, InsertOfficeCostActivity.class);
                startActivity(intent);
                break;
            case 1:                                     //高级搜索
                // The dialog also returns DocType and Status, which this screen does not use. Only
                // the keyword and dates are passed to initData.
                DateSearchDialog.present(mContext, new IAdvancedCallBack() {
                    @Override
                    public void onSuccess(String KeyWord, String DocType, String Status, String StartDate, String EndDate) {
                        initData(KeyWord, StartDate, EndDate);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Clears the search box so the text shown matches the reset to the default month-to-today
        // load.
        et_search.setText("");
        initData("", Utils.getFirstDayOfMonth(), Utils.getToday());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on the Enter key-down and returns true there, so that press is consumed. The
        // key-up and all other keys return false.
        if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
            System.out.println("enter:"+ et_search.getText().toString());
            // An empty box shows a toast and does not load. A keyword search sends empty dates, so
            // the header then lists only the keyword.
            if(!et_search.getText().toString().isEmpty()){
                initData(et_search.getText().toString(), "", "");
            }else{
                MToast.makeText(this, getResources().getString(R.string.noSearch));
            }
            return true;
        }
        return false;
    }

}
