/*
 * Plots a client's monthly sales as a line chart from getClientChartHttp, with type "Sales" and
 * the "clientid" extra. It shares the order chart layout and sets a sales-trend subtitle. Each
 * JSON element becomes a point whose y value is the truncated Amount. Its label shows the amount
 * in ten-thousands, the count and the change from the previous element. Amounts and the rate's
 * base are kept as double.
 */
package com.veldalin.wholesale.client;

import android.os.Bundle;
import android.widget.TextView;

import com.giusy.component.IndicatorView;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.chart.LineChartView;
import com.veldalin.wholesale.impl.IJsonArrayCallBack;
import com.veldalin.wholesale.utils.Apis;
import com.veldalin.wholesale.utils.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientSalesChartActivity extends BaseActivity {

    LineChartView lineChartView;
    private String clientID;
    private IndicatorView indicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_client_order_chart);
        clientID=getIntent().getStringExtra("clientid");
        TextView cTitle=(TextView)findViewById(R.id.cTitle);
        cTitle.setText(getResources().getString(R.string.salesTrend));
        title.setText(getResources().getString(R.string.analysisChart));
        indicatorView=new IndicatorView(ClientSalesChartActivity.this);
        lineChartView = (LineChartView) findViewById(R.id.line_chart_view);
        lineChartView.setRulerYSpace(120);
        lineChartView.setStepSpace(44);
        lineChartView.setCubePoint(false);
        lineChartView.setShowTable(true);
        initData();

    }

    private void initData() {

        indicatorView.start();
        Apis.getClientChartHttp(ClientSalesChartActivity.this,"Sales",clientID,new IJsonArrayCallBack() {

            @Override
            public void onSuccess(JSONArray data) {
                // The indicator stops before parsing, so a parse failure leaves no spinner behind.
                indicatorView.stop();

                // A JSON or date error in any element skips setData, and the chart shows nothing.
                try {
                    List<LineChartView.Data> orders=new ArrayList<LineChartView.Data>();

                    // Holds the previous element's Amount; it is 0 before the first element.
                    double baseAmount=0f;
                    for(int i=0;i<data.length();i++){
                        JSONObject json=data.getJSONObject(i);
                        System.out.println("data:"+data);
                        System.out.println("json:"+json.getString("count"));
                        SimpleDateFormat df1 = new SimpleDateFormat("yyyyMM");
                        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM");
                        // Converts "201703" to the x label "2017-03".
                        Date date=df1.parse(json.getString("time"));
                        String time=df2.format(date);
                        double Amount=json.getDouble("Amount");
                        double rate=0f;
                        // The first month, and one after a month of 0, has rate 0. Each later rate
                        // compares with the element before it in the array, not with a calendar
                        // month.
                        if(i>0 && baseAmount!=0){
                            rate=100*((Amount-baseAmount)/baseAmount);
                        }

                        baseAmount=json.getDouble("Amount");
                        LineChartView.Data od=new LineChartView.Data();
                        // getInt truncates the Amount for the plotted value, while the label uses
                        // the double read above.
                        od.setyValue(json.getInt("Amount"));
                        od.setxValue(time);
                        // Example: 100000 after 80000, with count 12, gives "10.00", "(12)" and
                        // "25.00%" on three lines.
                        od.setpValue(String.format("%.2f",Amount/10000)+"\r\n("+json.getInt("count")+")\r\n"+String.format("%.2f",rate)+"%");
                        orders.add(od);
                    }
                    lineChartView.setData(orders);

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

    }
}
