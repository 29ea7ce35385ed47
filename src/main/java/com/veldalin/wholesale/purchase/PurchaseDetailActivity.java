/*
 * Shows the lines of one purchase document. PurchaseListActivity starts it with the document id
 * and its totals as intent extras. onCreate reads these before initView so the summary labels can
 * be filled at once; initData then fetches the document lines into the adapter and puts the line
 * count in the title. The swipe layout cannot be pulled and serves only as a loading indicator.
 */
package com.veldalin.wholesale.purchase;

import android.content.Intent;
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

public class PurchaseDetailActivity extends BaseActivity {

    private PurchaseDetailAdapter adapter;
    /**
     * Document id from the "djidno" extra, sent with the detail request.
     */
    private String djidno;
    private double amount;
    private double tax;
    private double taxAmount;
    private double discount;
    private TextView lbl_amount;
    private TextView lbl_tax;
    private TextView lbl_taxAmount;
    private TextView lbl_discount;

    private ListView mListView;
    public SwipeRefreshLayout mSwipeLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_detail);
        Intent intent = getIntent();
        this.djidno = intent.getStringExtra("djidno");
        // Missing numeric extras default to 0.0, so the matching totals then show as zero.
        this.tax = intent.getDoubleExtra("tax", 0.0D);
        this.taxAmount = intent.getDoubleExtra("taxAmount", 0.0D);
        this.amount = intent.getDoubleExtra("amount", 0.0D);
        this.discount = intent.getDoubleExtra("discount", 0.0D);
        // initView must run before initData, which uses the adapter and swipe layout that initView
        // creates.
        initView();
        initData();
    }

    private void initView() {
        this.mListView = ((ListView) findViewById(R.id.listview));
        this.adapter = new PurchaseDetailAdapter(this);
        this.mListView.setAdapter(this.adapter);
        this.lbl_taxAmount = ((TextView) findViewById(R.id.lbl_taxAmount));
        this.lbl_taxAmount.setText(getResources().getString(R.string.taxLessTotal) + ":"
                + Utils.stringToDealMoneyString(this.taxAmount));
        this.lbl_tax = ((TextView) findViewById(R.id.lbl_tax));
        this.lbl_tax.setText(getResources().getString(R.string.taxTotal) + ":" + Utils.stringToDealMoneyString(this.tax));
        this.lbl_amount = ((TextView) findViewById(R.id.lbl_amount));
        this.lbl_amount.setText(getResources().getString(R.string.orderTot)+":" + Utils.stringToDealMoneyString(this.amount));
        // A positive discount is negated to read as a deduction, e.g. 5 shows as "-5.00%". Zero or
        // an already negative value is shown unchanged.
        if (this.discount > 0.0D)
            this.discount *= -1.0D;
        this.lbl_discount = ((TextView) findViewById(R.id.lbl_discount));
        this.lbl_discount.setText(getResources().getString(R.string.discount) + ":" + String.format("%.2f", this.discount)
                + "%");


        this.mSwipeLayout = ((SwipeRefreshLayout) findViewById(R.id.swipeLayout));
        // Pull-to-refresh is turned off, so the layout only shows the spinner while data loads.
        this.mSwipeLayout.setEnabled(false);
        this.mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
    }

    private void initData() {
        // Posting defers setRefreshing until the layout has been attached, so the spinner shows on
        // first load.
        if (this.mSwipeLayout != null)
            this.mSwipeLayout.post(new Runnable() {
                public void run() {
                    PurchaseDetailActivity.this.mSwipeLayout.setRefreshing(true);
                }
            });
        // Both callbacks stop the spinner. On failure the list and title are left unchanged.
        Apis.getPurchaseDetailHttp(this, this.djidno, new IArrayListCallBack() {
            public void onSuccess(ArrayList list) {
                PurchaseDetailActivity.this.mSwipeLayout.setRefreshing(false);
                PurchaseDetailActivity.this.adapter.setDatas(list);
                PurchaseDetailActivity.this.adapter.notifyDataSetChanged();
                // title is inherited from BaseActivity; the line count is appended in full-width
                // parentheses.
                PurchaseDetailActivity.this.title.setText(getResources().getString(R.string.documentDetails) + "（" + list.size() + "）");
            }

            public void onFail() {
                PurchaseDetailActivity.this.mSwipeLayout.setRefreshing(false);
            }
        });
    }
}
