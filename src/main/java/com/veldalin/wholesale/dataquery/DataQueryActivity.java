/*
 * Builds a landscape data-query screen of eight tabs, where tab position N shows the Nth of the
 * panels v1 to v8 and hides the rest. onCreate looks up every view in initView, then initData
 * sends three requests through Apis. The first fills the summary counts and totals through
 * getDataInfo. The second fills five line charts through setChart, all from one JSON response. The
 * third fills the two ratio charts through getAnalysis and setBarChart. Clicks are routed by the
 * integer tag each view gets in initView, and the shared IndicatorView is started before a summary
 * or ratio request and stopped in its callbacks.
 */
package com.veldalin.wholesale.dataquery;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.RatioInfo;
import com.veldalin.wholesale.chart.DoubleLineChatView;
import com.veldalin.wholesale.chart.LineChartView;
import com.veldalin.wholesale.impl.IJsonObjectCallBack;
import com.veldalin.wholesale.impl.IRatioListCallBack;
import com.veldalin.wholesale.utils.Apis;
import com.veldalin.wholesale.utils.BaseActivity;
import com.veldalin.wholesale.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据查询界面
 */

public class DataQueryActivity extends BaseActivity implements TabLayout.BaseOnTabSelectedListener, View.OnClickListener {
    private Context mContext;//上下文
    private TabLayout tabLayout;//导航菜单
    private IndicatorView indicatorView;//loading

    /**
     * Tab panels in the same order as the tabs added in initView; showInfo indexes them by tab
     * position.
     */
    private LinearLayout v1, v2, v3, v4, v5, v6, v7, v8;
    private TextView btn_startDate, btn_endDate;//日期
    private Button btn_search;//查询
    /**
     * Dates built by the two date pickers as year, month and day run together with no separators.
     * Both stay null until a date is picked, and the search click only queries when both are set.
     */
    private String str_start, str_end;//日期日期范围
    /**
     * Line charts filled by setChart: chartView from "CP", cChartView from "FL", pChartView from
     * "JH", sChartView from "XS" and tChartView from "TH".
     */
    private LineChartView pChartView, tChartView, sChartView, chartView, cChartView;
    /**
     * Ratio charts filled by setBarChart: yChart with the year-on-year list ("tongbi") and mChart
     * with the period-on-period list ("huanbi").
     */
    private DoubleLineChatView yChart, mChart;//图表
    /**
     * Month and quarter toggles with their title labels. btnStyle restyles this set and the v7_
     * set together, so both ratio panels show the same period mode.
     */
    private TextView v6_btn_sMonth, v6_btn_sQuarter, v6_lbl_mtitle1, v6_lbl_mtitle2;//图表按钮
    private TextView v7_btn_sMonth, v7_btn_sQuarter, v7_lbl_mtitle1, v7_lbl_mtitle2;//图表按钮

    /**
     * Summary labels. getDataInfo writes each one as a resource label, " : ", and the value from
     * the response.
     */
    private TextView lbl_updateTime, lbl_kcTotal, lbl_jhCount, lbl_jhTotal, lbl_qdCount, lbl_qdTotal, lbl_ldCount, lbl_ldTotal,
            lbl_count, lbl_total, lbl_th_fpCount, lbl_th_fpTotal, lbl_th_oumengCount, lbl_th_oumengTotal, lbl_fpCount, lbl_fpTotal, lbl_oumengCount, lbl_oumengTotal;

    private TextView lbl_jh_thCount, lbl_jh_thTotal, lbl_thCount, lbl_thTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dataquery);

        mContext = this;
        title.setText(mContext.getResources().getString(R.string.dataQuery));
        // Created before initData because getDataInfo and getAnalysis call start on it straight
        // away.
        indicatorView = new IndicatorView(mContext);

        initView();
        initData();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置横屏

    }

    /**
     * 初始化 控件
     */
    private void initView() {
        tabLayout = findViewById(R.id.tab_layout);

        // Tabs are added in the same order as the panel array in showInfo, so adding or reordering
        // a tab needs the matching change there.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.baseData)));
        tabLayout.addTab(tabLayout.newTab().setText("TOP100"));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.categroyChart)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.purchaseChart)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.salesChart)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.withdrawChart)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tongbi1)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.huanbi1)));
        // The listener is attached after the tabs, so the first tab's automatic selection during
        // addTab does not reach showInfo. Which panel is visible at first is left to the layout.
        tabLayout.addOnTabSelectedListener(this);

        //基础数据
        v1 = findViewById(R.id.v1);
        lbl_updateTime = findViewById(R.id.lbl_updateTime);

        lbl_kcTotal = findViewById(R.id.lbl_kcTotal);
        lbl_jhCount = findViewById(R.id.lbl_jhCount);//进货单总数
        lbl_jhTotal = findViewById(R.id.lbl_jhTotal);//进货总金额
        lbl_jh_thCount = findViewById(R.id.lbl_jh_thCount);//进货退货单总数
        lbl_jh_thTotal = findViewById(R.id.lbl_jh_thTotal);//进货退货总金额

        lbl_qdCount = findViewById(R.id.lbl_qdCount);
        lbl_qdTotal = findViewById(R.id.lbl_qdTotal);
        lbl_ldCount = findViewById(R.id.lbl_ldCount);
        lbl_ldTotal = findViewById(R.id.lbl_ldTotal);

        lbl_fpCount = findViewById(R.id.lbl_fpCount);
        lbl_fpTotal = findViewById(R.id.lbl_fpTotal);

        lbl_oumengCount = findViewById(R.id.lbl_oumengCount);
        lbl_oumengTotal = findViewById(R.id.lbl_oumengTotal);

        lbl_count = findViewById(R.id.lbl_count);
        lbl_total = findViewById(R.id.lbl_total);

        //退货单部分数据
        lbl_thCount = findViewById(R.id.lbl_thCount);//退货单总数
        lbl_thTotal = findViewById(R.id.lbl_thTotal);//退货总金额
        lbl_th_fpCount = findViewById(R.id.lbl_th_fpCount);//退货-返点单总数
        lbl_th_fpTotal = findViewById(R.id.lbl_th_fpTotal);//退货-返点单总金额
        lbl_th_oumengCount = findViewById(R.id.lbl_th_oumengCount);
        lbl_th_oumengTotal = findViewById(R.id.lbl_th_oumengTotal);

        // Bounds are set explicitly because setCompoundDrawables draws with the drawable's current
        // bounds. The same Drawable instance is then shared by both date fields.
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.calendar);
        drawable.setBounds(0, 0, 50, 50);
        //关于日期选择部分------------------------------------------------------------------------------------------------------
        btn_startDate = findViewById(R.id.startDate);
        btn_startDate.setCompoundDrawables(null, null, drawable, null);
        btn_startDate.setOnClickListener(this);
        // onClick reads these tags with Integer.parseInt(getTag().toString()), so every view
        // registered with this listener needs a numeric tag. Tags 0 to 6 each select one case
        // there.
        btn_startDate.setTag(0); //起始日期标识

        btn_endDate = findViewById(R.id.endDate);
        btn_endDate.setCompoundDrawables(null, null, drawable, null);
        btn_endDate.setOnClickListener(this);
        btn_endDate.setTag(1);//结束日期标识

        btn_search = findViewById(R.id.search);
        btn_search.setOnClickListener(this);
        btn_search.setTag(2);//查询标识

        v2 = findViewById(R.id.v2);//品类
        chartView = findViewById(R.id.chartView);//品类图表
        // All five line charts get the same configuration, with the table shown and the cube point
        // off.
        chartView.setRulerYSpace(120);
        chartView.setStepSpace(44);
        chartView.setCubePoint(false);
        chartView.setShowTable(true);

        v3 = findViewById(R.id.v3);//分类
        cChartView = findViewById(R.id.cChartView);//分类图表
        cChartView.setRulerYSpace(120);
        cChartView.setStepSpace(44);
        cChartView.setCubePoint(false);
        cChartView.setShowTable(true);

        v4 = findViewById(R.id.v4);//进货
        pChartView = findViewById(R.id.pChartView);//进货图表
        pChartView.setRulerYSpace(120);
        pChartView.setStepSpace(44);
        pChartView.setCubePoint(false);
        pChartView.setShowTable(true);

        v5 = findViewById(R.id.v5);//销售
        sChartView = findViewById(R.id.sChartView);//销售图表
        sChartView.setRulerYSpace(120);
        sChartView.setStepSpace(44);
        sChartView.setCubePoint(false);
        sChartView.setShowTable(true);

        v6 = findViewById(R.id.v6);//退货
        tChartView = findViewById(R.id.tChartView);//退货图表
        tChartView.setRulerYSpace(120);
        tChartView.setStepSpace(44);
        tChartView.setCubePoint(false);
        tChartView.setShowTable(true);

        v7 = findViewById(R.id.v7);//同比
        yChart = findViewById(R.id.yChart);//同比图表

        v6_btn_sMonth = findViewById(R.id.v6_btn_sMonth);//按月按钮
        v6_btn_sMonth.setOnClickListener(this);
        // Tags 3 and 4 here, and 5 and 6 on the v7_ toggles, map to the same month and quarter
        // requests in onClick.
        v6_btn_sMonth.setTag(3);
        v6_btn_sQuarter = findViewById(R.id.v6_btn_sQuarter);//按季按钮
        v6_btn_sQuarter.setOnClickListener(this);
        v6_btn_sQuarter.setTag(4);
        v6_lbl_mtitle1 = findViewById(R.id.v6_lbl_mtitle1);
        v6_lbl_mtitle2 = findViewById(R.id.v6_lbl_mtitle2);

        v8 = findViewById(R.id.v8);//环比
        mChart = findViewById(R.id.mChart);//环比图表


        v7_btn_sMonth = findViewById(R.id.v7_btn_sMonth);//按月按钮
        v7_btn_sMonth.setOnClickListener(this);
        v7_btn_sMonth.setTag(5);
        v7_btn_sQuarter = findViewById(R.id.v7_btn_sQuarter);//按季按钮
        v7_btn_sQuarter.setOnClickListener(this);
        v7_btn_sQuarter.setTag(6);
        v7_lbl_mtitle1 = findViewById(R.id.v7_lbl_mtitle1);
        v7_lbl_mtitle2 = findViewById(R.id.v7_lbl_mtitle2);
    }

    /**
     * 获取全部数
     */
    private void initData() {
        //基础数据
        getDataInfo("", "");
        //数据分析
        Apis.getDataQueryChartHttp(mContext, new IJsonObjectCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // All five keys share one try block, so a missing key throws JSONException and
                    // skips that chart and every later one. The lowercase type string picks the
                    // target view in setChart.
                    setChart(jsonObject.getJSONArray("CP"), "cp");
                    setChart(jsonObject.getJSONArray("FL"), "fl");
                    setChart(jsonObject.getJSONArray("JH"), "jh");
                    setChart(jsonObject.getJSONArray("XS"), "xs");
                    setChart(jsonObject.getJSONArray("TH"), "th");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
        //环比+同比
        getAnalysis("1");
    }

    /**
     * 基础数据
     */
    private void getDataInfo(String startDate, String endDate) {
        indicatorView.start();
        Apis.getDataInfoHttp(mContext, startDate, endDate, new IJsonObjectCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                indicatorView.stop();
                System.out.println("jsonObject:" + jsonObject);

                try {
                    // Counts are read with getString and shown as they arrive, while amounts are
                    // read with getDouble and formatted by Utils.stringToDealMoneyString. The
                    // first missing key throws, and it leaves that label and all the labels after
                    // it unchanged; the indicator was already stopped above.
                    lbl_updateTime.setText(mContext.getResources().getString(R.string.updateTime) + " : " + jsonObject.getString("LastSync"));
                    lbl_kcTotal.setText(mContext.getResources().getString(R.string.kcTotal) + " : " + Utils.stringToDealMoneyString(jsonObject.getDouble("Inventory")));

                    lbl_jhCount.setText(mContext.getResources().getString(R.string.jhCount) + " : " + jsonObject.getString("JHcount"));
                    lbl_jhTotal.setText(mContext.getResources().getString(R.string.jhTotal) + " : " + Utils.stringToDealMoneyString(jsonObject.getDouble("JHAmount")));
                    lbl_jh_thCount.setText(mContext.getResources().getString(R.string.thCount) + " : " + jsonObject.getString("JHTcount"));
                    lbl_jh_thTotal.setText(mContext.getResources().getString(R.string.thTotal) + " : " + Utils.stringToDealMoneyString(jsonObject.getDouble("JHTAmount")));

                    lbl_qdCount.setText(mContext.getResources().getString(R.string.qdCount) + " : " + jsonObject.getString("QDcount"));
                    lbl_qdTotal.setText(mContext.getResources().getString(R.string.qdTotal) + " : " + Utils.stringToDealMoneyString(jsonObject.getDouble("QDAmount")));
                    lbl_ldCount.setText(mContext.getResources().getString(R.string.ldCount) + " : " + jsonObject.getString("LDcount"));
                    lbl_ldTotal.setText(mContext.getResources().getString(R.string.ldTotal) + " : " + Utils.stringToDealMoneyString(jsonObject.getDouble("LDAmount")));

                    lbl_fpCount.setText(mContext.getResources().getString(R.string.fpCount) + " : " + jsonObject.getString("FPcount"));
                    lbl_fpTotal.setText(mContext.getResources().getString(R.string.fpTotal) + " : " + Utils.stringToDealMoneyString(jsonObject.getDouble("FPAmount")));

                    lbl_oumengCount.setText(mContext.getResources().getString(R.string.oumengCount) + " : " + jsonObject.getString("OMFPcount"));
                    lbl_oumengTotal.setText(mContext.getResources().getString(R.string.oumengTotal) + " : " + Utils.stringToDealMoneyString(jsonObject.getDouble("OMFPAmount")));

                    lbl_count.setText(mContext.getResources().getString(R.string.count) + " : " + jsonObject.getString("XScount"));
                    lbl_total.setText(mContext.getResources().getString(R.string.total) + " : " + Utils.stringToDealMoneyString(jsonObject.getDouble("XSAmount")));

                    // The return-order labels take the "FPT", "LDT" and "OMFPT" keys, and they
                    // reuse the thCount, thTotal, fpCount, fpTotal, oumengCount and oumengTotal
                    // label strings.
                    lbl_thCount.setText(mContext.getResources().getString(R.string.thCount) + " : " + jsonObject.getString("FPTcount"));
                    lbl_thTotal.setText(mContext.getResources().getString(R.string.thTotal) + " : " + Utils.stringToDealMoneyString(jsonObject.getDouble("FPTAmount")));

                    lbl_th_fpCount.setText(mContext.getResources().getString(R.string.fpCount) + " : " + jsonObject.getString("LDTcount"));
                    lbl_th_fpTotal.setText(mContext.getResources().getString(R.string.fpTotal) + " : " + Utils.stringToDealMoneyString(jsonObject.getDouble("LDTAmount")));

                    lbl_th_oumengCount.setText(mContext.getResources().getString(R.string.oumengCount) + " : " + jsonObject.getString("OMFPTcount"));
                    lbl_th_oumengTotal.setText(mContext.getResources().getString(R.string.oumengTotal) + " : " + Utils.stringToDealMoneyString(jsonObject.getDouble("OMFPTAmount")));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    /**
     * 获取 同比 环比
     *
     * @param type=1 为月 其他为季度
     */
    private void getAnalysis(final String type) {
        // type is final so the anonymous callback can pass it on to setBarChart. One response
        // carries both lists: the year-on-year list goes to yChart and the period-on-period list
        // goes to mChart.
        indicatorView.start();
        Apis.getDataQueryBarChartHttp(this, type, new IRatioListCallBack() {
            @Override
            public void onSuccess(ArrayList ringRatioList, ArrayList yearOnYearList) {
                indicatorView.stop();
                setBarChart(yearOnYearList, type, "tongbi");
                setBarChart(ringRatioList, type, "huanbi");
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    /**
     * 设置 同比/环比 图表数据
     */
    private void setBarChart(ArrayList<RatioInfo> list, String type, String ratio) {

        String[] xDataValue = new String[list.size()];
        String[] pDataValue = new String[list.size()];
        String[] yDataValueLeft = new String[list.size()];//当前金额-当前数量
        String[] yDataValueRight = new String[list.size()];//上期额-上期数量
        double[] xYDataValue1 = new double[list.size()];
        double[] xYDataValue2 = new double[list.size()];
        for (int i = 0; i < list.size(); i++) {
            RatioInfo ratioInfo = list.get(i);
            // In month mode a six-digit year-month value is reparsed as "yyyyMM" and reformatted
            // as "yyyy-MM", which inserts a hyphen after the year. A date of "0", and every date
            // in quarter mode, is shown as received.
            if (type.equals("1") && !ratioInfo.getDate().equals("0")) {
                SimpleDateFormat sf = new SimpleDateFormat("yyyyMM");
                SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM");
                Date date = null;
                try {
                    date = sf.parse(ratioInfo.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                xDataValue[i] = sf1.format(date);
            } else {
                xDataValue[i] = ratioInfo.getDate();
            }


            // The chart plots raw amounts, while the text labels below are scaled down by 10000.
            xYDataValue1[i] = ratioInfo.getAmount();//当前金额
            xYDataValue2[i] = ratioInfo.getsAmount();//上期金额
            // String.format uses the default locale, so after toItalian the decimal separator
            // becomes a comma. A ratio of 12.3 gives "12.30%".
            pDataValue[i] = String.format("%.2f", ratioInfo.getRatio()) + "%";
            // Each label has the amount over 10000, a line break, then the quantity over 10000 in
            // parentheses. An amount of 25000 with a quantity of 1500 gives "2.50\n(0.15)".
            yDataValueLeft[i] = String.format("%.2f", (ratioInfo.getAmount() / 10000.0)) + "\n" + "(" + String.format("%.2f", (ratioInfo.getQuantity() / 10000.0)) + ")";//当前金额-当前数量
            yDataValueRight[i] = String.format("%.2f", (ratioInfo.getsAmount() / 10000.0)) + "\n" + "(" + String.format("%.2f", (ratioInfo.getsQuantity() / 10000.0)) + ")";//上期额-上期数量
        }

        System.out.println("yDataValueLeft:" + yDataValueRight);

        if (ratio.equals("tongbi")) {
            yChart.requestLayout();
            // Previous-period values, and their right-hand labels, are passed before the
            // current-period values and left-hand labels. The percentage labels and x labels sit
            // between them.
            yChart.setData(xYDataValue2, xYDataValue1, xDataValue, pDataValue, yDataValueRight, yDataValueLeft);
            yChart.start();
        } else {
            mChart.requestLayout();
            mChart.setData(xYDataValue2, xYDataValue1, xDataValue, pDataValue, yDataValueRight, yDataValueLeft);
            mChart.start();

            btnStyle(type);//按钮图标样式
        }

        // Runs for either chart, so each ratio response restyles both panels' toggles to the
        // requested type.
        btnStyle(type);
    }


    /**
     * A type of "1" applies month titles and highlights the month toggles. Any other value applies
     * quarter titles and highlights the quarter toggles. Both panels are always updated together,
     * so neither can show a different mode.
     */
    private void btnStyle(String type) {
        if (type.equals("1")) {//月
            v6_lbl_mtitle1.setText(mContext.getResources().getString(R.string.lastMonth));
            v6_lbl_mtitle2.setText(mContext.getResources().getString(R.string.month));

            v7_lbl_mtitle1.setText(mContext.getResources().getString(R.string.lastMonth));
            v7_lbl_mtitle2.setText(mContext.getResources().getString(R.string.month));

            v6_btn_sMonth.setBackgroundResource(R.drawable.activity_product_button_select);
            v6_btn_sQuarter.setBackgroundResource(R.drawable.activity_product_button_deselect);

            v7_btn_sMonth.setBackgroundResource(R.drawable.activity_product_button_select);
            v7_btn_sQuarter.setBackgroundResource(R.drawable.activity_product_button_deselect);
        } else {
            v6_lbl_mtitle1.setText(mContext.getResources().getString(R.string.lastQuarter));
            v6_lbl_mtitle2.setText(mContext.getResources().getString(R.string.quarter));

            v7_lbl_mtitle1.setText(mContext.getResources().getString(R.string.lastQuarter));
            v7_lbl_mtitle2.setText(mContext.getResources().getString(R.string.quarter));

            v6_btn_sQuarter.setBackgroundResource(R.drawable.activity_product_button_select);
            v6_btn_sMonth.setBackgroundResource(R.drawable.activity_product_button_deselect);

            v7_btn_sQuarter.setBackgroundResource(R.drawable.activity_product_button_select);
            v7_btn_sMonth.setBackgroundResource(R.drawable.activity_product_button_deselect);
        }
    }


    /**
     * 设置图表
     */
    private void setChart(JSONArray jsonArray, String type) {
        try {

            List<LineChartView.Data> proList = new ArrayList<LineChartView.Data>();

            float tongBi = 0f;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String time = "";

                System.out.println("json:" + jsonObject.getString("count"));

                if (type.equals("fl") || type.equals("cp")) {
                    time = jsonObject.getString("time");
                } else {
                    SimpleDateFormat sf = new SimpleDateFormat("yyyyMM");
                    SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM");
                    time = sf1.format(sf.parse(jsonObject.getString("time")));
                }


                // count is read only to build the label text.
                int countNum = jsonObject.getInt("count");


                LineChartView.Data data = new LineChartView.Data();
                // The plotted y value comes from getInt, while the label below uses getDouble. An
                // Amount of 1234.56 plots as 1234 but is labelled "0.12".
                data.setyValue(jsonObject.getInt("Amount"));
                data.setxValue(time);

                // tongBi carries the previous item's Amount between iterations, so the ratio
                // compares each entry with the one before it in array order. The first entry has
                // no predecessor and keeps a ratio of 0, as does one after an Amount of 0.
                // Example: previous 2000 and current 2500 give (2500 − 2000) ÷ 2000 × 100 = 25.00%.
                float fNow = (float) jsonObject.getDouble("Amount");//当期
                float fFront = tongBi;//上期
                float fTongBi = 0f;

                if (i > 0 && fFront != 0) {
                    fTongBi = ((fNow - fFront) / fFront) * 100;//同比=（当期-上期）÷上期 ×100
                    tongBi = (float) jsonObject.getDouble("Amount");
                }
                tongBi = (float) jsonObject.getDouble("Amount");


                if (type.equals("fl") || type.equals("cp")) {
                    // The label is amount over 10000, then count over 10000 in parentheses. For
                    // "jh", "xs" and "th" the percent change is added on a third line. An amount
                    // of 25000, a count of 1500 and a 25 percent change give
                    // "2.50\r\n(0.15)\r\n25.00%".
                    data.setpValue((String.format("%.2f", (fNow / 10000))) + "\r\n" + "(" + String.format("%.2f", (countNum / 10000.0)) + ")");//数量
                } else {
                    data.setpValue((String.format("%.2f", (fNow / 10000))) + "\r\n" + "(" + String.format("%.2f", (countNum / 10000.0)) + ")" + "\r\n" + String.format("%.2f", (fTongBi)) + "%");
                }

                proList.add(data);

            }

            // A type other than these five builds the list but hands it to no chart.
            if (type.equals("cp")) {
                chartView.setData(proList);
            } else if (type.equals("fl")) {//分类
                cChartView.setData(proList);
            } else if (type.equals("jh")) {//进货
                pChartView.setData(proList);
            } else if (type.equals("xs")) {//销售
                sChartView.setData(proList);
            } else if (type.equals("th")) {//退货
                tChartView.setData(proList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * 点击导航栏，显示对应页面
     */
    private void showInfo(int position) {
        // The array order has to match the tab order from initView. A position outside 0 to 7
        // would match no index and hide every panel.
        LinearLayout[] layouts = new LinearLayout[]{v1, v2, v3, v4, v5, v6, v7, v8};
        for (int i = 0; i < layouts.length; i++) {
            if (i != position) {
                layouts[i].setVisibility(View.GONE);
            } else {
                layouts[i].setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only a selection change switches panels; the unselected and reselected callbacks below
        // do nothing.
        showInfo(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View view) {
        // The tag set in initView decides the action: 0 and 1 pick dates, 2 searches, 3 and 5 load
        // month ratios, and 4 and 6 load quarter ratios.
        int position = Integer.parseInt(view.getTag().toString());
        switch (position) {
            case 0://开始日期
                // The picker always opens on today's date, not on a date picked earlier.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        System.out.println("年-->" + year + "月-->" + month + "日-->" + dayOfMonth);

                        // DatePicker reports months from 0, so one is added. A picked month value
                        // of 0 becomes 1 before Utils.getTodayFormat formats it.
                        int newMonth = month + 1;
                        btn_startDate.setText(year + "-" + Utils.getTodayFormat(newMonth) + "-" + Utils.getTodayFormat(dayOfMonth));
                        // The field shows year, month and day with hyphens, while str_start joins
                        // the same parts with no separator for the request.
                        str_start = year + Utils.getTodayFormat(newMonth) + Utils.getTodayFormat(dayOfMonth);
                        System.out.println("str_yEntryDate:" + str_start);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
            case 1://结束日期

                Calendar calendar1 = Calendar.getInstance();
                DatePickerDialog datePickerDialog1 = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        System.out.println("年-->" + year + "月-->" + month + "日-->" + dayOfMonth);

                        int newMonth = month + 1;
                        btn_endDate.setText(year + "-" + Utils.getTodayFormat(newMonth) + "-" + Utils.getTodayFormat(dayOfMonth));
                        str_end = year + Utils.getTodayFormat(newMonth) + Utils.getTodayFormat(dayOfMonth);
                        System.out.println("str_yEntryDate:" + str_end);
                    }
                }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
                datePickerDialog1.show();
                break;
            case 2://查询
                System.out.println("str_start:" + str_start + "=======" + "str_end:" + str_end);

                // The summary request is sent only when both a start and an end date have been
                // picked; otherwise a toast asks for dates.
                if (str_start == null || str_end == null) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.noDate));

                } else {
                    getDataInfo(str_start, str_end);
                }
                break;
            // The month and quarter toggles of either ratio panel run the same request, and its
            // response refreshes both ratio charts.
            case 3://按月
                getAnalysis("1");//月
                break;
            case 4://按季
                getAnalysis("2");//季
                break;
            case 5://按月
                getAnalysis("1");//月
                break;
            case 6://按季
                getAnalysis("2");//季
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs; the activity keeps its state and views through the change.
        System.out.println("调用");
    }

    /**
     * 切换意大利语
     */
    public void toItalian() {
        // Sets the default Locale to Italian and updates the resources configuration to
        // Locale.ITALY. Views that are already inflated keep their text, and only later resource
        // lookups and String.format calls see the new locale.
        System.out.println("getResources().getConfiguration().locale:" + getResources().getConfiguration().locale);

        Locale.setDefault(new Locale("it"));
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        config.locale = Locale.ITALY;
        getResources().updateConfiguration(config, dm);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed in onStop so the indicator does not stay on screen once the activity is no
        // longer visible. The isShowing check skips the call when it is not showing.
        if (indicatorView.isShowing()) {
            indicatorView.dismiss();
        }
    }

}
