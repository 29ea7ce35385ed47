/*
 * Provides one screen for adding or editing a staff record. An empty "yidno" intent extra puts the
 * screen in "Add" mode with default choices; any other value puts it in "Edit" mode and loads that
 * record through Apis.getstaffDetailHttp. Each choice field keeps two parallel arrays: localized
 * labels to show and fixed codes to store in the str_ fields, and those codes are what gets sent.
 * The save button checks the user and name, asks for confirmation, then saveStaff builds a JSON
 * body for Apis.saveStaffHttp. On success a local broadcast carries the saved summary back and the
 * screen closes; a "-1" status clears the stored login and restarts MainActivity.
 */
package com.veldalin.wholesale.staff;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.giusy.component.ConfirmDialog;
import com.giusy.component.ICallBack;
import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.giusy.component.TipDialog;
import com.veldalin.wholesale.MainActivity;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.StaffInfo;
import com.veldalin.wholesale.impl.IArrayListCallBack;
import com.veldalin.wholesale.impl.IJsonObjectCallBack;
import com.veldalin.wholesale.utils.ActivityManager;
import com.veldalin.wholesale.utils.Apis;
import com.veldalin.wholesale.utils.BaseActivity;
import com.veldalin.wholesale.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener object serves every clickable field and both switches. Each view carries an integer
 * tag, and the handlers switch on that tag, so the tags set in initView must match the cases in
 * onClick and onCheckedChanged.
 */
public class StaffDetailActivity extends BaseActivity implements TabLayout.BaseOnTabSelectedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Action of the local broadcast sent after a successful save. Receivers registered for it get
     * the mode, id, position and a summary of the saved fields.
     */
    public  static final String action="staff.activity.action";
    private IndicatorView indicatorView;
    private StaffInfo staff;
    private TabLayout tabLayout;
    private LinearLayout linear1, linear2;

    /**
     * Staff id from the launching intent. An empty string means a new record. After a successful
     * save it is replaced by the "YgdaId" returned by the server.
     */
    private String yidno;
    private TextView lbl_yUser, lbl_yName, lbl_yStatus, lbl_yEntryDate, lbl_yDepartment, lbl_yPost, lbl_yCommission, lbl_yMonthlySalary, lbl_yHometown, lbl_yEducational, lbl_yEmial, lbl_yDocTypes, lbl_yDocNumber, lbl_yAddress, lbl_ySex, lbl_yBirthday, lbl_yTel, lbl_yQQ, lbl_yNote;
    private TextView btn_save;
    private Switch lbl_yCustManage, lbl_yIsInventory;

    /**
     * Each *_items array holds display labels and the matching *_itemID array holds the codes at
     * the same index. Index i of one always pairs with index i of the other, so the two must keep
     * the same length and order.
     */
    private String[] status_items;
    private String[] status_itemID;
    private String[] department_items;
    private String[] department_itemID;
    private String[] post_items;
    private String[] post_itemID;
    private String[] commission_items;
    private String[] commission_itemID;
    private String[] sex_items;
    private String[] sex_itemID;
    /**
     * Codes of the current selections, sent as-is by saveStaff. Picked dates are stored as year,
     * month and day joined with no separators, the form initData reads back with the pattern
     * "yyyyMMdd".
     */
    private String str_yStatus, str_yEntryDate, str_yDepartment, str_yPost, str_yIsInventory, str_yCommission, str_ySex, str_yBirthday, str_yCustManage;
    /**
     * Either "Add" or "Edit", set by setCustomActionBar. It is passed to saveStaffHttp and echoed
     * in the broadcast.
     */
    private String type;
    /**
     * List position from the launching intent, 0 if absent. It is only passed back in the success
     * broadcast so the receiver can find the row.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_detail);
        yidno = getIntent().getStringExtra("yidno");
        // Missing extra defaults to 0, so a caller that omits it reports position 0 on save.
        position=getIntent().getIntExtra("position",0);
        indicatorView = new IndicatorView(this);
        staff = new StaffInfo();
        // Label order here must match the fixed codes on the next line, because picking label i
        // stores code i.
        status_items = new String[]{getResources().getString(R.string.working), getResources().getString(R.string.leave), getResources().getString(R.string.askForLeave), getResources().getString(R.string.suspended)};
        status_itemID = new String[]{"在职", "离职", "请假回国", "停薪留职"};
        department_items = new String[]{getResources().getString(R.string.manageGroup), getResources().getString(R.string.salesDepartment)};
        department_itemID = new String[]{"管理组", "销售部"};
        post_items = new String[]{getResources().getString(R.string.managment), getResources().getString(R.string.salesPerson), getResources().getString(R.string.salesman), getResources().getString(R.string.distributionStaff)};
        post_itemID = new String[]{"管理员", "前台营业员", "推销员", "配货员"};
        commission_items = new String[]{getResources().getString(R.string.commission1), getResources().getString(R.string.commission2), getResources().getString(R.string.commission3)};
        // Commission codes are the numeric strings "1" to "3", compared as strings when a loaded
        // record is matched.
        commission_itemID = new String[]{"1", "2", "3"};
        sex_items = new String[]{getResources().getString(R.string.man), getResources().getString(R.string.woman)};
        sex_itemID = new String[]{"男", "女"};
        // Dates start empty so an Add save without a picked birthday sends "". The switch codes
        // start at "0" to match the unchecked switches.
        str_yEntryDate = "";
        str_yBirthday = "";
        str_yCustManage = "0";
        str_yIsInventory = "0";
        // setCustomActionBar must run first so type is set. initView must run before initData
        // because initData writes into the views it looks up.
        setCustomActionBar();
        initView();
        initData();
    }

    private void setCustomActionBar() {
        // Empty id selects Add mode; any non-empty id selects Edit mode.
        if (yidno.equals("")) {
            title.setText(getResources().getString(R.string.addStaff));
            type = "Add";
        } else {
            type = "Edit";
            title.setText(getResources().getString(R.string.editStaff));
        }
    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Tab 0 is base info and tab 1 is detail info; onTabSelected maps these positions to
        // linear1 and linear2.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.baseInfo)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.detailInfo)));
        tabLayout.addOnTabSelectedListener(this);
        linear1 = (LinearLayout) findViewById(R.id.linear1);
        linear2 = (LinearLayout) findViewById(R.id.linear2);
        lbl_yUser = (TextView) findViewById(R.id.yUser);
        lbl_yName = (TextView) findViewById(R.id.yName);
        lbl_yStatus = (TextView) findViewById(R.id.yStatus);
        // Tags 0–6 open a picker in onClick. Tag 7 is the save button.
        lbl_yStatus.setTag(0);
        lbl_yStatus.setOnClickListener(this);
        lbl_yEntryDate = (TextView) findViewById(R.id.yEntryDate);
        lbl_yEntryDate.setTag(1);
        lbl_yEntryDate.setOnClickListener(this);
        lbl_yDepartment = (TextView) findViewById(R.id.yDepartment);
        lbl_yDepartment.setTag(2);
        lbl_yDepartment.setOnClickListener(this);
        lbl_yPost = (TextView) findViewById(R.id.yPost);
        lbl_yPost.setTag(3);
        lbl_yPost.setOnClickListener(this);
        lbl_yCommission = (TextView) findViewById(R.id.yCommission);
        lbl_yCommission.setTag(4);
        lbl_yCommission.setOnClickListener(this);
        lbl_yMonthlySalary = (TextView) findViewById(R.id.yMonthlySalary);
        lbl_yCustManage = (Switch) findViewById(R.id.yCustManage);
        // Switch tags are numbered separately, 0 and 1, because they go to onCheckedChanged and
        // not onClick.
        lbl_yCustManage.setTag(0);
        lbl_yCustManage.setOnCheckedChangeListener(this);
        lbl_yIsInventory = (Switch) findViewById(R.id.yIsInventory);
        lbl_yIsInventory.setTag(1);
        lbl_yIsInventory.setOnCheckedChangeListener(this);
        lbl_yHometown = (TextView) findViewById(R.id.yHometown);
        lbl_yEducational = (TextView) findViewById(R.id.yEducational);
        lbl_yEmial = (TextView) findViewById(R.id.yEmial);
        lbl_yDocTypes = (TextView) findViewById(R.id.yDocTypes);
        lbl_yDocNumber = (TextView) findViewById(R.id.yDocNumber);
        lbl_yAddress = (TextView) findViewById(R.id.yAddress);
        lbl_ySex = (TextView) findViewById(R.id.ySex);
        lbl_ySex.setTag(5);
        lbl_ySex.setOnClickListener(this);
        lbl_yBirthday = (TextView) findViewById(R.id.yBirthday);
        lbl_yBirthday.setTag(6);
        lbl_yBirthday.setOnClickListener(this);
        lbl_yTel = (TextView) findViewById(R.id.yTel);
        lbl_yQQ = (TextView) findViewById(R.id.yQQ);
        lbl_yNote = (TextView) findViewById(R.id.yNote);
        btn_save = (TextView) findViewById(R.id.sumbit);
        // Save button shares the click handler and is routed by tag 7.
        btn_save.setTag(7);
        btn_save.setOnClickListener(this);
    }

    private void initData() {
        // Only Edit mode fetches the record. Add mode fills in defaults in the else branch.
        if (!yidno.isEmpty()) {
            // Indicator is stopped in both onSuccess and onFail, so it never stays running after
            // the request ends.
            indicatorView.start();
            Apis.getstaffDetailHttp(this, yidno, new IArrayListCallBack() {
                @Override
                public void onSuccess(ArrayList list) {
                    indicatorView.stop();
                    // An empty result leaves the form blank and staff as the fresh StaffInfo from
                    // onCreate.
                    if (list.size() > 0) {
                        staff = (StaffInfo) list.get(0);
                        lbl_yUser.setText(staff.getyUser());
                        // In Edit mode the user and name fields are shown but disabled, so those
                        // two values are sent unchanged on save.
                        lbl_yUser.setEnabled(false);
                        lbl_yName.setText(staff.getyName());
                        lbl_yName.setEnabled(false);
                        // Code is kept even when no label matches. In that case the label stays
                        // blank, but the server value is still resent on save.
                        str_yStatus = staff.getyStatus();
                        // Reverse lookup: finds the code's index in status_itemID and shows the
                        // label at that same index.
                        for (int i = 0; i < status_itemID.length; i++) {
                            if (status_itemID[i].equals(staff.getyStatus())) {
                                lbl_yStatus.setText(status_items[i]);
                                break;
                            }
                        }
                        str_yEntryDate = staff.getyEntryDate();
                        // Empty dates are left unshown; non-empty ones are parsed with "yyyyMMdd"
                        // by Utils.stringToDate for display, while the raw string stays in
                        // str_yEntryDate.
                        if (!staff.getyEntryDate().isEmpty()) {
                            lbl_yEntryDate.setText(Utils.stringToDate(staff.getyEntryDate(), "yyyyMMdd"));
                        }
                        str_yDepartment = staff.getyDepartment();
                        for (int i = 0; i < department_itemID.length; i++) {
                            if (department_itemID[i].equals(staff.getyDepartment())) {
                                lbl_yDepartment.setText(department_items[i]);
                                break;
                            }
                        }
                        str_yPost = staff.getyPost();
                        for (int i = 0; i < post_itemID.length; i++) {
                            if (post_itemID[i].equals(staff.getyPost())) {
                                lbl_yPost.setText(post_items[i]);
                                break;
                            }
                        }
                        str_yCommission = staff.getyCommission();
                        for (int i = 0; i < commission_itemID.length; i++) {
                            if (commission_itemID[i].equals(staff.getyCommission())) {
                                lbl_yCommission.setText(commission_items[i]);
                                break;
                            }
                        }
                        // Concatenating "" turns the salary value into text for the editable
                        // field; saveStaff parses it back.
                        lbl_yMonthlySalary.setText(staff.getyMonthlySalary() + "");
                        str_yCustManage = staff.getyCustManage();
                        // "1" means enabled. Any other value, including "0", leaves the switch
                        // off. setChecked fires onCheckedChanged on a change, which writes the
                        // same code again.
                        if (staff.getyCustManage().equals("1")) {
                            lbl_yCustManage.setChecked(true);
                        } else {
                            lbl_yCustManage.setChecked(false);
                        }
                        str_yIsInventory = staff.getyIsInventory();
                        if (staff.getyIsInventory().equals("1")) {
                            lbl_yIsInventory.setChecked(true);
                        } else {
                            lbl_yIsInventory.setChecked(false);
                        }
                        lbl_yHometown.setText(staff.getyHometown());
                        lbl_yEducational.setText(staff.getyEducational());
                        lbl_yEmial.setText(staff.getyEmial());
                        lbl_yDocTypes.setText(staff.getyDocTypes());
                        lbl_yDocNumber.setText(staff.getyDocNumber());
                        lbl_yAddress.setText(staff.getyAddress());
                        str_ySex = staff.getySex();
                        for (int i = 0; i < sex_itemID.length; i++) {
                            if (sex_itemID[i].equals(staff.getySex())) {
                                lbl_ySex.setText(sex_items[i]);
                                break;
                            }
                        }
                        str_yBirthday = staff.getyBirthday();
                        // Birthday uses the same empty check and "yyyyMMdd" parsing as the entry
                        // date.
                        if (!staff.getyBirthday().isEmpty()) {
                            lbl_yBirthday.setText(Utils.stringToDate(staff.getyBirthday(), "yyyyMMdd"));
                        }
                        lbl_yTel.setText(staff.getyTel());
                        lbl_yQQ.setText(staff.getyQQ());
                        lbl_yNote.setText(staff.getyNote());
                    }
                }

                @Override
                public void onFail() {
                    indicatorView.stop();
                }
            });
        } else {
            // Add mode defaults every choice to index 0 of its array and sets the entry date to
            // today. The birthday stays "" until picked.
            str_yStatus = status_itemID[0];
            lbl_yStatus.setText(status_items[0]);
            // Label uses Utils.dateToFormatter for display; the stored value is the raw
            // Utils.getToday string.
            lbl_yEntryDate.setText(Utils.dateToFormatter(Utils.getToday()));
            str_yEntryDate = Utils.getToday();
            str_yDepartment = department_itemID[0];
            lbl_yDepartment.setText(department_items[0]);
            str_yPost = post_itemID[0];
            lbl_yPost.setText(post_items[0]);
            str_yCommission = commission_itemID[0];
            lbl_yCommission.setText(commission_items[0]);
            str_ySex = sex_itemID[0];
            lbl_ySex.setText(sex_items[0]);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only one of the two sections is visible at a time; any position other than 0 shows the
        // detail section.
        if (tab.getPosition() == 0) {
            linear1.setVisibility(View.VISIBLE);
            linear2.setVisibility(View.GONE);
        } else {
            linear1.setVisibility(View.GONE);
            linear2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No action is needed here because onTabSelected alone sets both sections' visibility.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View view) {
        // Tag is parsed back to an int; each tag set in initView has a case below.
        switch (Integer.parseInt(view.getTag().toString())) {
            case 0:
                // List dialog of labels. The chosen index "which" indexes both the label and code
                // arrays, keeping label and stored code paired.
                new AlertDialog.Builder(this).setItems(status_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        lbl_yStatus.setText(status_items[which]);
                        str_yStatus = status_itemID[which];
                    }
                }).create().show();
                break;
            case 1:
                // Picker opens on the current date, not on the field's saved date.
                Calendar calendar1 = Calendar.getInstance();
                DatePickerDialog dialog1 = new DatePickerDialog(StaffDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        System.out.println("年-->" + year + "月-->" + month + "日-->" + dayOfMonth);
                        // Calendar months are zero-based, so 1 is added. The label uses dashes,
                        // while the stored value has no separators to match the "yyyyMMdd" pattern
                        // used when loading.
                        lbl_yEntryDate.setText(year + "-" + Utils.getTodayFormat(month + 1) + "-" + Utils.getTodayFormat(dayOfMonth));
                        str_yEntryDate = year + Utils.getTodayFormat(month + 1) + Utils.getTodayFormat(dayOfMonth);
                        System.out.println("str_yEntryDate:" + str_yEntryDate);
                    }
                }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
                dialog1.show();
                break;
            case 2:
                new AlertDialog.Builder(this).setItems(department_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        lbl_yDepartment.setText(department_items[which]);
                        str_yDepartment = department_itemID[which];
                    }
                }).create().show();
                break;
            case 3:
                new AlertDialog.Builder(this).setItems(post_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        lbl_yPost.setText(post_items[which]);
                        str_yPost = post_itemID[which];
                    }
                }).create().show();
                break;
            case 4:
                new AlertDialog.Builder(this).setItems(commission_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        lbl_yCommission.setText(commission_items[which]);
                        str_yCommission = commission_itemID[which];
                    }
                }).create().show();
                break;
            case 5:
                new AlertDialog.Builder(this).setItems(sex_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        lbl_ySex.setText(sex_items[which]);
                        str_ySex = sex_itemID[which];
                    }
                }).create().show();
                break;
            case 6:
                Calendar calendar2 = Calendar.getInstance();
                // Same date handling as case 1, applied to the birthday field and str_yBirthday.
                DatePickerDialog dialog2 = new DatePickerDialog(StaffDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        System.out.println("年-->" + year + "月-->" + month + "日-->" + dayOfMonth);
                        lbl_yBirthday.setText(year + "-" + Utils.getTodayFormat(month + 1) + "-" + Utils.getTodayFormat(dayOfMonth));
                        str_yBirthday = year + Utils.getTodayFormat(month + 1) + Utils.getTodayFormat(dayOfMonth);
                        System.out.println("str_yEntryDate:" + str_yBirthday);
                    }
                }, calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH));
                dialog2.show();
                break;
            case 7:
                System.out.println("lbl_yUser.getText().toString().isEmpty():" + lbl_yUser.getText().toString().isEmpty());
                // User is checked before name, so only the first missing field is reported.
                // saveStaff runs only after the user confirms the dialog.
                if (lbl_yUser.getText().toString().isEmpty()) {
                    MToast.makeText(this, getResources().getString(R.string.noyUser));
                } else if (lbl_yName.getText().toString().isEmpty()) {
                    MToast.makeText(this, getResources().getString(R.string.noyName));
                } else {
                    ConfirmDialog.present(this, getResources().getString(R.string.isSave), new ICallBack() {
                        @Override
                        public void onSuccess() {
                            saveStaff();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Reads the form, sends it, and handles the server's status. It is only reached from the
     * confirm dialog in onClick.
     */
    private void saveStaff() {
        // Each optional text field starts as "" and takes the field text when that is non-empty,
        // so absent values are sent as empty strings.
        String yTel = "";
        if (!lbl_yTel.getText().toString().isEmpty()) {
            yTel = lbl_yTel.getText().toString();
        }
        double yMonthlySalary = 0;
        // A blank salary is sent as 0. Otherwise the text is parsed as a double, e.g. "2500"
        // becomes 2500.0; text that is no number, e.g. ".", is refused with a toast.
        if (!lbl_yMonthlySalary.getText().toString().isEmpty()) {
            try {
                yMonthlySalary = Double.parseDouble(lbl_yMonthlySalary.getText().toString());
            } catch (NumberFormatException e) {
                MToast.makeText(this, getResources().getString(R.string.numberError));
                return;
            }
        }
        String yHometown = "";
        if (!lbl_yHometown.getText().toString().isEmpty()) {
            yHometown = lbl_yHometown.getText().toString();
        }
        String yEducational = "";
        if (!lbl_yEducational.getText().toString().isEmpty()) {
            yEducational = lbl_yEducational.getText().toString();
        }
        String yEmial = "";
        if (!lbl_yEmial.getText().toString().isEmpty()) {
            yEmial = lbl_yEmial.getText().toString();
        }
        String yDocTypes = "";
        if (!lbl_yDocTypes.getText().toString().isEmpty()) {
            yDocTypes = lbl_yDocTypes.getText().toString();
        }
        String yDocNumber = "";
        if (!lbl_yDocNumber.getText().toString().isEmpty()) {
            yDocNumber = lbl_yDocNumber.getText().toString();
        }
        String yAddress = "";
        if (!lbl_yAddress.getText().toString().isEmpty()) {
            yAddress = lbl_yAddress.getText().toString();
        }
        String yQQ = "";
        if (!lbl_yQQ.getText().toString().isEmpty()) {
            yQQ = lbl_yQQ.getText().toString();
        }
        String yNote = "";
        if (!lbl_yNote.getText().toString().isEmpty()) {
            yNote = lbl_yNote.getText().toString();
        }


        // A JSONException from any put skips the request entirely, and the outer catch only prints
        // it.
        JSONObject object = new JSONObject();
        try {
            // In Add mode this id is the empty string from the intent.
            object.put("YgdaId", yidno);
            object.put("YUser", lbl_yUser.getText().toString());
            object.put("Name", lbl_yName.getText().toString());
            // Choice fields send the stored codes, not the displayed labels.
            object.put("Status", str_yStatus);
            object.put("EntryDate", str_yEntryDate);
            object.put("Department", str_yDepartment);
            object.put("Post", str_yPost);
            object.put("Hometown", yHometown);
            object.put("Educational", yEducational);
            object.put("Emial", yEmial);
            object.put("DocTypes", yDocTypes);
            object.put("DocNumber", yDocNumber);
            object.put("Address", yAddress);
            object.put("Sex", str_ySex);
            object.put("Birthday", str_yBirthday);
            object.put("Tel", yTel);
            object.put("QQ", yQQ);
            object.put("Ycommission", str_yCommission);
            // Salary is sent as a JSON number, e.g. 2500.0, or 0 when the field was blank.
            object.put("MonthlySalary", yMonthlySalary);
            object.put("Ynote", yNote);
            object.put("CustManage", str_yCustManage);
            object.put("IsInventory", str_yIsInventory);
            System.out.println("object:" + object);
            indicatorView.start();
            // Effectively-final copies so the anonymous callbacks below can read the salary and
            // phone values.
            double finalyMonthlySalary=yMonthlySalary;
            String finalyTel=yTel;
            // type tells the API whether this is an add or an edit.
            Apis.saveStaffHttp(this, object, type, new IJsonObjectCallBack() {
                @Override
                public void onSuccess(JSONObject result) {
                    indicatorView.stop();
                    try {
                        // "1" is success. The first element of "data" supplies the id, so an Add
                        // broadcast carries the new id; with an empty array the current yidno is
                        // kept.
                        if (result.getString("status").equals("1")) {
                            JSONArray array = result.getJSONArray("data");
                            if (array.length() > 0) {
                                JSONObject object1 = array.getJSONObject(0);
                                yidno = object1.getString("YgdaId");
                            }
                            // Broadcast and finish happen only after the user dismisses the
                            // success tip.
                            TipDialog.present(StaffDetailActivity.this, getResources().getString(R.string.saveSuccess), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    // Local broadcast, delivered only inside this app's process to
                                    // receivers registered for action.
                                    Intent intent=new Intent(action);
                                    intent.putExtra("type",type);
                                    intent.putExtra("yidno",yidno);
                                    intent.putExtra("yUser",lbl_yUser.getText().toString());
                                    intent.putExtra("yName",lbl_yName.getText().toString());
                                    intent.putExtra("yPost",str_yPost);
                                    intent.putExtra("ySex",str_ySex);
                                    intent.putExtra("yMonthlySalary",finalyMonthlySalary);
                                    intent.putExtra("position",position);
                                    intent.putExtra("yTel",finalyTel);
                                    intent.putExtra("yEntryDate",str_yEntryDate);
                                    LocalBroadcastManager.getInstance(StaffDetailActivity.this).sendBroadcast(intent);
                                    StaffDetailActivity.this.finish();
                                }
                            });
                        } else if (result.getString("status").equals("-1")) {
                            TipDialog.present(StaffDetailActivity.this, result.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    // commit writes synchronously, so the credentials are gone
                                    // before MainActivity starts.
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(StaffDetailActivity.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    StaffDetailActivity.this.finish();
                                }
                            });
                        } else {
                            // Any other status just shows the server's message, and the form stays
                            // open for another try.
                            MToast.makeText(StaffDetailActivity.this, result.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A missing "status", "msg" or "data" key lands here. The indicator is
                        // already stopped, but no message is shown.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    // Network failure only stops the indicator, and the form stays as it was.
                    indicatorView.stop();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        System.out.println("buttonView:" + buttonView.getTag());
        switch (Integer.parseInt(buttonView.getTag().toString())) {
            case 0:
                if (isChecked) {
                    str_yCustManage = "1";
                } else {
                    str_yCustManage = "0";
                }
                break;
            case 1:
                if (isChecked) {
                    str_yIsInventory = "1";
                } else {
                    str_yIsInventory = "0";
                }
                break;
        }
    }
}
