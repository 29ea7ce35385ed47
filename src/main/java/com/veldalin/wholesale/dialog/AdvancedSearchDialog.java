/*
 * A dialog that collects a text filter, a document type, a review status and a date range, then
 * hands them to an IAdvancedCallBack when the search button is pressed. onCreate builds the two
 * spinners from the keys of the caller's document-type map and of a fixed status map, seeds the
 * range from Utils.getFirstDayOfMonth and Utils.getToday, and tags each control with a number.
 * onClick and onItemSelected dispatch on those tags and store picked values in the str_ fields,
 * which the search branch reads. Keys are what the user sees; only the mapped values leave the
 * dialog.
 */
package com.veldalin.wholesale.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.impl.IAdvancedCallBack;
import com.veldalin.wholesale.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdvancedSearchDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Context mContext;
    private EditText et_filter;
    private Spinner spinner1;
    private Spinner spinner2;
    private TextView btn_startDate;
    private TextView btn_endDate;
    private Button btn_search;
    private IAdvancedCallBack callBack;
    /**
     * Maps shown labels to the values passed to the callback. Its key order sets the spinner
     * order, and index 0 is the preselected entry.
     */
    private Map<String, String> map_docType;
    /**
     * Built in onCreate as a LinkedHashMap so the status entries keep their insertion order in the
     * spinner.
     */
    private Map<String, String> map_status;
    /**
     * Dates in the form the callback receives: year, month and day joined with no separators,
     * while the two date labels show them with dashes.
     */
    private String str_start;
    private String str_end;
    private String str_docType;
    private String str_status;

    public AdvancedSearchDialog(Context context, Map<String, String> map_docType, IAdvancedCallBack callBack) {
        super(context, R.style.mydialog);
        this.mContext = context;
        this.callBack = callBack;
        this.map_docType = map_docType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_advanced_search);
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.calendar);
        drawable.setBounds(0, 0, 50, 50);
        Drawable drawable2 = mContext.getResources().getDrawable(R.mipmap.down_arrow);
        drawable2.setBounds(0, 0, 50, 50);
        et_filter = (EditText) findViewById(R.id.filter);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        // Spinner items come from the map's keys, so onItemSelected maps a selected label back to
        // its value through the same map.
        ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.system_spinner_item, new ArrayList(map_docType.keySet()));
        adapter.setDropDownViewResource(R.layout.system_spinner_dropdown_style);
        spinner1.setAdapter(adapter);
        spinner1.setSelection(0, true);
        spinner1.setOnItemSelectedListener(this);
        // Tag 0 routes this spinner's selections to the document-type branch of onItemSelected,
        // and spinner2's tag 1 routes to the status branch.
        spinner1.setTag(0);

        spinner2 = (Spinner) findViewById(R.id.spinner2);
        map_status = new LinkedHashMap<>();
        // The spinner shows the resource strings as keys, and the callback receives the fixed
        // strings stored as values.
        map_status.put(mContext.getResources().getString(R.string.notDefined), "不定义");
        map_status.put(mContext.getResources().getString(R.string.unreviewed), "未审核");
        map_status.put(mContext.getResources().getString(R.string.reviewed), "已审核");

        ArrayAdapter adapter2 = new ArrayAdapter(mContext, R.layout.system_spinner_item, new ArrayList(map_status.keySet()));
        adapter2.setDropDownViewResource(R.layout.system_spinner_dropdown_style);
        spinner2.setAdapter(adapter2);
        spinner2.setSelection(0, true);
        spinner2.setTag(1);
        spinner2.setOnItemSelectedListener(this);

        btn_startDate = (TextView) findViewById(R.id.startDate);
        btn_startDate.setCompoundDrawables(null, null, drawable, null);
        btn_startDate.setOnClickListener(this);
        // Tags 0, 1 and 2 select the start-date, end-date and search branches of onClick.
        btn_startDate.setTag(0);

        btn_endDate = (TextView) findViewById(R.id.endDate);
        btn_endDate.setCompoundDrawables(null, null, drawable, null);
        btn_endDate.setTag(1);
        btn_endDate.setOnClickListener(this);
        btn_search = (Button) findViewById(R.id.search);
        btn_search.setOnClickListener(this);
        btn_search.setTag(2);
        // The initial range runs from the start of the current month to today, shown in label form
        // through Utils.dateToFormatter.
        str_start = Utils.getFirstDayOfMonth();
        str_end = Utils.getToday();
        btn_startDate.setText(Utils.dateToFormatter(str_start));
        btn_endDate.setText(Utils.dateToFormatter(str_end));
        // Both defaults equal the value of the first status entry, so a search made without any
        // selection callback sends that value for both fields.
        str_docType = "不定义";
        str_status = "不定义";
    }

    public static void present(Context ctx, Map<String, String> map, IAdvancedCallBack callBack) {
        new AdvancedSearchDialog(ctx, map, callBack).show();
    }

    @Override
    public void onClick(View v) {
        // Tags are stored as Integers in onCreate and read back through toString and parseInt.
        switch (Integer.parseInt(v.getTag().toString())) {
            case 0:
                // The picker opens on today's date, not on the start date currently chosen.
                Calendar c = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        System.out.println("年-->" + year + "月-->" + monthOfYear + "日-->" + dayOfMonth);
                        // DatePicker months are zero-based, so January arrives as 0 and is stored
                        // and shown as 1.
                        int monthOfYear1 = monthOfYear + 1;
                        btn_startDate.setText(year + "-" + Utils.getTodayFormat(monthOfYear1) + "-" + Utils.getTodayFormat(dayOfMonth));
                        str_start = year + Utils.getTodayFormat(monthOfYear1) + Utils.getTodayFormat(dayOfMonth);
                        System.out.println("str_yEntryDate:" + str_start);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;

            case 1:
                c = Calendar.getInstance();
                DatePickerDialog dialog2 = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        System.out.println("年-->" + year + "月-->" + monthOfYear + "日-->" + dayOfMonth);
                        int monthOfYear1 = monthOfYear + 1;
                        btn_endDate.setText(year + "-" + Utils.getTodayFormat(monthOfYear1) + "-" + Utils.getTodayFormat(dayOfMonth));
                        str_end = year + Utils.getTodayFormat(monthOfYear1) + Utils.getTodayFormat(dayOfMonth);
                        System.out.println("str_yEntryDate:" + str_end);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog2.show();
                break;

            case 2:
                String filter;
                if (!et_filter.getText().toString().isEmpty()) {
                    filter = et_filter.getText().toString();
                } else {
                    filter = "";
                }
                // An empty field yields "" as the filter. The dialog is dismissed first, and then
                // the callback gets all five values.
                dismiss();
                callBack.onSuccess(filter, str_docType, str_status, str_start, str_end);
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (Integer.parseInt(parent.getTag().toString())) {
            case 0:
                System.out.println("parent.getItemAtPosition(position):" + parent.getItemAtPosition(position));
                // Looks up the value for the shown label. A label missing from the map would give
                // null.
                str_docType = map_docType.get(parent.getItemAtPosition(position));
                break;

            case 1:
                str_status = map_status.get(parent.getItemAtPosition(position));
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
