package com.evvivia.hzh.activities;

import com.evvivia.hzh.baseact.MStringCallback;
import com.evvivia.lifeonline.Global;
import com.evvivia.lifeonline.R;

/**
 * 饭店美食: the exchange tab's food area, the member area's screen (ExcVipActivity) over the
 * restaurants near the device: type "food", shop type "4".
 */
public class ExcFoodActivity extends ExcVipActivity {

    public ExcFoodActivity() {
        type = "food";
        shoptype = "4";
        goodsApi = "apiConvertedFood/convertedFoodProductShow";
        title = "饭店美食";
        banner = R.mipmap.pt_market;
    }

    @Override
    protected void shopList(boolean show, String longitude, String latitude, int page, MStringCallback callback) {
        Global.excFoodList(this, show, longitude, latitude, page, callback);
    }
}
