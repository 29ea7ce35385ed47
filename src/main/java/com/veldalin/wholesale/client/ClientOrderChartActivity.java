/*
 * Plots a client's monthly order amounts as a line chart. The data comes from getClientChartHttp
 * with the type "Order" and the client id passed in the intent under "clientid". onCreate
 * configures the chart view and calls initData, whose callback turns each JSON element into a
 * point. Each point is labelled with the amount in ten-thousands, the order count and the change
 * against the previous element. The title view comes from BaseActivity.
 */
package com.veldalin.wholesale.client;

import android.os.Bundle;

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

public class ClientOrderChartActivity extends BaseActivity {

	LineChartView lineChartView;
	private String clientID;
	private IndicatorView indicatorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Passed to the request unchanged, null included when the starting intent lacks the extra.
		clientID = getIntent().getStringExtra("clientid");

		setContentView(R.layout.activity_client_order_chart);
		title.setText(getResources().getString(R.string.analysisChart));
		indicatorView = new IndicatorView(this);
		lineChartView = (LineChartView) findViewById(R.id.line_chart_view);
		lineChartView.setRulerYSpace(120);
		lineChartView.setStepSpace(44);
		lineChartView.setCubePoint(false);
		lineChartView.setShowTable(true);
		initData();
	}

	private void initData() {
		indicatorView.start();
		Apis.getClientChartHttp(this, "Order", clientID, new IJsonArrayCallBack() {

			@Override
			public void onSuccess(JSONArray array) {
				// The indicator stops before parsing, so it is gone whether or not the data
				// parses.
				indicatorView.stop();

				// Any JSON or date error jumps to a catch and skips setData, so no point is drawn,
				// not even those already built.
				try {
					List<LineChartView.Data> data = new ArrayList<LineChartView.Data>();
					float baseAmount=0;
					for (int i = 0; i < array.length(); i++) {
						JSONObject json=array.getJSONObject(i);
						System.out.println("data:" + array);
						System.out.println("json:" + json.getString("count"));
						SimpleDateFormat df1 = new SimpleDateFormat("yyyyMM");
						SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM");
						// time arrives as yyyyMM, e.g. "201703", and is shown as "2017-03".
						Date date = df1.parse(json.getString("time"));
						String time = df2.format(date);

						LineChartView.Data data1=new LineChartView.Data();
						// getInt truncates a fractional Amount for the plotted value. The label
						// below keeps the fraction, read as a float.
						data1.setyValue(json.getInt("Amount"));
						data1.setxValue(time);
						float Amount2=(float)json.getDouble("Amount");
						double rate=0;
						// The first month has no predecessor, so its rate stays 0, as it does after
						// a month of 0. Later rates compare with the previous array element, so
						// the server order decides the comparison.
						if(i>0 && baseAmount!=0){
							rate=100*((Amount2-baseAmount)/baseAmount);
						}
						baseAmount=(float)json.getDouble("Amount");
						// Example: Amount 125000 after a month of 100000, with count 8, gives
						// "12.50", "(8)" and "25.00%" on three lines.
						data1.setpValue(String.format("%.2f",Amount2/10000)+"\r\n("+json.getInt("count")+")\r\n"+String.format("%.2f",rate)+"%");
						data.add(data1);
					}
					lineChartView.setData(data);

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
