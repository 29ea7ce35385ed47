/*
 * Shows an analysis screen for one product, keyed by the "idno" extra, in five tab panels: base
 * figures with a sold/stock pie chart, a map of the product's clients, purchase and sales history
 * as lists or line charts, and two comparison charts that switch between mode "1" with month
 * labels and mode "2" with quarter labels. initData, getAnalysis and onMapReady start server
 * requests, and each callback fills its own panel while sharing one progress indicator. Location
 * set-up needs both onMapReady and the location client's onConnected, and it runs in whichever of
 * the two comes second; the client connects in onStart and disconnects in onStop. A local
 * broadcast from ProductDetailActivity rewrites the stored product strings and the base labels,
 * then is passed on under this class's own action together with the list position.
 */
package com.veldalin.wholesale.product;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.giusy.component.IndicatorView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.ClientInfo;
import com.veldalin.wholesale.bean.RatioInfo;
import com.veldalin.wholesale.chart.DoubleLineChatView;
import com.veldalin.wholesale.chart.LineChartView;
import com.veldalin.wholesale.chart.PieChart;
import com.veldalin.wholesale.chart.PieData;
import com.veldalin.wholesale.impl.IArrayListCallBack;
import com.veldalin.wholesale.impl.IJsonArrayCallBack;
import com.veldalin.wholesale.impl.IJsonObjectCallBack;
import com.veldalin.wholesale.impl.IRatioListCallBack;
import com.veldalin.wholesale.menu.MenuActiviy;
import com.veldalin.wholesale.product.adapter.ProductHistoryAdapter;
import com.veldalin.wholesale.utils.Apis;
import com.veldalin.wholesale.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductAnalysisActivity extends FragmentActivity implements TabLayout.BaseOnTabSelectedListener,
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener ,View.OnClickListener{

    /**
     * Request code for location permission request.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Set to this activity in onCreate before the IndicatorView and initView are created; the
     * adapters, the progress indicator and the request callbacks read resources and build views
     * through it.
     */
    private Context mContext;

    /**
     * One progress indicator shared by every request on this screen; it is started before requests
     * and stopped from their success or failure callbacks, so overlapping requests start and stop
     * the same view.
     */
    private IndicatorView indicatorView;

    private TabLayout tabLayout;
    /**
     * Content panels for the five tabs, in tab order; showInfo indexes them by tab position, so v1
     * is tab 0 and v5 is tab 4.
     */
    private LinearLayout v1, v2,v3,v4,v5;

    private TextView title, right,btn_sMonth,btn_sQuarter,lbl_mtitle1,lbl_mtitle2;
    /**
     * List/chart toggle buttons for the purchase panel (v3) and the sales panel (v4); their tags 0
     * to 3 pick the branch in onClick.
     */
    private Button v3_btn_list,v3_btn_chart,v4_btn_list,v4_btn_chart;
    private LinearLayout v3_chart,v4_chart;

    private TextView lbl_tip;
    /**
     * Base-panel labels filled by the product request; the name, barcode, price, discount and pack
     * labels are also rewritten by analysisiReceiver.
     */
    private TextView lbl_name, lbl_barcode,lbl_sPrice1, lbl_sPrice2, lbl_sPrice3, lbl_discount1, lbl_discount2, lbl_pack, lbl_scommission1, lbl_scommission2, lbl_scommission3,lbl_jQuantity, lbl_jTotal, lbl_cQuantity, lbl_cTotal, lbl_quantity, lbl_totalPrice, lbl_pPrice,
            lbl_shippingRate, lbl_lagRate;
    /**
     * Action of the broadcast that analysisiReceiver sends after it has applied edited product
     * fields; its extras carry position and the edited values.
     */
    public static final String action = "product.activity.action";
    /**
     * Pie of sold against stock quantity; lbl_tip takes its place when nothing was bought or the
     * sold count is negative.
     */
    private PieChart pieChartView;
    /**
     * Product fields kept as text: first set from the product request, later overwritten by
     * analysisiReceiver, and handed to ProductDetailActivity by the right-hand title button. They
     * stay null until one of those two has run.
     */
    private String idno, str_nameIt,str_nameCn, str_barcode,str_code,str_sp1, str_sp2, str_sp3, str_sc1, str_sc2,str_pack,str_box;

    /**
     * Set in onMapReady and null before that, which is why onConnected checks it before calling
     * setUpMap.
     */
    public GoogleMap mMap;
    /**
     * Last fused location, set only by setUpMap; it stays null without the location permission or
     * a known fix, and onMarkerClick then leaves the distance out.
     */
    public Location mLastLocation;
    /**
     * Built once in initView, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Clients from the last successful client request; onMarkerClick looks a marker up here by its
     * title.
     */
    public ArrayList<ClientInfo> dataList;


    /**
     * pListView shows the purchase history list in panel v3 and sListView the sales history list
     * in panel v4, each with its own adapter.
     */
    private ListView pListView,sListView;
    private  ProductHistoryAdapter pAdapter,sAdapter;
    /**
     * pChartView is filled by the "JH" history-chart request and sChartView by the "XS" one.
     */
    private LineChartView pChartView,sChartView;
    /**
     * List position from the starting intent, 0 when absent; analysisiReceiver echoes it unchanged
     * in the broadcast it sends.
     */
    private int position;

    /**
     * yChart draws yearOnYearList and mChart draws ringRatioList from getAnalysis; both are
     * redrawn on every month or quarter switch.
     */
    private DoubleLineChatView yChart,mChart;

    /**
     * Reads the product key and list position from the intent, then builds the title bar and all
     * views before initData, because the request callbacks write straight into those views.
     * mContext must be set before the IndicatorView and initView, since both use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_analysisi);
        idno = getIntent().getStringExtra("idno");
        position = getIntent().getIntExtra("position",0);
        System.out.println("idno:" + idno);
        setCustomActionBar();
        mContext = this;
        indicatorView = new IndicatorView(mContext);
        initView();
        initData();
        //注册广播
        IntentFilter intentFilter = new IntentFilter(ProductDetailActivity.action);
        // The app's LocalBroadcastManager keeps the receiver closed to broadcasts from other apps.
        LocalBroadcastManager.getInstance(this).registerReceiver(analysisiReceiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(analysisiReceiver);
        super.onDestroy();
    }

    /**
     * Adds the five tabs in the same order as the v1 to v5 panels, binds every label and chart,
     * asks for the map asynchronously, builds the location client, and gives each toggle button an
     * integer tag for onClick to switch on.
     */
    private void initView() {
        tabLayout = findViewById(R.id.tab_layout);

        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(this.getResources().getString(R.string.baseInfo));
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText(this.getResources().getString(R.string.customerLayout));
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText(this.getResources().getString(R.string.purchaseHistory));
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText(this.getResources().getString(R.string.salesHistory));
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText(this.getResources().getString(R.string.ringRatio));
        tabLayout.addTab(tab);
        tabLayout.addOnTabSelectedListener(this);
        v1 = findViewById(R.id.v1);
        pieChartView = findViewById(R.id.pie_chart);
        lbl_tip = findViewById(R.id.lbl_tip);
        lbl_name = findViewById(R.id.lbl_name);
        lbl_barcode = findViewById(R.id.lbl_barcode);
        lbl_sPrice1 = findViewById(R.id.lbl_sPrice1);
        lbl_sPrice2 = findViewById(R.id.lbl_sPrice2);
        lbl_sPrice3 = findViewById(R.id.lbl_sPrice3);
        lbl_discount1 = findViewById(R.id.lbl_discount1);
        lbl_discount2 = findViewById(R.id.lbl_discount2);
        lbl_pack = findViewById(R.id.lbl_pack);

        lbl_scommission1 = findViewById(R.id.lbl_scommission1);
        lbl_scommission2 = findViewById(R.id.lbl_scommission2);
        lbl_scommission3 = findViewById(R.id.lbl_scommission3);

        lbl_jQuantity = findViewById(R.id.lbl_jQuantity);
        lbl_jTotal = findViewById(R.id.lbl_jTotal);
        lbl_cQuantity = findViewById(R.id.lbl_cQuantity);
        lbl_cTotal = findViewById(R.id.lbl_cTotal);
        lbl_quantity = findViewById(R.id.lbl_quantity);
        lbl_totalPrice = findViewById(R.id.lbl_totalPrice);
        lbl_pPrice = findViewById(R.id.lbl_pPrice);

        lbl_shippingRate = findViewById(R.id.lbl_shippingRate);
        lbl_lagRate = findViewById(R.id.lbl_lagRate);

        v2 = findViewById(R.id.v2);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later on the main thread; it starts the client request and the map
        // side of the location set-up.
        mapFragment.getMapAsync(this);

        // Only the location API is added. connect is called in onStart, which comes after
        // onCreate, so the client exists by then.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        v3 =  findViewById(R.id.v3);
        v3_btn_list =  findViewById(R.id.v3_btn_list);
        // The tags 0 to 5 set in this method are the only keys onClick handles; onClick parses
        // getTag().toString(), so any view given this click listener needs an integer tag.
        v3_btn_list.setTag(0); //更新标记
        v3_btn_list.setOnClickListener(this);
        v3_btn_chart =  findViewById(R.id.v3_btn_chart);
        v3_btn_chart.setTag(1); //更新标记
        v3_btn_chart.setOnClickListener(this);
        pListView = (ListView) findViewById(R.id.pListView);
        pAdapter = new ProductHistoryAdapter(mContext);
        pListView.setAdapter(pAdapter);
        v3_chart = findViewById(R.id.v3_chart);
        pChartView = findViewById(R.id.pChartView);
        // The purchase and sales charts get the same ruler, step, point and table settings.
        pChartView.setRulerYSpace(120);
        pChartView.setStepSpace(44);
        pChartView.setCubePoint(false);
        pChartView.setShowTable(true);

        v4 =  findViewById(R.id.v4);
        v4_btn_list =  findViewById(R.id.v4_btn_list);
        v4_btn_list.setOnClickListener(this);
        v4_btn_list.setTag(2); //更新标记
        v4_btn_chart =  findViewById(R.id.v4_btn_chart);
        v4_btn_chart.setOnClickListener(this);
        v4_btn_chart.setTag(3); //更新标记
        sListView = (ListView) findViewById(R.id.sListView);
        sAdapter = new ProductHistoryAdapter(mContext);
        sListView.setAdapter(sAdapter);
        v4_chart = findViewById(R.id.v4_chart);
        sChartView = findViewById(R.id.sChartView);
        sChartView.setRulerYSpace(120);
        sChartView.setStepSpace(44);
        sChartView.setCubePoint(false);
        sChartView.setShowTable(true);

        v5 =  findViewById(R.id.v5);
        yChart = findViewById(R.id.line_chat_one);
        mChart = findViewById(R.id.mChart);
        btn_sMonth = findViewById(R.id.btn_sMonth);
        btn_sMonth.setOnClickListener(this);
        btn_sMonth.setTag(4); //更新标记
        btn_sQuarter = findViewById(R.id.btn_sQuarter);
        btn_sQuarter.setOnClickListener(this);
        btn_sQuarter.setTag(5); //更新标记
        lbl_mtitle1 = (TextView) findViewById(R.id.lbl_mtitle1);
        lbl_mtitle2 = (TextView) findViewById(R.id.lbl_mtitle2);
    }

    /**
     * Wires the shared title bar: back closes this screen, home returns to the menu with
     * FLAG_ACTIVITY_CLEAR_TOP so activities above an existing menu instance are closed, and the
     * right-hand text opens the detail editor.
     */
    private void setCustomActionBar() {
        title = findViewById(R.id.title);
        ImageView back = findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView home = findViewById(R.id.home);
        home.setVisibility(View.VISIBLE);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductAnalysisActivity.this, MenuActiviy.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        right = findViewById(R.id.right);
        // Passes the str_ fields as they are at tap time: the JSON text after the first load, or
        // the string form of the numbers after a broadcast (for example 12.5 or 0.0). Before the
        // product request returns they are null.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, ProductDetailActivity.class);
                intent.putExtra("idno", idno);
                intent.putExtra("nameIt", str_nameIt);
                intent.putExtra("nameCn", str_nameCn);
                intent.putExtra("barcode", str_barcode);
                intent.putExtra("code", str_code);
                intent.putExtra("sp1", str_sp1);
                intent.putExtra("sp2", str_sp2);
                intent.putExtra("sp3", str_sp3);
                intent.putExtra("pack", str_pack);
                intent.putExtra("box", str_box);
                intent.putExtra("sc1", str_sc1);
                intent.putExtra("sc2", str_sc2);
                startActivity(intent);
            }
        });
    }


    /**
     * Shows exactly one panel, the one whose index equals tag, and hides the rest; for tag 2 only
     * v3 stays visible. A tag outside 0 to 4 hides all five.
     */
    private void showInfo(int tag) {
        LinearLayout[] infos = new LinearLayout[]{v1,v2,v3,v4,v5};
        for (int i = 0; i < infos.length; i++) {
            if (i != tag) {
                infos[i].setVisibility(View.GONE);
            } else {
                infos[i].setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Starts the screen's first requests for the product: basic data, the purchase and sales
     * lists, the two history charts, and at the end the comparison charts in mode "1". Each
     * callback touches only its own views, so the replies can be handled in any order.
     */
    private void initData() {
        indicatorView.start();
        //获取产品基本信息
        Apis.getProductDataHttp(mContext, idno, new IJsonObjectCallBack() {
            // Stores the product's text fields and fills the base panel. JSONObject.getString,
            // getDouble and getInt throw JSONException for a missing or unconvertible key, so one
            // bad field stops the rest of this block and leaves the later labels unfilled.
            @Override
            public void onSuccess(JSONObject data) {
                indicatorView.stop();
                try {
                    str_nameIt = data.getString("NameIt");
                    String nameIt = str_nameIt;
                    str_nameCn = data.getString("NameCn");
                    // Appends the second name in parentheses only when it is not empty: NameIt
                    // Pasta with NameCn X gives Pasta(X), and an empty NameCn leaves just Pasta.
                    nameIt += !"".equals(str_nameCn) ? "(" + str_nameCn + ")" : "";
                    lbl_name.setText(nameIt);
                    str_barcode = data.getString("Barcode");
                    String barcode = str_barcode;
                    str_code = data.getString("Code");
                    // Same pattern for the code after the barcode; str_barcode keeps the bare
                    // value, and the title uses it without the code.
                    barcode += !"".equals(str_code) ? "(" + str_code + ")" : "";
                    str_sp1 = data.getString("S_Price1");
                    str_sp2 = data.getString("S_Price2");
                    str_sp3 = data.getString("S_Price3");
                    str_sc1 = data.getString("S_Discount");
                    str_sc2 = data.getString("S_Discount_2");
                    str_pack = data.getString("PackQuantity");
                    str_box = data.getString("BoxQuantity");
                    title.setText(str_barcode + " " + mContext.getResources().getString(R.string.analysis));

                    lbl_barcode.setText(barcode);
                    lbl_sPrice1.setText(mContext.getResources().getString(R.string.sp1) + " : " + Utils.stringToDealMoneyString(data.getDouble("S_Price1")));
                    lbl_sPrice2.setText(mContext.getResources().getString(R.string.sp2) + " : " + Utils.stringToDealMoneyString(data.getDouble("S_Price2")));
                    lbl_sPrice3.setText(mContext.getResources().getString(R.string.sp3) + " : " + Utils.stringToDealMoneyString(data.getDouble("S_Price3")));
                    // Discounts are printed as the raw number with two decimals and a percent
                    // sign, so 5 becomes 5.00 %.
                    lbl_discount1.setText(mContext.getResources().getString(R.string.sc1) + " : " + String.format("%.2f %%", data.getDouble("S_Discount")));
                    lbl_discount2.setText(mContext.getResources().getString(R.string.sc2) + " : " + String.format("%.2f %%", data.getDouble("S_Discount_2")));
                    // Pack and box counts are shown as read from the JSON, joined by a slash after
                    // the two resource labels.
                    lbl_pack.setText(mContext.getResources().getString(R.string.pack) + "/" + mContext.getResources().getString(R.string.box) + " : " + data.getString("PackQuantity") + "/" + data.getString("BoxQuantity"));


                    lbl_scommission1.setText(mContext.getResources().getString(R.string.scommission1) + " : " + String.format("%.2f", data.getDouble("S_Commission")));
                    lbl_scommission2.setText(mContext.getResources().getString(R.string.scommission2) + " : " + String.format("%.2f", data.getDouble("S_Commission2")));
                    lbl_scommission3.setText(mContext.getResources().getString(R.string.scommission3) + " : " + String.format("%.2f", data.getDouble("S_Commission3")));


                    int cQuantity = data.getInt("CQuantity"); //已售
                    int iQuantity = data.getInt("Quantity"); //库存
                    int jQuantity = data.getInt("JQuantity"); //进货
                    lbl_jQuantity.setText(mContext.getResources().getString(R.string.jQuantity) + " : " + jQuantity);
                    lbl_jTotal.setText(mContext.getResources().getString(R.string.jTotal) + " : " + Utils.stringToDealMoneyString(data.getDouble("JTotal")));
                    lbl_cQuantity.setText(mContext.getResources().getString(R.string.cQuantity) + " : " + cQuantity);
                    lbl_cTotal.setText(mContext.getResources().getString(R.string.cTotal) + " : " + Utils.stringToDealMoneyString(data.getDouble("CTotal")));
                    lbl_quantity.setText(mContext.getResources().getString(R.string.kc) + " : " + iQuantity);
                    lbl_totalPrice.setText(mContext.getResources().getString(R.string.kcTotal) + " : " + Utils.stringToDealMoneyString(data.getDouble("TotalPrice")));
                    lbl_pPrice.setText(mContext.getResources().getString(R.string.pPrice) + " : " + Utils.stringToDealMoneyString(data.getDouble("P_Price")));

                    // When jQuantity is 0 both rates stay 0; the pie chart is hidden for that case
                    // below. Example: 30 sold of 120 bought gives 25.00%.
                    lbl_shippingRate.setText(mContext.getResources().getString(R.string.shippingRate) + " : " + String.format("%.2f", jQuantity == 0 ? 0 : (float) cQuantity / (float) jQuantity * 100) + "%");
                    // Stock divided by bought quantity, with the same zero guard: 90 in stock of
                    // 120 bought gives 75.00%.
                    lbl_lagRate.setText(mContext.getResources().getString(R.string.lagRate) + " : " + String.format("%.2f", jQuantity == 0 ? 0 : (float) iQuantity / (float) jQuantity * 100) + "%");


                    // The pie gets two slices, sold and in stock, with jQuantity passed as the
                    // total; a negative sold count or zero bought shows the tip label instead.
                    if (cQuantity < 0 || jQuantity == 0) {
                        lbl_tip.setVisibility(View.VISIBLE);
                        pieChartView.setVisibility(View.GONE);
                    } else {
                        lbl_tip.setVisibility(View.GONE);
                        pieChartView.setVisibility(View.VISIBLE);
                        List<PieData> pieData = new ArrayList<>();
                        pieData.add(new PieData(mContext.getResources().getString(R.string.salesQuantity), cQuantity));
                        pieData.add(new PieData(mContext.getResources().getString(R.string.kc), iQuantity));
                        pieChartView.setData(pieData, 1);
                        pieChartView.setSumValue(jQuantity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });

        // The purchase and sales list requests hand the returned list to their adapter and refresh
        // it; a failure only stops the indicator and leaves the list as it was.
        indicatorView.start();
        //获取产品购买历史
        Apis.getProductPurchaseHistoryHttp(mContext, idno, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList list) {
                indicatorView.stop();
                pAdapter.setDatas(list);
                pAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
        indicatorView.start();
        //获取产品销售历史
        Apis.getProductSalesHistoryHttp(mContext, idno, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList list) {
                indicatorView.stop();
                sAdapter.setDatas(list);
                sAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });

        // Builds one chart point per returned row, in the order the rows arrive: the x label is
        // the row's time, the y value is Amount read as an int, and the point text stacks Amount
        // divided by 10000, the count, and the change from the previous row.
        indicatorView.start();
        //进货历史
        Apis.getProductHistoryChartHttp(mContext, idno,"JH", new IJsonArrayCallBack() {
            @Override
            public void onSuccess(JSONArray data) {
                indicatorView.stop();
                try {
                    List<LineChartView.Data> datas = new ArrayList<LineChartView.Data>();
                    float preMoney = 0;
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject json = data.getJSONObject(i);
                        System.out.println("data:" + data);
                        System.out.println("json:" + json.getString("count"));
                        SimpleDateFormat time1 = new SimpleDateFormat("yyyyMM");
                        SimpleDateFormat time2 = new SimpleDateFormat("yyyy-MM");
                        // The time field must be six digits, year then month, and it is rewritten
                        // with a hyphen. An unparseable value throws ParseException, which is
                        // caught below, and then no points are set on the chart at all.
                        String time3 = time2.format(time1.parse(json.getString("time")));
                        int count = json.getInt("count");//统计次数
                        LineChartView.Data chartData = new LineChartView.Data();
                        chartData.setyValue(json.getInt("Amount"));
                        chartData.setxValue(time3);
                        float money = (float) json.getDouble("Amount") ;
                        float change = 0f;
                        if (i > 0 && preMoney != 0) {
                            // Percent change against the previous month; the first row, and one
                            // after an amount of 0, has nothing to compare with and shows 0.
                            // Example: 2000 then 2500 gives (2500 - 2000) / 2000 * 100 = 25.00%.
                            change = (money - preMoney) / preMoney * 100;
                        }
                        System.out.println("amount:"+money+"=====money:"+(double) money / 100000);
                        // Keeps this row's amount for the next iteration's comparison.
                        preMoney = (float) json.getDouble("Amount");
                        // Example point text: Amount 25000, count 3 and change 25 give 2.50, (3)
                        // and 25.00% on three lines.
                        chartData.setpValue(String.format("%.2f", (double) money / 10000) + "\r\n(" + count + ")\r\n" + String.format("%.2f", change) + "%");
                        datas.add(chartData);
                    }
                    System.out.println("datas:" + datas);
                    // The chart's points are replaced only after every row has been parsed.
                    pChartView.setData(datas);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });

        //销售历史
        Apis.getProductHistoryChartHttp(mContext, idno,"XS", new IJsonArrayCallBack() {
            // Builds the "XS" rows into sChartView in the same way as the purchase chart, with the
            // same labels and the same month-over-month change.
            @Override
            public void onSuccess(JSONArray data) {
                indicatorView.stop();
                try {
                    List<LineChartView.Data> datas = new ArrayList<LineChartView.Data>();
                    float preMoney = 0;
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject json = data.getJSONObject(i);
                        System.out.println("data:" + data);
                        System.out.println("json:" + json.getString("count"));
                        SimpleDateFormat time1 = new SimpleDateFormat("yyyyMM");
                        SimpleDateFormat time2 = new SimpleDateFormat("yyyy-MM");
                        String time3 = time2.format(time1.parse(json.getString("time")));
                        int count = json.getInt("count");//统计次数
                        LineChartView.Data chartData = new LineChartView.Data();
                        chartData.setyValue(json.getInt("Amount"));
                        chartData.setxValue(time3);
                        float money = (float) json.getDouble("Amount") ;
                        float change = 0f;
                        if (i > 0 && preMoney != 0) {
                            change = (money - preMoney) / preMoney * 100;
                        }
                        preMoney = (float) json.getDouble("Amount");
                        chartData.setpValue(String.format("%.2f", money / 10000) + "\r\n(" + count + ")\r\n" + String.format("%.2f", change) + "%");
                        datas.add(chartData);
                    }
                    System.out.println("datas:" + datas);
                    sChartView.setData(datas);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });

        // Loads the comparison charts in mode "1", the mode btn_sMonth requests, so the month
        // button is highlighted once this request succeeds.
        getAnalysis("1");
    }


    /**
     * Requests comparison data for the given mode and redraws both comparison charts from the two
     * returned lists. Mode "1" comes from btn_sMonth and labels the charts with the month strings;
     * any other value, "2" from btn_sQuarter, uses the quarter strings. The button highlight
     * changes only on success, so after a failed switch the previous mode stays highlighted and
     * its charts remain.
     */
    private void getAnalysis(final String type) {
        indicatorView.start();
        Apis.getProductAnalysisHttp(mContext, idno, type,new IRatioListCallBack() {
            @Override
            public void onSuccess(ArrayList ringRatioList, ArrayList yearOnYearList) {
                indicatorView.stop();
                yChart.requestLayout();
                mChart.requestLayout();
                // Six parallel arrays with one slot per list entry, so one index describes the
                // same point in every array; an empty list gives empty arrays.
                String[] yDataName = new String[yearOnYearList.size()];
                String[] yDataTitle = new String[yearOnYearList.size()];
                String[] yDataValueLeft = new String[yearOnYearList.size()];
                String[] yDataValueRight = new String[yearOnYearList.size()];
                double[] yDataValueBottom = new double[yearOnYearList.size()];
                double[] yDataValueTop = new double[yearOnYearList.size()];
                for (int i = 0; i < yearOnYearList.size(); i++) {
                    RatioInfo bean = (RatioInfo) yearOnYearList.get(i);
                    // In mode "1", a date other than "0" is read as six-digit year and month and
                    // shown with a hyphen; in other modes, or for "0", the date text is used as it
                    // is.
                    if(type.equals("1")&&!bean.getDate().equals("0")){
                        SimpleDateFormat time1 = new SimpleDateFormat("yyyyMM");
                        SimpleDateFormat time2 = new SimpleDateFormat("yyyy-MM");
                        Date time_ = null;
                        try {
                            time_ = time1.parse(bean.getDate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        yDataName[i] = time2.format(time_);
                    }else{
                        yDataName[i]  = bean.getDate();
                    }
                    yDataValueBottom[i] = bean.getAmount();
                    yDataValueTop[i] = bean.getsAmount();
                    // The point title is the ratio with two decimals and a percent sign, so 12.5
                    // becomes 12.50%.
                    yDataTitle[i] = String.format("%.2f", bean.getRatio()) + "%";
                    // Side labels stack the amount divided by 10000, with two decimals, over the
                    // quantity in parentheses; the left label uses getAmount and getQuantity and
                    // the right one getsAmount and getsQuantity.
                    yDataValueLeft[i] = String.format("%.2f", bean.getAmount() / 10000) + "\n(" + bean.getQuantity() + ")";
                    yDataValueRight[i] =  String.format("%.2f", bean.getsAmount() / 10000) + "\n(" + bean.getsQuantity()+ ")";
                }
                System.out.println("yDataValueLeft:"+yDataValueRight);
                // yearOnYearList feeds yChart and ringRatioList feeds mChart. The argument order is top values,
                // bottom values, names, titles, right labels, left labels; top holds getsAmount
                // and bottom holds getAmount, so a swap here moves the series.
                yChart.setData(yDataValueTop, yDataValueBottom, yDataName, yDataTitle, yDataValueRight, yDataValueLeft);
                yChart.start();

                // ringRatioList is turned into the same six arrays with the same formatting and
                // drawn on mChart.
                String[] mDataName = new String[ringRatioList.size()];
                String[] mDataTitle = new String[ringRatioList.size()];
                double[] mDataValueBottom = new double[ringRatioList.size()];
                double[] mDataValueTop = new double[ringRatioList.size()];
                String[] mDataValueLeft = new String[ringRatioList.size()];
                String[] mDataValueRight = new String[ringRatioList.size()];
                for (int i = 0; i < ringRatioList.size(); i++) {
                    RatioInfo bean = (RatioInfo) ringRatioList.get(i);
                    if(type.equals("1")&&!bean.getDate().equals("0")){
                        SimpleDateFormat time1 = new SimpleDateFormat("yyyyMM");
                        SimpleDateFormat time2 = new SimpleDateFormat("yyyy-MM");
                        Date time_ = null;
                        try {
                            time_ = time1.parse(bean.getDate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        mDataName[i] = time2.format(time_);
                    }else{
                        mDataName[i]  = bean.getDate();
                    }
                    mDataValueBottom[i] = bean.getAmount();
                    mDataValueTop[i] = bean.getsAmount();
                    mDataTitle[i] = String.format("%.2f", bean.getRatio()) + "%";
                    mDataValueLeft[i] = String.format("%.2f", bean.getAmount() / 10000) + "\n(" + bean.getQuantity() + ")";
                    mDataValueRight[i] =  String.format("%.2f", bean.getsAmount() / 10000) + "\n(" + bean.getsQuantity()+ ")";
                }
                mChart.setData(mDataValueTop, mDataValueBottom, mDataName, mDataTitle, mDataValueRight, mDataValueLeft);
                mChart.start();


                // Titles and button highlight follow the mode, and they are set only after both
                // charts have their data.
                if(type.equals("1")){
                    lbl_mtitle1.setText(mContext.getResources().getString(R.string.lastMonth));
                    lbl_mtitle2.setText(mContext.getResources().getString(R.string.month));
                    btn_sMonth.setBackgroundResource(R.drawable.activity_product_button_select);
                    btn_sQuarter.setBackgroundResource(R.drawable.activity_product_button_deselect);
                }else{
                    lbl_mtitle1.setText(mContext.getResources().getString(R.string.lastQuarter));
                    lbl_mtitle2.setText(mContext.getResources().getString(R.string.quarter));
                    btn_sQuarter.setBackgroundResource(R.drawable.activity_product_button_select);
                    btn_sMonth.setBackgroundResource(R.drawable.activity_product_button_deselect);
                }
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }


    /**
     * The tab position picks the panel; the unselect and reselect callbacks have nothing to do
     * because showInfo already hides every other panel.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showInfo(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Keeps the map, zooms to level 13 and sends marker taps to onMarkerClick. If the location
     * client is already connected, location set-up runs now; otherwise onConnected runs it later.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.animateCamera(CameraUpdateFactory.zoomTo(13));
        mMap.setOnMarkerClickListener(this);
        // The location set-up waits for both the map and the connection, whichever comes last.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            setUpMap();
        }

        // The clients are fetched only once the map exists, because their reply draws on mMap.
        indicatorView.start();
        //获取地图里客户
        Apis.getProductClientSalesHttp(mContext, idno, new IArrayListCallBack() {
            // Replaces all markers with one per client whose latitude is not zero; clients at
            // latitude 0 stay in dataList but get no marker. The marker title is the client name,
            // which onMarkerClick searches by.
            @Override
            public void onSuccess(ArrayList list) {
                indicatorView.stop();
                dataList = list;
                mMap.clear();
                for (int i = 0; i < list.size(); i++) {
                    ClientInfo client = (ClientInfo) list.get(i);
                    if(client.getLatitude()!=0) {
                        System.out.println("client.getLatitude():" + client.getLatitude());
                        LatLng latlng = new LatLng(client.getLatitude(), client.getLongitude());

                        mMap.addMarker(new MarkerOptions().position(latlng)
                                .title(client.getWnameIt())
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.location)));
                    }

                }
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * The connection side of the map/connection pairing: it runs setUpMap only when the map
     * already exists.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (mMap != null) {
            setUpMap();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }


    /**
     * Finds the first client whose name equals the marker title and shows its details in a dialog
     * at the bottom of the screen, so clients that share a name all open the first one's details.
     * Returning false also lets the map do its default marker handling, which centres the camera
     * and opens the title window.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        System.out.println("跳出");
        for (int i = 0; i < dataList.size(); i++) {
            ClientInfo client = dataList.get(i);
            if (client.getWnameIt().equals(marker.getTitle())) {
                final Dialog dialog = new Dialog(mContext, R.style.customDialog);
                View view = LayoutInflater.from(mContext).inflate(R.layout.activity_client_map_detail, null);
                dialog.setContentView(view);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // Makes the dialog content as wide as the screen; the window is pinned to the
                // bottom and uses a slide-in animation style.
                lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
                view.setLayoutParams(lp);
                dialog.setCancelable(true);//用户可以点击后退键关闭Dialog
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setWindowAnimations(R.style.take_photo_anim);//设置窗口弹出动画
                dialog.show();
                ((TextView) dialog.findViewById(R.id.nameIt)).setText(client.getWnameIt());
                String distanceText = "";
                // The distance is added only when a last location is known; getDistance returns
                // metres, shown as km with two decimals, so 2350 m gives 2.35.
                if (mLastLocation != null) {
                    double distance = getDistance(marker.getPosition().longitude,marker.getPosition().latitude,mLastLocation.getLongitude(),mLastLocation.getLatitude());
                    distanceText = " ( " + mContext.getResources().getString(R.string.distance) + ":" + String.format("%.2f",distance / 1000) + mContext.getResources().getString(R.string.km) + " )";
                }
                ((TextView) dialog.findViewById(R.id.address)).setText(client.getWaddress() + distanceText);
                ((TextView) dialog.findViewById(R.id.city)).setText(client.getWcity());
                ((TextView) dialog.findViewById(R.id.orderDate)).setText(client.getOrderTime());
                ((TextView) dialog.findViewById(R.id.tel)).setText(client.getWtele());
                ((TextView) dialog.findViewById(R.id.salesTime)).setText(client.getSaleTime());
                ((TextView) dialog.findViewById(R.id.orderFrequency)).setText(client.getOrderNum());
                ((TextView) dialog.findViewById(R.id.sendTotal)).setText("€ " + String.format("%.2f", client.getSendTotal()));
                ((TextView) dialog.findViewById(R.id.orderTotal)).setText("€ " + String.format("%.2f", client.getOrderTotal()));
                double shippingRate = 0;
                // Shipped share of the ordered total, 0 when the order total is not positive: 80
                // sent of 200 ordered gives 40.00 %.
                if (client.getOrderTotal() > 0) {
                    shippingRate = 100 * (client.getSendTotal() / client.getOrderTotal());
                }
                ((TextView) dialog.findViewById(R.id.shippingRate)).setText(String.format("%.2f", shippingRate) + " %");
                // Navigation opens a maps query for the marker's latitude and longitude through
                // ACTION_VIEW, and the system picks the app that handles it.
                Button navigation = (Button) dialog.findViewById(R.id.navigation);
                navigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StringBuffer stringBuffer = new StringBuffer(
                                "http://ditu.google.cn/maps?hl=zh&mrt=loc&q=")
                                .append(marker.getPosition().latitude)
                                .append(",")
                                .append(marker.getPosition().longitude);

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
                        mContext.startActivity(intent);
                    }
                });
                // Stops at the first name match.
                break;
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here leads to onConnected and then setUpMap once the map is ready; onStop
        // disconnects, so this runs again each time the screen returns.
        mGoogleApiClient.connect();
    }

    /**
     * The isConnected check skips disconnect when no connection was made.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }


    /**
     * Turns on the my-location layer and, when a fix exists, stores it in mLastLocation and moves
     * the camera to it.
     */
    private void setUpMap() {
        // Without the fine location permission this asks for it and returns. Only onConnected and
        // onMapReady call this method, so after the grant the location layer is turned on at the
        // next connection.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Return and request permission if not granted
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
            return;
        }

        // Enable the my-location layer
        mMap.setMyLocationEnabled(true);

        // Get last known location, and set the default camera position around it
        LocationAvailability locationAvailability = LocationServices.FusedLocationApi
                .getLocationAvailability(mGoogleApiClient);
        // The camera moves only when availability reports a location and the last location is not
        // null; zoom 12 here replaces the 13 set in onMapReady.
        if (locationAvailability != null && locationAvailability.isLocationAvailable()) {
            // Get the clients current location
            mLastLocation = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                // Create a LatLng object for the current location
                LatLng userLocation = new LatLng(
                        mLastLocation.getLatitude(), mLastLocation.getLongitude());
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userLocation, 12));
            }
        }
    }


    /**
     * Dispatches on the integer tag set in initView: 0 and 1 switch the purchase panel between
     * list and chart, 2 and 3 do the same for sales, and 4 and 5 reload the comparison charts in
     * mode "1" or "2". Other tag values do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (Integer.parseInt(view.getTag().toString())) {
            //分标签显示
            case 0:
                v3_btn_list.setBackgroundResource(R.drawable.activity_product_button_select);
                v3_btn_chart.setBackgroundResource(R.drawable.activity_product_button_deselect);
                pListView.setVisibility(View.VISIBLE);
                v3_chart.setVisibility(View.GONE);
                break;
            case 1:
                v3_btn_list.setBackgroundResource(R.drawable.activity_product_button_deselect);
                v3_btn_chart.setBackgroundResource(R.drawable.activity_product_button_select);
                pListView.setVisibility(View.GONE);
                v3_chart.setVisibility(View.VISIBLE);
                break;
            case 2:
                v4_btn_list.setBackgroundResource(R.drawable.activity_product_button_select);
                v4_btn_chart.setBackgroundResource(R.drawable.activity_product_button_deselect);
                sListView.setVisibility(View.VISIBLE);
                v4_chart.setVisibility(View.GONE);
                break;
            case 3:
                v4_btn_list.setBackgroundResource(R.drawable.activity_product_button_deselect);
                v4_btn_chart.setBackgroundResource(R.drawable.activity_product_button_select);
                sListView.setVisibility(View.GONE);
                v4_chart.setVisibility(View.VISIBLE);
                break;
            case 4:
                getAnalysis("1");
                break;
            case 5:
                getAnalysis("2");
                break;
        }
    }


    /**
     * Takes edited product fields from ProductDetailActivity's broadcast, updates the stored
     * strings and base labels, then sends this class's own broadcast with the list position.
     * Prices and discounts arrive as double extras and pack and box as int extras, and each is
     * stored in its string form, so 3.5 stays 3.5.
     */
    BroadcastReceiver analysisiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            str_nameIt = intent.getStringExtra("nameIt");
            String nameIt = str_nameIt;
            str_nameCn = intent.getStringExtra("nameCn");
            nameIt += !"".equals(str_nameCn) ? "(" + str_nameCn + ")" : "";
            lbl_name.setText(nameIt);
            str_barcode = intent.getStringExtra("barcode");
            String barcode = str_barcode;
            str_code = intent.getStringExtra("code");
            barcode += !"".equals(str_code) ? "(" + str_code + ")" : "";
            lbl_barcode.setText(barcode);
            // A missing price or discount extra falls back to 0 and is stored as 0.0; the string
            // form of a double always parses back with Double.parseDouble further down.
            str_sp1 = "" + intent.getDoubleExtra("sp1", 0);
            str_sp2 = "" + intent.getDoubleExtra("sp2", 0);
            str_sp3 = "" + intent.getDoubleExtra("sp3", 0);
            str_sc1 = "" + intent.getDoubleExtra("sc1", 0);
            str_sc2 = "" + intent.getDoubleExtra("sc2", 0);
            str_pack = "" + intent.getIntExtra("pack",0);
            str_box = "" + intent.getIntExtra("box",0);
            System.out.println("str_sp1:"+str_sp1);
            // The stored strings are parsed back to doubles only for display formatting.
            lbl_sPrice1.setText(mContext.getResources().getString(R.string.sp1) + " : " + Utils.stringToDealMoneyString(Double.parseDouble(str_sp1)));
            lbl_sPrice2.setText(mContext.getResources().getString(R.string.sp2) + " : " + Utils.stringToDealMoneyString(Double.parseDouble(str_sp2)));
            lbl_sPrice3.setText(mContext.getResources().getString(R.string.sp3) + " : " + Utils.stringToDealMoneyString(Double.parseDouble(str_sp3)));
            lbl_discount1.setText(mContext.getResources().getString(R.string.sc1) + " : " + String.format("%.2f %%", Double.parseDouble(str_sc1)));
            lbl_discount2.setText(mContext.getResources().getString(R.string.sc2) + " : " + String.format("%.2f %%", Double.parseDouble(str_sc2)));
            lbl_pack.setText(mContext.getResources().getString(R.string.pack) + "/" + mContext.getResources().getString(R.string.box) + " : "
                    + str_pack + "/" + str_box);
            // The title uses the new barcode without the code, as on the first load.
            title.setText(str_barcode + " " + mContext.getResources().getString(R.string.analysis));

            // 发广播
            Intent intent_ = new Intent(action);
            // Forwards position, both names, barcode, code, sp1, sc1, pack and box; sp2, sp3 and
            // sc2 are updated here but are not forwarded.
            intent_.putExtra("position", position);
            intent_.putExtra("nameIt", str_nameIt);
            intent_.putExtra("nameCn", str_nameCn);
            intent_.putExtra("barcode", str_barcode);
            intent_.putExtra("code", str_code);
            intent_.putExtra("sp1", intent.getDoubleExtra("sp1", 0));
            intent_.putExtra("sc1", intent.getDoubleExtra("sc1", 0));
            intent_.putExtra("pack", intent.getIntExtra("pack", 0));
            intent_.putExtra("box", intent.getIntExtra("box", 0));


            // Sent through the app's local broadcast manager, the same channel this activity
            // listens on.
            LocalBroadcastManager.getInstance(ProductAnalysisActivity.this).sendBroadcast(intent_);
        }
    };


    /**
     * Great-circle distance in metres between two points given in degrees, longitude first and
     * then latitude, using the haversine formula on a sphere of radius 6378137 m. Two points on
     * one meridian 0.01 degrees apart give about 1113 m.
     */
    public static double getDistance(double lng1, double lat1, double lng2,   double lat2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b/2),2)));
        s = s * 6378137.0;// 取WGS84标准参考椭球中的地球长半径(单位:m)
        // Math.round returns a long and 10000 is an int, so this is integer division and the
        // result is whole metres: 1113.19 m becomes 1113.
        s = Math.round(s * 10000) / 10000;
        return s;
    }

    /**
     * Degrees to radians, so 180 gives PI.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

}
