/*
 * Models a remote controller that lazily builds protocol channels and key managers over local UDP
 * configs, and tears them down when the device is deleted. There are three ProtoProtocol channels:
 * main, upgrade and AT. Each feeds its own KeyManager, and all three managers share one data
 * manager backed by a single RemoteCacheData. Requesting the main protocol also creates and opens
 * the upgrade channel. For a local device, startRemoterSync initializes the info wrapper, launches
 * a delayed coroutine that enables reporting, pushes the phone's time and logs the SN, then
 * registers the main key manager for data. onDeviceDelete unregisters that manager and releases
 * all three channels.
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
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoRemoteDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IDeviceDataManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IKeyManager
import com.ixteto.drone.sdk.vmodelx.manager.KeyManager
import com.ixteto.drone.sdk.vmodelx.manager.RemoteDataManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.RemoteControllerKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.SystemTimeInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.upgrade.RemoteInfoWrapper
import com.ixteto.drone.sdk.vmodelx.module.networking.bean.DeviceInfoBean
import com.ixteto.drone.sdk.vmodelx.remotestate.RemoteCacheData
import java.io.IOException
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RemoteDevice(var id: Int, var local: Boolean) : IIxtetoRemoteDevice {

    private var keyManager: IKeyManager? = null
    private var upgradeKeyManager: IKeyManager? = null
    private var aTKeyManager: IKeyManager? = null
    private var remoteDataManager: IDeviceDataManager? = null

    private var protoProtocol: ProtoProtocol? = null
    private var upgradeProtoProtocol: ProtoProtocol? = null
    private var aTProtoProtocol: ProtoProtocol? = null

    /**
     * Starts at 3 and changes only through setSdkSourceId.
     */
    private var sdkSourceId: Int = 3
    private val remoteCacheData = RemoteCacheData()
    private var deviceInfoBean: DeviceInfoBean = DeviceInfoBean()
    private val remoteInfo: RemoteInfoWrapper = RemoteInfoWrapper()
    /**
     * Bound to the main looper, so the delayed callback in getRemoteSn always runs on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())


    companion object {
        const val TAG = "RemoteDevice"
        const val CLASS_NAME = "[RemoteDevice]"
    }

    override fun type(): Type {
        return Type.DEV_REMOTER
    }

    /**
     * The first call builds the main protocol, which also opens the upgrade channel, and the
     * shared data manager.
     */
    override fun getKeyManager(): IKeyManager {
        if (keyManager == null) {
            keyManager = KeyManager(getProtoProtocol(), getDeviceDataManager())
        }
        return keyManager!!
    }

    override fun getUpgradeKeyManager(): IKeyManager {
        if (upgradeKeyManager == null) {
            upgradeKeyManager = KeyManager(getUpgradeProtoProtocol(), getDeviceDataManager())
        }
        return upgradeKeyManager!!
    }

    /**
     * Nulling both fields after release makes the next getUpgradeProtoProtocol or
     * getUpgradeKeyManager build and open a fresh channel instead of reusing a released one.
     */
    private fun releaseUpgradeKeyManager(){
        upgradeProtoProtocol?.release()
        upgradeKeyManager?.removeAllListen()
        upgradeKeyManager = null
        upgradeProtoProtocol = null
    }

    // 本地升级通道
    private fun getUpgradeConfig(): Config {
        // Fixed local ports give the upgrade traffic its own channel, separate from the main and
        // AT configs.
        return Config(
            "UDP",
            "127.0.0.1",
            18122,
            17010,
            8192
        )
    }

    /**
     * Unlike the main and AT channels, this one is opened right after it is built. open() runs
     * once per instance because later calls find the field non-null.
     */
    private fun getUpgradeProtoProtocol(): ProtoProtocol {
        if (upgradeProtoProtocol == null) {
            SDKLog.i(RemoteDevice.TAG, "getUpgradeProtoProtocol")
            upgradeProtoProtocol = ProtoProtocol(type(), getDeviceNumber(), getUpgradeConfig())
            upgradeProtoProtocol!!.open()
        }
        return upgradeProtoProtocol!!
    }

    override fun getATKeyManager(): IKeyManager {
        if (aTKeyManager == null) {
            aTKeyManager = KeyManager(getATProtoProtocol(), getDeviceDataManager())
        }
        // The cast always succeeds because the field is only ever assigned a KeyManager here.
        return aTKeyManager as KeyManager
    }

    /**
     * One RemoteDataManager wraps remoteCacheData. The main, upgrade and AT key managers all
     * receive this same instance, and getDeviceStateData exposes the same cache.
     */
    override fun getDeviceDataManager(): IDeviceDataManager {
        if (remoteDataManager == null) {
            remoteDataManager =
                RemoteDataManager(remoteCacheData)
        }
        return remoteDataManager!!
    }

    override fun deviceNumber(): Int {
        return id
    }

    override fun getDeviceNumber(): Int {
        return id
    }

    /**
     * Only a local device pushes the new id into the main key manager, creating it if needed.
     * Protocols that already exist are not rebuilt here.
     */
    override fun setDeviceNumber(deviceId: Int) {
        id = deviceId
        if (local)
            getKeyManager().setDeviceId(id)
        SDKLog.i(TAG, CLASS_NAME + " number:" + deviceId)
    }

    override fun setSdkSourceId(sourceId: Int) {
        this.sdkSourceId = sourceId
    }

    override fun getSdkSourceId(): Int {
        return sdkSourceId
    }

    /**
     * The main channel takes its ports from Config constants, unlike the hardcoded upgrade and AT
     * ports.
     */
    override fun getConfig(): Config {
        return Config(
            "UDP",
            "127.0.0.1",
            Config.REMOTE_PORT,
            Config.REMOTE_SEND_PORT,
            8192
        )
    }

    private fun getAtConfig(): Config {
        return Config(
            "UDP",
            "127.0.0.1",
            18020,
            18240,
            8192
        )
    }

    override fun getProtoProtocol(): ProtoProtocol {
        if (protoProtocol == null) {
            SDKLog.i(TAG, "getProtoProtocol")
            protoProtocol = ProtoProtocol(type(), getDeviceNumber(), getConfig())
        }
        // Called only for its side effect: every request for the main protocol also ensures the
        // upgrade channel exists and is open.
        getUpgradeProtoProtocol()
        return protoProtocol!!
    }

    fun getATProtoProtocol(): ProtoProtocol {
        if (aTProtoProtocol == null) {
            SDKLog.i(TAG, "getATProtoProtocol")
            aTProtoProtocol = ProtoProtocol(type(), getDeviceNumber(), getAtConfig())
        }
        return aTProtoProtocol!!
    }

    /**
     * Returns "" when the SN is not yet known and does not trigger a fetch.
     */
    override fun getSnImmediately(): String {
        return remoteInfo.SN ?: ""
    }

    /**
     * If the SN is null or empty, it asks the wrapper to refetch and answers 3000 ms later with
     * whatever is then present, which may still be "". If the SN is known, the callback runs at
     * once on the caller's thread.
     */
    override fun getRemoteSn(onSuccess: (String) -> Unit) {
        if (TextUtils.isEmpty(remoteInfo.SN)) {
            remoteInfo.reGetInfo()
            handler.postDelayed({
                onSuccess(remoteInfo.SN ?: "")
            }, 3000)
        } else {
            onSuccess(remoteInfo.SN ?: "")
        }
    }

    /**
     * Does nothing for a non-local device.
     */
    override fun startRemoterSync() {
        if (!local) return
        remoteInfo.initialize()
        startLocalRemoterSync()
        // Runs before the coroutine's 1 s delay ends, so the key manager is registered for data
        // before the upload and time actions are sent.
        getDeviceDataManager().registerListenData(getKeyManager() as KeyManager)
    }


    private fun startLocalRemoterSync() {
        // The scope is created here and not stored, so nothing in this class can cancel the
        // coroutine.
        CoroutineScope(Dispatchers.Default).launch {
            delay(1000L)
            startRemoterReport()
            syncRemoterTime()
            getRemoteSn {
                SDKLog.i(TAG, "sn=${it}")
            }
        }
    }

    // 遥控器开启上报
    private fun startRemoterReport() {
        val key = KeyTools.createKey(RemoteControllerKey.KeyEnableRemoteUpload)
        // Passing true enables upload. The outcome is only logged and is not retried.
        getKeyManager().performAction(key, true, object :
            CommonCallbacks.CompletionCallbackWithParam<Void> {
            override fun onSuccess(t: Void?) {
                SDKLog.i(TAG, "$CLASS_NAME[openRemoteUpload] success")
            }

            override fun onFailure(error: IIxtetoCode, msg: String?) {
                SDKLog.e(
                    TAG,
                    "$CLASS_NAME[openRemoteUpload] fail ,error:${error} errorMsg:${msg}"
                )
            }
        })

    }

    // 同步遥控器时间
    internal fun syncRemoterTime() {
        val key = KeyTools.createKey(RemoteControllerKey.KeyRcSystemTime)
        // Sends the current epoch milliseconds together with the offset from getTimeZoneOffset.
        // The trailing 3 is passed through to performAction unchanged.
        getKeyManager().performAction(
            key,
            SystemTimeInfoBean(System.currentTimeMillis(), getTimeZoneOffset()),
            object : CommonCallbacks.CompletionCallbackWithParam<Void?> {
                override fun onSuccess(t: Void?) {
                    SDKLog.i(TAG, "$CLASS_NAME[KeyRcSystemTime] success")
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    SDKLog.e(
                        TAG,
                        "$CLASS_NAME [KeyRcSystemTime] fail ,error:${error} errorMsg:${msg}"
                    )
                }

            },
            3
        )
    }

    /**
     * The current offset includes daylight saving. For example, +5:30 gives 19800000 / 3600000 = 5.5,
     * and UTC-8 gives -8.0.
     */
    private fun getTimeZoneOffset(): Float {
        val timeZone: TimeZone = TimeZone.getDefault()
        return timeZone.getOffset(System.currentTimeMillis()) / 3600000f
    }

    override fun setDeviceInfoBean(bean: DeviceInfoBean) {
        this.deviceInfoBean = bean
    }

    override fun getDeviceInfoBean(): DeviceInfoBean {
        return this.deviceInfoBean
    }

    /**
     * Acts only if the data manager was already created; otherwise it is a no-op.
     */
    override fun clearCache() {
        remoteDataManager?.resetAllKeyData()
    }

    /**
     * First detaches the main key manager and clears the cached key data, then removes listeners
     * before releasing the AT and main channels, and finally releases the upgrade channel and its
     * key manager.
     */
    override fun onDeviceDelete() {
        remoteDataManager?.unRegisterListenData(getKeyManager() as KeyManager)
        remoteDataManager?.resetAllKeyData()
        aTProtoProtocol?.removeConnectListener()
        aTProtoProtocol?.removeAllReceiveListener()
        aTProtoProtocol?.release()
        protoProtocol?.removeConnectListener()
        protoProtocol?.removeAllReceiveListener()
        protoProtocol?.release()
        releaseUpgradeKeyManager()
    }

    /**
     * Only a local device tries the reboot. It runs the reboot command, blocks until the command
     * exits, and returns true only for exit code 0. An IOException or an interrupt yields false.
     */
    override fun rebootDevice(): Boolean {
        if (!local) {
            return false
        }
        return try {
            val process = Runtime.getRuntime().exec("reboot")
            val exitValue = process.waitFor()
            exitValue == 0
        } catch (e: IOException) {
            e.printStackTrace()
            false
        } catch (e: InterruptedException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * This is the same instance the data manager wraps, so it reflects whatever that manager
     * writes.
     */
    override fun getDeviceStateData(): RemoteCacheData {
        return remoteCacheData
    }

    /**
     * These getters pass wrapper fields straight through, and version falls back to "" when null.
     */
    override fun getRcType(): String {
        return remoteInfo.type
    }

    override fun getVersion(): String {
        return remoteInfo.version ?: ""
    }

    override fun isSupportDiff(): Boolean? {
        return remoteInfo.isSupportDiff
    }
}
