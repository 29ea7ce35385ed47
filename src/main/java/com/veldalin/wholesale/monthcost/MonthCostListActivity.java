/*
 * Lists month costs for a date range or keyword, with a count and a total amount, and adds entries
 * saved by the insert form. onCreate builds the views, loads from the first day of the month to
 * today, and registers a local receiver for insertAction(). Every reload, whether from
 * pull-to-refresh, the Enter key or the advanced date dialog, goes through initData. initData
 * calls getCostListHttp and, on success, replaces the rows, totals and header text. The receiver
 * prepends a broadcast entry in place, and the four protected hooks let the office-cost screen
 * reuse it all.
 */
package com.veldalin.wholesale.monthcost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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
import com.veldalin.wholesale.dialog.DateSearchDialog;
import com.veldalin.wholesale.impl.IAdvancedCallBack;
import com.veldalin.wholesale.impl.ICostListCallBack;
import com.veldalin.wholesale.officecost.adapter.OfficeCostListAdapter;
import com.veldalin.wholesale.utils.Apis;
import com.veldalin.wholesale.utils.BaseActivity;
import com.veldalin.wholesale.utils.ListViewHelper;
import com.veldalin.wholesale.utils.Utils;

import java.util.ArrayList;

public class MonthCostListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnKeyListener {
    private Context mContext;
    public RelativeLayout RlParent;
    private TextView btn_advancedSearch;
    public SwipeRefreshLayout mSwipeLayout;
    private ListView mListView;
    private OfficeCostListAdapter adapter;
    private TextView lbl_count,lbl_amount,lbl_info;
    private EditText et_search;
    /**
     * Rows from the last successful load; the field is null until then, which the receiver checks
     * before inserting.
     */
    private ArrayList<CostInfo> dataList;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_officecost);
        mContext=this;
        setCustomActionBar();
        initView();
        // The default query has no keyword and runs from the first day of the current month to
        // today, matching the header text set in initView.
        initData("", Utils.getFirstDayOfMonth(), Utils.getToday());
        IntentFilter filter = new IntentFilter( insertAction());
        // Receives entries saved by the insert form. The filter string must match its action
        // constant.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void setCustomActionBar() {
        title.setText(getResources().getString(titleId()));
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(this);
        // Tags route clicks in onClick: 0 for this add button and 1 for the advanced-search
        // button.
        add.setTag(0);
    }
    private void initView(){
        mListView=(ListView)findViewById(R.id.listview);
        adapter=new OfficeCostListAdapter(mContext );
        mListView.setAdapter(adapter);
        // The header row carries lbl_info, the text that describes the current search conditions.
        View headerView=View.inflate(this,R.layout.activity_purchase_list_head, null);
        lbl_info=(TextView)headerView.findViewById(R.id.lbl_info);
        lbl_info.setText(setInfo("", Utils.getFirstDayOfMonth(), Utils.getToday()) );
        mListView.addHeaderView(headerView);
        lbl_amount=(TextView)findViewById(R.id.lbl_amount);

        lbl_count=(TextView)findViewById(R.id.lbl_count);



        // Pull-to-refresh listener and colors
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));

        // parent view of listview
        RlParent = (RelativeLayout) findViewById(R.id.rl_parent);

        et_search=(EditText)findViewById(R.id.search);
        et_search.setOnKeyListener(this);
        btn_advancedSearch=(TextView)findViewById(R.id.advancedSearch);
        btn_advancedSearch.setOnClickListener(this);
        btn_advancedSearch.setTag(1);
    }
    /**
     * The refresh spinner is turned on through post, so it runs once the layout is attached; both
     * callbacks turn it off.
     */
    private void initData(final String search, String startDate, String endDate) {

        if (mSwipeLayout != null) {
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }
        getCostListHttp(search,startDate,endDate,new ICostListCallBack() {
            @Override
            public void onSuccess(ArrayList datas, double totalAmount) {
                mSwipeLayout.setRefreshing(false);
                dataList=datas;
                adapter.setDatas(dataList);
                adapter.notifyDataSetChanged();

                // The total comes from the server's totalAmount, not from summing rows; the count
                // is the row count, so three rows show :3 after the label.
                lbl_amount.setText(getResources().getString(R.string.orderTot)+":"+ Utils.stringToDealMoneyString(totalAmount));
                lbl_count.setText(getResources().getString(R.string.countTotal)+":"+datas.size());
                ListViewHelper.checkEmptyView(mContext, datas.size(), RlParent, null);

                // Hides the soft keyboard that an Enter-key search leaves open.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);

                // The header text changes only on success, so after a failed load it still
                // describes the rows on screen.
                lbl_info.setText(setInfo(search, startDate, endDate));
            }

            @Override
            public void onFail() {
                mSwipeLayout.setRefreshing(false);
            }
        });
    }
    // OfficeCostActivity is this same screen for office costs: it overrides these four.
    protected int titleId() {
        return R.string.monthCost;
    }

    protected Class<?> insertActivity() {
        return InsertMonthCostActivity.class;
    }

    protected String insertAction() {
        return InsertMonthCostActivity.action;
    }

    /**
     * Month costs come from Apis.getMonthListHttp, with the same three query strings that initData
     * received.
     */
    protected void getCostListHttp(String search, String startDate, String endDate, ICostListCallBack callBack) {
        Apis.getMonthListHttp(this, search, startDate, endDate, callBack);
    }

    /**
     * Appends only the non-empty parts, each after two spaces, and passes dates through
     * Utils.dateToFormatter. For example, search pen with empty dates, as the Enter key sends,
     * yields the condition label, a colon, two spaces, then the keyword label, a colon and pen.
     */
    private String setInfo(String search, String startDate, String endDate){
        String msg=getResources().getString(R.string.searchCondition)+":";
        if( !search.isEmpty()){
            msg+="  "+getResources().getString(R.string.keyword)+":"+search;
        }
        if( !startDate.isEmpty() ){
            msg+="  "+getResources().getString(R.string.startDate)+":"+ Utils.dateToFormatter(startDate);
        }
        if( !endDate.isEmpty() ){
            msg+="  "+getResources().getString(R.string.endDate)+":"+Utils.dateToFormatter(endDate);
        }
        return msg;
    }

    @Override
    public void onClick(View v) {
        // The tag is parsed from its string form. The dialog's docType and status are ignored, and
        // tags other than 0 and 1 do nothing.
        switch (Integer.parseInt( v.getTag().toString() )){
            case 0:
                Intent intent=new Intent();
                intent.setClass(mContext, insertActivity());
                startActivity(intent);
                break;
            case 1:
                DateSearchDialog.present(mContext, new IAdvancedCallBack() {
                    @Override
                    public void onSuccess(String keyword, String docType, String status, String startDate, String endDate) {
                        initData(keyword, startDate, endDate);
                    }
                });
                break;
        }

    }



    /**
     * Pull-to-refresh clears the keyword box and returns to the default month range rather than
     * repeating the last search.
     */
    @Override
    public void onRefresh() {
        et_search.setText("");
        initData("", Utils.getFirstDayOfMonth(), Utils.getToday());
    }
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        // Rebuilds a CostInfo from the extras written by the insert form; a missing BuyAmount
        // reads as 0. The entry goes to index 0 so it shows first, while the count and total
        // labels keep their old values until the next load.
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String BuyProject = arg1.getStringExtra("BuyProject");
            String Payment = arg1.getStringExtra("Payment");
            String Purchaser=arg1.getStringExtra("Purchaser");
            String EntryDate = arg1.getStringExtra("EntryDate");
            double BuyAmount = arg1.getDoubleExtra("BuyAmount", 0);
            CostInfo costInfo = new CostInfo();
            costInfo.setBuyProject(BuyProject);
            costInfo.setPayment(Payment);
            costInfo.setPurchaser(Purchaser);
            costInfo.setEntryDate(EntryDate);
            costInfo.setBuyAmount(BuyAmount);
            // Before the first successful load there is no list to insert into, so the entry is
            // dropped.
            if (dataList == null) {
                return;
            }
            dataList.add(0,costInfo);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on the Enter key's down event and consumes it; a keyword search sends empty
        // start and end dates.
        if (keyCode == KeyEvent.KEYCODE_ENTER  && event.getAction() == KeyEvent.ACTION_DOWN) {
            System.out.println("enter:"+et_search.getText().toString());
            // An empty box shows a toast and sends no request.
            if( !et_search.getText().toString().isEmpty() ){
                initData(et_search.getText().toString(),"","");
            }else{
                MToast.makeText(this,getResources().getString(R.string.noSearch));
            }

            return true;
        }
        // Other keys return false, so the EditText still handles normal typing.
        return false;
    }
}
