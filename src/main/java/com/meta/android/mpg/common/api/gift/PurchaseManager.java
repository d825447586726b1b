/*
 * Starts buying a voucher or pack. It asks the server for an order for the item's prop id and,
 * once the order string arrives, records the item with PayResultHandler and passes the order to
 * AlipayManager.pay. A failed order goes straight to GiftListView as a null result, and no payment
 * starts.
 */
package com.meta.android.mpg.common.api.gift;

import android.app.Activity;

import com.meta.android.mpg.common.api.bean.Voucher;
import com.meta.android.mpg.common.api.bean.Pack;
import com.meta.android.mpg.common.callback.ResponseCallback;

/** Buys a priced voucher or pack: the server's order, then Alipay. */
public final class PurchaseManager {

    private static class PurchaseHolder {
        private static final PurchaseManager instance = new PurchaseManager();
    }

    private PurchaseManager() {
    }

    public static PurchaseManager getInstance() {
        return PurchaseHolder.instance;
    }

    /** item is a Voucher or a Pack. */
    void startPurchase(final Activity activity, final Object item, int payType) {
        // Anything that is not a Voucher is read as a Pack.
        String propId = item instanceof Voucher ? ((Voucher) item).getPropId() : ((Pack) item).getPropId();
        ActivityRepository.createOrder(propId, payType, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String orderInfo) {
                // Set before pay starts, so the result handler knows which item to claim.
                PayResultHandler.getInstance().setItem(item);
                AlipayManager.getInstance().pay(activity, orderInfo);
            }

            @Override
            public void onFailure(String msg) {
                GiftListView.getInstance().onItemObtained(null);
            }
        });
    }
}
