/*
 * Single-choice list dialog that shows the given strings under a title, sizes its window from the
 * screen width and the number of items, and passes the tapped string to callBack before closing.
 * Cancel closes without calling it.
 */
package com.veldalin.wholesale.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.impl.IStringCallBack;

import java.util.ArrayList;

public class SelectDialog extends Dialog implements AdapterView.OnItemClickListener {

    private ListView listView;
    private IStringCallBack callBack;
    private String title;
    private Context mContext;
    /**
     * Backs both the adapter and onItemClick, so a row position maps straight to its string;
     * onCreate reads size(), so it must not be null.
     */
    private ArrayList<String> list;

    public SelectDialog(Context context, String title,ArrayList<String> list, IStringCallBack callBack) {
        super(context, R.style.mydialog);
        this.mContext = context;
        this.list = list;
        this.title = title;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels; // 屏幕宽度（像素）
        int height = dm.heightPixels; // 屏幕高度（像素）
        float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi; // 屏幕密度dpi（120 / 160 / 240）
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 100 pixels narrower than the screen: a 1080-pixel-wide screen gives 980.
        params.width =  width-100;
        // Raw pixels, not scaled by density: 120 per item plus 150, so 3 items give 510 and an
        // empty list gives 150.
        params.height =  list.size()*120+150;
        getWindow().setAttributes(params);
        // Replaces the default window background with a transparent one.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setText(mContext.getResources().getString(R.string.noButton));
        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText(title);
        listView = (ListView) findViewById(R.id.listView);
        // simple_list_item_1 shows each string as one text row.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, list);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(this);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    public static void present(Context context,String title, ArrayList<String> list, IStringCallBack callBack) {
        new SelectDialog(context,title, list,callBack).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // callBack gets the string at the tapped row before the dialog closes.
        callBack.onSuccess(list.get(position));
        dismiss();
    }
}
