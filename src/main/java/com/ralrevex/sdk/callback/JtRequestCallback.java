package com.ralrevex.sdk.callback;

/**
 * The answer of one backend call, always delivered on the main thread.
 */
public interface JtRequestCallback {
    void onSuccess(Object data);

    void onFailure(int code, String msg);
}
