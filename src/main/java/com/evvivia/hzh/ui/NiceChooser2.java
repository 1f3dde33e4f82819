/*
 * Payment-method picker dialog. onCreate lists the PayWays supplied by an IChooser. Tapping a row
 * reports its index and PayWay to onChoosed and dismisses, and the OK button reports onCancel and
 * dismisses. Outside touches do not close it. The IChooser passed to the public constructor is
 * read in onCreate, so it must be set before the dialog is shown.
 */
package com.evvivia.hzh.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evvivia.hzh.adapter.PayWayAdapter;
import com.evvivia.hzh.entities.PayWay;
import com.evvivia.lifeonline.R;

import java.util.ArrayList;

public class NiceChooser2 extends Dialog {
    IChooser chooser = null;

    private NiceChooser2(Context context, int themeResId) {
        super(context, themeResId);
    }

    public NiceChooser2(Context context, IChooser chooser) {
        // The Translucent_NoTitle theme is fixed here, and only this public constructor sets
        // chooser.
        super(context, R.style.Translucent_NoTitle);
        this.chooser = chooser;
    }

    private NiceChooser2(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_pay);
        this.setCanceledOnTouchOutside(false);
        StaticListView listView = this.findViewById(R.id.lv);

        Button okButton = this.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCancel runs before dismiss, so the callback sees the dialog still showing.
                chooser.onCancel();
                dismiss();
            }
        });


        listView.setBackgroundColor(this.getContext().getResources().getColor(R.color.app_white));
        listView.setSelector(R.drawable.app_list_item_bg);

        // getOptionList runs again on each tap. It must return the same PayWays in the same order
        // as shown here, or position picks the wrong one.
        listView.setAdapter(new PayWayAdapter(this.getContext(), chooser.getOptionList()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no chooser, a tap only closes the dialog and nothing is reported.
                if (chooser == null) {
                    dismiss();
                } else {
                    chooser.onChoosed(position, chooser.getOptionList().get(position));
                    dismiss();
                }
            }
        });
    }

    /**
     * Contract for the dialog's host: getOptionList supplies the rows, onChoosed receives the
     * tapped index and item, and onCancel receives the OK press.
     */
    public interface IChooser {
        ArrayList<PayWay> getOptionList();

        void onChoosed(int index, PayWay option);

        void onCancel();
    }
}
