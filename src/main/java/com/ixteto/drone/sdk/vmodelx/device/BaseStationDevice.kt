/*
 * Represents the base-station device, which talks over two local UDP protocol channels: one for
 * regular keys and one for upgrades. Each channel is built and opened once, and each gets its own
 * cached key manager. Calling setConnectState(true) queries device info through the regular key
 * manager and fills the serial, version and model from the reply. Incomplete replies and failures
 * are retried once per second on the main looper while still connected, up to RETRY_MAX_COUNTS
 * extra attempts.
 */
package com.ixteto.drone.sdk.vmodelx.device

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.linkage.common.Type
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.pbprotocol.ProtoProtocol
import com.ixteto.drone.sdk.pbprotocol.interaction.config.Config
import com.ixteto.drone.sdk.vmodelx.interfaces.IBaseStationDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IKeyManager
import com.ixteto.drone.sdk.vmodelx.manager.EmptyDataManager
import com.ixteto.drone.sdk.vmodelx.manager.KeyManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.RemoteControllerKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneVersionItemBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneComponentIdEnum
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileConstants

class BaseStationDevice : IBaseStationDevice {
    private var mSn: String? = null
    private var mType: String? = null
    private var mVersion: String? = null
    /**
     * Cached so that repeated getKeyManager calls return one KeyManager, bound to the regular
     * channel with an EmptyDataManager; upgradeKeyManager does the same for the upgrade channel.
     */
    private var baseStationKeyManager: IKeyManager? = null
    private var baseStationProtoProtocol: ProtoProtocol? = null
    private var upgradeKeyManager: IKeyManager? = null
    private var upgradeProtoProtocol: ProtoProtocol? = null
    /**
     * Checked both before each info request and before scheduling a retry, so clearing it stops
     * the retry chain; a retry already posted still runs but returns at once.
     */
    internal var isConnect = false
    /**
     * Bound to the main looper, so delayed retries of getBaseStationInfo run on the main thread.
     */
    internal val mHandler = Handler(Looper.getMainLooper())

    /**
     * Creates and opens both protocol channels up front; the getters reuse them afterwards instead
     * of building new ones.
     */
    fun initialize() {
        getBaseStationProtoProtocol()
        getUpgradeProtoProtocol()
        SDKLog.i(TAG, "initialize")
    }

    override fun type(): Type = Type.DEV_BASE_STATION

    override fun deviceNumber(): Int = DEVICE_ID

    override fun getDeviceNumber(): Int = DEVICE_ID

    // ================= 键管理 =================
    override fun getKeyManager(): IKeyManager =
        baseStationKeyManager ?: KeyManager(getBaseStationProtoProtocol(), EmptyDataManager()).also {
            baseStationKeyManager = it
        }

    override fun getUpgradeKeyManager(): IKeyManager =
        upgradeKeyManager ?: KeyManager(getUpgradeProtoProtocol(), EmptyDataManager()).also {
            upgradeKeyManager = it
        }

    override fun getFileServicePort(): Int = 13086

    override fun getProgressQueryUrl(): String =
        "http://127.0.0.1:${getFileServicePort()}${FileConstants.FILE_PROGRESS_PATH}"

    override fun getOtaUploadUrl(): String =
        "http://127.0.0.1:${getFileServicePort()}${FileConstants.FILE_UPLOAD_PATH}"

    override fun getSn(): String? = mSn

    override fun getVersion(): String? = mVersion

    /**
     * Connecting starts the device-info fetch with the full retry budget; disconnecting only
     * clears the flag, which halts further retries.
     */
    override fun setConnectState(connect: Boolean) {
        SDKLog.i(TAG, "setConnect= $connect")
        isConnect = connect
        if (connect) {
            getBaseStationInfo()
        }
    }

    /**
     * 初始化 ProtoProtocol
     */
    private fun getBaseStationProtoProtocol(): ProtoProtocol {
        // Built and opened only on first use; the !! below relies on this branch having assigned
        // the field.
        if (baseStationProtoProtocol == null) {
            baseStationProtoProtocol = ProtoProtocol(type(), getDeviceNumber(), getBaseStationConfig())
            baseStationProtoProtocol?.open()
        }
        return baseStationProtoProtocol!!
    }

    /**
     * 配置proto参数
     */
    private fun getBaseStationConfig(): Config =
        Config(
            "UDP", "127.0.0.1",
            18186, 18176, 8192
        )

    /**
     * Upgrade counterpart of the base-station channel, with the same build-and-open-once logic but
     * the port pair from getUpgradeConfig, which differs from the regular channel's.
     */
    fun getUpgradeProtoProtocol(): ProtoProtocol {
        if (upgradeProtoProtocol == null) {
            upgradeProtoProtocol = ProtoProtocol(type(), getDeviceNumber(), getUpgradeConfig())
            upgradeProtoProtocol?.open()
        }
        return upgradeProtoProtocol!!
    }

    /**
     * 升级的配置
     */
    private fun getUpgradeConfig(): Config =
        Config(
            "UDP", "127.0.0.1",
            18021, 17016, 8192
        )

    // ================= 遥控器数据 =================
    internal fun getBaseStationInfo(retryCount: Int = RETRY_MAX_COUNTS) {
        // Each attempt performs the KeyRcDeviceInfo action; retryCount counts the remaining
        // retries, so the default of 8 allows 9 attempts in all, spaced 1000 ms apart, before
        // giving up with an error log.
        SDKLog.i(TAG, "[getBaseStationInfo start][isConnect=$isConnect][retryCount=$retryCount]")
        if (!isConnect) return

        // Shared by both callbacks: it schedules the next attempt with one fewer retry, e.g. 8, 7,
        // down to 0, and at 0 or after a disconnect it only logs.
        val retryFlow = {
            if (retryCount > 0 && isConnect) {
                mHandler.postDelayed({ getBaseStationInfo(retryCount - 1) }, 1000)
            } else {
                SDKLog.e(TAG, "[getBaseStationInfo] null")
            }
        }

        getKeyManager().performAction(
            KeyTools.createKey(RemoteControllerKey.KeyRcDeviceInfo),
            null,
            object : CommonCallbacks.CompletionCallbackWithParam<List<DroneVersionItemBean>> {
                override fun onSuccess(result: List<DroneVersionItemBean>?) {
                    result?.forEach { dev ->
                        SDKLog.i(TAG, "[getBaseStationInfo onSuccess] $dev")
                    }
                    // A true result means the serial or version is still missing, so even a
                    // successful reply can trigger a retry.
                    if (parseDeviceInfo(result)) {
                        SDKLog.e(TAG, "\$[getBaseStationInfo] retry, info not full.")
                        retryFlow()
                    }
                }

                override fun onFailure(error: IIxtetoCode, message: String?) {
                    SDKLog.e(
                        TAG,
                        "[getBaseStationInfo onFailure][error=$error,$message] retryCount $retryCount"
                    )
                    retryFlow()
                }
            })
    }

    /**
     * 解析遥控器的信息
     */
    private fun parseDeviceInfo(droneVersionItemList: List<DroneVersionItemBean>?): Boolean {
        // Returns true when a retry is needed, and a null or empty list counts as incomplete.
        if (droneVersionItemList.isNullOrEmpty()) return true

        for (devInfo in droneVersionItemList) {
            // Only two component ids are read; empty fields are skipped, so values from an earlier
            // reply survive a later partial one.
            when (devInfo.componentID) {
                DroneComponentIdEnum.SYSTEM_PACK -> {
                    if (!TextUtils.isEmpty(devInfo.softwareVersion)) {
                        mVersion = devInfo.softwareVersion
                    }
                    if (!TextUtils.isEmpty(devInfo.strComponentModel)) {
                        mType = devInfo.strComponentModel.toString()
                    }
                }
                DroneComponentIdEnum.COMPONENT_ID_SYS_MANAGER_SKYLINK_RC -> {
                    if (!TextUtils.isEmpty(devInfo.componentSN)) {
                        mSn = devInfo.componentSN
                    }
                }
                else -> {}
            }
        }

        SDKLog.i(TAG, "[parseDeviceInfo 1][mType=$mType, mVersion=$mVersion, mSn=$mSn]")
        // The model is not part of the check. E.g. a first reply with only SYSTEM_PACK sets the
        // version but leaves the serial empty, giving true; a later reply carrying the RC entry
        // sets the serial, the version is kept, and the result is false.
        return TextUtils.isEmpty(mSn) || TextUtils.isEmpty(mVersion)
    }

    companion object {
        private const val TAG = "BaseStationDevice"

        /**
         * 设备编号
         */
        const val DEVICE_ID = 23
        const val RETRY_MAX_COUNTS = 8
    }
}
