// Stand-in for the drone SDK's file delete listener DeleteFileListener: code 0 is success.
package com.ixteto.drone.sdk.vmodelx.module.fileservice;

public interface DeleteFileListener {
    void onResponse(int code, String msg);
}
