package com.evvivia.hzh.activities;

import android.content.Intent;
import android.widget.TextView;

import com.evvivia.hzh.entities.Ticket;
import com.evvivia.hzh.ui.XListView;
import com.evvivia.lifeonline.R;
import com.evvivia.shopserver.ShopServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3 of issue 7: the user's coupons, and redeeming an exchange code. */
public class TicketActivityTest extends AccountTest {

    private TicketActivity tickets;
    private XListView lv;

    @Before
    public void openCoupons() {
        login("13800000001", digest("123456"));
    }

    /** Opens the coupon screen and waits for its rows (the list adds a header and a footer). */
    private void openWith(int rows) {
        tickets = open(TicketActivity.class, null);
        lv = tickets.findViewById(R.id.lv);
        awaitRows(rows);
    }

    private void awaitRows(int rows) {
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows + 2);
    }

    @Test
    public void couponsLoadPageByPageShowingTheirState() {
        JsonArray table = server.db.getAsJsonArray("tickets");
        int all = table.size() + 15;
        for (int i = 0; i < 15; i++) {
            JsonObject more = table.get(i % 2).getAsJsonObject().deepCopy();
            more.addProperty("ticketId", "p" + i);
            table.add(more);
        }
        openWith(15);
        // a failed refresh keeps the rows, and a page that fails is asked for again by the next load-more
        ShopServer.Route list = server.route("apiTicket/ticketList", req -> {
            throw new ShopServer.Refused("网络繁忙");
        });
        tickets.onRefresh();
        await(() -> "网络繁忙".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        tickets.onLoadMore();
        await(() -> "网络繁忙".equals(ShadowToast.getTextOfLatestToast()));
        server.route("apiTicket/ticketList", list);
        tickets.onLoadMore();
        awaitRows(all);
        // usable coupons show their value in the price colour, used or expired ones in gray
        for (int i = 1; i <= all; i++) {
            Ticket ticket = (Ticket) lv.getItemAtPosition(i);
            TextView value = lv.getAdapter().getView(i, null, lv).findViewById(R.id.value);
            assertEquals(tickets.getResources().getColor("1".equals(ticket.getStatus()) ? R.color.price_color2 : R.color.gray),
                    value.getCurrentTextColor());
        }
        // a refresh that finds none leaves the list with its header and footer alone
        while (table.size() > 0) {
            table.remove(0);
        }
        tickets.onRefresh();
        await(() -> lv.getCount() == 2);
    }

    @Test
    public void anExchangeCodeAddsItsCouponOnce() {
        int had = server.db.getAsJsonArray("tickets").size();
        openWith(had);
        tickets.findViewById(R.id.itv_2).performClick();
        Intent next = shadowOf(tickets).getNextStartedActivityForResult().intent;
        TicketExcActivity exc = open(TicketExcActivity.class, next);
        clickFor(exc, R.id.btn_ok, "请输入兑换码");
        type(exc, R.id.et, "NOPE");
        clickFor(exc, R.id.btn_ok, "兑换码不存在");
        type(exc, R.id.et, "GIFT2026");
        clickFor(exc, R.id.btn_ok, "兑换成功");
        assertEquals(1, shadowOf(exc).getResultCode());
        shadowOf(tickets).receiveResult(next, 1, null);
        awaitRows(had + 1);
        boolean added = false;
        for (int i = 1; i <= had + 1; i++) {
            added |= "新人专享10元券".equals(((Ticket) lv.getItemAtPosition(i)).getTitle());
        }
        assertTrue(added);

        exc = open(TicketExcActivity.class, next);
        type(exc, R.id.et, "GIFT2026");
        clickFor(exc, R.id.btn_ok, "兑换码已被使用");
    }
}
