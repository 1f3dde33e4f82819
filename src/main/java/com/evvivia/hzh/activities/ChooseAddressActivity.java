package com.evvivia.hzh.activities;

/**
 * 选择收货地址. The address list of MyAddressActivity in choose mode, opened by OrderActivity,
 * ExcOrderActivity and ExcOrderActivity2 (request code 1): a tap on an address closes with
 * RESULT_OK and the MyAddress in extra "address".
 */
public class ChooseAddressActivity extends MyAddressActivity {

    @Override
    protected boolean isChooseMode() {
        return true;
    }
}
