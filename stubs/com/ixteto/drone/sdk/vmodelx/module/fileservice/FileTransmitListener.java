// Stand-in for the drone SDK's file transfer listener FileTransmitListener.
package com.ixteto.drone.sdk.vmodelx.module.fileservice;

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode;

public interface FileTransmitListener<T> {
    void onSuccess(T result);

    void onProgress(long sendLength, long totalLength, long speed);

    void onFailed(IIxtetoCode code, String msg);
}
