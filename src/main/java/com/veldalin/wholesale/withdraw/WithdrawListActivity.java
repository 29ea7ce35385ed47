/*
 * Lists documents that match a keyword, date range, status and document type, and opens the detail
 * screen for a tapped row. Every search path ends in initData: startup, pull-to-refresh, the Enter
 * key in the search box and the advanced-search dialog. On success initData refills the adapter,
 * the totals labels, the empty view and the header line that describes the active filter. The
 * default filter runs from the first day of the current month through today, with a sentinel
 * string for status and type that setInfo leaves out of the description.
 */
package com.veldalin.wholesale.withdraw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.giusy.component.MToast;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.PurchaseInfo;
import com.veldalin.wholesale.dialog.AdvancedSearchDialog;
import com.veldalin.wholesale.impl.IAdvancedCallBack;
import com.veldalin.wholesale.impl.IDocumentListCallBack;
import com.veldalin.wholesale.purchase.adapter.PurchaseListAdapter;
import com.veldalin.wholesale.utils.Apis;
import com.veldalin.wholesale.utils.BaseActivity;
import com.veldalin.wholesale.utils.ListViewHelper;
import com.veldalin.wholesale.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class WithdrawListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnKeyListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView mListView;
    public RelativeLayout RlParent;
    public SwipeRefreshLayout mSwipeLayout;
    private PurchaseListAdapter adapter;
    private EditText et_search;
    private TextView btn_advancedSearch;

    private TextView lbl_taxAmount;
    private TextView lbl_tax;
    private TextView lbl_amount;
    private TextView lbl_count;
    /**
     * Header row added above the list; it holds lbl_info and shifts every adapter position by one.
     */
    private View vHead;
    private TextView lbl_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        title.setText(getResources().getString(R.string.withdraw));
        initView();
        // Dates are passed as yyyyMMdd strings; the last two arguments are status, then document
        // type.
        initData("", Utils.getFirstDayOfMonth(), Utils.getToday(), "不定义", "不定义");
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new PurchaseListAdapter(this);
        mListView.setAdapter(adapter);

        vHead = View.inflate(this, R.layout.activity_purchase_list_head, null);
        lbl_info = (TextView) vHead.findViewById(R.id.lbl_info);
        // Seeds the header with the same default filter passed to initData, so it is correct
        // before the first response.
        lbl_info.setText(setInfo("", Utils.getFirstDayOfMonth(), Utils.getToday(), "不定义", "不定义"));
        // The header row carries no data item, which is why onItemClick checks for null.
        mListView.addHeaderView(vHead);
        mListView.setOnItemClickListener(this);

        lbl_taxAmount = (TextView) findViewById(R.id.lbl_taxAmount);
        lbl_tax = (TextView) findViewById(R.id.lbl_tax);
        lbl_amount = (TextView) findViewById(R.id.lbl_amount);
        lbl_count = (TextView) findViewById(R.id.lbl_count);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        RlParent = (RelativeLayout) findViewById(R.id.rl_parent);

        et_search = (EditText) findViewById(R.id.search);
        et_search.setOnKeyListener(this);
        btn_advancedSearch = (TextView) findViewById(R.id.advancedSearch);
        btn_advancedSearch.setOnClickListener(this);
    }

    /**
     * Parameter order is filter, start, end, status, type, and callers must keep it: every value
     * is a plain String, so a swap compiles silently. The arguments are final because the callback
     * reuses them to rebuild the header text after a successful load.
     */
    private void initData(final String filter, final String startDate, final String endDate, final String status, final String docType) {
        if (mSwipeLayout != null) {
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }
        Apis.getWithdrawListHttp(WithdrawListActivity.this, filter, startDate, endDate, status, docType, new IDocumentListCallBack() {
            @Override
            public void onSuccess(ArrayList datas, double taxAmount, double tax, double amount) {
                mSwipeLayout.setRefreshing(false);
                adapter.setDatas(datas);
                adapter.notifyDataSetChanged();
                lbl_taxAmount.setText(getResources().getString(R.string.taxLessTotal) + ":" + Utils.stringToDealMoneyString(taxAmount));
                lbl_tax.setText(getResources().getString(R.string.taxTotal) + ":" + Utils.stringToDealMoneyString(tax));
                lbl_amount.setText(getResources().getString(R.string.orderTot) + ":" + Utils.stringToDealMoneyString(amount));
                // The count is taken from the size of the returned list.
                lbl_count.setText(getResources().getString(R.string.countTotal) + ":" + String.valueOf(datas.size()));
                ListViewHelper.checkEmptyView(WithdrawListActivity.this, datas.size(), RlParent, null);
                // Hides the keyboard after any successful search, including one started from the
                // Enter key.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                // The header text changes only on success, so after a failure it still describes
                // the previous search.
                lbl_info.setText(setInfo(filter,  startDate, endDate, status, docType));

            }

            @Override
            public void onFail() {
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Appends a label and value for each active condition and skips an empty filter or date and
     * the sentinel status or type, so a keyword-only search shows just the keyword. Dates go
     * through dateToFormatter, so a date not in yyyyMMdd form shows as an empty value.
     */
    private String setInfo(String filter, String startDate, String endDate, String status, String docType) {
        String info = getResources().getString(R.string.searchCondition) + ":";
        if (!filter.isEmpty()) {
            info = info + "  " + getResources().getString(R.string.keyword) + ":" + filter;
        }
        if (!startDate.isEmpty()) {
            info = info + "  " + getResources().getString(R.string.startDate) + ":" + Utils.dateToFormatter(startDate);
        }
        if (!endDate.isEmpty()) {
            info = info + "  " + getResources().getString(R.string.endDate) + ":" + Utils.dateToFormatter(endDate);
        }
        if (!status.equals("不定义")) {
            info = info + "  " + getResources().getString(R.string.yStatus) + ":" + status;
        }
        if (!docType.equals("不定义")) {
            info = info + "  " + getResources().getString(R.string.docType) + ":" + docType;
        }
        return info;
    }

    @Override
    public void onRefresh() {
        // Clearing the box and reloading the default filter makes pull-to-refresh discard any
        // keyword or advanced search.
        et_search.setText("");
        initData("", Utils.getFirstDayOfMonth(), Utils.getToday(), "不定义", "不定义");
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the key-down half of Enter runs the search and is consumed; key-up and all other
        // keys return false and reach the EditText.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) { //修改回车键功能
            System.out.println("enter:" + et_search.getText().toString());
            if (!et_search.getText().toString().isEmpty()) {
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // A keyword search passes empty dates and both sentinels, so setInfo shows only
                // the keyword.
                initData(et_search.getText().toString(), "", "", "不定义", "不定义");
            } else {
                // An empty box shows a toast and leaves the current results in place.
                MToast.makeText(this, getResources().getString(R.string.noSearch));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Only btn_advancedSearch is registered with this listener, so no view check is made.
        // LinkedHashMap keeps insertion order, so the choices reach the dialog in this order with
        // the sentinel first; keys are localized labels, values the fixed strings paired with
        // them.
        Map<String, String> maps = new LinkedHashMap<>();
        maps.put(getResources().getString(R.string.notDefined), "不定义");
        maps.put(getResources().getString(R.string.purchaseBack), "进货退货");
        maps.put(getResources().getString(R.string.salesBack), "销售退货");
        maps.put(getResources().getString(R.string.inviceBack), "退货发票");
        maps.put(getResources().getString(R.string.europeBack), "欧盟退货");
        AdvancedSearchDialog.present(this, maps, new IAdvancedCallBack() {
            @Override
            public void onSuccess(String filter, String docType, String status, String startDate, String endDate) {
                // The dialog reports status before the dates; here they are reordered to match
                // initData's parameters.
                initData(filter, startDate, endDate, status, docType);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // The position counts the header row, whose item is null, so tapping the header does
        // nothing.
        PurchaseInfo info = (PurchaseInfo) adapterView.getItemAtPosition(pos);
        if (info != null) {
            Intent intent = new Intent();
            intent.setClass(this, WithdrawDetailActivity.class);
            // These extra keys must match the ones read in WithdrawDetailActivity.onCreate;
            // getTaxAmout feeds the taxAmount extra.
            intent.putExtra("djidno", info.getDjidno());
            intent.putExtra("tax", info.getTax());
            intent.putExtra("taxAmount", info.getTaxAmout());
            intent.putExtra("amount", info.getAmount());
            intent.putExtra("discount", info.getDiscount());
            intent.putExtra("type", info.getDocType());
            this.startActivity(intent);
        }

    }
}
