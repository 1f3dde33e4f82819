package com.evvivia.hzh.ui;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.evvivia.lifeonline.R;

/**
 * Sixty-second wait on the "get SMS code" button of the account screens: once a code has been
 * sent the button is disabled and counts down, then it can send again.
 */
public class CodeCountDownTimer extends CountDownTimer {

    private final TextView button;

    public CodeCountDownTimer(TextView button) {
        super(60 * 1000, 1000);
        this.button = button;
    }

    /**
     * Disables the button and starts counting.
     */
    public void begin() {
        button.setEnabled(false);
        button.setText(button.getContext().getString(R.string.account_code_wait, 60));
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setText(button.getContext().getString(R.string.account_code_wait,
                (int) ((millisUntilFinished + 999) / 1000)));
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(R.string.account_get_code);
    }
}
