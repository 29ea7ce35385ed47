/*
 * Collects one month-cost entry, checks it, asks for confirmation, sends it to the server and then
 * tells the list screen about it. onClick validates project, amount and purchaser in that order
 * and builds a JSON body. Only after the confirm dialog does it start the indicator and call
 * saveCostHttp. A status of "1" closes the form and broadcasts the entry locally under
 * savedAction(), "-1" wipes the stored login and restarts at MainActivity, and any other status
 * shows the server message. The payment spinner keeps str_payment in step with the chosen label
 * through map_payment.
 */
package com.veldalin.wholesale.monthcost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.giusy.component.ConfirmDialog;
import com.giusy.component.ICallBack;
import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.giusy.component.TipDialog;
import com.veldalin.wholesale.MainActivity;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.impl.IJsonObjectCallBack;
import com.veldalin.wholesale.utils.ActivityManager;
import com.veldalin.wholesale.utils.Apis;
import com.veldalin.wholesale.utils.BaseActivity;
import com.veldalin.wholesale.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InsertMonthCostActivity extends BaseActivity  implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Broadcast action for a saved entry; MonthCostListActivity registers its receiver with this
     * exact string through insertAction().
     */
    public static final String action = "monthcost.activity.action";
    private EditText et_buyProject,et_buyAmount,et_purchaser,et_Note;
    private Spinner sp_cPayment;
    private IndicatorView indicatorView;
    private TextView btn_sumbit;
    private Context mContext;


    /**
     * Maps each localized spinner label to the fixed payment value sent as Payment, so the request
     * does not depend on the device language. LinkedHashMap keeps insertion order, so cash is
     * spinner position 0.
     */
    private Map<String,String> map_payment;
    /**
     * The payment value currently chosen; it is put into both the JSON body and the broadcast.
     */
    private String str_payment;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the office-cost form layout; the title view comes from BaseActivity.
        setContentView(R.layout.activity_officecost_insert);
        title.setText(getResources().getString(R.string.newCost));

        mContext = InsertMonthCostActivity.this;
        indicatorView = new IndicatorView(mContext);
        initView();
        // This default equals the map value for position 0, so a form submitted without touching
        // the spinner sends cash payment.
        str_payment="现金支付";
    }
    private void initView(){
        et_buyProject = (EditText) findViewById(R.id.buyProject);
        et_buyAmount = (EditText) findViewById(R.id.buyAmount);
        et_purchaser = (EditText) findViewById(R.id.purchaser);
        sp_cPayment = (Spinner) findViewById(R.id.cPayment);
        map_payment = new LinkedHashMap<>();
        map_payment.put(mContext.getResources().getString(R.string.cashPayment), "现金支付");
        map_payment.put(mContext.getResources().getString(R.string.bankTransfer), "银行汇款");
        map_payment.put(mContext.getResources().getString(R.string.checkPayment), "支票支付");
        // Spinner items are the map keys in insertion order; onItemSelected looks the chosen key
        // back up in map_payment.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.system_spinner_item, new ArrayList<>(map_payment.keySet()));
        adapter.setDropDownViewResource(R.layout.system_spinner_dropdown_style);

        sp_cPayment.setAdapter(adapter);
        sp_cPayment.setSelection(0, true);
        sp_cPayment.setOnItemSelectedListener(this);
        sp_cPayment.setTag(0);
        et_Note=(EditText)findViewById(R.id.Note);


        btn_sumbit=(TextView)findViewById( R.id.sumbit );
        btn_sumbit.setOnClickListener(this);

    }

    /**
     * Each required field is checked in turn, and the first failure shows a toast and returns, so
     * nothing is sent. The amount must parse as a double: 12.5 passes, while 12,5 or abc shows the
     * number-error toast.
     */
    @Override
    public void onClick(View v) {
        final String finalStr_project;
        if( et_buyProject.getText().toString().isEmpty() ){
            MToast.makeText(this,getResources().getString(R.string.nobuyProject) );
            return;
        }else{
            finalStr_project=et_buyProject.getText().toString();
        }
        final double finalBuyAmount;
        if( et_buyAmount.getText().toString().isEmpty() ){
            MToast.makeText(this,getResources().getString(R.string.nobuyAmount) );
            return;
        }else{
            try {
                finalBuyAmount=Double.parseDouble( et_buyAmount.getText().toString() );
            } catch (NumberFormatException e) {
                MToast.makeText(this,getResources().getString(R.string.numberError) );
                return;
            }
        }

        final String finalStr_purchaser;
        if( et_purchaser.getText().toString().isEmpty() ){
            MToast.makeText(this,getResources().getString(R.string.noPurchaser) );
            return;
        }
        else{
            finalStr_purchaser=et_purchaser.getText().toString();
        }



        // The note is optional; if left blank it is sent as an empty string.
        String str_note = "";
        if( !et_Note.getText().toString().isEmpty() ){
            str_note=et_Note.getText().toString();
        }
        JSONObject object = new JSONObject();
        try {
            object.put( "BuyProject",finalStr_project );
            object.put( "BuyAmount",finalBuyAmount);
            object.put( "Purchaser",finalStr_purchaser);
            object.put( "Payment",str_payment );
            object.put("Note", str_note);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request body is built above but is only sent from the confirm dialog's success
        // callback.
        ConfirmDialog.present(this, getResources().getString(R.string.isSave), new ICallBack() {
            @Override
            public void onSuccess() {
                // The indicator is stopped in both onSuccess and onFail, and before the status is
                // parsed, so a malformed response cannot leave it spinning.
                indicatorView.start();
                saveCostHttp(object, new IJsonObjectCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        indicatorView.stop();
                        try {
                            // The form closes only from the success tip's callback; the broadcast
                            // then lets the list prepend the entry without reloading.
                            if (response.getString("status").equals("1")) {
                                TipDialog.present(mContext, getResources().getString(R.string.saveSuccess), new ICallBack() {
                                    @Override
                                    public void onSuccess() {
                                        finish();
                                        Intent intent = new Intent(savedAction());
                                        intent.putExtra( "BuyProject",finalStr_project );
                                        intent.putExtra("Payment", str_payment);
                                        intent.putExtra("Purchaser", finalStr_purchaser);
                                        // EntryDate is today's date formatted on the device, not a
                                        // value returned by the server.
                                        intent.putExtra("EntryDate", Utils.dateToFormatter(Utils.getToday()));
                                        intent.putExtra("BuyAmount", finalBuyAmount);

                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                    }
                                });

                            } else if (response.getString("status").equals("-1")) {
                                // Shows the server message first; the login reset and the restart
                                // happen in the dialog's callback.
                                TipDialog.present(mContext, response.getString("msg"), new ICallBack() {
                                    @Override
                                    public void onSuccess() {
                                        // Session invalid: clear stored login and return to the main screen
                                        SharedPreferences.Editor editor1 = mContext.getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                                        editor1.remove("user");
                                        editor1.remove("pass");
                                        editor1.commit();
                                        // The shared ActivityManager's exit() is called before
                                        // MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP.
                                        ActivityManager.getInstance().exit();
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mContext.startActivity(intent);
                                        ((Activity) mContext).finish();
                                    }
                                });
                            } else {
                                // Any other status only toasts the server message and leaves the
                                // form open for another try.
                                MToast.makeText(mContext, response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A response missing status or msg throws here; the indicator is
                            // already stopped and the form stays as it was.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        indicatorView.stop();
                    }
                });
            }
        });
    }

    // InsertOfficeCostActivity is this same form for office costs: it overrides these two.
    protected String savedAction() {
        return action;
    }

    /**
     * Month costs go to Apis.saveMonthHttp; the callback receives the parsed JSON response that
     * onClick checks.
     */
    protected void saveCostHttp(JSONObject object, IJsonObjectCallBack callBack) {
        Apis.saveMonthHttp(mContext, object, callBack);
    }

    /**
     * Converts the label displayed at this position back to its payment value; the println only
     * logs that value.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        System.out.println("map:"+map_payment.get(parent.getItemAtPosition(position)));
        str_payment=map_payment.get(parent.getItemAtPosition(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
