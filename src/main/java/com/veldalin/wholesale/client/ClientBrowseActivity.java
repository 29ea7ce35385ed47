/*
 * Lists the browse log of one client, taken from the "clientid" extra, using a BrowseLogAdapter
 * inside the same layout as the adds list. The flow matches the adds screen: register with
 * ActivityManager, set the title, create the views, then fetch the log. The swipe layout only
 * shows progress and is cleared by whichever callback runs.
 */
package com.veldalin.wholesale.client;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.client.adapter.BrowseLogAdapter;
import com.veldalin.wholesale.impl.IArrayListCallBack;
import com.veldalin.wholesale.utils.ActivityManager;
import com.veldalin.wholesale.utils.Apis;
import com.veldalin.wholesale.utils.BaseActivity;

import java.util.ArrayList;

public class ClientBrowseActivity extends BaseActivity{

    private ListView mListView;
    private BrowseLogAdapter adapter;

    public SwipeRefreshLayout mSwipeLayout;
    public RelativeLayout RlParent;

    private String clientid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the adds layout, so that layout must keep the listview, swipeLayout and rl_parent
        // ids that initView looks up.
        setContentView(R.layout.activity_client_adds);

        ActivityManager.getInstance().addActivity(this);

        clientid = getIntent().getStringExtra("clientid");
        title.setText(getResources().getString(R.string.sdBrowseLog));

        initView();
        initData();
    }

    private void initView() {

        // ListView
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new BrowseLogAdapter(this);
        mListView.setAdapter(adapter);

        //刷新
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));//设置颜色

        //父容器
        RlParent = (RelativeLayout) findViewById(R.id.rl_parent);
    }

    private void initData() {
        if (mSwipeLayout != null){
            // Deferred with post so the spinner is switched on after onCreate has finished setting
            // up the view.
            mSwipeLayout.post(new Runnable(){
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }

        Apis.getClientBrowseLogHttp(this, clientid, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList list) {
                // Unlike the adds screen, no empty-view check follows, so an empty log just leaves
                // the list blank.
                mSwipeLayout.setRefreshing(false);
                adapter.setDatas(list);
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onFail() {
                mSwipeLayout.setRefreshing(false);
            }
        });

    }

}
