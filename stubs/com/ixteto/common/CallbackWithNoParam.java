// Stand-in for com.ixteto.common.CallbackWithNoParam of the older drone SDK generation, which no registry serves.
package com.ixteto.common;

public interface CallbackWithNoParam extends FailedCallback {
    void onSuccess();
}
