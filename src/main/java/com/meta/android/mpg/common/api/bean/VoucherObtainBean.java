package com.meta.android.mpg.common.api.bean;

/** The voucher a claim handed over. */
public class VoucherObtainBean {
    private int return_code;
    private Voucher data;

    public int getReturn_code() {
        return return_code;
    }

    public Voucher getData() {
        return data;
    }
}
