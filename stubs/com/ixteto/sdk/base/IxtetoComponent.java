// Stand-in for com.ixteto.sdk.base.IxtetoComponent of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.base;

import com.ixteto.common.FailedCallback;
import com.ixteto.common.error.IxtetoError;

/**
 * A part of the drone reached over the drone link. With no drone attached every request fails with
 * {@link IxtetoError#NOT_CONNECTED}, and listeners are held but never called.
 */
public abstract class IxtetoComponent {
    protected static void notConnected(FailedCallback callback) {
        if (callback != null) callback.onFailure(IxtetoError.NOT_CONNECTED);
    }
}
