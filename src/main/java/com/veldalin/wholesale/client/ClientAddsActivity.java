/*
 * Shows a list of records for one client, whose id arrives as the "clientid" intent extra, in a
 * ListView backed by a ClientListAdapter in "adds" mode. onCreate registers the activity with
 * ActivityManager and sets the inherited title. It then builds the views before requesting data,
 * because the request callback writes to the adapter and the refresh layout that initView creates.
 * The swipe layout serves only as a loading spinner: pulling is disabled, and both callbacks stop
 * the spinner.
 */
package com.veldalin.wholesale.client;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.client.adapter.ClientListAdapter;
import com.veldalin.wholesale.impl.IArrayListCallBack;
import com.veldalin.wholesale.utils.ActivityManager;
import com.veldalin.wholesale.utils.Apis;
import com.veldalin.wholesale.utils.BaseActivity;
import com.veldalin.wholesale.utils.ListViewHelper;

import java.util.ArrayList;

public class ClientAddsActivity extends BaseActivity{

    private ListView mListView;
    private ClientListAdapter adapter;
    public SwipeRefreshLayout mSwipeLayout;
    public RelativeLayout RlParent;
    private String clientid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_adds);

        ActivityManager.getInstance().addActivity(this);

        clientid = getIntent().getStringExtra("clientid");
        title.setText(getResources().getString(R.string.multiCompanyList));

        initView();
        initData();

    }

    private void initView() {
        // ListView
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new ClientListAdapter(this,"adds");
        mListView.setAdapter(adapter);

        //刷新
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // Pull-to-refresh is turned off, so the list loads only once each time the activity
        // starts.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));//设置颜色

        //父容器
        RlParent = (RelativeLayout) findViewById(R.id.rl_parent);
    }

    private void initData() {
        if (mSwipeLayout != null){
            // setRefreshing is deferred with post so it runs after onCreate returns, once the
            // layout has been set up.
            mSwipeLayout.post(new Runnable(){
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }});
        }

        Apis.getClientAddsHttp(this, clientid, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList list) {
                mSwipeLayout.setRefreshing(false);
                adapter.setDatas(list,"0");
                adapter.notifyDataSetChanged();

                // Passes the row count so that an empty result can be shown inside RlParent; the
                // onFail path never reaches this call.
                ListViewHelper.checkEmptyView(ClientAddsActivity.this, list.size(), RlParent, null);
            }
            @Override
            public void onFail() {
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

}
