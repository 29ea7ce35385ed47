/*
 * Sets a new password for the staff member given by yidno and yUser; the old password is not asked
 * for. OK checks that the new password and its repeat are filled and equal. It then sends them
 * through Apis.updateStaffPassWordHttp, with the indicator running until a callback stops it.
 * Status "1" hands the new password to the caller, "-1" clears the stored login and restarts at
 * MainActivity, and other statuses show the server msg. Cancel closes without calling callBack.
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

import org.json.JSONException;
import org.json.JSONObject;

public class StaffUpdateDialog extends Dialog {

    private EditText et_newPass, et_againPass;

    private IStringCallBack callBack;
    private SharedPreferences sp;
    private String title;
    private String yidno;
    private String yUser;
    private String yName;
    private Context mContext;
    /**
     * Built in onCreate; started just before the request and stopped in both onSuccess and onFail.
     */
    private IndicatorView indicatorView;

    public StaffUpdateDialog(Context context, String title, String yidno, String yUser, String yName, IStringCallBack callBack) {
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
        setContentView(R.layout.dialog_staff_update);
        indicatorView = new IndicatorView(mContext);
        // Local TextViews shadow the String fields, so the values come from this.yidno and the
        // like.
        TextView yidno = (TextView) findViewById(R.id.yidno);
        yidno.setText(mContext.getResources().getString(R.string.yIdno)+":"+this.yidno);
        TextView yUser = (TextView) findViewById(R.id.yUser);
        yUser.setText(mContext.getResources().getString(R.string.yUser)+":"+this.yUser);
        TextView yName = (TextView) findViewById(R.id.yName);
        yName.setText(mContext.getResources().getString(R.string.yName)+":"+this.yName);
        // Read later by the "-1" handler to remove the stored user and pass.
        sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        TextView ok = (TextView) findViewById(R.id.ok);
        ok.setText(mContext.getResources().getString(R.string.okButton));
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setText(mContext.getResources().getString(R.string.noButton));
        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText(title);
        et_newPass = (EditText) findViewById(R.id.newPass);
        et_againPass = (EditText) findViewById(R.id.againPass);
        // Shows the keyboard on open, since both fields start empty.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time; the first failing check shows its toast and nothing is sent.
                String newPass = et_newPass.getText().toString();
                String againPass = et_againPass.getText().toString();

                if (newPass.isEmpty()) {
                    MToast.makeText(mContext,mContext.getResources().getString(R.string.newPass));
                } else if (againPass.isEmpty()) {
                    MToast.makeText(mContext,mContext.getResources().getString(R.string.againPass));
                } else if (!newPass.equals(againPass)) {
                    // Reached when the two differ exactly: "abc" and "abd" stop here, and since
                    // nothing trims, "abc " also differs from "abc".
                    MToast.makeText(mContext,mContext.getResources().getString(R.string.passDifferent));
                } else {

                    indicatorView.start();
                    // StaffUpdateDialog.this selects the String fields; a plain yidno here would
                    // be the TextView local from onCreate.
                    Apis.updateStaffPassWordHttp(mContext, newPass, StaffUpdateDialog.this.yidno, StaffUpdateDialog.this.yUser, new IJsonObjectCallBack() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            indicatorView.stop();
                            try {
                                // Runs before the status is read, so every parsed response closes
                                // the dialog, error statuses included.
                                dismiss();
                                // "1" hands the new password to the caller and shows a tip. "-1"
                                // removes stored user and pass, closes tracked activities and
                                // restarts MainActivity, which needs mContext to be an Activity.
                                // Any other status shows the server msg.
                                if (object.getString("status").equals("1")) {
                                    // The caller gets the new password before the tip shows.
                                    callBack.onSuccess(newPass);
                                    // The tip's callback does nothing; the dialog is already
                                    // closed.
                                    TipDialog.present(mContext, mContext.getResources().getString(R.string.saveSuccess), new ICallBack() {
                                        @Override
                                        public void onSuccess() {

                                        }
                                    });
                                } else if (object.getString("status").equals("-1")) {
                                    TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            dismiss();
                                            SharedPreferences.Editor editor = sp.edit();
                                            editor.remove("user");
                                            editor.remove("pass");
                                            editor.commit();
                                            // Closes the tracked activities before MainActivity is
                                            // started with CLEAR_TOP.
                                            ActivityManager.getInstance().exit();
                                            Intent intent=new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                } else {
                                    // Message only; the user must reopen the dialog to retry.
                                    MToast.makeText(mContext, object.getString("msg"));
                                }
                            } catch (JSONException e) {
                                // A missing key only prints a trace, after the dialog has closed.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail() {
                            // On failure the dialog stays open with the typed text and no message.
                            indicatorView.stop();
                        }
                    });
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling callBack.
                dismiss();
            }
        });
    }

    /**
     * show runs onCreate, which wires the fields and buttons before any click.
     */
    public static void present(Context context, String title, String yidno, String yUser, String yName, IStringCallBack callBack) {
        new StaffUpdateDialog(context, title, yidno, yUser, yName, callBack).show();
    }
}
