package com.meta.android.mpg.common;

/** Why a login failed: a code and a message for the game. */
public final class EventResult {

    public static final EventResult ERROR_LOGIN_FAIL_METAAPP = new EventResult(1001, "login through the Meta app failed");
    public static final EventResult ERROR_USER_INVALID = new EventResult(1002, "the stored user is invalid");

    private final int code;
    private final String message;

    private EventResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
