package com.evvivia.hzh.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvivia.lifeonline.R;

/**
 * Yes/no question dialog: shows title as its message with a cancel and an OK button. OK calls
 * listener.onYes, cancel calls listener.onNO; both close the dialog first.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private String title;
    private MDialogListener listener;

    /**
     * Taps outside are ignored; the back key still closes the dialog without calling the listener.
     */
    public ConfirmDialog(Context context, String title, MDialogListener listener) {
        super(context, R.style.Translucent_NoTitle);
        this.title = title;
        this.listener = listener;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_dialog);
        ((TextView) findViewById(R.id.tv_content)).setText(title);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                dismiss();
                listener.onYes();
                break;
            case R.id.btn_cancel:
                dismiss();
                listener.onNO();
                break;
        }
    }
}
