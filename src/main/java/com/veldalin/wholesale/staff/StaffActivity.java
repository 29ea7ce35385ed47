/*
 * Lists the staff fetched from the server in a swipe-menu list and routes each kind of action to
 * another screen or dialog. Each row's swipe actions depend on the row's view type. A tap opens
 * the detail screen, and a swipe action opens the permission screen or a dialog. A local broadcast
 * from the detail screen then edits a row in place or adds a new one at the top. dataList and the
 * adapter share one list object, so changes made by the receiver appear after notifyDataSetChanged
 * alone.
 */
package com.veldalin.wholesale.staff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.giusy.component.IndicatorView;
import com.giusy.component.swipemenulistview.SwipeMenu;
import com.giusy.component.swipemenulistview.SwipeMenuCreator;
import com.giusy.component.swipemenulistview.SwipeMenuItem;
import com.giusy.component.swipemenulistview.SwipeMenuListView;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.StaffInfo;
import com.veldalin.wholesale.dialog.StaffAssociatedDialog;
import com.veldalin.wholesale.dialog.StaffUpdateDialog;
import com.veldalin.wholesale.impl.IArrayListCallBack;
import com.veldalin.wholesale.impl.IStringCallBack;
import com.veldalin.wholesale.staff.adapter.StaffListAdapter;
import com.veldalin.wholesale.utils.Apis;
import com.veldalin.wholesale.utils.BaseActivity;

import java.util.ArrayList;

public class StaffActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener {

    private StaffListAdapter adapter;
    private SwipeMenuListView listView;
    private IndicatorView indicatorView;
    /**
     * Null until the first successful fetch. After that it is the same list object the adapter
     * holds, not a copy.
     */
    private ArrayList<StaffInfo> dataList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff);

        indicatorView = new IndicatorView(this);

        // Keeps the soft keyboard hidden whenever this window gets focus.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Only broadcasts whose action equals StaffDetailActivity.action reach the receiver below.
        IntentFilter intentFilter = new IntentFilter(StaffDetailActivity.action);
        // Registered with the app's LocalBroadcastManager, so on every API level broadcasts from
        // other apps are not delivered.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

        // initView must run before initData, because the fetch callback calls adapter methods and
        // the adapter is created in initView.
        setCustomActionBar();
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        // LocalBroadcastManager keeps a registered receiver until it is unregistered, so this call
        // pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Sets the inherited action-bar title and shows the add button, whose clicks go to onClick
     * below.
     */
    private void setCustomActionBar(){
        title.setText(getResources().getString(R.string.staff));
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(this);
    }

    /**
     * Shows the indicator, then requests the staff list. On success the list becomes dataList and
     * is handed to the adapter. On failure the indicator stops and nothing else changes, so on a
     * first load dataList stays null and the list stays empty.
     */
    private void initData(){
        indicatorView.start();

        Apis.getStaffListHttp(this, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                indicatorView.stop();
                // The callback yields a raw ArrayList that is assigned unchecked, so its elements
                // are taken to be StaffInfo.
                dataList = arrayList;
                adapter.setDatas(dataList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    private void initView(){
        listView = (SwipeMenuListView) this.findViewById(R.id.listview);
        adapter = new StaffListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The three cases match the three view types StaffListAdapter reports. A manager row gets
        // only the permission item, a salesman row gets permission, associate and password update,
        // and any other row gets permission and password update.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // There is no default branch, so a view type outside 0 to 2 gets an empty menu.
                switch(menu.getViewType()){
                    case 0:
                        managerMenu(menu);
                        break;
                    case 1:
                        salesmanMenu(menu);
                        break;
                    case 2:
                        otherMenu(menu);
                        break;
                }
            }

            private void managerMenu(SwipeMenu menu){
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.parseColor("#10dc60")));
                openItem.setTitle(getResources().getString(R.string.permission));
                // onMenuItemClick dispatches on these ids, not on item positions. Permission is id
                // 0, associate is 1 and password update is 2 in every menu.
                openItem.setId(0);
                openItem.setTitleSize(16);
                openItem.setTitleColor(Color.WHITE);
                openItem.setWidth(180);

                menu.addMenuItem(openItem);
            }

            private void salesmanMenu(SwipeMenu menu){
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.parseColor("#10dc60")));
                openItem.setTitle(getResources().getString(R.string.permission));
                openItem.setId(0);
                openItem.setTitleSize(16);
                openItem.setTitleColor(Color.WHITE);
                openItem.setWidth(180);

                SwipeMenuItem associateItem = new SwipeMenuItem(getApplicationContext());
                associateItem.setBackground(new ColorDrawable(Color.parseColor("#f04141")));
                associateItem.setTitle(getResources().getString(R.string.associated));
                associateItem.setId(1);
                associateItem.setTitleSize(16);
                associateItem.setTitleColor(Color.WHITE);
                associateItem.setWidth(180);

                SwipeMenuItem updateItem = new SwipeMenuItem(getApplicationContext());
                updateItem.setBackground(new ColorDrawable(Color.parseColor("#3880ff")));
                updateItem.setId(2);
                updateItem.setTitle(getResources().getString(R.string.updatePass));
                updateItem.setTitleSize(16);
                updateItem.setTitleColor(Color.WHITE);
                updateItem.setWidth(180);

                menu.addMenuItem(openItem);
                menu.addMenuItem(associateItem);
                menu.addMenuItem(updateItem);
            }

            private void otherMenu(SwipeMenu menu){
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.parseColor("#10dc60")));
                openItem.setTitle(getResources().getString(R.string.permission));
                openItem.setTitleSize(16);
                openItem.setTitleColor(Color.WHITE);
                openItem.setId(0);
                openItem.setWidth(180);

                SwipeMenuItem updateItem = new SwipeMenuItem(getApplicationContext());
                updateItem.setBackground(new ColorDrawable(Color.parseColor("#3880ff")));
                updateItem.setTitle(getResources().getString(R.string.updatePass));
                updateItem.setTitleSize(16);
                updateItem.setTitleColor(Color.WHITE);
                updateItem.setWidth(180);
                // Here the update item sits at index 1 but keeps id 2, so it reaches the same
                // branch in onMenuItemClick as in the salesman menu.
                updateItem.setId(2);

                menu.addMenuItem(openItem);
                menu.addMenuItem(updateItem);
            }


        };
        // set creator
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(this);
    }

    /**
     * Only the add button is given this listener, so the view is not inspected. The detail screen
     * opens with an empty yidno and position 0.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this, StaffDetailActivity.class);
        intent.putExtra("yidno","");
        intent.putExtra("position",0);
        startActivity(intent);
    }

    /**
     * The row index travels as "position". The receiver's Edit branch reads the same extra to pick
     * the dataList entry it overwrites, so indexes must line up with dataList.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        StaffInfo staffInfo = (StaffInfo) listView.getItemAtPosition(i);
        Intent intent = new Intent();
        intent.setClass(this, StaffDetailActivity.class);
        intent.putExtra("yidno",staffInfo.getYidno());
        intent.putExtra("position",i);
        startActivity(intent);
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu swipeMenu, int index) {
        Intent intent;
        // Rows come from dataList, so a swipe action is only possible after a successful fetch.
        final StaffInfo staffInfo = dataList.get(position);
        System.out.println("swipeMenu.getMenuItem(index).getTitle():"+swipeMenu.getMenuItem(index).getId());
        switch (swipeMenu.getMenuItem(index).getId()) {
            case 0:

                intent = new Intent();
                intent.setClass(this, PermissionActivity.class);
                intent.putExtra("yidno", staffInfo.getYidno());
                startActivity(intent);


                break;
            case 1:

                // The callback is empty, so finishing this dialog leaves the list as it is.
                StaffAssociatedDialog.present(this, getResources().getString(R.string.associateUser), staffInfo.getYidno(), staffInfo.getyUser(), staffInfo.getyName(), new IStringCallBack() {
                    @Override
                    public void onSuccess(String str) {
                    }
                });


                break;
            case 2:

                // As with the associate dialog, the result does not touch the list or the adapter.
                StaffUpdateDialog.present(this, getResources().getString(R.string.updatePass), staffInfo.getYidno(), staffInfo.getyUser(), staffInfo.getyName(), new IStringCallBack() {
                    @Override
                    public void onSuccess(String str) {
                    }
                });


                break;
        }
        return false;
    }

    /**
     * Applies a staff change sent by the detail screen. Type "Edit" overwrites the row at
     * "position", leaving its yidno unchanged. Any other type, including a missing one, builds a
     * new StaffInfo and adds it at the top.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String type = intent.getStringExtra("type");
            String yidno = intent.getStringExtra("yidno");
            String yUser = intent.getStringExtra("yUser");
            String yName = intent.getStringExtra("yName");
            String yPost = intent.getStringExtra("yPost");
            String ySex = intent.getStringExtra("ySex");
            // A missing salary reads as 0. A missing position also reads as 0, so an Edit sent
            // without one updates the first row.
            double yMonthlySalary = intent.getDoubleExtra("yMonthlySalary",0);
            int position = intent.getIntExtra("position", 0);
            String yTel = intent.getStringExtra("yTel");
            String yEntryDate = intent.getStringExtra("yEntryDate");

            // A broadcast that arrives before the first successful fetch is dropped.
            if (dataList == null) {
                return;
            }

            if("Edit".equals(type)) {
                // An out-of-range position ends the call before get can throw.
                if (position < 0 || position >= dataList.size()) {
                    return;
                }
                StaffInfo staffInfo = dataList.get(position);
                staffInfo.setyUser(yUser);
                staffInfo.setyName(yName);
                staffInfo.setyPost(yPost);
                staffInfo.setySex(ySex);
                staffInfo.setyMonthlySalary(yMonthlySalary);
                staffInfo.setyTel(yTel);
                staffInfo.setyEntryDate(yEntryDate);
                adapter.notifyDataSetChanged();
            }else {
                StaffInfo staffInfo = new StaffInfo();
                staffInfo.setYidno(yidno);
                staffInfo.setyUser(yUser);
                staffInfo.setyName(yName);
                staffInfo.setyPost(yPost);
                staffInfo.setySex(ySex);
                staffInfo.setyMonthlySalary(yMonthlySalary);
                staffInfo.setyTel(yTel);
                staffInfo.setyEntryDate(yEntryDate);


                // Adding at index 0 moves every existing row down by one, so earlier indexes now
                // point one row higher in the list.
                dataList.add(0, staffInfo);
                adapter.notifyDataSetChanged();
            }
        }
    };
}
