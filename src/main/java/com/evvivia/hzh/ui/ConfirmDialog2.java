/*
 * One-button dialog that shows a text and calls the listener's onYes when the OK button is tapped.
 * The text is written into tv_content in onCreate, so it must be passed to the constructor before
 * the dialog is first shown. Only the constructor taking a title and listener sets both.
 */
package com.evvivia.hzh.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvivia.lifeonline.R;

public class ConfirmDialog2 extends Dialog implements View.OnClickListener{
    private Button okButton;
    private String title;
    private MDialogListener listener;

    public ConfirmDialog2(Context context, String title, MDialogListener listener){
        super(context, R.style.Translucent_NoTitle);
        this.listener=listener;
        this.title=title;
        // A tap outside the dialog does not close it, so the OK button is the way out apart from
        // the back key.
        setCanceledOnTouchOutside(false);
    }

    public ConfirmDialog2(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener){
        super(context, cancelable, cancelListener);}

    public ConfirmDialog2(Context context, int theme,MDialogListener listener){
        super(context,theme);
        this.listener=listener;}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_dialog2);
        okButton=(Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_content)).setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Dismissing first means the dialog is already closed when onYes runs.
                dismiss();
                listener.onYes();
                break;
        }
    }
    public interface MDialogListener{
        void onYes();
    }
}
