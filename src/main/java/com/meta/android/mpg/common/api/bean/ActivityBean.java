package com.meta.android.mpg.common.api.bean;

import java.util.List;

/** The server's event list. */
public class ActivityBean {
    private int return_code;
    private List<Item> data;

    public int getReturn_code() {
        return return_code;
    }

    public List<Item> getData() {
        return data;
    }

    /** One event: its banner and name, and where a click jumps (see ActivityJumper). */
    public static class Item {
        private String activityImage;
        private String activityName;
        private int jumpType;
        private String jumpParam;

        public String getActivityImage() {
            return activityImage;
        }

        public String getActivityName() {
            return activityName;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getJumpParam() {
            return jumpParam;
        }
    }
}
