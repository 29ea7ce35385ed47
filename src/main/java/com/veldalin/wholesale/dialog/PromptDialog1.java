/*
 * Change-password dialog that takes the old password, a new one and a repeat, checks them locally,
 * then sends old and new to the server through Apis.updatePassWordHttp. The server's status
 * decides the result: on "1" the caller gets the new password. Both "1" and "-1" end, after a tip
 * is confirmed, by removing the stored login from the "userInfo" preferences and restarting at
 * MainActivity. sp is opened in onCreate and later used inside the response callbacks, and Cancel
 * closes without calling callBack.
 */
package com.veldalin.wholesale.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.giusy.component.ICallBack;
import com.giusy.component.MToast;
import com.giusy.component.Md5;
import com.giusy.component.TipDialog;
import com.veldalin.wholesale.MainActivity;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.Account;
import com.veldalin.wholesale.impl.IJsonObjectCallBack;
import com.veldalin.wholesale.impl.IStringCallBack;
import com.veldalin.wholesale.utils.ActivityManager;
import com.veldalin.wholesale.utils.Apis;

import org.json.JSONException;
import org.json.JSONObject;

public class PromptDialog1 extends Dialog {

    /**
     * Old, new and repeated password fields, filled in onCreate.
     */
    private EditText et_oldPass,et_newPass,et_againPass;

    /**
     * Called with the new password only when the server answers status "1"; never on cancel, a
     * failed check or another status.
     */
    private IStringCallBack callBack;
    private SharedPreferences sp;
    private String title;
    private Context mContext;

    public PromptDialog1(Context context, String title, IStringCallBack callBack) {
        super(context, R.style.mydialog);
        this.mContext = context;
        this.title = title;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt1);
        // The staff dialogs use the same "userInfo" file when they remove stored login data.
        sp = mContext.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        TextView ok = (TextView) findViewById(R.id.ok);
        ok.setText(mContext.getResources().getString(R.string.okButton));
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setText(mContext.getResources().getString(R.string.noButton));
        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText(title);
        et_oldPass = (EditText) findViewById(R.id.oldPass);
        et_newPass = (EditText) findViewById(R.id.newPass);
        et_againPass = (EditText) findViewById(R.id.againPass);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so each press checks the current contents.
                String oldPass = et_oldPass.getText().toString();
                String newPass = et_newPass.getText().toString();
                String againPass = et_againPass.getText().toString();
                // Checks stop at the first failure, each with its own toast: old empty, old's MD5
                // not equal to Account.pass, new empty, repeat empty, then new and repeat differ.
                // The old password is checked locally before any request is made.
                if (oldPass.isEmpty()) {
                    MToast.makeText(mContext,mContext.getResources().getString(R.string.oldPass));
                } else if (!Md5.Encryptionmd5(oldPass).equals(Account.pass)) {
                    // Reached when Md5.Encryptionmd5 of the typed old password differs from
                    // Account.pass, so a match needs Account.pass to hold that hash form.
                    MToast.makeText(mContext,mContext.getResources().getString(R.string.oldPassError));
                } else if (newPass.isEmpty()) {
                    MToast.makeText(mContext,mContext.getResources().getString(R.string.newPass));
                } else if (againPass.isEmpty()) {
                    MToast.makeText(mContext,mContext.getResources().getString(R.string.againPass));
                } else if (!newPass.equals(againPass)) {
                    MToast.makeText(mContext,mContext.getResources().getString(R.string.passDifferent));
                } else {

                    // Both passwords go out as typed; the hash is used only for the local compare.
                    Apis.updatePassWordHttp(mContext,oldPass,newPass,new IJsonObjectCallBack() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            try {
                                // Runs before the status is read, so any response that reaches
                                // here closes the dialog, even an error status.
                                dismiss();
                                // "1" first hands the new password to the caller. Then "1" and
                                // "-1" end the same way: stored user and pass are removed, tracked
                                // activities close and MainActivity starts, so the user has to log
                                // in again. Any other status only shows the server msg.
                                if (object.getString("status").equals("1")) {
                                    // The caller hears of the change before the tip is shown, not
                                    // after it is confirmed.
                                    callBack.onSuccess(newPass);
                                    TipDialog.present(mContext, mContext.getResources()
                                            .getString(R.string.updatePassSuccess), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            SharedPreferences.Editor editor = sp.edit();
                                            editor.remove("user");
                                            editor.remove("pass");
                                            // commit writes synchronously, so user and pass are
                                            // gone from storage before the activities close.
                                            editor.commit();
                                            // Closes the activities ActivityManager tracks;
                                            // MainActivity is then started from mContext.
                                            ActivityManager.getInstance().exit();
                                            Intent intent=new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            // With CLEAR_TOP, an existing MainActivity in the task
                                            // is brought forward and the activities above it are
                                            // finished.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            // mContext must be an Activity, or the cast below
                                            // throws ClassCastException.
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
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
                                            ActivityManager.getInstance().exit();
                                            Intent intent=new Intent();
                                            intent.setClass(mContext, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity)mContext).finish();
                                        }
                                    });
                                } else {
                                    // Only a toast here; the dialog was already dismissed above,
                                    // so the user must open it again to retry.
                                    MToast.makeText(mContext, object.getString("msg"));
                                }
                            } catch (JSONException e) {
                                // A missing status or msg key only prints a trace; no message
                                // reaches the user.
                                e.printStackTrace();
                            }
                        }

                        // A failed request leaves the dialog open with the typed text and shows
                        // nothing.
                        @Override
                        public void onFail() {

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
     * onCreate runs when show first displays the dialog, so the fields exist before any click.
     */
    public static void present(Context context, String title, IStringCallBack callBack) {
        new PromptDialog1(context, title, callBack).show();
    }
}
