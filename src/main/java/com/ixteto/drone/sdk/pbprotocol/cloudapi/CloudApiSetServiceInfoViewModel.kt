/*
 * Saves a Cloud API service configuration to SDKStorage as Gson JSON and publishes it to observers
 * through LiveData. Setting writes storage first and then posts the value. Reading returns the
 * stored copy without touching the LiveData, so observers see nothing until a set call happens on
 * this instance.
 */
package com.ixteto.drone.sdk.pbprotocol.cloudapi

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixteto.drone.sdk.store.SDKStorage
import com.google.gson.Gson

private const val CLOUD_API_SERVICE_INFO_KEY = "cloudApiSetServiceInfo"

class CloudApiSetServiceInfoViewModel : ViewModel() {

    private val _cloudApiServiceInfo = MutableLiveData<CloudApiSetServiceInfoDataBean>()
    val cloudApiServiceInfo: LiveData<CloudApiSetServiceInfoDataBean>
        get() = _cloudApiServiceInfo

    fun setCloudApiServiceInfo(cloudApiSetServiceInfoDataBean: CloudApiSetServiceInfoDataBean) {
        // 更新配置并保存到 SDKStorage
        SDKStorage.setStringValue(CLOUD_API_SERVICE_INFO_KEY, Gson().toJson(cloudApiSetServiceInfoDataBean))
        // 更新 LiveData 通知 UI 更新
        updateCloudApiServiceInfo(cloudApiSetServiceInfoDataBean)
    }

    // 从 SDKStorage 读取已保存的配置
    @JvmName("getCloudApiServiceInfo_2")
    fun getCloudApiServiceInfo(): CloudApiSetServiceInfoDataBean? {
        // Null is the fallback when nothing is stored, and Gson turns a null string into a null
        // result, which gives the nullable return.
        val cloudApiServiceInfo = SDKStorage.getStringValue(CLOUD_API_SERVICE_INFO_KEY, null)
        return Gson().fromJson(cloudApiServiceInfo, CloudApiSetServiceInfoDataBean::class.java)
    }

    private fun updateCloudApiServiceInfo(cloudApiSetServiceInfoDataBean: CloudApiSetServiceInfoDataBean?) {
        // 更新 LiveData 值并通知观察者
        _cloudApiServiceInfo.postValue(cloudApiSetServiceInfoDataBean)
    }
}
