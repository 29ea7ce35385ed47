/*
 * Edits one product's names, codes, three prices, pack and box counts and two discounts, prefilled
 * from String extras of the starting intent, and saves them through Apis.saveProductHttp under the
 * idno extra. On status "1" a dialog confirms the save; after it calls back, the saved values go
 * out as a local broadcast under this class's action and the screen finishes. On status "-1" the
 * stored login is cleared and the app returns to MainActivity. Any other status shows the reply's
 * msg.
 */
package com.veldalin.wholesale.product;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Action of the broadcast sent after a successful save; a receiver must register for this
     * exact string.
     */
    public static final String action = "detail.activity.action";
    private EditText et_nameIt,et_nameCn,et_barcode,et_code,et_sp1,et_sp2,et_sp3,et_pack,et_box,et_sc1,et_sc2;
    private TextView btn_sumbit;
    private IndicatorView indicatorView;
    private String idno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        indicatorView=new IndicatorView(this);
        // Sent as id_no. If the intent had no idno extra, this is null, and JSONObject.put then
        // leaves the key out.
        idno = getIntent().getStringExtra("idno");
        initView();
        initData();
    }

    private void initView(){
        et_nameIt = (EditText) findViewById(R.id.et_nameIt);
        et_nameCn = (EditText) findViewById(R.id.et_nameCn);
        et_barcode = (EditText) findViewById(R.id.et_barcode);
        et_code = (EditText) findViewById(R.id.et_code);
        et_sp1 = (EditText) findViewById(R.id.et_sPrice1);
        et_sp2 = (EditText) findViewById(R.id.et_sPrice2);
        et_sp3 = (EditText) findViewById(R.id.et_sPrice3);
        et_pack = (EditText) findViewById(R.id.et_pack);
        et_box = (EditText) findViewById(R.id.et_box);
        et_sc1 = (EditText) findViewById(R.id.et_sc1);
        et_sc2 = (EditText) findViewById(R.id.et_sc2);
        btn_sumbit = (TextView) findViewById(R.id.sumbit);
        btn_sumbit.setOnClickListener(this);
    }
    /**
     * Every field, including prices and counts, is read as a String extra, so a sender must pass
     * numbers as text. A missing extra leaves the field blank.
     */
    private void initData(){
        et_nameIt.setText(getIntent().getStringExtra("nameIt"));
        et_nameCn.setText(getIntent().getStringExtra("nameCn"));
        et_barcode.setText(getIntent().getStringExtra("barcode"));
        et_code.setText(getIntent().getStringExtra("code"));
        et_sp1.setText(getIntent().getStringExtra("sp1"));
        et_sp2.setText(getIntent().getStringExtra("sp2"));
        et_sp3.setText(getIntent().getStringExtra("sp3"));
        et_pack.setText(getIntent().getStringExtra("pack"));
        et_box.setText(getIntent().getStringExtra("box"));
        et_sc1.setText(getIntent().getStringExtra("sc1"));
        et_sc2.setText(getIntent().getStringExtra("sc2"));
    }

    @Override
    public void onClick(View v) {
        // Text fields are sent as typed; an empty field stays an empty string.
        String str_nameIt = et_nameIt.getText().toString();
        String finalStr_nameIt;
        if(!str_nameIt.isEmpty()){
            finalStr_nameIt = str_nameIt;
        }else{
            finalStr_nameIt = "";
        }

        String str_nameCn = et_nameCn.getText().toString();
        String finalStr_nameCn;
        if(!str_nameCn.isEmpty()){
            finalStr_nameCn = str_nameCn;
        }else{
            finalStr_nameCn = "";
        }

        String str_barcode = et_barcode.getText().toString();
        String finalStr_barcode;
        if(!str_barcode.isEmpty()){
            finalStr_barcode = str_barcode;
        }else{
            finalStr_barcode = "";
        }

        String str_code = et_code.getText().toString();
        String finalStr_code;
        if(!str_code.isEmpty()){
            finalStr_code = str_code;
        }else{
            finalStr_code = "";
        }

        // A number field that does not parse, e.g. "7,5" or ".", is refused with a toast.
        try {
            // An empty number field counts as 0; for example, a blank third price sends S_Price3
            // as 0.0. Each value is assigned once so the callbacks below can capture it.
            String str_sp1 = et_sp1.getText().toString();
            final double finalStr_sp1;
            if(!str_sp1.isEmpty()){
                finalStr_sp1 = Double.parseDouble(str_sp1);
            }else{
                finalStr_sp1 = 0.00;
            }


            String str_sp2 = et_sp2.getText().toString();
            final double finalStr_sp2;
            if(!str_sp2.isEmpty()){
                finalStr_sp2 = Double.parseDouble(str_sp2);
            }else{
                finalStr_sp2 = 0.00;
            }

            String str_sp3 = et_sp3.getText().toString();
            double finalStr_sp3;
            if(!str_sp3.isEmpty()){
                finalStr_sp3 = Double.parseDouble(str_sp3);
            }else{
                finalStr_sp3 = 0.00;
            }

            String str_pack = et_pack.getText().toString();
            int finalStr_pack;
            if(!str_pack.isEmpty()){
                // parseInt accepts only whole numbers, so "12.0" in pack or box lands in the
                // NumberFormatException branch.
                finalStr_pack = Integer.parseInt(str_pack);
            }else{
                finalStr_pack = 0;
            }

            String str_box = et_box.getText().toString();
            final int finalStr_box;
            if(!str_box.isEmpty()){
                finalStr_box = Integer.parseInt(str_box);
            }else{
                finalStr_box = 0;
            }

            String str_sc1 = et_sc1.getText().toString();
            final double finalStr_sc1;
            if(!str_sc1.isEmpty()){
                finalStr_sc1 = Double.parseDouble(str_sc1);
            }else{
                finalStr_sc1 = 0.00;
            }


            String str_sc2 = et_sc2.getText().toString();
            final double finalStr_sc2;
            if(!str_sc2.isEmpty()){
                finalStr_sc2 = Double.parseDouble(str_sc2);
            }else{
                finalStr_sc2 = 0.00;
            }


            // Field sp1/sp2/sp3 map to keys S_Price1/S_Price2/S_Price3, and sc1/sc2 map to
            // S_Discount/S_Discount_2.
            JSONObject saveObject = new JSONObject();
            saveObject.put("id_no",idno);
            saveObject.put("Barcode",finalStr_barcode);
            saveObject.put("NameIt",finalStr_nameIt);
            saveObject.put("NameCn",finalStr_nameCn);
            saveObject.put("Code",finalStr_code);
            saveObject.put("S_Price1",finalStr_sp1);
            saveObject.put("S_Price2",finalStr_sp2);
            saveObject.put("S_Price3",finalStr_sp3);
            saveObject.put("BoxQuantity",finalStr_box);
            saveObject.put("PackQuantity",finalStr_pack);
            saveObject.put("S_Discount",finalStr_sc1);
            saveObject.put("S_Discount_2",finalStr_sc2);

            System.out.println("object:" + saveObject);

            // Both callbacks stop the indicator first.
            indicatorView.start();
            Apis.saveProductHttp(ProductDetailActivity.this,saveObject,new IJsonObjectCallBack() {
                @Override
                public void onSuccess(JSONObject object) {
                    indicatorView.stop();
                    try {
                        // A reply without status makes getString throw a JSONException, which is
                        // only printed, so the user sees nothing.
                        if (object.getString("status").equals("1")) {
                            System.out.println("finalStr_sp:"+ finalStr_sp1);
                            // The broadcast and finish wait until the dialog calls back.
                            TipDialog.present(ProductDetailActivity.this, getResources().getString(R.string.saveSuccess), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    // Numbers go out as double and int extras, unlike the String
                                    // extras this screen reads, so receivers need getDoubleExtra
                                    // and getIntExtra.
                                    Intent intent = new Intent(action);
                                    intent.putExtra("nameIt",finalStr_nameIt);
                                    intent.putExtra("nameCn",finalStr_nameCn);
                                    intent.putExtra("barcode",finalStr_barcode);
                                    intent.putExtra("code",finalStr_code);
                                    intent.putExtra("sp1",finalStr_sp1);
                                    intent.putExtra("sp2",finalStr_sp2);
                                    intent.putExtra("sp3",finalStr_sp3);
                                    intent.putExtra("pack",finalStr_pack);
                                    intent.putExtra("box",finalStr_box);
                                    intent.putExtra("sc1",finalStr_sc1);
                                    intent.putExtra("sc2",finalStr_sc2);
                                    LocalBroadcastManager.getInstance(ProductDetailActivity.this).sendBroadcast(intent);
                                    finish();
                                }
                            });
                        } else if (object.getString("status").equals("-1")) {
                            // Shows msg, then removes user and pass from the userInfo preferences,
                            // closes the activities ActivityManager tracks, and opens
                            // MainActivity.
                            TipDialog.present(ProductDetailActivity.this, object.getString("msg") , new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences settings = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = settings.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    // commit writes synchronously, so the credentials are gone
                                    // before the activities close.
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(ProductDetailActivity.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        } else {
                            // The form stays open, so the user can correct it and submit again.
                            MToast.makeText(ProductDetailActivity.this,object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    indicatorView.stop();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            MToast.makeText(this, getResources().getString(R.string.numberError));
        }
    }
}
