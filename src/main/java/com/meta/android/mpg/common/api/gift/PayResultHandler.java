/*
 * Holds the one voucher or pack being bought and, once the payment result arrives, claims it from
 * the server and hands the outcome to GiftListView.onItemObtained. PurchaseManager stores the item
 * with setItem just before payment starts, so setItem must come before onPayResult. Each branch
 * ends in an onItemObtained call: null for an unpaid result, a failed request or a non-200 reply,
 * else the claimed item.
 */
package com.meta.android.mpg.common.api.gift;

import com.meta.android.mpg.common.api.bean.PackObtainBean;
import com.meta.android.mpg.common.api.bean.Voucher;
import com.meta.android.mpg.common.api.bean.VoucherObtainBean;
import com.meta.android.mpg.common.api.bean.Pack;
import com.meta.android.mpg.common.callback.ResponseCallback;

/** Alipay's answer for the item being bought: once paid, the server hands it over. */
public final class PayResultHandler {

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class PayResultHolder {
        private static final PayResultHandler instance = new PayResultHandler();
    }

    private PayResultHandler() {
    }

    public static PayResultHandler getInstance() {
        return PayResultHolder.instance;
    }

    /**
     * The item of the current payment: a Voucher, otherwise treated as a Pack.
     */
    private Object item;

    void setItem(Object item) {
        this.item = item;
    }

    void onPayResult(boolean paid) {
        final GiftListView panel = GiftListView.getInstance();
        if (!paid) {
            panel.onItemObtained(null);
        } else if (item instanceof Voucher) {
            ActivityRepository.receiveVoucher(((Voucher) item).getPropId(), new ResponseCallback<VoucherObtainBean>() {
                @Override
                public void onSuccess(VoucherObtainBean bean) {
                    // Only a non-null reply with return_code 200 yields the voucher; a code of 500
                    // gives null, and the panel gets a failed result.
                    Voucher voucher = bean != null && bean.getReturn_code() == 200 ? bean.getData() : null;
                    if (voucher != null) {
                        // Marked obtained (1) before the panel sees it.
                        voucher.setObtainStatus(1);
                    }
                    panel.onItemObtained(voucher);
                }

                @Override
                public void onFailure(String msg) {
                    panel.onItemObtained(null);
                }
            });
        } else {
            // Any item that is not a Voucher is cast to Pack.
            ActivityRepository.receivePack(((Pack) item).getPropId(), new ResponseCallback<PackObtainBean>() {
                @Override
                public void onSuccess(PackObtainBean bean) {
                    Pack pack = bean != null && bean.getReturn_code() == 200 ? bean.getData() : null;
                    if (pack != null) {
                        pack.setObtainStatus(1);
                    }
                    panel.onItemObtained(pack);
                }

                @Override
                public void onFailure(String msg) {
                    panel.onItemObtained(null);
                }
            });
        }
        // Cleared once the request is sent, not when it answers; the callbacks use the panel, not
        // this field, so the next purchase can set its item.
        item = null;
    }
}
