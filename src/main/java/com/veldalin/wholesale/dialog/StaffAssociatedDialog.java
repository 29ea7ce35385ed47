/*
 * Links an account to a staff record identified by yidno, or removes that link. show() first asks
 * the server with type "Get". If an account comes back, it is filled in and locked and type
 * becomes "Revoked"; otherwise the field stays editable and type becomes "Associ". OK then sends
 * the account with that type through sumbit, asking for confirmation first when revoking. type is
 * the state shared between that query and the later submit, and status "-1" from either request
 * removes the stored login and restarts at MainActivity.
 */
package com.veldalin.wholesale.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.giusy.component.ConfirmDialog;
import com.giusy.component.ICallBack;
import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.giusy.component.TipDialog;
import com.veldalin.wholesale.MainActivity;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.impl.IJsonObjectCallBack;
import com.veldalin.wholesale.impl.IStringCallBack;
import com.veldalin.wholesale.utils.ActivityManager;
import com.veldalin.wholesale.utils.Apis;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffAssociatedDialog extends Dialog {

    private EditText et_account;
    private TextView tvOk;
    /**
     * Created in show() rather than onCreate; sumbit starts it, which relies on show having run
     * before any click.
     */
    private IndicatorView indicatorView;
    private IStringCallBack callBack;
    private SharedPreferences sp;
    private String title;
    private String yidno;
    private String yUser;
    private String yName;
    /**
     * Null until the "Get" query answers with status "1"; it then holds "Revoked" or "Associ",
     * which picks the OK label and whether a confirmation is asked.
     */
    private String type;
    private Context mContext;

    public StaffAssociatedDialog(Context context, String title, String yidno,String yUser,String yName,IStringCallBack callBack) {
        super(context, R.style.mydialog);
        this.mContext = context;
        this.title = title;
        this.yidno = yidno;
        this.yUser = yUser;
        this.yName = yName;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_staff_associated);
        // These locals shadow the String fields of the same names, so the values come from
        // this.yidno, this.yUser and this.yName.
        TextView yidno = (TextView) findViewById(R.id.yidno);
        yidno.setText(mContext.getResources().getString(R.string.yIdno)+":"+this.yidno);
        TextView yUser = (TextView) findViewById(R.id.yUser);
        yUser.setText(mContext.getResources().getString(R.string.yUser)+":"+this.yUser);
        TextView yName = (TextView) findViewById(R.id.yName);
        yName.setText(mContext.getResources().getString(R.string.yName)+":"+this.yName);
        sp = mContext.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        tvOk = (TextView) findViewById(R.id.ok);
        // Starting label; the "Get" response may switch it to the cancel-association text.
        tvOk.setText(mContext.getResources().getString(R.string.activateAssociation));
        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText(title);
        et_account = (EditText) findViewById(R.id.account);
        TextView info = (TextView) findViewById(R.id.info);
        info.setText(mContext.getResources().getString(R.string.associateTip));
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In revoke mode the field was filled from the server and disabled, so this check
                // matters only when a new link is typed.
                if (et_account.getText().toString().isEmpty()) {
                    MToast.makeText(mContext,mContext.getResources().getString(R.string.writeAccount));
                }else if ("Revoked".equals(type)){
                    // Revoking needs a confirmation; sumbit runs only from its positive callback.
                    ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isCancelAssociation), new ICallBack() {
                        @Override
                        public void onSuccess() {
                            sumbit();
                        }
                    });
                }else {
                    // Linking goes straight to the request without a confirmation.
                    sumbit();
                }
            }
        });
    }

    // 提交绑定/解绑
    private void sumbit(){
        // Stopped in both onSuccess and onFail.
        indicatorView.start();
        // Sends the field's text, the current type and yidno.
        Apis.associateStaffHttp(mContext, et_account.getText().toString(), type, yidno, new IJsonObjectCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                indicatorView.stop();
                try {
                    // On "1" the caller gets the account and the dialog closes once the tip is
                    // acknowledged. On "-1" stored user and pass are removed, tracked activities
                    // close and MainActivity restarts; mContext must be an Activity for the cast.
                    // Other statuses show the server msg and leave the dialog open.
                    if (object.getString("status").equals("1")) {
                        TipDialog.present(mContext, mContext.getResources().getString(R.string.saveSuccess), new ICallBack() {
                            @Override
                            public void onSuccess() {
                                // The caller gets the account only after the tip is confirmed,
                                // then the dialog closes.
                                callBack.onSuccess(et_account.getText().toString());
                                dismiss();
                            }
                        });
                    } else if (object.getString("status").equals("-1")) {
                    TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                        @Override
                        public void onSuccess() {
                            // Opens the same "userInfo" file; commit writes before the activities
                            // close.
                            SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                            editor.remove("user");
                            editor.remove("pass");
                            editor.commit();
                            ActivityManager.getInstance().exit();
                            Intent intent=new Intent();
                            intent.setClass(mContext, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                            ((Activity)mContext).finish();
                        }
                    });
                } else {
                    // The dialog stays open so the user can change the account and try again.
                    MToast.makeText(mContext, object.getString("msg"));
                }
                } catch (JSONException e) {
                    // A missing key only prints a trace; the indicator was already stopped.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // The dialog stays as it was and nothing is shown.
                indicatorView.stop();
            }
        });
    }
    @Override
    public void show() {
        // super.show comes first so onCreate has run and et_account and tvOk exist when the
        // response arrives.
        super.show();
        indicatorView = new IndicatorView(getContext());
        indicatorView.start();
        // An empty account with type "Get" queries the current link for yidno.
        Apis.associateStaffHttp(mContext, "","Get", yidno, new IJsonObjectCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                indicatorView.stop();
                try {
                    if (object.getString("status").equals("1")) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        // Only the first element's SdtUser is read as the linked account.
                        if (jsonArray.length()>0){
                            JSONObject json = jsonArray.getJSONObject(0);
                            et_account.setText(json.getString("SdtUser"));
                            tvOk.setText(mContext.getResources().getString(R.string.cancelAssociation));
                            et_account.setEnabled(false);
                            // Revoke mode: OK now asks for confirmation and sends "Revoked".
                            type = "Revoked";
                        }else {
                            et_account.setEnabled(true);
                            tvOk.setText(mContext.getResources().getString(R.string.activateAssociation));
                            // The keyboard is forced open only when a new account must be typed.
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                            type = "Associ";
                        }
                    } else if (object.getString("status").equals("-1")) {
                        TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                            @Override
                            public void onSuccess() {
                                // Same logout path as in sumbit: stored user and pass are removed,
                                // tracked activities close and MainActivity restarts, with
                                // mContext cast to Activity.
                                SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                editor.remove("user");
                                editor.remove("pass");
                                editor.commit();
                                ActivityManager.getInstance().exit();
                                Intent intent=new Intent();
                                intent.setClass(mContext, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(intent);
                                ((Activity)mContext).finish();

                            }
                        });
                    } else {
                        // type keeps its earlier value, which is null on the first show.
                        MToast.makeText(mContext, object.getString("msg"));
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
    }

    /**
     * show displays the dialog and starts the "Get" query at once.
     */
    public static void present(Context context, String title, String yidno,String yUser,String yName,IStringCallBack callBack) {
        new StaffAssociatedDialog(context,title,yidno,yUser,yName,callBack).show();
    }
}
