/*
 * Loads one staff member's permission codes from the server, shows them as six expandable groups
 * of on/off switches, and sends the edited set back when the title bar's save view is pressed. The
 * staff id comes from the yidno intent extra and is passed to both the Get and the Edit request.
 * The reply's UserLevel string is split on | into map, which holds every code received. dataList
 * holds the PermissionInfo tree the adapter draws. The adapter's switch callbacks keep map and
 * dataList in step, and onClick joins the true entries of map back into a |-separated string.
 */
package com.veldalin.wholesale.staff;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.giusy.component.ICallBack;
import com.giusy.component.IndicatorView;
import com.giusy.component.TipDialog;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.PermissionInfo;
import com.veldalin.wholesale.impl.IJsonObjectCallBack;
import com.veldalin.wholesale.staff.adapter.StaffPermissionAdapter;
import com.veldalin.wholesale.utils.Apis;
import com.veldalin.wholesale.utils.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工设置权限
 */

public class PermissionActivity extends BaseActivity implements View.OnClickListener,StaffPermissionAdapter.OnChildrenSwitchClickListener,StaffPermissionAdapter.OnGroupSwitchClickListener {
    /**
     * Staff identifier taken from the launching intent and sent with both the Get and the Edit
     * request.
     */
    private String yidno;
    private ExpandableListView listView;
    private StaffPermissionAdapter adapter;
    /**
     * Group rows in display order, where each group's children are the individual codes. It is
     * filled in the Get callback, which appends to it without clearing it first.
     */
    private ArrayList<PermissionInfo> dataList = new ArrayList<>();
    /**
     * Maps a permission code to its on/off state. It is null until the Get reply is parsed. After
     * that it holds every code from UserLevel, including codes no switch shows, plus any code a
     * switch has changed.
     */
    private Map<String, Boolean> map;
    private IndicatorView indicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_permission);
        indicatorView=new IndicatorView(this);
        yidno = getIntent().getStringExtra("yidno");
        title.setText(getResources().getString(R.string.permissionManager));
        // right and title are inherited views. Here right becomes the save button, and its clicks
        // go to onClick.
        right.setVisibility(View.VISIBLE);
        right.setText(getResources().getString(R.string.save));
        right.setOnClickListener(this);
        initView();
        // initView must run first, because the Get callback fills the adapter and expands groups
        // of the listView set up there.
        initData();
    }

    private void initView() {
        listView = (ExpandableListView) findViewById(R.id.listview);
        adapter = new StaffPermissionAdapter(this);
        adapter.setOnChildrenSwitchClickListener(this);
        adapter.setOnGroupSwitchClickListener(this);
        listView.setAdapter(adapter);
        //去掉那个烦人的箭头图标
        listView.setGroupIndicator(null);
    }

    private void initData() {
        // The indicator is stopped in both the success and the failure callback.
        indicatorView.start();
        // Get is sent with an empty level string; only the Edit request in onClick carries one.
        Apis.getStaffPermissonHttp(this, "Get", yidno, "", new IJsonObjectCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {//获取员工的权限
                indicatorView.stop();
                try {
                    // If UserLevel is absent, getString throws and the catch skips everything
                    // below. The list then stays empty and map stays null, so save does nothing.
                    String userLevel = obj.getString("UserLevel");
                    String[] split = {};
                    // The guard keeps an empty UserLevel from producing a single empty-string
                    // code. For example, wlks_new|wlks_edit splits into two codes. The pattern is
                    // written [|] because a bare | in a regex means alternation.
                    if (!userLevel.isEmpty()) {
                        split = userLevel.split("[|]");
                    }
                    map = new HashMap<>();
                    for (String str : split) {
                        System.out.println("str:" + str);
                        // Duplicate codes collapse into one key, and every value stored here is
                        // true.
                        map.put(str, true);
                    }
                    System.out.println("map.get(\"wlks_new\"):" + map.get("wlks_new"));
                    //===========================================================================================第一个：wlks
                    PermissionInfo p11 = new PermissionInfo();
                    p11.setpName(getResources().getString(R.string.init_dialog));
                    p11.setpCode("wlks_actiwin");
                    // isSelect tests presence only. At this point map holds true for every listed
                    // code and has no entry for the rest.
                    p11.setSelect(isSelect(map.get("wlks_actiwin")));

                    PermissionInfo p12 = new PermissionInfo();
                    p12.setpName(getResources().getString(R.string.wlks_new));
                    p12.setpCode("wlks_new");
                    p12.setSelect(isSelect(map.get("wlks_new")));

                    PermissionInfo p13 = new PermissionInfo();
                    p13.setpName(getResources().getString(R.string.wlks_edit));
                    p13.setpCode("wlks_edit");
                    p13.setSelect(isSelect(map.get("wlks_edit")));

                    PermissionInfo p14 = new PermissionInfo();
                    p14.setpName(getResources().getString(R.string.wlks_del));
                    p14.setpCode("wlks_del");
                    p14.setSelect(isSelect(map.get("wlks_del")));

                    PermissionInfo p1 = new PermissionInfo();
                    p1.setpName(getResources().getString(R.string.wlks));
                    // The empty code marks a parent row. Its state is derived from its children,
                    // and groupSwitch writes only the children's codes into map.
                    p1.setpCode("");
                    ArrayList<PermissionInfo> p1List = new ArrayList<>();
                    p1List.add(p11);
                    p1List.add(p12);
                    p1List.add(p13);
                    p1List.add(p14);
                    p1.setpChildren(p1List);
                    // The group shows as on only when every child is on. Any child that is off,
                    // including one whose code was absent, leaves it off.
                    if (p11.isSelect() && p12.isSelect() && p13.isSelect() && p14.isSelect()) {
                        p1.setSelect(true);
                    } else {
                        p1.setSelect(false);
                    }
                    dataList.add(p1);
                    //===========================================================================================第二个：jhrkd
                    PermissionInfo p21 = new PermissionInfo();
                    p21.setpName(getResources().getString(R.string.init_dialog));
                    p21.setpCode("jhrkd_actiwin");
                    p21.setSelect(isSelect(map.get("jhrkd_actiwin")));
                    PermissionInfo p22 = new PermissionInfo();
                    p22.setpName(getResources().getString(R.string.jhrkd_new));
                    p22.setpCode("jhrkd_new");
                    p22.setSelect(isSelect(map.get("jhrkd_new")));
                    PermissionInfo p23 = new PermissionInfo();
                    p23.setpName(getResources().getString(R.string.jhrkd_save));
                    p23.setpCode("jhrkd_save");
                    p23.setSelect(isSelect(map.get("jhrkd_save")));
                    PermissionInfo p24 = new PermissionInfo();
                    p24.setpName(getResources().getString(R.string.jhrkd_fsave));
                    p24.setpCode("jhrkd_fsave");
                    p24.setSelect(isSelect(map.get("jhrkd_fsave")));
                    PermissionInfo p25 = new PermissionInfo();
                    p25.setpName(getResources().getString(R.string.jhrkd_del));
                    p25.setpCode("jhrkd_del");
                    p25.setSelect(isSelect(map.get("jhrkd_del")));

                    PermissionInfo p2 = new PermissionInfo();
                    p2.setpName(getResources().getString(R.string.jhrkd));
                    p2.setpCode("");
                    ArrayList<PermissionInfo> p2List = new ArrayList<>();
                    p2List.add(p21);
                    p2List.add(p22);
                    p2List.add(p23);
                    p2List.add(p24);
                    p2List.add(p25);
                    p2.setpChildren(p2List);
                    // This group has five children, and all five must be on for the group to be
                    // on.
                    if (p21.isSelect() && p22.isSelect() && p23.isSelect() && p24.isSelect() && p25.isSelect()) {
                        p2.setSelect(true);
                    } else {
                        p2.setSelect(false);
                    }
                    dataList.add(p2);
                    //===========================================================================================第三个：kcxx
                    PermissionInfo p31 = new PermissionInfo();
                    p31.setpName(getResources().getString(R.string.init_dialog));
                    p31.setpCode("kcxx_actiwin");
                    p31.setSelect(isSelect(map.get("kcxx_actiwin")));
                    PermissionInfo p32 = new PermissionInfo();
                    p32.setpName(getResources().getString(R.string.kcxx_new));
                    p32.setpCode("kcxx_new");
                    p32.setSelect(isSelect(map.get("kcxx_new")));

                    PermissionInfo p33 = new PermissionInfo();
                    p33.setpName(getResources().getString(R.string.kcxx_edit));
                    p33.setpCode("kcxx_edit");
                    p33.setSelect(isSelect(map.get("kcxx_edit")));
                    PermissionInfo p34 = new PermissionInfo();
                    p34.setpName(getResources().getString(R.string.kcxx_del));
                    p34.setpCode("kcxx_del");
                    p34.setSelect(isSelect(map.get("kcxx_del")));

                    PermissionInfo p3 = new PermissionInfo();
                    p3.setpName(getResources().getString(R.string.stock));
                    p3.setpCode("");
                    ArrayList<PermissionInfo> p3List = new ArrayList<>();
                    p3List.add(p31);
                    p3List.add(p32);
                    p3List.add(p33);
                    p3List.add(p34);
                    p3.setpChildren(p3List);
                    if (p31.isSelect() && p32.isSelect() && p33.isSelect() && p34.isSelect()) {
                        p3.setSelect(true);
                    } else {
                        p3.setSelect(false);
                    }
                    dataList.add(p3);
                    //===========================================================================================第四个：thgl
                    PermissionInfo p41 = new PermissionInfo();
                    p41.setpName(getResources().getString(R.string.init_dialog));
                    p41.setpCode("thgl_actiwin");
                    p41.setSelect(isSelect(map.get("thgl_actiwin")));
                    PermissionInfo p42 = new PermissionInfo();
                    p42.setpName(getResources().getString(R.string.thgl_new));
                    p42.setpCode("thgl_new");
                    p42.setSelect(isSelect(map.get("thgl_new")));

                    PermissionInfo p43 = new PermissionInfo();
                    p43.setpName(getResources().getString(R.string.thgl_save));
                    p43.setpCode("thgl_save");
                    p43.setSelect(isSelect(map.get("thgl_save")));

                    PermissionInfo p44 = new PermissionInfo();
                    p44.setpName(getResources().getString(R.string.thgl_fsave));
                    p44.setpCode("thgl_fsave");
                    p44.setSelect(isSelect(map.get("thgl_fsave")));

                    PermissionInfo p45 = new PermissionInfo();
                    p45.setpName(getResources().getString(R.string.thgl_del));
                    p45.setpCode("thgl_del");
                    p45.setSelect(isSelect(map.get("thgl_del")));

                    PermissionInfo p4 = new PermissionInfo();
                    p4.setpName(getResources().getString(R.string.thgl));
                    p4.setpCode("");
                    ArrayList<PermissionInfo> p4List = new ArrayList<>();
                    p4List.add(p41);
                    p4List.add(p42);
                    p4List.add(p43);
                    p4List.add(p44);
                    p4List.add(p45);
                    p4.setpChildren(p4List);
                    if (p41.isSelect() && p42.isSelect() && p43.isSelect() && p44.isSelect() && p45.isSelect()) {
                        p4.setSelect(true);
                    } else {
                        p4.setSelect(false);
                    }
                    dataList.add(p4);
                    //===========================================================================================第五个：xsdhd
                    PermissionInfo p51 = new PermissionInfo();
                    p51.setpName(getResources().getString(R.string.init_dialog));
                    p51.setpCode("xsdhd_actiwin");
                    p51.setSelect(isSelect(map.get("xsdhd_actiwin")));
                    PermissionInfo p52 = new PermissionInfo();
                    p52.setpName(getResources().getString(R.string.xsdhd_new));
                    p52.setpCode("xsdhd_new");
                    p52.setSelect(isSelect(map.get("xsdhd_new")));

                    PermissionInfo p53 = new PermissionInfo();
                    p53.setpName(getResources().getString(R.string.xsdhd_save));
                    p53.setpCode("xsdhd_save");
                    p53.setSelect(isSelect(map.get("xsdhd_save")));
                    PermissionInfo p54 = new PermissionInfo();
                    p54.setpName(getResources().getString(R.string.xsdhd_fsave));
                    p54.setpCode("xsdhd_fsave");
                    p54.setSelect(isSelect(map.get("xsdhd_fsave")));
                    PermissionInfo p55 = new PermissionInfo();
                    p55.setpName(getResources().getString(R.string.xsdhd_del));
                    p55.setpCode("xsdhd_del");
                    p55.setSelect(isSelect(map.get("xsdhd_del")));

                    PermissionInfo p5 = new PermissionInfo();
                    p5.setpName(getResources().getString(R.string.xsdhd));
                    p5.setpCode("");
                    ArrayList<PermissionInfo> p5List = new ArrayList<>();
                    p5List.add(p51);
                    p5List.add(p52);
                    p5List.add(p53);
                    p5List.add(p54);
                    p5List.add(p55);
                    p5.setpChildren(p5List);
                    if (p51.isSelect() && p52.isSelect() && p53.isSelect() && p54.isSelect() && p55.isSelect()) {
                        p5.setSelect(true);
                    } else {
                        p5.setSelect(false);
                    }
                    dataList.add(p5);


                    //===========================================================================================第6个：xschd
                    PermissionInfo p61 = new PermissionInfo();
                    p61.setpName(getResources().getString(R.string.init_dialog));
                    p61.setpCode("xschd_actiwin");
                    p61.setSelect(isSelect(map.get("xschd_actiwin")));

                    PermissionInfo p62 = new PermissionInfo();
                    p62.setpName(getResources().getString(R.string.xschd_new));
                    p62.setpCode("xschd_new");
                    p62.setSelect(isSelect(map.get("xschd_new")));

                    PermissionInfo p63 = new PermissionInfo();
                    p63.setpName(getResources().getString(R.string.xschd_save));
                    p63.setpCode("xschd_save");
                    p63.setSelect(isSelect(map.get("xschd_save")));

                    PermissionInfo p64 = new PermissionInfo();
                    p64.setpName(getResources().getString(R.string.xschd_fsave));
                    p64.setpCode("xschd_fsave");
                    p64.setSelect(isSelect(map.get("xschd_fsave")));

                    PermissionInfo p65 = new PermissionInfo();
                    p65.setpName(getResources().getString(R.string.xschd_del));
                    p65.setpCode("xschd_del");
                    p65.setSelect(isSelect(map.get("xschd_del")));

                    PermissionInfo p6 = new PermissionInfo();
                    p6.setpName(getResources().getString(R.string.xschd));
                    p6.setpCode("");
                    ArrayList<PermissionInfo> p6List = new ArrayList<>();
                    p6List.add(p61);
                    p6List.add(p62);
                    p6List.add(p63);
                    p6List.add(p64);
                    p6List.add(p65);
                    p6.setpChildren(p6List);
                    if (p61.isSelect() && p62.isSelect() && p63.isSelect() && p64.isSelect() && p65.isSelect()) {
                        p6.setSelect(true);
                    } else {
                        p6.setSelect(false);
                    }
                    dataList.add(p6);

                    // The groups are attached and the list refreshed before expanding, since
                    // expandGroup works on the adapter's current group count.
                    adapter.setDatas(dataList);
                    adapter.notifyDataSetChanged();

                    adapter.setDatas(dataList);
                    // Every group is opened so that all switches are visible without tapping the
                    // headers.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        //展开第i行
                        listView.expandGroup(i);
                    }


                } catch (JSONException e) {
                    // A malformed reply is only logged; the indicator has already been stopped
                    // above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // On failure the list stays empty and map stays null, so pressing save has no
                // effect.
                indicatorView.stop();
            }
        });
    }

    //adapter点击切有联动
    @Override
    public void childrenSwitch(int groupPosition, int childPosition, Boolean isCheck) {
        // Both the item and the map are updated, so the save sees the change.
        PermissionInfo permission = dataList.get(groupPosition).getpChildren().get(childPosition);
        // groupPosition and childPosition index dataList in the order the groups and children were
        // built above, so the adapter must report positions in that same order.
        permission.setSelect(isCheck);
        // A code switched off stays in map as a false entry rather than being removed. onClick
        // skips false entries when building the saved string.
        map.put(permission.getpCode(),isCheck);
        adapter.notifyDataSetChanged();
    }
    //adapter点击切有联动
    @Override
    public void groupSwitch(int groupPosition, Boolean isCheck) {
        // Switching a group sets the group and every one of its children to the same state, and
        // writes each child code into map. As a result, the group's codes are saved or dropped
        // together.
        PermissionInfo permission = dataList.get(groupPosition);
        permission.setSelect(isCheck);
        for (PermissionInfo p:permission.getpChildren()) {
            System.out.println("isChecked:" + isCheck+"-------p1.getpCode()："+p.getpCode());
            map.put(p.getpCode(), isCheck);
            p.setSelect(isCheck);
        }
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onClick(View view) {
        System.out.println("enter");
        // Until the codes have loaded there is nothing to save.
        if (map == null) {
            return;
        }

        // The keys are copied to a list so they can be walked by index. HashMap has no fixed
        // order, so the codes in the saved string can come out in any order.
        List<String> keys = new ArrayList<>(map.keySet());
        StringBuilder sb=new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            Boolean val = map.get(key);
            System.out.println("value:" + val + "------key:" + key);
            // Only true entries are kept, each with a | placed before it.
            if(val){
                sb.append("|").append(key);
            }
        }
        String result=sb.toString();
        // The leading separator is stripped. For example, entries a=true, b=false, c=true build
        // |a|c, which becomes a|c (the order may vary). With nothing on, the result stays empty
        // and an empty level string is sent.
        if(!result.isEmpty()){
            result=result.substring(1);
        }
        System.out.println("StringBuilder:" + result);
        indicatorView.start();
        // The request carries every true code in map, including codes from UserLevel that no
        // switch shows, so those are kept in the saved string as they were.
        Apis.getStaffPermissonHttp(this, "Edit", yidno, result ,new IJsonObjectCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {//修改成功status=1
                indicatorView.stop();
                try {
                    // Only status 1 counts as success, and the screen closes when the tip's
                    // callback fires. Any other status leaves the screen open with no message.
                    if(obj.getString("status").equals("1")){
                        TipDialog.present(PermissionActivity.this,getResources().getString(R.string.saveSuccess), new ICallBack() {
                            @Override
                            public void onSuccess() {
                                finish();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // Stopping the indicator is the only failure handling. No message is shown, and
                // the edits stay on screen.
                indicatorView.stop();
            }
        });

    }

    /**
     * Returns true for any non-null value and false for a missing key, without reading the Boolean
     * itself. At load time every stored value is true, so presence and value agree.
     */
    private boolean isSelect(Boolean b){
        if(b == null){
            return false;
        }
            return true;

    }
}
