/*
 * Handles the claim button of one claimable pack row, marking the row as selected in GiftListView.
 * A priced pack starts a purchase and hides the list; a free pack is claimed through
 * ActivityRepository. On a successful free claim, the row's own views switch to the received state
 * with the returned code. The pack then goes to onItemObtained, which moves it into the received
 * list and rebuilds, while any failure calls onItemObtained with null.
 */
package com.meta.android.mpg.common.api.gift;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meta.android.mpg.common.api.bean.Pack;
import com.meta.android.mpg.common.api.bean.PackObtainBean;
import com.meta.android.mpg.common.callback.ResponseCallback;
import com.meta.android.mpg.common.tools.ClickUtils;

class PackClickListener implements View.OnClickListener{
    final GiftListView giftListView;
    final Pack pack;
    final int position;
    final Context context;
    /**
     * These references to the row's views let the free-claim callback update that row directly.
     */
    final Button button;
    final TextView conditionView;
    final LinearLayout codeLayout;
    final TextView codeView;
    final Button copyButton;

    PackClickListener(GiftListView giftListView, Pack pack, int index, Context context, Button button, TextView conditionView, LinearLayout codeLayout, TextView codeView, Button copyButton) {
        this.giftListView = giftListView;
        this.pack = pack;
        this.position = index;
        this.context = context;
        this.button = button;
        this.conditionView = conditionView;
        this.codeLayout = codeLayout;
        this.codeView = codeView;
        this.copyButton = copyButton;
    }

    @Override
    public void onClick(View v) {
        // Repeated taps on this view id within the debounce window are ignored, so one tap starts
        // at most one request.
        if(ClickUtils.isFastDoubleClick(v.getId())){
            return;
        }
        // The claimed or bought item leaves the available list when it is obtained.
        giftListView.selectedIndex = position;
        if(pack.getPrice() > 0){
            // 需要支付
            PurchaseManager.getInstance().startPurchase(giftListView.activity, pack, 0);
            // Once the list is hidden here, onItemObtained(null) is what shows it again after a
            // failure.
            ViewManager.getInstance().hide(giftListView.activity, giftListView.rootView);
        } else {
            // 免费
            ActivityRepository.receivePack(pack.getPropId(), new FreePackCallback(this));
        }
    }

    private static class FreePackCallback implements ResponseCallback<PackObtainBean>{
        final PackClickListener listener;

        FreePackCallback(PackClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(PackObtainBean packObtainBean) {
            if(packObtainBean != null && packObtainBean.getReturn_code() == 200 && packObtainBean.getData() != null) {
                // 领取成功
                Pack obtained = packObtainBean.getData();
                // Marks the returned pack as obtained, so that createPackItem draws it in the
                // received state when the list is rebuilt.
                obtained.setObtainStatus(1);
                listener.giftListView.bindPackState(listener.context, listener.button, listener.conditionView, obtained.getPrice(), obtained.getPriceType(), listener.codeLayout, listener.codeView, listener.copyButton, obtained.getCode());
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
