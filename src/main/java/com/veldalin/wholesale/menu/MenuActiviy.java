/*
 * Shows the main menu as a twelve-cell grid and opens the matching screen when a cell is tapped.
 * onCreate fills two parallel arrays, icons and localized labels, hands them to GridViewAdapter,
 * then swaps the action bar for a custom title view. onItemClick turns the tapped position
 * straight into an explicit intent, so the array order and the switch cases must stay aligned. The
 * menu registers itself with the shared ActivityManager and stays on the back stack under each
 * screen it opens.
 */
package com.veldalin.wholesale.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bank.BankListActivity;
import com.veldalin.wholesale.cash.CashListActivity;
import com.veldalin.wholesale.client.ClientActivity;
import com.veldalin.wholesale.dataquery.DataQueryActivity;
import com.veldalin.wholesale.menu.adapter.GridViewAdapter;
import com.veldalin.wholesale.monthcost.MonthCostListActivity;
import com.veldalin.wholesale.officecost.OfficeCostActivity;
import com.veldalin.wholesale.product.ProductActivity;
import com.veldalin.wholesale.purchase.PurchaseListActivity;
import com.veldalin.wholesale.sales.SalesListActivity;
import com.veldalin.wholesale.setting.SettingActivity;
import com.veldalin.wholesale.staff.StaffActivity;
import com.veldalin.wholesale.utils.ActivityManager;
import com.veldalin.wholesale.withdraw.WithdrawListActivity;

public class MenuActiviy extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private GridView mGridView;
    private GridViewAdapter adapter;
    /**
     * Icon resources, one per cell; index i pairs with imgName[i] and with case i in onItemClick.
     */
    private int[] img;
    private String[] imgName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Registers this screen with the shared ActivityManager, whose exit() the cost form calls
        // when the server reports status -1.
        ActivityManager.getInstance().addActivity(this);
        // The order here fixes grid positions: the first entry is cell 0, which onItemClick sends
        // to ClientActivity, and the eleventh is cell 10, which is sent to DataQueryActivity.
        // Adding or moving an icon means moving its label and its switch case in the same way.
        img = new int[]{
                R.mipmap.wlks,
                R.mipmap.staff,
                R.mipmap.stock,
                R.mipmap.order,
                R.mipmap.withdraw,
                R.mipmap.sales,
                R.mipmap.officecost,
                R.mipmap.monthcost,
                R.mipmap.cash,
                R.mipmap.bank,
                R.mipmap.dataquery,
                R.mipmap.settings,
        };
        // Labels are read from resources once, so they follow the device locale at creation; there
        // are twelve entries, matching img one to one.
        imgName = new String[]{
                getResources().getString(R.string.wlks),
                getResources().getString(R.string.staff),
                getResources().getString(R.string.stock),
                getResources().getString(R.string.buyList),
                getResources().getString(R.string.withdraw),
                getResources().getString(R.string.salesList),
                getResources().getString(R.string.officeCost),
                getResources().getString(R.string.monthCost),
                getResources().getString(R.string.cash),
                getResources().getString(R.string.bank),
                getResources().getString(R.string.dataQuery),
                getResources().getString(R.string.setting),
        };
        // Must run after both arrays are built, because initView passes them to the adapter.
        initView();
        setCustomActionBar();
    }

    /**
     * Binds the grid to the icon and label arrays and routes taps to onItemClick on this activity.
     */
    private void initView() {
        mGridView=(GridView)findViewById(R.id.gridview);
        adapter=new GridViewAdapter(this,img,imgName);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
    }
    /**
     * Replaces the standard action bar content with an inflated custom layout, whose title
     * TextView is set to the menu string.
     */
    private void setCustomActionBar() {
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = LayoutInflater.from(this).inflate(R.layout.system_actionbar_layout, null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(view, layout);
        final TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.title);

        title.setText(getResources().getString(R.string.menu));
        // With DISPLAY_SHOW_CUSTOM as the only option, the home icon and default title are hidden;
        // the next three calls also state this explicitly.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }


    /**
     * Each case builds an explicit intent for one screen and starts it without finishing this
     * menu, so Back returns here. For example, tapping the fifth cell gives position 4 and opens
     * WithdrawListActivity. Positions outside 0 to 11 match no case and do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position){
            case 0:
                Intent intent0=new Intent();
                intent0.setClass(MenuActiviy.this,ClientActivity.class);
                startActivity(intent0);
                break;
            case 1:
                Intent intent1=new Intent();
                intent1.setClass(MenuActiviy.this,StaffActivity.class);
                startActivity(intent1);
                break;
            case 2:
                Intent intent2=new Intent();
                intent2.setClass(MenuActiviy.this,ProductActivity.class);
                startActivity(intent2);
                break;
            case 3:
                Intent intent3=new Intent();
                intent3.setClass(MenuActiviy.this,PurchaseListActivity.class);
                startActivity(intent3);
                break;
            case 4:
                Intent intent4=new Intent();
                intent4.setClass(MenuActiviy.this,WithdrawListActivity.class);
                startActivity(intent4);
                break;
            case 5:
                Intent intent5=new Intent();
                intent5.setClass(MenuActiviy.this,SalesListActivity.class);
                startActivity(intent5);
                break;
            case 6:
                Intent intent6=new Intent();
                intent6.setClass(MenuActiviy.this,OfficeCostActivity.class);
                startActivity(intent6);
                break;
            case 7:
                Intent intent7=new Intent();
                intent7.setClass(MenuActiviy.this,MonthCostListActivity.class);
                startActivity(intent7);
                break;
            case 8:
                Intent intent8=new Intent();
                intent8.setClass(MenuActiviy.this,CashListActivity.class);
                startActivity(intent8);
                break;
            case 9:
                Intent intent9=new Intent();
                intent9.setClass(MenuActiviy.this,BankListActivity.class);
                startActivity(intent9);
                break;
            case 10:
                Intent intent10=new Intent();
                intent10.setClass(MenuActiviy.this, DataQueryActivity.class);
                startActivity(intent10);
                break;
            case 11:
                Intent intent11=new Intent();
                intent11.setClass(MenuActiviy.this,SettingActivity.class);
                startActivity(intent11);

                break;
        }
    }
}
