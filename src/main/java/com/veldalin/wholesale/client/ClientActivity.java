/*
 * Shows a searchable list of clients or suppliers loaded from the server, with a list header that
 * offers a status filter, a row-limit filter and a chart shortcut. Three string fields hold the
 * current query: type, str_sType and str_limit. The spinner, the search key, the search button and
 * both filter popups each change them and then call initData, which requests the list and, on
 * success, replaces dataList and the adapter's rows. Clicks are routed by the integer tag set on
 * each view. The adapter's address and phone callbacks index into dataList to open a map,
 * geocoding first when the coordinates are zero, or to open the dialer.
 */
package com.veldalin.wholesale.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.giusy.component.MToast;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.ClientInfo;
import com.veldalin.wholesale.client.adapter.ClientListAdapter;
import com.veldalin.wholesale.client.adapter.ClientPopAdapter;
import com.veldalin.wholesale.impl.IArrayListCallBack;
import com.veldalin.wholesale.impl.IJsonArrayCallBack;
import com.veldalin.wholesale.utils.ActivityManager;
import com.veldalin.wholesale.utils.Apis;
import com.veldalin.wholesale.utils.BaseActivity;
import com.veldalin.wholesale.utils.ListViewHelper;
import com.veldalin.wholesale.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles every user action on this screen: spinner changes, search-box keys, row
 * taps, tagged button clicks, and the adapter's address and phone taps.
 */
public class ClientActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnKeyListener, AdapterView.OnItemClickListener, View.OnClickListener, ClientListAdapter.OnAddressClickListener, ClientListAdapter.OnTelClickListener {
    public Spinner spinner1;
    public RelativeLayout RlParent;
    public SwipeRefreshLayout mSwipeLayout;
    private ListView mListView;
    private ClientListAdapter adapter;
    private EditText et_search;
    private ImageView btn_search, btn_chart;
    private TextView btn_advanced, btn_limit;
    private View vHead;
    /**
     * Maps each status label to the code sent as sType. The caller builds it as a LinkedHashMap,
     * so the popup lists labels in insertion order and popup positions 0 to 4 match codes "1" to
     * "5".
     */
    HashMap<String, String> map_status;
    /**
     * Maps each limit label to the limit sent with the request; the all-rows label maps to the
     * empty string.
     */
    HashMap<String, String> map_limit;
    /**
     * Only one popup exists at a time. It is rebuilt on every open and may be set to null by its
     * own touch listener.
     */
    private PopupWindow popupwindow;
    /**
     * Rows from the last successful load. The address and phone callbacks index into it, so it
     * must stay in step with what the adapter shows.
     */
    private ArrayList<ClientInfo> dataList = new ArrayList<>();
    /**
     * type is "2" for clients and "1" for suppliers. str_sType and str_limit are both "0" after a
     * text search; str_sType is also "0" in supplier mode.
     */
    private String type, str_sType, str_limit;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client);
        ActivityManager.getInstance().addActivity(this);
        mContext = this;
        title.setText(getResources().getString(R.string.wlks));
        add.setVisibility(View.VISIBLE);
        add.setImageDrawable(getResources().getDrawable(R.mipmap.map));
        add.setOnClickListener(this);
        // onClick switches on these tags: 0 status, 1 limit, 2 chart, 3 map, 4 search. Any view
        // routed to onClick must carry a numeric tag.
        add.setTag(3);
        // Starting query: clients, status "1", 50 rows. It matches the header labels the spinner
        // handler restores when clients are chosen.
        type = "2";
        str_sType = "1";
        str_limit = "50";
        initView();
        initData("", type, str_sType, str_limit);
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new ClientListAdapter(this, "list");
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        adapter.setOnAddressClickListener(this);
        adapter.setOnTelClickListener(this);
        // Inflated once and reused; the spinner handler adds it back or removes it when switching
        // between clients and suppliers.
        vHead = View.inflate(this, R.layout.activity_client_list_head, null);
        btn_advanced = (TextView) vHead.findViewById(R.id.advanced);
        btn_advanced.setTag(0);
        btn_advanced.setOnClickListener(this);
        btn_limit = (TextView) vHead.findViewById(R.id.limit);
        btn_limit.setTag(1);
        btn_limit.setOnClickListener(this);
        btn_chart = (ImageView) vHead.findViewById(R.id.chart);
        btn_chart.setOnClickListener(this);
        btn_chart.setTag(2);
        map_status = new LinkedHashMap<>();
        map_status.put(mContext.getResources().getString(R.string.newClient), "1");            //新增
        map_status.put(mContext.getResources().getString(R.string.recentlyViewed), "2");       //最近访问
        map_status.put(mContext.getResources().getString(R.string.orderRecently), "3");        //最近订货
        map_status.put(mContext.getResources().getString(R.string.recentTransactions), "4");   //最近交易
        map_status.put(mContext.getResources().getString(R.string.maximumPurchase), "5");      //最大购买
        map_limit = new LinkedHashMap<>();
        map_limit.put(mContext.getResources().getString(R.string.fiftyInfo), "50");            //50条信息
        map_limit.put(mContext.getResources().getString(R.string.hundredInfo), "100");       //100条信息
        map_limit.put(mContext.getResources().getString(R.string.hundredFiftyInfo), "150");       //150条信息
        map_limit.put(mContext.getResources().getString(R.string.allInfo), "");       //全部信息
        mListView.addHeaderView(vHead);
        // spinner
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        // Spinner position 0 is clients and position 1 is suppliers, as onItemSelected expects.
        String[] arr = new String[]{getResources().getString(R.string.client), getResources().getString(R.string.supplier)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.system_spinner_item, arr);
        adapter.setDropDownViewResource(R.layout.system_spinner_dropdown_style);
        spinner1.setAdapter(adapter);
        // The initial selection is set before the listener is attached on the next lines.
        spinner1.setSelection(0, true);
        spinner1.setTag(0);
        spinner1.setOnItemSelectedListener(this);
        et_search = (EditText) findViewById(R.id.search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setInputType(InputType.TYPE_CLASS_TEXT);
        // Enter in the search box is handled in onKey, which runs the same search as the search
        // button.
        et_search.setOnKeyListener(this);
        btn_search = (ImageView) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        btn_search.setTag(4);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // Swipe gesture is off; the layout only serves as a loading indicator that initData turns
        // on and off.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        RlParent = (RelativeLayout) findViewById(R.id.rl_parent);
    }

    /**
     * Shows the loading indicator and requests rows for the given search text, type, status and
     * limit. On success it replaces dataList and the adapter rows, hides the keyboard and shows
     * the empty view when no rows arrive. On failure only the indicator stops, and the previous
     * rows stay.
     */
    private void initData(String search, String type, final String sType, String limit) {
        if (mSwipeLayout != null) {
            // Posting to the view's queue sets the indicator after pending layout, so it can show
            // even when called from onCreate.
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }
        Apis.getClientHttp(this, search, type, sType, limit, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList datas) {
                // Replaced, not merged, so later callbacks index into exactly the rows now being
                // shown.
                dataList = datas;
                mSwipeLayout.setRefreshing(false);
                // The rows are drawn for the status they were requested with.
                adapter.setDatas(datas, sType);
                adapter.notifyDataSetChanged();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 得到输入管理对象
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); // 强制隐藏键盘
                // The row count decides whether the empty-state view is shown inside RlParent.
                ListViewHelper.checkEmptyView(ClientActivity.this, datas.size(), RlParent, null);
            }

            @Override
            public void onFail() {
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        et_search.setText("");
        // The spinner is the only view with this listener, and its tag is always 0.
        switch (Integer.parseInt(parent.getTag().toString())) {
            case 0:
                // Choosing clients resets the status to 1 and the limit to 50 and restores the
                // header with its chart button. Choosing suppliers removes the header, so the
                // filter buttons are out of reach and the current limit is kept.
                if (position == 0) {
                    type = "2";
                    mListView.addHeaderView(vHead);
                    str_sType = "1";
                    str_limit = "50";
                    btn_limit.setText(mContext.getResources().getString(R.string.fiftyInfo));
                    btn_advanced.setText(mContext.getResources().getString(R.string.newClient));
                    btn_chart.setVisibility(View.VISIBLE);
                    initData("", type, str_sType, str_limit);
                } else {
                    type = "1";
                    str_sType = "0";
                    mListView.removeHeaderView(vHead);
                    initData("", type, str_sType, str_limit);
                }
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter is handled; the key-up and all other keys return false and
        // reach the text box as usual.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            System.out.println("enter:" + et_search.getText().toString());
            if (et_search.getText().toString().isEmpty()) {
                MToast.makeText(mContext, getResources().getString(R.string.noSearch));
            } else {
                // A text search drops both filters to "0", so the header buttons show the
                // undefined label and the chart is hidden; picking a popup entry later restores a
                // status of "1" or a limit of "50".
                str_sType = "0";
                str_limit = "0";
                initData(et_search.getText().toString(), type, "0", "0");
                btn_advanced.setText(mContext.getResources().getString(R.string.notDefined));
                btn_limit.setText(mContext.getResources().getString(R.string.notDefined));
                btn_chart.setVisibility(View.GONE);
            }
            // Enter is consumed even when the box is empty, after the toast is shown.
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        System.out.println("position:" + position);
        // getItemAtPosition counts the header row. Tapping the header returns its null data, so
        // the null check skips it.
        ClientInfo model = (ClientInfo) mListView.getItemAtPosition(position);
        if (model != null) {
            Intent intent = new Intent();
            intent.setClass(this, ClientDetailActivity.class);
            // For example, a name "Shop" with id "102" gives "Shop(102)" as the detail screen's
            // title extra.
            String clientName = model.getWnameIt() + "(" + model.getWidno() + ")";
            intent.putExtra("clientid", model.getWidno());
            intent.putExtra("clientName", clientName);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (Integer.parseInt(v.getTag().toString())) {
            case 3:
                intent = new Intent();
                intent.setClass(this, ClientMapsActivity.class);
                startActivity(intent);
                break;
            case 0: //状态
                // A second tap on the same button closes the open popup instead of building a new
                // one.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    return;
                } else {
                    initmPopupWindowView(map_status, "sType");
                    popupwindow.showAsDropDown(v, 0, 0);
                }
                break;
            case 1: //限制
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    return;
                } else {
                    initmPopupWindowView(map_limit, "limit");
                    popupwindow.showAsDropDown(v, 0, 0);
                }
                break;
            case 2: //统计
                // Only status codes "1" to "4" open a chart screen. For "5" or the search state
                // "0", a tap does nothing.
                switch (str_sType) {
                    case "1":   //新增
                        intent = new Intent();
                        intent.setClass(this, InsertClientChartActivity.class);
                        startActivity(intent);
                        break;
                    case "2":   //浏览
                        intent = new Intent();
                        intent.setClass(this, ClientBrowseChartActivity.class);
                        startActivity(intent);
                        break;
                    case "3":   //订单
                        intent = new Intent();
                        intent.setClass(this, ClientOrderChartActivity.class);
                        // The order and sales charts get an empty "clientid" extra when opened
                        // from the list.
                        intent.putExtra("clientid", "");
                        startActivity(intent);
                        break;
                    case "4":   //销售
                        intent = new Intent();
                        intent.setClass(this, ClientSalesChartActivity.class);
                        intent.putExtra("clientid", "");
                        startActivity(intent);
                        break;
                }
                break;
            case 4: //搜索
                // Same search as pressing Enter in onKey.
                if (et_search.getText().toString().isEmpty()) {
                    MToast.makeText(mContext, getResources().getString(R.string.noSearch));
                } else {
                    str_sType = "0";
                    str_limit = "0";
                    initData(et_search.getText().toString(), type, "0", "0");
                    btn_advanced.setText(mContext.getResources().getString(R.string.notDefined));
                    btn_limit.setText(mContext.getResources().getString(R.string.notDefined));
                    btn_chart.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Builds the dropdown for either filter. popupType "sType" writes to str_sType and the status
     * button; any other value writes to str_limit and the limit button. Each choice clears the
     * search text and reloads with an empty search.
     */
    public void initmPopupWindowView(final HashMap<String, String> map, final String popupType) {
        View customView = getLayoutInflater().inflate(R.layout.activity_client_pop_list, null, false);
        // 创建一个PopuWidow对象
        int width = popupType.equals("sType") ? Utils.sp2px(mContext, 100) : Utils.sp2px(mContext, 80);
        // Height grows with the entry count. If sp2px(35) returned 70, the five status entries
        // give 5 × 70 + 10 = 360 pixels.
        popupwindow = new PopupWindow(customView, width, map.size() * Utils.sp2px(mContext, 35) + 10);
        // 设置允许在外点击消失
        popupwindow.setOutsideTouchable(true);
        // 使其聚集
        popupwindow.setFocusable(true);
        // A background drawable is set because, on older platform versions, PopupWindow only
        // closes on outside touches when it has one.
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        // A touch on the popup content closes it and clears the field; returning false leaves the
        // event unconsumed.
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                return false;
            }
        });
        ListView listView = (ListView) customView.findViewById(R.id.listView);

        // The list order follows the map's key order, so item positions line up with the map
        // entries.
        ArrayList<String> arrayList = new ArrayList<>(map.keySet());
        listView.setAdapter(new ClientPopAdapter(mContext, arrayList));
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("map:" + map.get(parent.getItemAtPosition(position)));
                popupwindow.dismiss();
                // The search box is cleared because a filter reload always sends an empty search.
                et_search.setText("");
                if (popupType.equals("sType")) {
                    str_sType = map.get(parent.getItemAtPosition(position));
                    btn_advanced.setText(parent.getItemAtPosition(position).toString());
                    // After a text search the limit is "0", so choosing a status also resets the
                    // limit to 50.
                    if (str_limit.equals("0")) {
                        btn_limit.setText(mContext.getResources().getString(R.string.fiftyInfo));
                        str_limit = "50";
                    }
                    // Positions 2 to 4 are status codes "3" to "5"; these hide the chart button,
                    // and positions 0 and 1 show it.
                    switch (position) {
                        case 2:
                        case 3:
                        case 4:
                            btn_chart.setVisibility(View.GONE);
                            break;
                        default:
                            btn_chart.setVisibility(View.VISIBLE);
                    }
                } else {
                    str_limit = map.get(parent.getItemAtPosition(position));
                    btn_limit.setText(parent.getItemAtPosition(position).toString());
                    // After a search, or in supplier mode, the status is "0", so choosing a limit
                    // resets the status to "1".
                    if (str_sType.equals("0")) {
                        btn_advanced.setText(mContext.getResources().getString(R.string.newClient));
                        str_sType = "1";
                    }
                    // The last status has no chart, so its button stays hidden.
                    btn_chart.setVisibility(str_sType.equals("5") ? View.GONE : View.VISIBLE);
                }
                // Reloads with the updated filters and the current type.
                initData("", type, str_sType, str_limit);
            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onAddressClick(final int position) {
        // The position comes from the adapter row, not the ListView, so the header does not shift
        // it.
        final ClientInfo client = dataList.get(position);
        System.out.println("client.getLatitude():" + client.getLatitude() + "====Longitude：" + client.getLongitude());
        // Coordinates of exactly 0.0, 0.0 count as unknown, and the address is sent to the server
        // to look them up.
        if (client.getLatitude() == 0.0 && client.getLongitude() == 0.0) {
            if (mSwipeLayout != null) {
                mSwipeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeLayout.setRefreshing(true);
                    }
                });
            }
            // 异步请求获取经纬度
            Apis.getClientAdderss(this, client.getWidno(), client.getWaddress(), client.getWcity(), client.getWzip(), new IJsonArrayCallBack() {
                @Override
                public void onSuccess(JSONArray arr) {
                    mSwipeLayout.setRefreshing(false);
                    // An empty result only stops the indicator, and no map opens.
                    if (arr.length() > 0) {
                        try {
                            JSONObject obj = arr.getJSONObject(0);
                            double latitude = obj.getDouble("Latitude");
                            double longitude = obj.getDouble("Longitude");
                            // Stored on the row object the adapter draws, so a later tap on this
                            // row skips the lookup.
                            client.setLatitude(latitude);
                            client.setLongitude(longitude);
                            adapter.notifyDataSetChanged();

                            //导航到google地图
                            StringBuffer googleMapPath = new StringBuffer();
                            googleMapPath.append("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=");
                            // The query is "latitude,longitude"; for example, 31.2 and 121.5 give
                            // q=31.2,121.5.
                            googleMapPath.append(client.getLatitude()).append(",").append(client.getLongitude());
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(googleMapPath.toString()));
                            mContext.startActivity(intent);
                        } catch (JSONException e) {
                            // A missing or malformed coordinate field is printed, and no map
                            // opens.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail() {
                    mSwipeLayout.setRefreshing(false);
                }
            });
        } else {
            //导航到google地图
            StringBuffer googleMapPath = new StringBuffer();
            // Known coordinates open the map directly without a server request.
            googleMapPath.append("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=");
            googleMapPath.append(client.getLatitude()).append(",").append(client.getLongitude());
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(googleMapPath.toString()));
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onTelClick(int position) {
        ClientInfo client = dataList.get(position);
        System.out.println(" client.getWtele():" + client);
        // ACTION_DIAL opens the dialer with the number filled in; the call is only placed if the
        // user confirms, so no call permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + client.getWtele());
        callIntent.setData(data);
        startActivity(callIntent);
    }
}
