/*
 * Drives the gift panel as a game would: Navigator.openGiftPanel attaches GiftListView's root view
 * to the activity's content view, and its rows come from a GameServer started for each test, which
 * sorts items by obtainStatus into received, available and locked. Claim buttons call
 * /voucher/receive or /pack/receive, while a priced item first goes through /order/create and
 * PayTask.payV2, whose answer decides whether the claim follows. GameServer changes its in-memory
 * data on a claim and reloads server-data.json on each start, so a claim lasts when the panel is
 * reopened within a test but not into the next test.
 */
package com.meta.android.mpg.common.api.gift;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.meta.android.mpg.R;
import com.meta.android.mpg.TestHosts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import host.GameServer;

/** The voucher and pack panels as a game opens them through Navigator. */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelTest {

    /** Alipay answering paid: set by the tests alone. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        public Map<String, String> payV2(String orderInfo, boolean showLoading) {
            return Map.of("resultStatus", "9000", "result", orderInfo);
        }
    }

    /**
     * The same Application is given to SdkConfig and later asked for the clipboard, so the copy in
     * the pack test lands where the assertion reads it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;
    private Activity game;

    @Before
    public void start() throws Exception {
        // start binds a free port and sets the mpg.server system property, so it has to run before
        // any panel is opened.
        server = GameServer.start();
        SdkConfig.getInstance().init(app, "demo-app-key");
        // setup runs the activity through create, start and resume, giving it the content view
        // that open checks the panel hangs under.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the panel and waits for its rows; returns the panel. */
    private View open(boolean vouchers) throws InterruptedException {
        // The wait returns once the root view exists, is visible and is a direct child of this
        // activity's content view.
        Navigator.getInstance().openGiftPanel(game, vouchers);
        TestHosts.until(() -> GiftListView.getInstance().rootView != null
                && GiftListView.getInstance().rootView.getVisibility() == View.VISIBLE
                && GiftListView.getInstance().rootView.getParent() == game.findViewById(android.R.id.content));
        return GiftListView.getInstance().rootView;
    }

    private static ViewGroup section(View panel, int id) {
        return panel.findViewById(id);
    }

    /**
     * A row without the id gives a NullPointerException and a non-TextView a ClassCastException,
     * either failing the test at that call.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A player's tap: not within ClickUtils' double-tap window of an earlier one. */
    private static void tap(View button) throws InterruptedException {
        Thread.sleep(600);
        button.performClick();
    }

    @Test
    public void vouchersShowInTheirSectionsAndAFreeClaimMovesOneToReceived() throws Exception {
        View panel = open(true);
        assertEquals("代金券", text(panel, R.id.titleTv));
        ViewGroup received = section(panel, R.id.receivedLayout);
        ViewGroup available = section(panel, R.id.availableLayout);
        ViewGroup locked = section(panel, R.id.lockedLayout);
        // Rows are read from index 1, so with these counts received and locked each show one row,
        // at index 1, and available shows two, at 1 and 2.
        assertEquals(2, received.getChildCount());
        assertEquals(3, available.getChildCount());
        assertEquals(2, locked.getChildCount());
        assertEquals("￥5", text(received.getChildAt(1), R.id.voucherAmountTv));
        assertEquals("无门槛", text(received.getChildAt(1), R.id.voucherConditionTv));
        assertEquals("￥10", text(available.getChildAt(1), R.id.voucherAmountTv));
        assertEquals("满50元可用", text(available.getChildAt(1), R.id.voucherConditionTv));
        // The amount 12.5 shows no trailing zero while the content line shows -1.50 with two
        // decimals, so the two fields are formatted differently.
        assertEquals("￥12.5", text(available.getChildAt(2), R.id.voucherAmountTv));
        assertEquals("满19元可用", text(available.getChildAt(2), R.id.voucherConditionTv));
        assertEquals("-1.50元", text(available.getChildAt(2), R.id.voucherContentTv));
        // A locked row shows its lock icon and a received row hides its claim area.
        assertEquals(View.VISIBLE, locked.getChildAt(1).findViewById(R.id.lockedIv).getVisibility());
        assertEquals(View.GONE, received.getChildAt(1).findViewById(R.id.voucherGetLayout).getVisibility());

        // Item 1 of available is free: no order is needed, so GameServer.receive moves it straight
        // to obtainStatus 1.
        View claim = available.getChildAt(1).findViewById(R.id.voucherGetBtn);
        tap(claim);
        // This second click comes with no sleep, inside the double-tap window, and has to be
        // dropped; the call count of 1 below shows only one claim went out.
        claim.performClick();
        // The claimed voucher appears at index 1 of received and leaves available, so the counts
        // go from 2 and 3 to 3 and 2.
        TestHosts.until(() -> received.getChildCount() == 3);
        assertEquals("满减代金券", text(received.getChildAt(1), R.id.voucherNameTv));
        assertEquals(2, available.getChildCount());
        assertEquals(1, server.calls("/voucher/receive"));

        // Reopening asks /voucher/list again; GameServer kept obtainStatus 1 for the claimed
        // voucher, so the counts stay 3 and 2.
        open(true);
        assertEquals(3, received.getChildCount());
        assertEquals(2, available.getChildCount());
    }

    @Test
    public void aFailedClaimChangesNothingAndAFreePackShowsItsCodeToCopy() throws Exception {
        // For packs GameServer fills only received and available: byStatus gets two names, so an
        // item with obtainStatus 3 is dropped, and the locked section is hidden.
        View panel = open(false);
        assertEquals("礼包", text(panel, R.id.titleTv));
        ViewGroup received = section(panel, R.id.receivedLayout);
        ViewGroup available = section(panel, R.id.availableLayout);
        assertEquals(View.GONE, section(panel, R.id.lockedLayout).getVisibility());
        assertEquals("-100金币", text(available.getChildAt(2), R.id.packConditionTv));

        // With the server stopped the claim fails; hiding the panel first gives the wait below a
        // change to watch for, marking the end of that failed claim.
        server.stop();
        ViewManager.getInstance().hide(game, panel);
        tap(available.getChildAt(1).findViewById(R.id.packGetBtn));
        TestHosts.until(() -> panel.getVisibility() == View.VISIBLE);
        // The failed claim leaves both sections at their counts of 2 and 3.
        assertEquals(2, received.getChildCount());
        assertEquals(3, available.getChildCount());

        // The new server takes a new free port, rewrites mpg.server and reloads the data file, so
        // the pack is still available.
        server = GameServer.start();
        tap(available.getChildAt(1).findViewById(R.id.packGetBtn));
        TestHosts.until(() -> received.getChildCount() == 3);
        View row = received.getChildAt(1);
        assertEquals("DAILY-7788", text(row, R.id.codeTv));
        // A claimed pack row shows its code and relabels its button as already received.
        assertEquals("已领取", text(row, R.id.packGetBtn));
        // Copy puts the code on the system clipboard and confirms with a toast; ShadowToast reads
        // the most recent toast shown.
        row.findViewById(R.id.copyBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("DAILY-7788", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("礼包码已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnpaidOrderBringsThePanelBackUnchanged() throws Exception {
        View panel = open(true);
        ViewGroup available = section(panel, R.id.availableLayout);
        // Item 2 of available has a price, so the tap creates an order and hides the panel at
        // once, before tap returns.
        tap(available.getChildAt(2).findViewById(R.id.voucherGetBtn));
        assertEquals(View.GONE, panel.getVisibility());
        // Without the PaidPayTask shadow, PayTask.payV2 answers resultStatus 6001, so the SDK
        // shows the panel again without calling /voucher/receive and the item stays in available.
        TestHosts.until(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(1, server.calls("/order/create"));
        assertEquals(0, server.calls("/voucher/receive"));
        assertEquals(3, available.getChildCount());
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void aPaidOrderMovesTheItemToReceived() throws Exception {
        View panel = open(true);
        ViewGroup received = section(panel, R.id.receivedLayout);
        ViewGroup available = section(panel, R.id.availableLayout);
        // With payV2 answering 9000 the SDK follows /order/create with /voucher/receive;
        // GameServer.receive accepts it because an order for this propId is on record, and removes
        // that order; with none it would answer 402.
        tap(available.getChildAt(2).findViewById(R.id.voucherGetBtn));
        TestHosts.until(() -> received.getChildCount() == 3);
        assertEquals("超值代金券", text(received.getChildAt(1), R.id.voucherNameTv));
        assertEquals(2, available.getChildCount());
    }
}
