/*
 * Tests the messages screen against the test shop server's messages array, checking both the list
 * and the server's stored data. openWith opens the screen and waits for a number of rows;
 * awaitRows counts the list's header and footer as two extra adapter entries. read looks up a
 * message's blRead field in the server's data and returns null once the message is gone. The tests
 * cover paging, opening a message by tapping it, and deleting one message or all of them after a
 * confirm dialog.
 */
package com.evvivia.hzh.activities;

import android.content.Intent;

import com.evvivia.hzh.entities.Message;
import com.evvivia.hzh.ui.WhiteTitleForWebActivity;
import com.evvivia.hzh.ui.XListView;
import com.evvivia.lifeonline.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 4 of issue 7: the messages, opening, deleting and clearing them. */
public class MessageActivityTest extends AccountTest {

    private MessageActivity messages;
    private XListView lv;

    @Before
    public void logIn() {
        login("13800000001", digest("123456"));
    }

    private void openWith(int rows) {
        messages = open(MessageActivity.class, null);
        lv = messages.findViewById(R.id.lv);
        awaitRows(rows);
    }

    /** Waits for the rows between the list's header and footer. */
    private void awaitRows(int rows) {
        // The adapter count is rows + 2 because of the header and footer; for example, 3 messages
        // give a count of 5.
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows + 2);
    }

    private String read(String msgid) {
        for (int i = 0; i < server.db.getAsJsonArray("messages").size(); i++) {
            JsonObject m = server.db.getAsJsonArray("messages").get(i).getAsJsonObject();
            if (m.get("msgid").getAsString().equals(msgid)) {
                return m.get("blRead").getAsString();
            }
        }
        return null;
    }

    /** Taps the row (position 0 is the header) and answers the screen it opens. */
    private Intent tap(int row) {
        // The position passed is the adapter position, and 0 is the header, so row 1 is the first
        // message.
        lv.performItemClick(null, row, row);
        return shadowOf(messages).getNextStartedActivity();
    }

    @Test
    public void messagesLoadPageByPage() {
        JsonArray table = server.db.getAsJsonArray("messages");
        // Fifteen copies of the first message with ids n0 to n14 bring the table to 18; the first
        // page shows 15 rows, and onLoadMore must add the other three.
        for (int i = 0; i < 15; i++) {
            JsonObject more = table.get(0).getAsJsonObject().deepCopy();
            more.addProperty("msgid", "n" + i);
            table.add(more);
        }
        openWith(15);
        messages.onLoadMore();
        awaitRows(18);
        // Position 18 is the last message row after paging, because the header sits at 0, and it
        // must hold m1.
        assertEquals("m1", ((Message) lv.getItemAtPosition(18)).getMsgid());
    }

    @Test
    public void openingAMessageMarksItReadAndGoesWhereItPoints() {
        openWith(3);
        Intent page = tap(1);
        assertEquals(WhiteTitleForWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.shopapp.example/z_html_page/activity.html", page.getStringExtra("url"));
        // The tapped row (m3) is marked read in the list at once, while the server's record
        // follows later, so that check is awaited.
        assertEquals("1", ((Message) lv.getItemAtPosition(1)).getBlRead());
        await(() -> "1".equals(read("m3")));
        // Rows 2 and 3 open a ticket screen and an order detail with its docno, so the screen
        // opened depends on the message.
        assertEquals(TicketActivity.class.getName(), tap(2).getComponent().getClassName());
        Intent order = tap(3);
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("D1001s01", order.getStringExtra("docno"));
    }

    @Test
    public void deletingOneAndClearingAllAskFirst() {
        openWith(3);
        // Long-clicking position 2, the second message, and confirming must remove m2 from both
        // the list and the server.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        awaitRows(2);
        assertNull(read("m2"));

        // itv_2 clears all messages after the confirm dialog, so the server's table must end up
        // empty.
        messages.findViewById(R.id.itv_2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        awaitRows(0);
        assertEquals(0, server.db.getAsJsonArray("messages").size());
    }
}
