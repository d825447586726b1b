/*
 * Plain holder for one voucher, with a getter for every field. obtainStatus alone has a setter, so
 * code can change the status of an instance that has already been parsed.
 */
package com.meta.android.mpg.common.api.bean;

/**
 * A voucher. Amounts and prices are in cents (coins for price type 1); obtain status 1 is
 * received, 2 available, 3 locked.
 */
public class Voucher {
    private String propId;
    private String name;
    private String validity;
    private int value;
    private int cut;
    private int total;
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

    public int getValue() {
        return value;
    }

    public int getCut() {
        return cut;
    }

    public int getTotal() {
        return total;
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

    /**
     * No check is made here; callers should keep the value to 1, 2 or 3 as described above.
     */
    public void setObtainStatus(int obtainStatus) {
        this.obtainStatus = obtainStatus;
    }
}
