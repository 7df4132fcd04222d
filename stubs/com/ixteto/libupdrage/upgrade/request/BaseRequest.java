// Stand-in for the older SDK's upgrade request base BaseRequest: downloads go through OkHttp, the upgrade server is not rebuilt and answers nothing.
package com.ixteto.libupdrage.upgrade.request;

import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.error.IxtetoError;
import com.ixteto.drone.sdk.http.OkHttpManager;
import com.ixteto.drone.sdk.http.ResponseCallBack;
import com.ixteto.libupdrage.upgrade.entity.AppRequestInfo;
import com.ixteto.libupdrage.upgrade.entity.AppVerBeanInfo;

import java.io.File;
import java.util.List;

public class BaseRequest {
    protected final OkHttpManager mOkHttpManager = OkHttpManager.get();

    protected <T> void request(Object info, CallbackWithOneParam<T> callback) {
        callback.onFailure(IxtetoError.COMMON_TIMEOUT);
    }

    protected void requestAppUpgradeToServer(AppRequestInfo info, CallbackWithOneParam<List<AppVerBeanInfo>> callback) {
        callback.onFailure(IxtetoError.COMMON_TIMEOUT);
    }

    public void downloadFile(String url, String destFilePath, ResponseCallBack<File> callback) {
        mOkHttpManager.download(url, destFilePath, callback);
    }
}
