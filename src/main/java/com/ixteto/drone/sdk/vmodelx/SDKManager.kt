/*
 * Provides one process-wide SDK instance that starts storage, logging, device management, the
 * video player and the other managers in a fixed order, behind a flag that lets the startup run
 * only once. The config-based init packs its options into a Bundle and passes them to the
 * Bundle-based init. The callback-based init runs the authority key check first and starts the SDK
 * only if the check passes. Module flags have to be set before init, because init reads them while
 * it runs.
 */
package com.ixteto.drone.sdk.vmodelx

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.ixteto.drone.sdk.SDKConfig
import com.ixteto.drone.sdk.libbase.callback.CallbackWithOneParam
import com.ixteto.drone.sdk.libbase.error.IxtetoError
import com.ixteto.drone.sdk.linkage.LinkageManager
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.store.SDKStorage
import com.ixteto.drone.sdk.vmodelx.constants.SDKUtils
import com.ixteto.drone.sdk.vmodelx.constants.StreamControlUtils
import com.ixteto.drone.sdk.vmodelx.device.ProtoSocketReceiveService
import com.ixteto.drone.sdk.vmodelx.device.ReceiveBizType
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoLog
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoStorage
import com.ixteto.drone.sdk.vmodelx.interfaces.IDeviceManager
import com.ixteto.drone.sdk.vmodelx.interfaces.ISDKManager
import com.ixteto.drone.sdk.vmodelx.interfaces.SDKManagerCallback
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.FlyZoneManager
import com.ixteto.drone.sdk.vmodelx.manager.PayloadManager
import com.ixteto.drone.sdk.vmodelx.manager.areacode.AreaCodeManager
import com.ixteto.drone.sdk.vmodelx.manager.uas.UASRemoteIDManager
import com.ixteto.drone.sdk.vmodelx.module.authority.AuthorityManager
import com.ixteto.drone.sdk.vmodelx.module.authority.bean.AuthorityState
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.GimbalTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.networking.MeshDeviceDiscover
import com.ixteto.drone.sdk.vmodelx.module.payload.PayloadCenter
import com.ixteto.drone.sdk.vmodelx.module.record.manager.FlightLogManager
import com.ixteto.drone.sdk.vmodelx.utils.NetworkUtil
import com.ixteto.player.player.IxtetoPlayerManager
import com.ixteto.player.player.ICmdListener
import com.ixteto.remotelog.RemoteLogConnectManager

import java.util.HashMap

class SDKManager private constructor() : ISDKManager {

    companion object {
        const val TAG = "SDKManager"

        @JvmStatic
        fun get() = Holder.instance
    }

    /**
     * The instance is built when Holder is first accessed, so the JVM's class initialization
     * creates SDKManager only once.
     */
    object Holder {
        val instance = SDKManager()
    }

    /**
     * Set by both the Bundle-based and the callback-based init; registerApp does nothing while
     * this is still null.
     */
    var sContext: Context? = null

    /**
     * Never reset, not even by destroy, so every init call after the first returns early.
     */
    @Volatile
    private var mInited = false

    @Deprecated("see [IIxtetoDroneDevice.getGimbalDeviceType()]")
    var gimbalDeviceType = GimbalTypeEnum.XL801

    /**
     * 是否有飞行禁飞区功能模块
     */
    private var flyZoneModuleEnable: Boolean = false

    /**
     * Takes effect only if called before init, because the flag is read once near the end of the
     * Bundle-based init.
     */
    internal fun setFlyZoneModuleEnable(flyZoneModuleEnable: Boolean){
        this.flyZoneModuleEnable = flyZoneModuleEnable
    }

    /**
     * 是否有无人机UOM功能模块
     */
    private var uomModuleEnable: Boolean = false

    internal fun setUomModuleEnable(uomModuleEnable: Boolean){
        this.uomModuleEnable = uomModuleEnable
    }

    internal fun isUomEnable(): Boolean{
        return uomModuleEnable
    }

    /**
     * Kept so that SDKUtils.isBaseLineVersion can read it inside the Bundle-based init; the
     * deprecated overloads do not set it, so that check then sees whatever was stored earlier.
     */
    private var sdkInitConfig:SDKInitConfig? = null

    override fun init(ctx: Context, config: SDKInitConfig){
        sdkInitConfig = config
        val debug = config.debug
        val appType = config.appType
        val bRender = config.bRender
        // The "render" key is written only here; the older overload leaves it out and so falls
        // back to the default of true below.
        val bundle = Bundle().apply {
            putBoolean("debug",debug)
            putString("appType",appType)
            putBoolean("render",bRender)
        }
        init(ctx, config.storage, config.log, bundle)
    }

    @Deprecated(message = "internal use, use [init(Context, SDKInitConfig)] instead.")
    override fun init(ctx: Context, debug: Boolean, storage: IIxtetoStorage?, log: IIxtetoLog?, appType: String?) {
        Log.i(TAG,"SDK start init(2.5.100.1).  mInited=$mInited")
        val bundle = Bundle().apply {
            putBoolean("debug",debug)
            putString("appType",appType)
        }
        init(ctx, storage, log, bundle)
    }

    @Deprecated(message = "internal use, use [init(Context, SDKInitConfig)] instead.")
    override fun init(ctx: Context, storage: IIxtetoStorage?, log: IIxtetoLog?, bundle: Bundle){
        if (mInited) {
            Log.i(TAG,"SDK has inited.")
            return
        }
        // Set before any setup work, so a second call through any overload stops at the check
        // above.
        mInited = true
        sContext = ctx
        val debug = bundle.getBoolean("debug")
        val appType = bundle.getString("appType")
        // If the key is missing, the result defaults to true, e.g. when called through the
        // debug/appType overload.
        val bRender = bundle.getBoolean("render",true)
        //初始化存储
        SDKStorage.init(ctx, storage)
        //初始化日志库
        SDKLog.init(debug, log)

        // The single-mode flag is set before the device manager and player start, because the
        // player's init receives SDKConfig.isSingle().
        val isSingle = SDKUtils.isBaseLineVersion(sdkInitConfig)

        SDKConfig.setSingle(isSingle, "msdk init")

        //初始化设备管理器
        DeviceManager.get().init(ctx, appType)
        //初始化播放器
        if (!SDKConfig.isRunOnDrone8475()) {
            // Skipped on a drone-side run, yet the command listener below is still attached to the
            // same player instance.
            IxtetoPlayerManager.getInstance().init(ctx, bRender, SDKConfig.isSingle())
        }
        if (debug) {
            RemoteLogConnectManager.getInstance_().openConnection()
        }
        // Sends camera stream settings and bitrate visibility parameters from the player to
        // StreamControlUtils.
        IxtetoPlayerManager.getInstance().setCmdListener(object: ICmdListener {
            override fun onConfigCamera(channelId: Int, transMode: Int, transGop: Int, fps: Int, bitrate: Int, codecType: Int) {
                StreamControlUtils.configCamera(channelId, transMode, transGop, fps, bitrate, codecType)
            }

            override fun onPublishParam(param: HashMap<String, String>) {
                StreamControlUtils.configMaxBitrateVisible(param)
            }

        })
        if (SDKConfig.isSingle()) {
            // Single mode only reads the stored gimbal type; it opens no local sockets and starts
            // no mesh discovery.
            getGimbalType()
        } else {
            // Two loopback receivers, port 18020 for common traffic and 18021 for upgrade traffic.
            ProtoSocketReceiveService().init("127.0.0.1", 18020, ReceiveBizType.COMMON)
            ProtoSocketReceiveService().init("127.0.0.1", 18021, ReceiveBizType.UPGRADE)
            MeshDeviceDiscover.get().openConnection { _, it ->
                val isMain = it?.any { info -> info.isLocalMainRc() } ?: false
                SDKLog.i(TAG, "Mesh-Discover isMain=$isMain")
                if (isMain) {
                    IxtetoPlayerManager.getInstance().updateReqKeyFrame(true)
                }
            }
        }
        //初始化地区码管理
        AreaCodeManager.get()

        //通过连接相关网络监听管理
        NetworkUtil.initialize(ctx)

        // The .get() and property accesses around here only create those singletons; their return
        // values are not used.
        PayloadCenter.get().init()

        //初始化 UAS Remote ID
        UASRemoteIDManager.get().init()


        // 初始化飞行日志管理单例
        FlightLogManager.get()
        //载荷初始化
        PayloadManager.payloadManager
        //开启NFZ禁飞区服务，根据模块开关开启
        if (flyZoneModuleEnable) {
            // Starts only when setFlyZoneModuleEnable(true) was called before this init.
            FlyZoneManager.getInstance().init(ctx)
        }


        SDKLog.i(TAG,"SDK init end, isSingle=${SDKConfig.isSingle()}" +
                ", NFZ module enable=$flyZoneModuleEnable, UOM module enable=$uomModuleEnable")
    }

    override fun init(ctx: Context, callback: SDKManagerCallback) {
        SDKLog.i(TAG, "SDK init start(2.5.100.1).")
        sContext = ctx
        // 开始检查秘钥，是否有鉴权，只有鉴权成功才往下走
        authorityManager.startCheckKeyValidateState(ctx, ctx.packageName,
            object : CallbackWithOneParam<AuthorityState> {
                override fun onSuccess(data: AuthorityState) {
                    // A state below RESTRICTED calls neither callback, so the caller never hears
                    // back in that case.
                    if (isSdkValidate(data)) {

                        // Success is reported to the caller before init(ctx) starts the SDK.
                        callback.onRegisterSuccess()
                        init(ctx)
                    }
                }

                override fun onFailure(error: IxtetoError) {
                    callback.onRegisterFailure(error)
                }
            })

        SDKLog.i(TAG, "SDK init end.")
    }

    /**
     * Created during construction, so both authority checks use the same AuthorityManager.
     */
    private val authorityManager: AuthorityManager = AuthorityManager.getInstance()

    private var mRegistered = false

    /**
     * Does nothing before an init has set sContext; the result arrives later through mRegistered.
     */
    override fun registerApp() {
        sContext?.let {
            authorityManager.startCheckKeyValidateState(
                it,
                it.packageName,
                object : CallbackWithOneParam<AuthorityState> {
                    override fun onSuccess(data: AuthorityState) {
                        // A success with a level below RESTRICTED leaves mRegistered as it was,
                        // while a failure resets it to false.
                        if (isSdkValidate(data)) {
                            mRegistered = true
                        }
                    }

                    override fun onFailure(error: IxtetoError) {
                        mRegistered = false
                    }

                }
            )
        }

    }

    override fun isRegistered(): Boolean{
        return mRegistered
    }

    /**
     * RESTRICTED itself counts as valid; only levels below it fail.
     */
    fun isSdkValidate(authorityState: AuthorityState): Boolean {
        return !authorityState.levelLessThan(AuthorityState.RESTRICTED)
    }

    /**
     * 获取当前版本
     */
    override fun getSDKVersion(): String {
        return "2.5.100.1"
    }

    override fun destroy(){
        // Only detaches linkage; mInited stays true, so calling init again does not restart the
        // SDK.
        LinkageManager.get().detach()
    }

    /**
     * 获取设备管理器
     */
    override fun getDeviceManager(): IDeviceManager = DeviceManager.deviceManager


    internal fun getGimbalType(){
        val firstDroneDevice = DeviceManager.getFirstDroneDevice()
        val deviceNumber = firstDroneDevice?.getDeviceNumber()
        // With no drone device, deviceNumber is null and the key becomes "gimbal_device_typenull";
        // with device number 7 it becomes "gimbal_device_type7". XL801 is used when nothing is
        // stored.
        val gimbalTypeString = SDKStorage.getStringValue("gimbal_device_type"+deviceNumber,GimbalTypeEnum.XL801.value)
        gimbalTypeString?.apply {
            // Updated only when the stored string is non-null; otherwise the previous value stays.
            gimbalDeviceType = GimbalTypeEnum.find(this)
        }
        Log.i(TAG,"gimbalTypeString=$gimbalTypeString, gimbalDeviceType=$gimbalDeviceType")
    }

}
