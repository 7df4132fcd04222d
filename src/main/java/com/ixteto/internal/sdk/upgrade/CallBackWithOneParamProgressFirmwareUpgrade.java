/*
 * Adds onProgress to a one-value callback, reporting interim progress as the same type T.
 */
package com.ixteto.internal.sdk.upgrade;

import com.ixteto.common.CallbackWithOneParam;

public interface CallBackWithOneParamProgressFirmwareUpgrade<T> extends CallbackWithOneParam<T> {
    void onProgress(T progress);

}
