/*
 * Groups two value classes for the server's real-name limits, one for play and one for payment.
 * Neither has setters or constructors, so values come only from a parser that writes the fields
 * directly. Otherwise every field stays 0.
 */
package com.meta.android.mpg.common.api.bean;

/** The real-name limits the server sets for a player. */
public class RealNameBean {

    /** Why the player can't play now (1 to 5), and the limits the dialogs show. */
    public static class PlayGameBean {
        /**
         * An unset value reads 0, which is outside the listed range of 1 to 5.
         */
        private int canNotPlayReason;
        private int durationLimit;
        private int weekdaysDuration;
        private int holidayDuration;
        private int pmHour;
        private int amHour;

        public int getCanNotPlayReason() {
            return canNotPlayReason;
        }

        public int getDurationLimit() {
            return durationLimit;
        }

        public int getWeekdaysDuration() {
            return weekdaysDuration;
        }

        public int getHolidayDuration() {
            return holidayDuration;
        }

        public int getPmHour() {
            return pmHour;
        }

        public int getAmHour() {
            return amHour;
        }

        @Override
        public String toString() {
            // Prints all six fields on one line so the whole limit set appears in a single log
            // entry.
            return "PlayGameBean{canNotPlayReason=" + canNotPlayReason + ", durationLimit=" + durationLimit
                    + ", weekdaysDuration=" + weekdaysDuration + ", holidayDuration=" + holidayDuration
                    + ", pmHour=" + pmHour + ", amHour=" + amHour + "}";
        }
    }

    /** Why the player can't pay now (100 to 104). */
    public static class RechargeBean {
        /**
         * An unset value reads 0, which is outside the listed range of 100 to 104.
         */
        private int canNotRechargeReason;

        public int getCanNotRechargeReason() {
            return canNotRechargeReason;
        }

        @Override
        public String toString() {
            return "RechargeBean{canNotRechargeReason=" + canNotRechargeReason + "}";
        }
    }
}
