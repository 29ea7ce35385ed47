/*
 * A dialog that collects a text filter and a start and end date, then passes them to an
 * IAdvancedCallBack with empty document-type and status values when search is pressed. onCreate
 * seeds the range from Utils.getFirstDayOfMonth and Utils.getToday and tags the controls 0 to 2.
 * onClick dispatches on those tags either to open a date picker or to report the search. A picked
 * date updates both the visible label and the separator-free string sent to the callback.
 */
package com.veldalin.wholesale.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.impl.IAdvancedCallBack;
import com.veldalin.wholesale.utils.Utils;

import java.util.Calendar;

public class DateSearchDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private EditText et_filter;
    private TextView btn_startDate;
    private TextView btn_endDate;
    private Button btn_search;
    private IAdvancedCallBack callBack;
    /**
     * Dates in callback form: year, month and day concatenated with no separators.
     */
    private String str_start;
    private String str_end;
    /**
     * Set to "" in onCreate and never changed afterwards, so the callback always receives empty
     * document type and status.
     */
    private String str_docType;
    private String str_status;

    public DateSearchDialog(Context context, IAdvancedCallBack callBack) {
        super(context, R.style.mydialog);
        this.mContext = context;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_search);
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.calendar);
        drawable.setBounds(0, 0, 50, 50);
        Drawable drawable2 = mContext.getResources().getDrawable(R.mipmap.down_arrow);
        drawable2.setBounds(0, 0, 50, 50);
        et_filter = (EditText) findViewById(R.id.filter);

        btn_startDate = (TextView) findViewById(R.id.startDate);
        btn_startDate.setCompoundDrawables(null, null, drawable, null);
        btn_startDate.setOnClickListener(this);
        // Tags 0, 1 and 2 route clicks to the start-date, end-date and search branches of onClick.
        btn_startDate.setTag(0);

        btn_endDate = (TextView) findViewById(R.id.endDate);
        btn_endDate.setCompoundDrawables(null, null, drawable, null);
        btn_endDate.setTag(1);
        btn_endDate.setOnClickListener(this);
        btn_search = (Button) findViewById(R.id.search);
        btn_search.setOnClickListener(this);
        btn_search.setTag(2);
        // The range starts as the first day of the current month through today, and the labels
        // show it via Utils.dateToFormatter.
        str_start = Utils.getFirstDayOfMonth();
        str_end = Utils.getToday();
        btn_startDate.setText(Utils.dateToFormatter(str_start));
        btn_endDate.setText(Utils.dateToFormatter(str_end));
        str_docType = "";
        str_status = "";
    }

    public static void present(Context ctx, IAdvancedCallBack callBack) {
        new DateSearchDialog(ctx, callBack).show();
    }

    @Override
    public void onClick(View v) {
        switch (Integer.parseInt(v.getTag().toString())) {
            case 0:
                // Each picker opens on today's date rather than on the value already chosen.
                Calendar c = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        System.out.println("年-->" + year + "月-->" + monthOfYear + "日-->" + dayOfMonth);
                        // The picker's month is zero-based, so it is incremented before
                        // formatting, turning January's 0 into 1.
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
                // An empty field gives "" as the filter. The dialog closes before the callback
                // receives the filter, the two empty fields and both dates.
                dismiss();
                callBack.onSuccess(filter, str_docType, str_status, str_start, str_end);
                break;
        }
    }
}
