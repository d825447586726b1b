/*
 * Handles the claim button of one claimable voucher row. It records the row index in GiftListView,
 * then either starts a purchase and hides the list for a priced voucher, or claims a free one
 * through ActivityRepository. A successful free claim marks the returned voucher as obtained and
 * passes it to onItemObtained, which moves it into the received section and rebuilds; a failed
 * claim passes null. Unlike with packs, the row is not updated in place before the rebuild.
 */
package com.meta.android.mpg.common.api.gift;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.meta.android.mpg.common.api.bean.Voucher;
import com.meta.android.mpg.common.api.bean.VoucherObtainBean;
import com.meta.android.mpg.common.callback.ResponseCallback;
import com.meta.android.mpg.common.tools.ClickUtils;

class VoucherClickListener implements View.OnClickListener{
    final GiftListView giftListView;
    final Voucher voucher;
    final int position;
    final Button button;
    final Context context;

    VoucherClickListener(GiftListView giftListView, Voucher voucher, int index, Button button, Context context) {
        this.giftListView = giftListView;
        this.voucher = voucher;
        this.position = index;
        this.button = button;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Ignores taps on this view id that fall within the debounce window.
        if(ClickUtils.isFastDoubleClick(v.getId())){
            return;
        }
        // The claimed or bought item leaves the available list when it is obtained.
        giftListView.selectedIndex = position;
        if(voucher.getPrice() > 0){
            // 需要支付
            PurchaseManager.getInstance().startPurchase(giftListView.activity, voucher, 0);
            // Once the list is hidden here, onItemObtained(null) is what shows it again after a
            // failure.
            ViewManager.getInstance().hide(giftListView.activity, giftListView.rootView);
        } else {
            // 免费
            ActivityRepository.receiveVoucher(voucher.getPropId(), new FreeVoucherCallback(this));
        }
    }

    private static class FreeVoucherCallback implements ResponseCallback<VoucherObtainBean>{
        final VoucherClickListener listener;

        FreeVoucherCallback(VoucherClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(VoucherObtainBean voucherObtainBean) {
            if(voucherObtainBean != null && voucherObtainBean.getReturn_code() == 200 && voucherObtainBean.getData() != null) {
                // 领取成功
                Voucher obtained = voucherObtainBean.getData();
                // Status 1 makes createVoucherItem draw the voucher as received, without the claim
                // area.
                obtained.setObtainStatus(1);
                listener.giftListView.onItemObtained(obtained);
            } else {
                // 领取失败
                listener.giftListView.onItemObtained(null);
            }
        }

        @Override
        public void onFailure(String s) {
            // 领取失败
            listener.giftListView.onItemObtained(null);
        }
    }
}
