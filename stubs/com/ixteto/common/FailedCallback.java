// Stand-in for com.ixteto.common.FailedCallback of the older drone SDK generation, which no registry serves.
package com.ixteto.common;

import com.ixteto.common.error.IxtetoError;

public interface FailedCallback {
    void onFailure(IxtetoError error);
}
