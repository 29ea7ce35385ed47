/*
 * Lists a client's payments from getClientPayListHttp in a ListView through PayListAdapter, for
 * the client id in the "clientid" extra. The header's add button, inherited from BaseActivity,
 * becomes a chart icon whose click opens ClientPayChartActivity for the same client. A
 * SwipeRefreshLayout serves only as a loading indicator while the single request from onCreate
 * runs.
 */
package com.veldalin.wholesale.client;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.client.adapter.PayListAdapter;
import com.veldalin.wholesale.impl.IArrayListCallBack;
import com.veldalin.wholesale.utils.Apis;
import com.veldalin.wholesale.utils.BaseActivity;
import com.veldalin.wholesale.utils.ListViewHelper;

import java.util.ArrayList;

public class ClientPayListActivity extends BaseActivity implements View.OnClickListener{
    private ListView mListView;
    public SwipeRefreshLayout mSwipeLayout;
    public RelativeLayout RlParent;
    private PayListAdapter adapter;
    private  String clientid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_adds);
        title.setText(getResources().getString(R.string.paidList));
        add.setVisibility(View.VISIBLE);
        add.setImageDrawable(getResources().getDrawable(R.mipmap.chart));
        add.setOnClickListener(this);
        // Read after the button is wired but before initData, which sends it with the request; the
        // chart click forwards the same value.
        clientid =getIntent().getStringExtra("clientid");
        initView();
        initData();
    }
    private void initView() {
        mListView =(ListView) findViewById(R.id.listview);
        adapter=new PayListAdapter(ClientPayListActivity.this);
        mListView.setAdapter(adapter);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // Pull-to-refresh is disabled; the list loads once, in onCreate.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        RlParent =(RelativeLayout) findViewById(R.id.rl_parent);
    }

    private void initData() {
        if (mSwipeLayout != null) {
            // Posted so the spinner is switched on after onCreate has finished rather than during
            // it.
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }
        Apis.getClientPayListHttp(ClientPayListActivity.this,clientid,new IArrayListCallBack() {

            @Override
            public void onSuccess(ArrayList result) {
                // The spinner is turned off in both callbacks.
                mSwipeLayout.setRefreshing(false);

                adapter.setDatas(result);
                // notifyDataSetChanged redraws the list with the rows just handed to the adapter.
                adapter.notifyDataSetChanged();
                ListViewHelper.checkEmptyView(ClientPayListActivity.this, result.size(), RlParent, null);
                return;
            }

            @Override
            public void onFail() {
                mSwipeLayout.setRefreshing(false);
            }

        });

    }

    /**
     * The add button is the only view registered with this listener, so every click here opens the
     * pay chart.
     */
    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        intent.setClass(ClientPayListActivity.this, ClientPayChartActivity.class);
        intent.putExtra("clientid", clientid);
        startActivity(intent);
    }
}
