// Stand-in for com.ixteto.common.CallbackWithOneParam of the older drone SDK generation, which no registry serves.
package com.ixteto.common;

public interface CallbackWithOneParam<T> extends FailedCallback {
    void onSuccess(T result);
}
