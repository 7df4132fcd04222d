/*
 * Collects the remote controller's serial number, software version, model type and whether it
 * supports diff upgrades, filling each in asynchronously and keeping the latest known values for
 * callers to read. initialize starts three independent lookups with no ordering between them: a
 * serial-file read on an IO coroutine, a device-info key action, and a diff-ability key action.
 * The two key actions retry by posting to a main-looper handler until they get usable data or run
 * out of attempts. All getters may return null, or the default type, until those lookups finish.
 */
package com.ixteto.drone.sdk.vmodelx.manager.upgrade

import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.RemoteControllerKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.UpgradeServiceKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneVersionItemBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneComponentIdEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeDiffAbility
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileUtils

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RemoteInfoWrapper {

    companion object {
        private const val TAG = "SystemUpgrade"
        private const val CLASS_NAME = "[RemoteInfoWrapper]"
    }

    /**
     * Null means not yet known; needRetry keeps device-info polling going while either this or the
     * SN is still null.
     */
    private val mRemoteVersion: AtomicReference<String?> = AtomicReference(null)
    private val mRemoteSN: AtomicReference<String?> = AtomicReference(null)
    /**
     * Default model type, replaced only when a SYSTEM_PACK item reports a non-empty model.
     */
    private var mRemoteType: String = "RC79"
    /**
     * Plain flag, set at the start of each device-info attempt and cleared only when retrying
     * stops, so reGetInfo skips while a retry chain is pending.
     */
    private var isGetting = false
    /**
     * Retries are posted here, so follow-up attempts are started from the main thread.
     */
    internal val handler = Handler(Looper.getMainLooper())
    /**
     * Stays null until the diff check settles on true or false, or forever if no upgrade key
     * manager exists.
     */
    internal var supportDiffAbility: Boolean? = null

    /**
     * The three lookups run concurrently; none waits for another, so the order of results is not
     * fixed.
     */
    @JvmName("initialize")
    fun initialize() {
        SDKLog.i(TAG, "$CLASS_NAME[initialize")
        initRemoteLocalSN()
        initRemoteInfo()
        initDiffAbility()
    }

    val SN: String?
        get() = mRemoteSN.get()

    val type: String
        get() = mRemoteType

    val version: String?
        get() = mRemoteVersion.get()

    val isSupportDiff: Boolean?
        get() = supportDiffAbility

    /**
     * Retry count 0 makes this a single attempt with no follow-up, whatever it returns.
     */
    fun reGetInfo() {
        if (!isGetting) {
            initRemoteInfo(0)
        }
    }

    /**
     * Tries three paths in order and keeps the first non-empty content; compareAndSet only fills
     * an empty SN, so it never overwrites one already set from device info.
     */
    private fun initRemoteLocalSN() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                var data = FileUtils.readFileToString("/mnt/vendor/persist/data/.SnFile")
                if (TextUtils.isEmpty(data)) {
                    data = FileUtils.readFileToString("/amt/.SnFile")
                }
                if (TextUtils.isEmpty(data)) {
                    data = FileUtils.readFileToString("/efs/.SnFile")
                }
                // With all three files empty, sn is empty and nothing is stored; any exception is
                // swallowed and leaves the SN unchanged.
                val sn = data.replace("\n", "").trim()
                if (!TextUtils.isEmpty(sn)) {
                    mRemoteSN.compareAndSet(null, sn)
                }
                SDKLog.i(TAG, "$CLASS_NAME[initRemoteLocalSN]=$sn")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * With the default of 3 there are at most four requests, 500 ms apart, stopping early once
     * both SN and version are known.
     */
    private fun initRemoteInfo(retryCount: Int = 3) {
        isGetting = true
        val keyManager = DeviceManager.deviceManager.getLocalRemoteDevice().getKeyManager()
        val key = KeyTools.createKey(RemoteControllerKey.KeyRcDeviceInfo)
        keyManager.performAction(key, null, object : CommonCallbacks.CompletionCallbackWithParam<List<DroneVersionItemBean>> {
            override fun onSuccess(droneVersionItemList: List<DroneVersionItemBean>?) {
                SDKLog.i(TAG, "$CLASS_NAME [detectRemoteVersionInfo success]=$droneVersionItemList")
                droneVersionItemList?.let {
                    parseRemoteInfo(it)
                }
                // A success that still lacks SN or version counts like a failure for retry
                // purposes.
                if (needRetry() && retryCount > 0) {
                    handler.postDelayed({
                        initRemoteInfo(retryCount - 1)
                    }, 500)
                } else {
                    isGetting = false
                }
            }

            override fun onFailure(error: IIxtetoCode, msg: String?) {
                SDKLog.e(TAG, "$CLASS_NAME [detectRemoteVersionInfo onFailure]=$error, $msg")
                if (needRetry() && retryCount > 0) {
                    handler.postDelayed({
                        initRemoteInfo(retryCount - 1)
                    }, 500)
                } else {
                    isGetting = false
                }
            }
        }, 0)
    }

    /**
     * Empty fields are skipped so an earlier value is never cleared; both the 660 RC and
     * SYSTEM_PACK items set the version, so whichever comes later in the list wins.
     */
    private fun parseRemoteInfo(droneVersionItemList: List<DroneVersionItemBean>) {
        for (droneVersionItemBean in droneVersionItemList) {
            when (droneVersionItemBean.componentID) {
                DroneComponentIdEnum.COMPONENT_ID_SYS_MANAGER_660_RC -> {
                    if (!TextUtils.isEmpty(droneVersionItemBean.componentSN)) {
                        mRemoteSN.set(droneVersionItemBean.componentSN)
                    }
                    if (!TextUtils.isEmpty(droneVersionItemBean.softwareVersion)) {
                        mRemoteVersion.set(droneVersionItemBean.softwareVersion)
                    }
                    SDKLog.i(TAG, "$CLASS_NAME[parseRemoteInfo 2][mRemoteSN=$mRemoteSN, mRemoteVersion=${mRemoteVersion.get()}, mRemoteType=$mRemoteType]")
                }
                DroneComponentIdEnum.SYSTEM_PACK -> {
                    if (!TextUtils.isEmpty(droneVersionItemBean.softwareVersion)) {
                        mRemoteVersion.set(droneVersionItemBean.softwareVersion)
                    }
                    if (!TextUtils.isEmpty(droneVersionItemBean.strComponentModel)) {
                        mRemoteType = droneVersionItemBean.strComponentModel.toString()
                    }
                    SDKLog.i(TAG, "$CLASS_NAME[parseRemoteInfo 1][mRemoteType=$mRemoteType, mRemoteVersion=${mRemoteVersion.get()}]")
                }
                // This SN is a fallback, used only when no SN is known yet from the file or a 660
                // RC item.
                DroneComponentIdEnum.COMPONENT_ID_SYS_MANAGER_SKYLINK_RC -> {
                    val sn = droneVersionItemBean.componentSN
                    if (!TextUtils.isEmpty(sn) && mRemoteSN.get() == null) {
                        SDKLog.i(TAG, "[parseRemoteInfo 3] $sn")
                        mRemoteSN.set(sn)
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun needRetry(): Boolean {
        return mRemoteSN.get() == null || mRemoteVersion.get() == null
    }

    /**
     * Default 4 gives up to five checks 5000 ms apart; a null result or diffUpgrade false is
     * retried and becomes false only when retries are exhausted, while the first true result ends
     * the chain immediately.
     */
    internal fun initDiffAbility(retryCount: Int = 4) {
        SDKLog.i(TAG, "$CLASS_NAME performUpgradeDiffAbility retryCount=$retryCount")
        val upgradeKeyManager = DeviceManager.deviceManager.getLocalRemoteDevice().getUpgradeKeyManager()
        upgradeKeyManager?.let {
            val key = KeyTools.createKey(UpgradeServiceKey.KeyUpgradeDiffAbilityCheckMsg)
            it.performAction(key, null, object : CommonCallbacks.CompletionCallbackWithParam<UpgradeDiffAbility> {
                override fun onSuccess(data: UpgradeDiffAbility?) {
                    SDKLog.i(TAG, "$CLASS_NAME performUpgradeDiffAbility onSuccess  $data, retryCount=$retryCount")
                    if (data == null || !data.diffUpgrade) {
                        if (retryCount <= 0) {
                            supportDiffAbility = false
                        } else {
                            handler.postDelayed({
                                initDiffAbility(retryCount - 1)
                            }, 5000)
                        }
                    } else {
                        supportDiffAbility = true
                    }
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    if (retryCount <= 0) {
                        SDKLog.e(TAG, "$CLASS_NAME performUpgradeDiffAbility onFailure retryCount=$retryCount")
                        supportDiffAbility = false
                    } else {
                        handler.postDelayed({
                            initDiffAbility(retryCount - 1)
                        }, 5000)
                    }
                }
            }, 0)
        }
    }
}
