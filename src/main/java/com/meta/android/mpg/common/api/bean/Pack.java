package com.meta.android.mpg.common.api.bean;

/**
 * A gift pack; code is what the player redeems in the game once it is received. Obtain status 1
 * is received, 2 available.
 */
public class Pack {
    private String propId;
    private String name;
    private String validity;
    private String propDesc;
    private String code;
    private int price;
    private int priceType;
    private int obtainStatus;

    public String getPropId() {
        return propId;
    }

    public String getName() {
        return name;
    }

    public String getValidity() {
        return validity;
    }

    public String getPropDesc() {
        return propDesc;
    }

    public String getCode() {
        return code;
    }

    public int getPrice() {
        return price;
    }

    public int getPriceType() {
        return priceType;
    }

    public int getObtainStatus() {
        return obtainStatus;
    }

    public void setObtainStatus(int obtainStatus) {
        this.obtainStatus = obtainStatus;
    }
}
