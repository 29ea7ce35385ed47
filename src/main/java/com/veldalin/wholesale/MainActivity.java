/*
 * Runs the login screen and keeps the user signed in between launches. onCreate builds the hint
 * text, then reads the saved user and password from the "userInfo" preferences and logs in at once
 * if a user is stored. A button tap reads both fields, hashes a non-empty password and goes
 * through the same login method. login checks the inputs and calls Apis.loginHttp. On status "1"
 * it copies the token and account details into the static Account fields, saves the credentials,
 * opens MenuActiviy and closes this screen. Any other status shows the server's msg.
 */
package com.veldalin.wholesale;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.giusy.component.Component;
import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.giusy.component.Md5;
import com.veldalin.wholesale.bean.Account;
import com.veldalin.wholesale.impl.IJsonObjectCallBack;
import com.veldalin.wholesale.menu.MenuActiviy;
import com.veldalin.wholesale.utils.Apis;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    private Button btn_login;
    private EditText  lbl_user, lbl_pass;
    private SharedPreferences sp;
    /**
     * Created in onCreate and shared by every login call: started before the request, stopped in
     * both callbacks.
     */
    private IndicatorView indicatorView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();       //去掉顶部bar

        initView();
        //得到当前语言
        String language = this.getResources().getConfiguration().locale.getLanguage();
        System.out.println("language:"+language);

        // Must be built, and sp assigned, before the auto-login below, because login starts this
        // indicator and the success callback writes to sp.
        indicatorView = new IndicatorView(this);

        //保持登录状态
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String user = sp.getString("user", "");
        String pass = sp.getString("pass", "");
        // The stored pass is already the hash saved after an earlier success, so it goes to login
        // as is. Hashing it again would send a different value.
        if (!user.equals("")){
            login(user, pass);
        }
    }

    private void initView(){

        // One 13 dip span (true means the size is in dip) is shared by both hints. Each span
        // covers its whole string, so the hints use this size whatever the EditText text size is.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,true);

        lbl_user = (EditText) findViewById(R.id.userName);
        SpannableString ss = new SpannableString(this.getResources().getString(R.string.writeUser));
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lbl_user.setHint(new SpannedString(ss));

        lbl_pass = (EditText) findViewById(R.id.passWord);
        SpannableString ss2 = new SpannableString(this.getResources().getString(R.string.writePass));
        ss2.setSpan(ass, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lbl_pass.setHint(new SpannedString(ss2));

        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        TextView gVersionName = (TextView) findViewById(R.id.version);
        gVersionName.setText(Component.getVersionName(this));
    }

    @Override
    public void onClick(View view) {
        String user = lbl_user.getText().toString();
        String pass = lbl_pass.getText().toString();
        // Only the password's MD5, which Login.php compares, is sent, kept and saved.
        login(user, pass.isEmpty() ? pass : Md5.Encryptionmd5(pass));
    }

    private void login(final String user, final String pass){
        if (user.isEmpty()){
            MToast.makeText(this, getResources().getString(R.string.noUser));
            return;
        }
        // onClick leaves an empty password unhashed so that this check can catch it. The hash of
        // an empty string is not empty.
        if (pass.isEmpty()){
            MToast.makeText(this, getResources().getString(R.string.noPass));
            return;
        }

        //初始化加载进度条
        indicatorView.start();
        //用户登录接口
        Apis.loginHttp(this, user, pass, new IJsonObjectCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                //加载成功，结束加载动画
                indicatorView.stop();
                try {
                    // status is compared as text, so only the string "1" counts as success. A
                    // missing field throws JSONException, which is only printed, and the user
                    // stays on this screen.
                    if (jsonObject.getString("status").equals("1")){
                        // Only the first entry of the data array is read, and its Token, RegItName
                        // and RegEndDate keys must exist.
                        JSONObject data = jsonObject.getJSONArray("data").getJSONObject(0);
                        String token = data.getString("Token");
                        System.out.println("data:" + token);
                        // Account's static fields hold the session for the rest of the app, so
                        // they are set before MenuActiviy starts.
                        Account.token = token;
                        Account.user = user;
                        Account.pass = pass;
                        Account.language = getResources().getConfiguration().locale.getLanguage();

                        Account.regNameIt = data.getString("RegItName");
                        Account.regEndDate = data.getString("RegEndDate");  //到期日

                        //保持登录状态
                        SharedPreferences.Editor edit=sp.edit();
                        // The same user and hashed pass are saved, so onCreate can log in next
                        // time without input. commit writes synchronously before the activity
                        // switch.
                        edit.putString("user", user);
                        edit.putString("pass", pass);
                        edit.commit();

                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, MenuActiviy.class);
                        startActivity(intent);
                        // finish removes the login screen, so Back from the menu does not return
                        // here.
                        finish();
                    }else{
                        MToast.makeText(MainActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Only the indicator is stopped. No message is shown, and the fields keep their text
            // for another try.
            @Override
            public void onFail() {
                //加载失败，结束加载动画
                indicatorView.stop();
            }
        });

    }

}
