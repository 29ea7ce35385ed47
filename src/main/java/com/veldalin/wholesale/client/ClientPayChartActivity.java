/*
 * Plots a client's monthly payments as a line chart, opened from the chart button in
 * ClientPayListActivity. The data is requested with getClientChartHttp as type "ClientPay" for the
 * "clientid" intent extra. The screen reuses the order chart layout and retitles its cTitle with
 * the pay trend string. Each point is labelled with the amount in ten-thousands and the count,
 * with no change rate.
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

public class ClientPayChartActivity extends BaseActivity {

    LineChartView lineChartView;
    private String clientID;
    private IndicatorView indicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clientID=getIntent().getStringExtra("clientid");

        setContentView(R.layout.activity_client_order_chart);
        title.setText(getResources().getString(R.string.analysisChart));
        TextView cTitle=(TextView)findViewById(R.id.cTitle);
        cTitle.setText(getResources().getString(R.string.payTrend));
        indicatorView=new IndicatorView(ClientPayChartActivity.this);
        lineChartView = (LineChartView) findViewById(R.id.line_chart_view);
        lineChartView.setRulerYSpace(120);
        lineChartView.setStepSpace(44);
        lineChartView.setCubePoint(false);
        lineChartView.setShowTable(true);
        initData();

    }

    private void initData() {

        indicatorView.start();
        Apis.getClientChartHttp(ClientPayChartActivity.this,"ClientPay",clientID,new IJsonArrayCallBack() {

            @Override
            public void onSuccess(JSONArray data) {
                // The indicator stops before parsing, on success as well as in onFail.
                indicatorView.stop();

                // A JSON or date error in any element skips setData, so the chart gets no points
                // at all.
                try {
                    List<LineChartView.Data> orders=new ArrayList<LineChartView.Data>();

                    for(int i=0;i<data.length();i++){
                        JSONObject json=data.getJSONObject(i);
                        System.out.println("data:"+data);
                        System.out.println("json:"+json.getString("count"));
                        SimpleDateFormat df1 = new SimpleDateFormat("yyyyMM");
                        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM");
                        // "201703" from the server becomes the x label "2017-03".
                        Date date=df1.parse(json.getString("time"));
                        String time=df2.format(date);

                        LineChartView.Data od=new LineChartView.Data();
                        // getInt drops any fraction, so an Amount of 35000.5 is plotted as 35000.
                        od.setyValue(json.getInt("Amount"));
                        od.setxValue(time);
                        // Example: Amount 35000.5 with count 3 gives "3.50" over "(3)".
                        od.setpValue(String.format("%.2f",(float)json.getDouble("Amount")/10000)+"\r\n("+json.getInt("count")+")");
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
