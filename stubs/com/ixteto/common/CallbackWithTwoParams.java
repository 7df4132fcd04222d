// Stand-in for com.ixteto.common.CallbackWithTwoParams of the older drone SDK generation, which no registry serves.
package com.ixteto.common;

public interface CallbackWithTwoParams<U, V> extends FailedCallback {
    void onSuccess(U first, V second);
}
