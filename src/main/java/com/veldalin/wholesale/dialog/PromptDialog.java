/*
 * Shows a single-line text prompt with a title, an OK button and a Cancel button, and hands the
 * entered text to the caller. present builds and shows the dialog, and onCreate then loads the
 * layout, fills the labels and wires the controls. OK and the Enter key take the same path:
 * dismiss, then pass the field's text to callBack. Cancel only dismisses, so callBack is never
 * called for it.
 */
package com.veldalin.wholesale.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.impl.IStringCallBack;

public class PromptDialog extends Dialog implements View.OnKeyListener {

    /**
     * Assigned only in onCreate; the OK handler and onKey both read it.
     */
    private EditText content;
    private IStringCallBack callBack;
    private String title;
    private Context mContext;

    public PromptDialog(Context context, String title, IStringCallBack callBack) {
        super(context, R.style.mydialog);
        this.mContext = context;
        this.title = title;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_prompt);
        TextView ok = (TextView) findViewById(R.id.ok);
        ok.setText(mContext.getResources().getString(R.string.okButton));
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setText(mContext.getResources().getString(R.string.noButton));
        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText(title);
        content = (EditText) findViewById(R.id.content);
        // Lets Enter in the field submit the same way OK does.
        content.setOnKeyListener(this);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callBack.onSuccess(content.getText().toString());
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static void present(Context context, String title, IStringCallBack callBack) {
        new PromptDialog(context, title, callBack).show();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half counts, so one Enter press (down then up) calls callBack once,
        // not twice.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            dismiss();
            callBack.onSuccess(content.getText().toString());
        }
        // Returns false even after submitting, so the EditText still gets the key event.
        return false;
    }
}
