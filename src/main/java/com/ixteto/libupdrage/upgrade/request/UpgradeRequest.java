/*
 * Wraps the inherited request helpers for upgrade work. Hardware firmware queries and app version
 * checks go to BaseRequest methods, and downloads go to the inherited mOkHttpManager. Every method
 * returns void, so results reach the caller only through the callback it passes in.
 */
package com.ixteto.libupdrage.upgrade.request;

import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.libupdrage.upgrade.entity.AppRequestInfo;
import com.ixteto.libupdrage.upgrade.entity.AppVerBeanInfo;
import com.ixteto.libupdrage.upgrade.entity.HardwareUpgradeResultBean;
import com.ixteto.libupdrage.upgrade.entity.UpgradeBeanInfo;
import com.ixteto.drone.sdk.http.ResponseCallBack;

import java.io.File;
import java.util.List;

/**
 * 升级相关请求
 */

public class UpgradeRequest extends BaseRequest {

    /**
     * 查询所有的硬件升级固件
     *
     * @param upgradeInfo
     * @param callback
     */
    public void checkUpgrade(UpgradeBeanInfo upgradeInfo,
                             CallbackWithOneParam<HardwareUpgradeResultBean> callback) {
        // Sends the query through the inherited generic request, typed so that the callback
        // receives a HardwareUpgradeResultBean.
        request(upgradeInfo, callback);
    }

    /**
     * 下载固件
     *
     * @param url
     * @param destFilePath 存储路径和名称
     * @param callback
     */
    @Override
    public void downloadFile(String url, String destFilePath, ResponseCallBack<File> callback) {
        mOkHttpManager.download(url, destFilePath, callback);
    }

    /**
     * 下载固件（可取消）
     *
     * @param url
     * @param destFilePath 存储路径和名称
     * @param callback
     */
    public void cancelDownloadFile(String url, String destFilePath, ResponseCallBack<File> callback) {
        // Starts a download through downloadCancelable instead of download, and does not cancel
        // anything itself.
        mOkHttpManager.downloadCancelable(url, destFilePath, callback);
    }

    /**
     * 检查版本
     *
     * @param upgradeInfoBean
     * @param result
     */
    public void checkAppUpgrade(AppRequestInfo upgradeInfoBean, CallbackWithOneParam<List<AppVerBeanInfo>> result) {
        requestAppUpgradeToServer(upgradeInfoBean, result);
    }
}
