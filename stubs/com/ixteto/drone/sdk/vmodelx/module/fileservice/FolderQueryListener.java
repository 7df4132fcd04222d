// Stand-in for the drone SDK's folder listing listener FolderQueryListener.
package com.ixteto.drone.sdk.vmodelx.module.fileservice;

public interface FolderQueryListener {
    void onResponse(QueryFileListBean bean);

    void onFail(int error);
}
