package com.ixteto.internal.sdk.warning;

import com.ixteto.common.error.IxtetoError;

/**
 * Receives warnings, each one delivered as an IxtetoError through failed.
 */
public interface IxtetoWarningListener {

    /**
     * received message error
     * @param ixtetoError warning
     */
    void failed(IxtetoError ixtetoError);
}
