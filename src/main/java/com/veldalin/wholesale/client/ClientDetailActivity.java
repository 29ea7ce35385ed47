/*
 * Shows a summary of one client. The name comes straight from the "clientName" extra, and every
 * other field is filled from the first ClientInfo returned by the detail request keyed by
 * "clientid". Five of the labels carry an arrow and an integer tag from 0 to 4, and the single
 * onClick switch maps each tag to a sub-screen, passing the same client id on. The remaining
 * labels are for display only. Money values go through Utils.stringToDealMoneyString before
 * display, and a negative allowed arrears is shown in red.
 */
package com.veldalin.wholesale.client;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.giusy.component.IndicatorView;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.ClientInfo;
import com.veldalin.wholesale.impl.IArrayListCallBack;
import com.veldalin.wholesale.utils.Apis;
import com.veldalin.wholesale.utils.BaseActivity;
import com.veldalin.wholesale.utils.Utils;

import java.util.ArrayList;

/*************************************************************************************************************************
 * 客户详细信息
 *
 */
public class ClientDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView lbl_clientName,lbl_intDate,lbl_lookDate,lbl_orderDate,lbl_saleTime,lbl_adds;
    private TextView lbl_orderTotal,lbl_salesTotal,lbl_paidTotal,lbl_discountTotal;
    private TextView lbl_unpaidTotal,lbl_maxArrears,lbl_allowArrears;

    private String clientName;
    private String clientID;

    private IndicatorView indicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_detail);
        title.setText(getResources().getString(R.string.clientDetail));

        clientName = getIntent().getStringExtra("clientName");
        clientID = getIntent().getStringExtra("clientid");

        // Started in initData and stopped in either callback, so it shows only while the detail
        // request is pending.
        indicatorView=new IndicatorView(this);

        initView();
        initData();
    }

    private void initView() {

        Drawable drawable = getResources().getDrawable(R.mipmap.arrow);
        // setCompoundDrawables draws using the bounds exactly as set, so the 25 by 25 bounds are
        // needed for the arrow to appear; all five clickable labels share this one Drawable
        // object.
        drawable.setBounds(0, 0, 25, 25);

        lbl_clientName = (TextView) findViewById(R.id.clientName);
        lbl_clientName.setText(clientName);

        lbl_intDate = (TextView) findViewById(R.id.intDate);

        lbl_lookDate = (TextView) findViewById(R.id.lookDate);
        lbl_lookDate.setCompoundDrawables(null, null, drawable, null);
        // Tags must parse as integers and match a case in onClick, so adding a tappable label
        // needs both a new tag and a new case.
        lbl_lookDate.setTag(0);
        lbl_lookDate.setOnClickListener(this);

        lbl_orderDate = (TextView) findViewById(R.id.orderDate);
        lbl_saleTime = (TextView) findViewById(R.id.saleTime);

        lbl_adds = (TextView) findViewById(R.id.adds);
        lbl_adds.setCompoundDrawables(null, null, drawable, null);
        lbl_adds.setTag(1);
        lbl_adds.setOnClickListener(this);

        lbl_orderTotal = (TextView) findViewById(R.id.orderTotal);
        lbl_orderTotal.setCompoundDrawables(null, null, drawable, null);
        lbl_orderTotal.setTag(2);
        lbl_orderTotal.setOnClickListener(this);

        lbl_salesTotal = (TextView) findViewById(R.id.salesTotal);
        lbl_salesTotal.setCompoundDrawables(null, null, drawable, null);
        lbl_salesTotal.setTag(3);
        lbl_salesTotal.setOnClickListener(this);

        lbl_paidTotal = (TextView) findViewById(R.id.paidTotal);
        lbl_paidTotal.setCompoundDrawables(null, null, drawable, null);
        lbl_paidTotal.setTag(4);
        lbl_paidTotal.setOnClickListener(this);

        lbl_discountTotal = (TextView) findViewById(R.id.discountTotal);
        lbl_unpaidTotal = (TextView) findViewById(R.id.unpaidTotal);
        lbl_maxArrears = (TextView) findViewById(R.id.maxArrears);
        lbl_allowArrears = (TextView) findViewById(R.id.allowArrears);

    }

    private void initData() {

        indicatorView.start();

        Apis.getClientDetailHttp(this, clientID, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList list) {

                indicatorView.stop();

                // Only the first element is used; an empty list leaves every label except the name
                // unchanged.
                if (list.size() >0){
                    ClientInfo client = (ClientInfo)list.get(0) ;
                    setClientData(client);
                }

            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    private void setClientData(ClientInfo client) {
        System.out.println("client.getWintDate():"+client.getWintDate());
        lbl_intDate.setText(client.getWintDate());
        lbl_lookDate.setText(client.getwLookDate());
        lbl_orderDate.setText(client.getOrderTime());
        lbl_saleTime.setText(client.getSaleTime());

        // The empty-string concatenation selects the CharSequence overload of setText rather than
        // the one that takes an int resource id.
        lbl_adds.setText(client.getAdds() + "");

        // The ordered, sent, paid, discounted and unpaid totals all go through the same money
        // formatter; salesTotal shows getSendTotal.
        lbl_orderTotal.setText(Utils.stringToDealMoneyString(client.getOrderTotal()));
        lbl_salesTotal.setText(Utils.stringToDealMoneyString(client.getSendTotal()));
        lbl_paidTotal.setText(Utils.stringToDealMoneyString(client.getPaidTotal()));
        lbl_discountTotal.setText(Utils.stringToDealMoneyString(client.getDiscountTotal()));
        lbl_unpaidTotal.setText(Utils.stringToDealMoneyString(client.getUnpaidTotal()));

        lbl_maxArrears.setText(Utils.stringToDealMoneyString(client.getMaxArrears()));

        lbl_allowArrears.setText(Utils.stringToDealMoneyString(client.getAllowArrears()));

        // A negative allowance turns the text red; the colour is never set back, since the data is
        // loaded only once per activity.
        if (client.getAllowArrears() < 0d){
            lbl_allowArrears.setTextColor(getResources().getColor(R.color.red));
        }


    }

    @Override
    public void onClick(View v) {
        // Maps each tag to a screen: 0 opens the browse log, 1 the adds list, 2
        // ClientToOrderActivity, 3 ClientToSalesActivity and 4 ClientPayListActivity. Each
        // receives the client id under "clientid", the extra the browse and adds screens read.
        switch (Integer.parseInt(v.getTag().toString())) {
            //浏览时间
            case 0:
                Intent intent = new Intent();
                intent.setClass(this, ClientBrowseActivity.class);
                intent.putExtra("clientid",clientID);
                startActivity(intent);
                break;

            case 1:
                Intent addsAtivity = new Intent();
                addsAtivity.setClass(this, ClientAddsActivity.class);
                addsAtivity.putExtra("clientid",clientID);
                startActivity(addsAtivity);
                break;

            //要货
            case 2:
                Intent orderActivity = new Intent();
                orderActivity.setClass(this, ClientToOrderActivity.class);
                orderActivity.putExtra("clientid",clientID);
                startActivity(orderActivity);
                break;

            //出货
            case 3:
                Intent salesActivity = new Intent();
                salesActivity.setClass(this, ClientToSalesActivity.class);
                salesActivity.putExtra("clientid",clientID);
                startActivity(salesActivity);
                break;

            //收款
            case 4:
                Intent payActivity = new Intent();
                payActivity.setClass(this, ClientPayListActivity.class);
                payActivity.putExtra("clientid",clientID);
                startActivity(payActivity);
                break;
        }
    }


}
