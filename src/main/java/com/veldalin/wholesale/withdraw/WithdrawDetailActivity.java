/*
 * Shows one withdraw document. Its totals and discount arrive as intent extras from the list
 * screen and are displayed at once, while the line items are fetched from the server by document
 * number and type. onCreate must read every extra before initView, because initView formats those
 * fields into the labels. initData then fills the adapter and appends the item count to the title.
 */
package com.veldalin.wholesale.withdraw;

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

public class WithdrawDetailActivity extends BaseActivity {
    private String djidno;
    private String type;
    private double tax;
    private double taxAmount;
    private double amount;
    private double discount;
    private ListView mListView;
    public SwipeRefreshLayout mSwipeLayout;
    private PurchaseDetailAdapter adapter;
    private TextView lbl_taxAmount;
    private TextView lbl_tax;
    private TextView lbl_amount;
    private TextView lbl_discount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_detail);
        djidno = getIntent().getStringExtra("djidno");
        title.setText(getResources().getString(R.string.documentDetails));
        // Missing numeric extras default to 0, which is formatted as a zero amount.
        tax = getIntent().getDoubleExtra("tax", 0);
        taxAmount = getIntent().getDoubleExtra("taxAmount", 0);
        amount = getIntent().getDoubleExtra("amount", 0);
        discount = getIntent().getDoubleExtra("discount", 0);
        type = getIntent().getStringExtra("type");
        initView();
        initData();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new PurchaseDetailAdapter(this);
        mListView.setAdapter(adapter);

        lbl_taxAmount = (TextView) findViewById(R.id.lbl_taxAmount);
        lbl_taxAmount.setText(getResources().getString(R.string.taxLessTotal) + ":" + Utils.stringToDealMoneyString(taxAmount));
        lbl_tax = (TextView) findViewById(R.id.lbl_tax);
        lbl_tax.setText(getResources().getString(R.string.taxTotal) + ":" + Utils.stringToDealMoneyString(tax));
        lbl_amount = (TextView) findViewById(R.id.lbl_amount);
        lbl_amount.setText(getResources().getString(R.string.orderTot) + ":" + Utils.stringToDealMoneyString(amount));
        // A positive discount is displayed negated, so 5 shows as -5.00%; zero and negative values
        // are shown as received.
        if (discount > 0) {
            discount = discount * (-1);
        }
        lbl_discount = (TextView) findViewById(R.id.lbl_discount);
        lbl_discount.setText(getResources().getString(R.string.discount) + ":" + String.format("%.2f", discount) + "%");

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // Pull-to-refresh is disabled, so the layout serves only as a spinner while the single
        // load runs.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
    }

    private void initData() {
        if (mSwipeLayout != null) {
            // The spinner is started through the view's message queue instead of directly, so it
            // runs after onCreate has returned.
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }
        Apis.getWithdrawDetailHttp(WithdrawDetailActivity.this, djidno, type, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList datas) {
                // Both callbacks stop the spinner; on failure the list stays empty and the title
                // gets no count.
                mSwipeLayout.setRefreshing(false);
                adapter.setDatas(datas);
                adapter.notifyDataSetChanged();
                // The count is the number of items received, wrapped in full-width parentheses.
                title.setText(getResources().getString(R.string.documentDetails) + "（"+ datas.size()+"）");
            }

            @Override
            public void onFail() {
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

}
