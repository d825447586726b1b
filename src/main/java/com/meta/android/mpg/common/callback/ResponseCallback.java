package com.meta.android.mpg.common.callback;

/** The answer to a server call, on the main thread. */
public interface ResponseCallback<T> {
    void onSuccess(T t);

    void onFailure(String msg);
}
