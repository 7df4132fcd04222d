// Stand-in for the drone SDK's OtaNetApiUtil (the OTA cloud client). No OTA server is known
// here: every server call fails with SYSTEM_ERROR and the SDK's managers decide what follows.
package com.ixteto.drone.sdk.vmodelx.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ResultBean
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota.CheckAppRequestBean
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota.CheckProResponsesBean
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota.CheckProsRequestBean
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota.CheckResponseBean
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota.RegisterProsRequestBean
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota.ReportProdUpgStatusBean

class OtaNetApiUtil private constructor() {

    companion object {
        private const val NO_SERVER = "no OTA server"

        /** Folder on the device that receives upgrade packages. */
        const val OTA_PATH = "/upgrade/"

        private val single by lazy { OtaNetApiUtil() }

        @JvmStatic
        fun getInstance(): OtaNetApiUtil = single
    }

    fun packageName(context: Context?): String = context?.packageName ?: ""

    @Suppress("DEPRECATION")
    fun packageCode(context: Context?): Long = try {
        val info = context!!.packageManager.getPackageInfo(context.packageName, 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
    } catch (e: Exception) {
        0L
    }

    /** The phone's identifier sent as device id (the Android id; IMEI is not readable by apps). */
    @SuppressLint("HardwareIds")
    fun getIMEIDeviceId(context: Context?): String =
        context?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) } ?: ""

    /** Where upgrade packages for the device [deviceId] are put on the device. */
    fun getOtaPath(deviceId: Int): String = OTA_PATH

    fun checkApp(bean: CheckAppRequestBean, callback: CommonCallbacks.CompletionCallbackWithParam<CheckResponseBean>?, retryCount: Int) {
        callback?.onFailure(IxtetoStatusCode.SYSTEM_ERROR, NO_SERVER)
    }

    fun checkProducts(bean: CheckProsRequestBean, callback: CommonCallbacks.CompletionCallbackWithParam<CheckProResponsesBean>?, retryCount: Int) {
        callback?.onFailure(IxtetoStatusCode.SYSTEM_ERROR, NO_SERVER)
    }

    fun registerProductList(bean: RegisterProsRequestBean, callback: CommonCallbacks.CompletionCallbackWithParam<ResultBean>?, retryCount: Int) {
        callback?.onFailure(IxtetoStatusCode.SYSTEM_ERROR, NO_SERVER)
    }

    fun reportProduct(bean: ReportProdUpgStatusBean, callback: CommonCallbacks.CompletionCallbackWithParam<ResultBean>?, retryCount: Int) {
        callback?.onFailure(IxtetoStatusCode.SYSTEM_ERROR, NO_SERVER)
    }
}
