/*
 * Loads client chart data for the "New" type and draws two line charts: per-entry counts on
 * line_chart_view, and a running total with its percentage change on linechart. indicatorView is
 * started before the request and stopped in both callbacks. onSuccess builds both data lists in
 * one pass over the JSON array and hands them to the charts only after the whole array parsed, so
 * one bad entry leaves both charts unchanged.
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

public class InsertClientChartActivity extends BaseActivity {

	/**
	 * Built in code rather than found in the layout; start and stop bracket the chart request.
	 */
	private IndicatorView indicatorView;
	LineChartView lineChartView;
	LineChartView lineChartView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		this.setContentView(R.layout.activity_client_insert_chart);
		title.setText(this.getResources().getString(R.string.analysisChart));

		//控件

		indicatorView=new IndicatorView(this);

		lineChartView = (LineChartView) this.findViewById(R.id.line_chart_view);
		lineChartView1 = (LineChartView) this.findViewById(R.id.linechart);
		// Both charts get the same ruler spacing, step spacing, straight segments and table
		// display.
		lineChartView.setRulerYSpace(120);
		lineChartView.setStepSpace(44);
		lineChartView.setCubePoint(false);
		lineChartView.setShowTable(true);
		lineChartView1.setRulerYSpace(120);
		lineChartView1.setStepSpace(44);
		lineChartView1.setCubePoint(false);
		lineChartView1.setShowTable(true);

		//初始化数据
		initData();
	}

	private void initData(){

		indicatorView.start();

		Apis.getClientChartHttp(InsertClientChartActivity.this, "New", "",new IJsonArrayCallBack() {

			@Override
			public void onSuccess(JSONArray json) {
				// Stopped before parsing, so it also stops when parsing fails.
				indicatorView.stop();
				try {
					List<LineChartView.Data> dataList = new ArrayList<LineChartView.Data>();
					List<LineChartView.Data> dataList2 = new ArrayList<LineChartView.Data>();
					// countMonth adds up every count so far, and lastCountTot holds that sum as it
					// was before the current entry.
					int countMonth=0;
					double countTot=0.0,lastCountTot = 0.0;

					for(int i=0;i<json.length();i++){
						JSONObject tempInfo=json.getJSONObject(i);
						System.out.println("data:" + json);
						System.out.println("json:" + tempInfo.getString("count"));
						//得到时间并转时间格式
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");

						Date date = sdf.parse(tempInfo.getString("time")); //创建日期对象，并将字符串转化成日期
						SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM");//定义时间输出格式
						String datestr2 = sdf2.format(date);//输出日期，格式为：yyyy-MM

						//线性统计数据
						countMonth+=tempInfo.getInt("count");
						// Example: counts 40 then 10 give points 40 and 10 on the first chart and
						// running totals 40 and 50 on the second.
						LineChartView.Data data = new LineChartView.Data();
						data.setyValue(tempInfo.getInt("count"));
						data.setxValue(datestr2);
						data.setpValue("" + tempInfo.getInt("count"));//显示交点值

						dataList.add(data);

						//曲线统计数据（累计值及环比增长率）
						double differ = 0.0;
						if(i>0){
							countTot=countMonth;
							// Change of the running total against the previous total, in percent.
							// For totals 40 then 50: (50-40)/40*100 = 25.00%. The first point, and
							// one after a total of 0, stays 0.00.
							differ = lastCountTot == 0 ? 0 : ((countTot - lastCountTot)/lastCountTot)*100;
						}
						lastCountTot = countMonth;
						LineChartView.Data data2 = new LineChartView.Data();
						data2.setyValue(countMonth);
						data2.setxValue(datestr2);
						// The point label is the running total, a line break, then the change with
						// two decimals and a percent sign, such as 50, then 25.00%.
						data2.setpValue(countMonth + "\r\n" +String.format("%.2f", differ)+"%");//显示交点值

						dataList2.add(data2);

					}

					lineChartView.setData(dataList);
					lineChartView1.setData(dataList2);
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
