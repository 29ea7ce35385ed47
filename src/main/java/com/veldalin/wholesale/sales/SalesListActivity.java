/*
 * Lists sales documents with their combined totals and lets the user narrow them by keyword, date
 * range, status and document type. Every query goes through initData, which starts the spinner and
 * calls the sales list API. On success it fills the adapter, the footer totals and count, and the
 * header line that setInfo builds from the same conditions. Pull-to-refresh restores the default
 * month query, Enter searches by keyword alone, the advanced button passes on the dialog's
 * choices, and tapping a row opens SalesDetailActivity.
 */
package com.veldalin.wholesale.sales;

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

public class SalesListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnKeyListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private PurchaseListAdapter adapter;
    private ListView mListView;
    public RelativeLayout RlParent;
    public SwipeRefreshLayout mSwipeLayout;
    private EditText et_search;
    private TextView btn_advancedSearch, lbl_taxAmount, lbl_tax, lbl_amount, lbl_count, lbl_info;
    private View vHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        title.setText(getResources().getString(R.string.salesList));
        initView();
        // Default query: no keyword, the first day of the current month through today, and the
        // marker that setInfo treats as not set for both status and type.
        initData("", Utils.getFirstDayOfMonth(), Utils.getToday(), "不定义", "不定义");
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new PurchaseListAdapter(this);
        mListView.setAdapter(adapter);

        // The header shifts every data row down by one position, which onItemClick allows for. Its
        // text starts with the default conditions, matching the first initData call.
        vHead = View.inflate(this, R.layout.activity_purchase_list_head, null);
        lbl_info = (TextView) vHead.findViewById(R.id.lbl_info);
        lbl_info.setText(setInfo("", Utils.getFirstDayOfMonth(), Utils.getToday(), "不定义", "不定义"));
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

    private void initData(String keyword, String startDate, String endDate, String status, String doctype) {
        if (mSwipeLayout != null) {
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }

        // The callback captures these parameters, so the header shows the conditions of the query
        // that just succeeded. A failed query leaves the previous list and header in place.
        Apis.getSalesListHttp(this, keyword, startDate, endDate, status, doctype, "", "", new IDocumentListCallBack() {
            @Override
            public void onSuccess(ArrayList datas, double taxAmount, double tax, double amount) {
                mSwipeLayout.setRefreshing(false);
                adapter.setDatas(datas);
                adapter.notifyDataSetChanged();

                lbl_taxAmount.setText(getResources().getString(R.string.taxLessTotal) + ":" + Utils.stringToDealMoneyString(taxAmount));
                lbl_tax.setText(getResources().getString(R.string.taxTotal) + ":" + Utils.stringToDealMoneyString(tax));
                lbl_amount.setText(getResources().getString(R.string.orderTot) + ":" + Utils.stringToDealMoneyString(amount));
                lbl_count.setText(getResources().getString(R.string.countTotal) + ":" + datas.size());

                ListViewHelper.checkEmptyView(SalesListActivity.this, datas.size(), RlParent, null);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                lbl_info.setText(setInfo(keyword, startDate, endDate, status, doctype));
            }

            @Override
            public void onFail() {
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Appends a label and value, separated by two spaces, for each condition that is set. A
     * keyword or date counts when non-empty, and a status or type counts when it differs from the
     * marker. For keyword "abc" with empty dates, the result is the search-condition label, ":",
     * two spaces, the keyword label, ":" and "abc".
     */
    private String setInfo(String keyword, String startDate, String endDate, String status, String doctype) {
        String strInfo = getResources().getString(R.string.searchCondition) + ":";
        if (!keyword.isEmpty()) {
            strInfo += "  " + getResources().getString(R.string.keyword) + ":" + keyword;
        }

        if (!startDate.isEmpty()) {
            strInfo += "  " + getResources().getString(R.string.startDate) + ":" + Utils.dateToFormatter(startDate);
        }

        if (!endDate.isEmpty()) {
            strInfo += "  " + getResources().getString(R.string.endDate) + ":" + Utils.dateToFormatter(endDate);
        }

        if (!status.equals("不定义")) {
            strInfo += "  " + getResources().getString(R.string.yStatus) + ":" + status;
        }

        if (!doctype.equals("不定义")) {
            strInfo += "  " + getResources().getString(R.string.docType) + ":" + doctype;
        }

        return strInfo;
    }

    @Override
    public void onRefresh() {
        // Clears the box and hides the keyboard before reloading, so the default list is not shown
        // beside a stale keyword.
        et_search.setText("");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initData("", Utils.getFirstDayOfMonth(), Utils.getToday(), "不定义", "不定义");
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key-down of Enter is handled and consumed. Key-up and every other key return
        // false and reach the EditText normally.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            System.out.println("enter:" + et_search.getText().toString());
            if (!et_search.getText().toString().isEmpty()) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Empty dates send no date limit, so setInfo shows only the keyword.
                initData(et_search.getText().toString(), "", "", "不定义", "不定义");
            } else {
                MToast.makeText(SalesListActivity.this, getResources().getString(R.string.noSearch));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Only the advanced search button has this listener. The LinkedHashMap keeps the labels in
        // insertion order with the not-defined entry first, and that entry's value is the marker
        // that means no filter.
        Map<String, String> docTypes = new LinkedHashMap<>();
        docTypes.put(getResources().getString(R.string.notDefined), "不定义");
        docTypes.put(getResources().getString(R.string.list), "清单");
        docTypes.put(getResources().getString(R.string.ludan), "路单");
        docTypes.put(getResources().getString(R.string.invoice), "发票");
        docTypes.put(getResources().getString(R.string.binvoice), "补发票");
        docTypes.put(getResources().getString(R.string.europeInvoice), "欧盟发票");
        docTypes.put(getResources().getString(R.string.europeWInvoice), "欧盟外发票");
        AdvancedSearchDialog.present(this, docTypes, new IAdvancedCallBack() {
            @Override
            public void onSuccess(String keyword, String doctype, String status, String startDate, String endDate) {
                // The dialog reports type and status before the dates, so they are reordered here
                // to match initData.
                initData(keyword, startDate, endDate, status, doctype);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // With a header, getItemAtPosition returns null for position 0, so tapping the header does
        // nothing, and position 1 gives the first document.
        PurchaseInfo mPurchaseInfo = (PurchaseInfo) adapterView.getItemAtPosition(i);
        if (mPurchaseInfo != null) {
            Intent intent = new Intent();
            intent.setClass(this, SalesDetailActivity.class);
            // These keys must match those read in SalesDetailActivity.onCreate, which shows these
            // totals as passed here.
            intent.putExtra("djidno", mPurchaseInfo.getDjidno());
            intent.putExtra("token", mPurchaseInfo.getToken());
            intent.putExtra("tax", mPurchaseInfo.getTax());
            intent.putExtra("taxAmount", mPurchaseInfo.getTaxAmout());
            intent.putExtra("amount", mPurchaseInfo.getAmount());
            intent.putExtra("discount", mPurchaseInfo.getDiscount());
            startActivity(intent);
        }
    }
}
