package com.evvivia.hzh.activities;

import android.content.Intent;
import android.os.Bundle;

import com.evvivia.hzh.entities.Good;

/**
 * A hotel room's detail web page of the points area (extra "mUrl", with "shopId", "shopName",
 * "longitude" and "latitude"). The same screen and bridge as GoodDetailForWebActivity, for type
 * "hotel": the shop link opens the hotel, and goodsDetail carries the booking made on the page
 * (room, dates, guest name and phone, arrival time, number of rooms) to ExcHotelOrderActivity.
 * Once that order is placed (result 1) the detail page closes.
 */
public class GoodDetailForWebActivity2 extends GoodDetailForWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hotel shop's own grid opens this page without a type.
        type = "hotel";
    }

    @Override
    protected void order(Good gd) {
        goToForResult(ExcHotelOrderActivity.class, new Intent()
                .putExtra("good", gd)
                .putExtra("shopId", shopId)
                .putExtra("shopName", shopName != null ? shopName : gd.getShopname())
                .putExtra("longitude", longitude)
                .putExtra("latitude", latitude), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            finish();
        }
    }
}
