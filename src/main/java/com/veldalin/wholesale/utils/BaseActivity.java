/*
 * Gives each screen that extends it the app's custom action bar. onCreate applies the saved
 * language before the activity's own setup and replaces the standard bar with the inflated layout.
 * It exposes the layout's title, add and right views to subclasses. Back finishes the screen and
 * home returns to the menu.
 */
package com.veldalin.wholesale.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.Account;
import com.veldalin.wholesale.menu.MenuActiviy;
import com.veldalin.wholesale.product.ProductActivity;

/**
 * 带自定义标题栏的页面基类：标题、返回、主页，以及各页面自己显示的 add 和 right
 */
public class BaseActivity extends AppCompatActivity {
    protected TextView title;
    protected ImageView add;
    protected TextView right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so views inflated afterwards use the chosen language.
        ProductActivity.updateLanguage(this, Account.language);
        super.onCreate(savedInstanceState);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = LayoutInflater.from(this).inflate(R.layout.system_actionbar_layout, null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(view, layout);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        // Subclasses set the title text and show add or right themselves; nothing here changes
        // their visibility.
        title = (TextView) view.findViewById(R.id.title);
        add = (ImageView) view.findViewById(R.id.add);
        right = (TextView) view.findViewById(R.id.right);
        ImageView back = (ImageView) view.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView home = (ImageView) view.findViewById(R.id.home);
        home.setVisibility(View.VISIBLE);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseActivity.this, MenuActiviy.class);
                // CLEAR_TOP reuses the menu already in the task and finishes the screens above it,
                // so going home does not stack another menu.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
