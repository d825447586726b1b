/*
 * Gson target for the voucher list answer. Renaming a field breaks parsing, because Gson matches
 * JSON keys to field names.
 */
package com.meta.android.mpg.common.api.bean;

import java.util.List;

/** The player's vouchers: received, available to claim or buy, and locked. */
public class AllVoucherBean {
    private int return_code;
    /**
     * Null when the JSON lacks data. Any of the three lists inside can likewise be null.
     */
    private Item data;

    public int getReturn_code() {
        return return_code;
    }

    public Item getData() {
        return data;
    }

    public static class Item {
        private List<Voucher> received;
        private List<Voucher> available;
        private List<Voucher> locked;

        public List<Voucher> getReceived() {
            return received;
        }

        public void setReceived(List<Voucher> received) {
            this.received = received;
        }

        public List<Voucher> getAvailable() {
            return available;
        }

        public List<Voucher> getLocked() {
            return locked;
        }
    }
}
