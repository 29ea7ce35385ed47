/*
 * Shows the settings screen: a list whose first two rows open a password prompt and a language
 * picker, a back button, a logout button, and text with the app version and registration fields
 * read from Account. Clicks on the back and logout views are told apart by integer tags set in
 * initView and read back in onClick. Logout erases the saved login from the userInfo preferences,
 * closes the screens tracked by ActivityManager and opens MainActivity. A language change rewrites
 * the resource configuration, records the language code in Account.language and restarts
 * MainActivity in a fresh task.
 */
package com.veldalin.wholesale.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.giusy.component.Component;
import com.giusy.component.ConfirmDialog;
import com.giusy.component.ICallBack;
import com.veldalin.wholesale.MainActivity;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.Account;
import com.veldalin.wholesale.dialog.PromptDialog1;
import com.veldalin.wholesale.dialog.SelectDialog;
import com.veldalin.wholesale.impl.IStringCallBack;
import com.veldalin.wholesale.setting.adapter.SettingAdapter;
import com.veldalin.wholesale.utils.ActivityManager;
import com.veldalin.wholesale.utils.BaseActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 设置
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ImageView btn_back;
	private ListView listView;
	private SettingAdapter adapter;
	private TextView btn_logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		title.setText(getResources().getString(R.string.setting));

		// Registered so that ActivityManager.exit during logout can close this screen along with
		// the others it tracks.
		ActivityManager.getInstance().addActivity(this);
		initView();
	}
	private void initView() {
		btn_back = (ImageView) findViewById(R.id.back);
		// The tag is the switch key in onClick: 0 closes this screen and 1 starts logout.
		// Integer.parseInt needs a numeric tag on every view that uses this listener.
		btn_back.setTag(0);
		btn_back.setOnClickListener(this);
		listView= (ListView)findViewById(R.id.listView);
		adapter=new SettingAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		btn_logout = (TextView) findViewById(R.id.logoutButton);
		btn_logout.setTag(1);
		btn_logout.setOnClickListener(this);

        ((TextView)findViewById(R.id.version)).setText(Component.getVersionName(this));
        ((TextView)findViewById(R.id.info)).setText(getResources().getString(R.string.regNameIt)+" : "+ Account.regNameIt+ " \n"
				+getResources().getString(R.string.regEndDate)+" : "+Account.regEndDate+"  \n"+getResources().getString(R.string.yUser)+" : "+ Account.user);
	}
	@Override
	public void onClick(View v) {
		switch (Integer.parseInt(v.getTag().toString())) {
			case 0:
				finish();
				break;
			case 1:
				// The callback only covers the confirm path, so nothing happens unless the user
				// confirms.
				ConfirmDialog.present(this, getResources().getString(R.string.isLogout), new ICallBack() {
					@Override
					public void onSuccess() {
						//退出清空登录保存的账号和密码
						SharedPreferences	preferences = SettingActivity.this.getSharedPreferences(
								"userInfo", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences
								.edit();
						// Only the saved user and pass entries are removed, and other keys in
						// userInfo stay. commit writes synchronously before the screens are
						// closed.
						editor.remove("user");
						editor.remove("pass");
						editor.commit();
						ActivityManager.getInstance().exit();
						Intent intent=new Intent();
						intent.setClass(SettingActivity.this, MainActivity.class);
						// With CLEAR_TOP, an existing MainActivity in the task is brought to the
						// top and the activities above it are removed, instead of a second copy
						// being stacked.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				});
				break;

		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position){
			case 0:
				// The text entered in the prompt is only printed, and no password change is made
				// here.
				PromptDialog1.present(SettingActivity.this, getResources().getString(R.string.updatePass), new IStringCallBack() {
					@Override
					public void onSuccess(String info) {
						System.out.println("info:"+info);
					}
				});
				break;
			case 1:
				//单选
				ArrayList<String> languageData=new ArrayList<>();
				languageData.add("中文");
				languageData.add("Italiano");
				languageData.add("English");
				SelectDialog.present(SettingActivity.this, "多语言", languageData, new IStringCallBack() {
					@Override
					public void onSuccess(String info) {
						// Any answer other than Italiano or 中文 falls through to English.
						if (info.equals("Italiano")){
							changeAppLanguage(Locale.ITALY);
						}else if(info.equals("中文")){
							changeAppLanguage(Locale.CHINA);
						}else {
							changeAppLanguage(Locale.ENGLISH);
						}

					}
				});
				break;
			default:break;
		}
	}

    /**
     * 改变app语言
     * @param locale
     */
    public void changeAppLanguage(Locale locale) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Configuration config = getResources().getConfiguration(); //获得配置对象
        // setLocale exists from API 17 (JELLY_BEAN_MR1). Older releases only have the public
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        getResources().updateConfiguration(config, dm); //更新

        System.out.println("locale:"+getResources().getConfiguration().locale.getLanguage());
		// The stored value is the language code only. For example, Locale.ITALY gives it,
		// Locale.CHINA gives zh and Locale.ENGLISH gives en.
		Account.language = getResources().getConfiguration().locale.getLanguage();
        Intent intent = new Intent(SettingActivity.this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the task and starts MainActivity fresh, so its
        // screens are built again with the new configuration.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
