/*
 * Gson target for the pack list answer. Field names must match the JSON keys, since Gson maps them
 * by name.
 */
package com.meta.android.mpg.common.api.bean;

import java.util.List;

/** The player's packs: received and available to claim or buy. */
public class AllPackBean {
    private int return_code;
    /**
     * Null when the JSON has no data key, because Gson leaves missing fields at their defaults.
     */
    private Item data;

    public int getReturn_code() {
        return return_code;
    }

    public Item getData() {
        return data;
    }

    public static class Item {
        private List<Pack> received;
        private List<Pack> available;

        public List<Pack> getReceived() {
            return received;
        }

        public void setReceived(List<Pack> received) {
            this.received = received;
        }

        public List<Pack> getAvailable() {
            return available;
        }
    }
}
