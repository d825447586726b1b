package com.meta.android.mpg.common.api.bean;

/** The pack a claim handed over, with its code. */
public class PackObtainBean {
    private int return_code;
    private Pack data;

    public int getReturn_code() {
        return return_code;
    }

    public Pack getData() {
        return data;
    }
}
