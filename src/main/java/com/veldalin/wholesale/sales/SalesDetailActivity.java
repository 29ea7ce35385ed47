/*
 * Shows the lines of one sales document, reusing the purchase detail layout and
 * PurchaseDetailAdapter. onCreate reads the document's totals and token from the launching Intent,
 * and initView writes those totals into the footer labels. initData then fetches the lines with
 * the token and hands them to the adapter. Pulling is disabled on the swipe layout, which serves
 * only as a loading spinner: it is switched on before the request and off on success or failure.
 */
package com.veldalin.wholesale.sales;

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

public class SalesDetailActivity extends BaseActivity {
    private PurchaseDetailAdapter adapter;
    private ListView mListView;
    public SwipeRefreshLayout mSwipeLayout;
    private String djidno, token;
    private double tax, taxAmount, amount, discount;
    private TextView lbl_tax, lbl_taxAmount, lbl_amount, lbl_discount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_detail);
        Intent intent = getIntent();
        djidno = intent.getStringExtra("djidno");
        token = intent.getStringExtra("token");
        title.setText(getResources().getString(R.string.documentDetails));
        // Missing numeric extras default to 0, which shows as a zero amount and a "0.00%" discount
        // instead of failing.
        tax = intent.getDoubleExtra("tax", 0);
        taxAmount = intent.getDoubleExtra("taxAmount", 0);
        amount = intent.getDoubleExtra("amount", 0);
        discount = intent.getDoubleExtra("discount", 0);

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
        // Same sign rule as the list rows: a positive discount such as 7.5 is shown as "-7.50%",
        // while zero or negative values are shown unchanged.
        if (discount > 0) {
            discount *= -1;
        }
        lbl_discount = (TextView) findViewById(R.id.lbl_discount);
        lbl_discount.setText(getResources().getString(R.string.discount) + ":" + String.format("%.2f", discount) + "%");


        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
    }

    private void initData() {
        if (mSwipeLayout != null) {
            // Posted rather than set directly, so the spinner is switched on after the layout
            // created in onCreate has been attached.
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }

        Apis.getSalesDetailHttp(this, token, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList datas) {
                mSwipeLayout.setRefreshing(false);
                // The adapter keeps this list without copying, so notifyDataSetChanged must
                // follow. The title then gets the line count in full-width parentheses; for
                // example, 12 lines give the details title followed by "（12）".
                adapter.setDatas(datas);
                adapter.notifyDataSetChanged();
                title.setText(getResources().getString(R.string.documentDetails) + "（"
                        + datas.size() + "）");
            }

            @Override
            public void onFail() {
                // On failure only the spinner stops; the list stays empty and the title shows no
                // count.
                mSwipeLayout.setRefreshing(false);
            }
        });
    }
}
