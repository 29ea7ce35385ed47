/*
 * Lists purchase documents with tax-free, tax and total sums, and opens PurchaseDetailActivity for
 * a tapped row. Every query goes through initData. The first load, pull-to-refresh, Enter in the
 * search box and the advanced search dialog each call it with their own keyword, date range, state
 * and type. On success initData refreshes the adapter, the summary labels, the empty view and the
 * header line built by setInfo. Because a header row sits above the data, list positions are
 * offset by one, and rows are read through the ListView rather than the adapter.
 */
package com.veldalin.wholesale.purchase;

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

/**
 * Acts as its own listener for refresh, key, click and item-click events, all wired in initView.
 */
public class PurchaseListActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnKeyListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private PurchaseListAdapter adapter;
    private EditText et_search;
    private ListView mListView;
    /**
     * Container passed to ListViewHelper.checkEmptyView whenever results arrive.
     */
    public RelativeLayout RlParent;
    public SwipeRefreshLayout mSwipeLayout;
    private TextView lbl_amount;
    private TextView lbl_count;
    private TextView lbl_tax;
    private TextView lbl_taxAmount;
    private TextView btn_advancedSearch;
    private TextView lbl_info;
    /**
     * Header row above the list, holding lbl_info with the current search conditions.
     */
    private View vHead;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        this.title.setText(getResources().getString(R.string.buyList));
        initView();
        // Default query: no keyword, first day of the month to today, and the "不定义" sentinel for
        // state and type, which setInfo treats as not set.
        initData("", Utils.getFirstDayOfMonth(), Utils.getToday(), "不定义", "不定义");
    }

    private void initView() {
        this.mListView = ((ListView) findViewById(R.id.listview));
        this.adapter = new PurchaseListAdapter(this);
        this.mListView.setAdapter(this.adapter);
        // The header is inflated and added before any data arrives. Its label starts with the
        // default conditions, so it is correct before the first response.
        this.vHead = View.inflate(this, R.layout.activity_purchase_list_head, null);
        this.lbl_info = ((TextView) this.vHead.findViewById(R.id.lbl_info));
        this.lbl_info.setText(setInfo("", Utils.getFirstDayOfMonth(), Utils.getToday(), "不定义", "不定义"));
        this.mListView.addHeaderView(this.vHead);
        this.mListView.setOnItemClickListener(this);
        this.lbl_taxAmount = ((TextView) findViewById(R.id.lbl_taxAmount));
        this.lbl_tax = ((TextView) findViewById(R.id.lbl_tax));
        this.lbl_amount = ((TextView) findViewById(R.id.lbl_amount));
        this.lbl_count = ((TextView) findViewById(R.id.lbl_count));
        this.mSwipeLayout = ((SwipeRefreshLayout) findViewById(R.id.swipeLayout));
        this.mSwipeLayout.setOnRefreshListener(this);
        this.mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        this.RlParent = ((RelativeLayout) findViewById(R.id.rl_parent));
        this.et_search = ((EditText) findViewById(R.id.search));
        this.et_search.setOnKeyListener(this);
        this.btn_advancedSearch = ((TextView) findViewById(R.id.advancedSearch));
        this.btn_advancedSearch.setOnClickListener(this);
    }

    /**
     * The parameters are final so the callback can pass the same values to setInfo. The header
     * then describes the query that produced the results on screen, not the one typed since.
     */
    private void initData(final String filter, final String beginDate, final String endDate, final String docState, final String docType) {
        if (this.mSwipeLayout != null)
            this.mSwipeLayout.post(new Runnable() {
                public void run() {
                    PurchaseListActivity.this.mSwipeLayout.setRefreshing(true);
                }
            });

        // Labels and header change only on success. On failure only the spinner stops, so the
        // previous results and conditions stay visible.
        Apis.getPurchaseListHttp(this, filter, beginDate, endDate, docState, docType, new IDocumentListCallBack() {
            public void onSuccess(ArrayList list, double taxAmount, double tax, double amount) {
                PurchaseListActivity.this.mSwipeLayout.setRefreshing(false);
                PurchaseListActivity.this.adapter.setDatas(list);
                PurchaseListActivity.this.adapter.notifyDataSetChanged();
                PurchaseListActivity.this.lbl_taxAmount.setText(getResources().getString(R.string.taxLessTotal) + ":" + Utils.stringToDealMoneyString(taxAmount));
                PurchaseListActivity.this.lbl_tax.setText(getResources().getString(R.string.taxTotal) + ":" + Utils.stringToDealMoneyString(tax));
                PurchaseListActivity.this.lbl_amount.setText(getResources().getString(R.string.orderTot) + ":" + Utils.stringToDealMoneyString(amount));
                // The count is the number of returned documents, not of ListView rows, which also
                // include the header.
                PurchaseListActivity.this.lbl_count.setText(getResources().getString(R.string.countTotal) + ":" + list.size());
                ListViewHelper.checkEmptyView(PurchaseListActivity.this, list.size(), PurchaseListActivity.this.RlParent, null);
                // The keyboard is hidden once results arrive so it does not cover them.
                InputMethodManager imm = (InputMethodManager) PurchaseListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(PurchaseListActivity.this.et_search.getWindowToken(), 0);
                PurchaseListActivity.this.lbl_info.setText(setInfo(filter, beginDate, endDate, docState, docType));
            }

            public void onFail() {
                PurchaseListActivity.this.mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Builds the header text: a localized prefix, then one part per condition that is set, each
     * preceded by two spaces as "label:value". Empty strings and the "不定义" sentinel are skipped,
     * and dates go through Utils.dateToFormatter. E.g. keyword "abc" with empty dates and sentinel
     * state and type gives the prefix plus only the keyword part.
     */
    private String setInfo(String filter, String beginDate, String endDate, String docState, String docType) {
        String info = getResources().getString(R.string.searchCondition) + ":";
        if (!filter.isEmpty())
            info = info + "  " + getResources().getString(R.string.keyword) + ":" + filter;
        if (!beginDate.isEmpty())
            info = info + "  " + getResources().getString(R.string.startDate) + ":" + Utils.dateToFormatter(beginDate);
        if (!endDate.isEmpty())
            info = info + "  " + getResources().getString(R.string.endDate) + ":" + Utils.dateToFormatter(endDate);
        if (!docState.equals("不定义"))
            info = info + "  " + getResources().getString(R.string.yStatus) + ":" + docState;
        if (!docType.equals("不定义"))
            info = info + "  " + getResources().getString(R.string.docType) + ":" + docType;
        return info;
    }

    /**
     * Refresh clears the keyword and reruns the default query, so a pull always returns to the
     * month-to-date view instead of repeating the last search.
     */
    public void onRefresh() {
        this.et_search.setText("");
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the keyboard closed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initData("", Utils.getFirstDayOfMonth(), Utils.getToday(), "不定义", "不定义");
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Reacting only to the down event of Enter sends one search per press. All other keys
        // return false and pass through to the EditText.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            System.out.println("enter:" + this.et_search.getText().toString());
            // Empty text shows a toast and sends no request. The Enter press is consumed in both
            // cases.
            if (!this.et_search.getText().toString().isEmpty()) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // A keyword search passes empty dates, which setInfo leaves out of the header.
                initData(this.et_search.getText().toString(), "", "", "不定义", "不定义");
            } else {
                MToast.makeText(this, getResources().getString(R.string.noSearch));
            }
            return true;
        }
        return false;
    }

    /**
     * Only the advanced search button has this listener, so any click here opens the dialog.
     */
    public void onClick(View v) {
        // LinkedHashMap keeps insertion order, so the dialog receives the types in the order
        // added. Keys are localized labels and values are the fixed strings later passed on as
        // docType.
        Map<String, String> dt = new LinkedHashMap();
        dt.put(getResources().getString(R.string.notDefined), "不定义");
        dt.put(getResources().getString(R.string.ludan), "路单");
        dt.put(getResources().getString(R.string.invoice), "发票");
        AdvancedSearchDialog.present(this, dt, new IAdvancedCallBack() {
            @Override
            public void onSuccess(String filter, String docType, String docState, String beginDate, String endDate) {
                // The dialog returns arguments in its own order; here they are reordered to match
                // initData.
                PurchaseListActivity.this.initData(filter, beginDate, endDate, docState, docType);
            }
        });
    }

    /**
     * position includes the header row, so the item is read from the ListView. For the header,
     * which was added without data, it returns null and the tap is ignored.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PurchaseInfo info = (PurchaseInfo) parent.getItemAtPosition(position);
        if (info != null) {
            Intent intent = new Intent();
            intent.setClass(this, PurchaseDetailActivity.class);
            // Extra keys must match the ones PurchaseDetailActivity.onCreate reads; a mismatch
            // silently yields null or 0.0 there.
            intent.putExtra("djidno", info.getDjidno());
            intent.putExtra("tax", info.getTax());
            intent.putExtra("taxAmount", info.getTaxAmout());
            intent.putExtra("amount", info.getAmount());
            intent.putExtra("discount", info.getDiscount());
            startActivity(intent);
        }
    }
}
