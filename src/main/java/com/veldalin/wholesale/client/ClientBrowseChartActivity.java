/*
 * Draws a monthly line chart of browse counts, turning each element of the response array into one
 * LineChartView.Data point in the order the server returns them. Each point carries the count as
 * its y value and the month, formatted as "yyyy-MM", as its x label. Each point also has a
 * two-line text of the count plus the change from the previous point. The IndicatorView is started
 * before the request and stopped in both callbacks, and initView must configure the chart view
 * before data arrives.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*************************************************************************************************************************
 * 浏览时间
 *
 */
public class ClientBrowseChartActivity extends BaseActivity{

    /**
     * Created in onCreate before initData, which starts it; both request callbacks stop it.
     */
    private IndicatorView indicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_client_order_chart);
        ((TextView)findViewById(R.id.cTitle)).setText(getResources().getString(R.string.lookTrend));
        title.setText(getResources().getString(R.string.analysisChart));

        indicatorView=new IndicatorView(this);

        initView();
        initData();
    }

    LineChartView lineChartView;

    private void initView() {
        lineChartView = (LineChartView) findViewById(R.id.line_chart_view);
        lineChartView.setRulerYSpace(120);
        lineChartView.setStepSpace(44);
        lineChartView.setCubePoint(false);
        lineChartView.setShowTable(true);
    }


    private void initData() {

        indicatorView.start();

        Apis.getClientChartHttp(this,"Browse","",new IJsonArrayCallBack() {
            @Override
            public void onSuccess(JSONArray data) {
                indicatorView.stop();

                try {

                    List<LineChartView.Data> list = new ArrayList<>();

                    // lastVal holds the previous month's count; perc stays 0 for the first month,
                    // so that point's label reads "0.00%".
                    double lastVal = 0;
                    double perc= 0;

                    //数量
                    for (int i =0; i<data.length() ;i++){
                        JSONObject json = data.getJSONObject(i);

                        System.out.println("data:"+data);
                        System.out.println("json:"+json.getString("count"));

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM");
                        // Reformats the "time" field, so for example "201803" becomes "2018-03"; a
                        // value the yyyyMM pattern cannot parse throws ParseException.
                        String label = sdf1.format(sdf.parse(json.getString("time")));

                        LineChartView.Data chartData = new LineChartView.Data();
                        chartData.setyValue(json.getInt("count"));
                        chartData.setxValue(label);

                        // change against the previous month, in percent
                        if (i>0){
                            // For example, 80 then 100 gives (100-80)/80*100 = 25.00%, and 100
                            // then 80 gives -20.00%. After a count of 0 the change is 0.
                            perc = lastVal == 0 ? 0 : (json.getInt("count")-lastVal) / lastVal;
                            perc = perc * 100;

                        }
                        // Updated only after the percent has been computed, so each comparison
                        // uses the previous element's count.
                        lastVal = json.getInt("count");

                        // For example, a count of 100 after 80 gives the text "100\r\n25.00%",
                        // which shows as two lines.
                        chartData.setpValue(json.getInt("count") + "\r\n" + String.format("%.2f", perc) + "%");

                        list.add(chartData);

                    }
                    // Reached only if every element parsed; any JSON or date error skips setData,
                    // leaving the chart without data.
                    lineChartView.setData(list);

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
