/*
 * SDKManager is the single process-wide entry point of the SDK, reached through get() and built
 * lazily by the nested Holder object. Its init overloads all reduce their arguments to a Bundle
 * and run the one Bundle-based init, which starts storage, logging, device, player, socket, mesh
 * and payload subsystems in a fixed order and reports progress through the stored
 * SDKManagerCallback. The registration paths ask AuthorityManager for the key state and, through
 * isSdkValidate, report success or failure to the same callback. configCamera and
 * getCameraIdByChannelId map a video channel to a lens id on the first watched drone and write its
 * transfer settings in one batch.
 */
package com.ixteto.drone.sdk.v2

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.ixteto.drone.sdk.SDKConfig
import com.ixteto.drone.sdk.SDKConstants
import com.ixteto.drone.sdk.libbase.callback.CallbackWithOneParam
import com.ixteto.drone.sdk.libbase.error.IxtetoError
import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.linkage.LinkageManager
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.store.SDKStorage
import com.ixteto.drone.sdk.v2.bean.SDKInitConfig
import com.ixteto.drone.sdk.v2.callback.SDKManagerCallback
import com.ixteto.drone.sdk.v2.enum_.IxtetoSDKInitEvent
import com.ixteto.drone.sdk.v2.interfaces.ISDKManager
import com.ixteto.drone.sdk.vmodelx.device.ProtoSocketReceiveService
import com.ixteto.drone.sdk.vmodelx.device.ReceiveBizType
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoLog
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoStorage
import com.ixteto.drone.sdk.vmodelx.interfaces.IDeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.FlyZoneManager
import com.ixteto.drone.sdk.vmodelx.manager.PayloadManager
import com.ixteto.drone.sdk.vmodelx.manager.areacode.AreaCodeManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CameraKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.VideoCompressStandardEnum
import com.ixteto.drone.sdk.vmodelx.manager.uas.UASRemoteIDManager
import com.ixteto.drone.sdk.vmodelx.module.authority.AuthorityManager
import com.ixteto.drone.sdk.vmodelx.module.authority.bean.AuthorityState
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.networking.MeshDeviceDiscover
import com.ixteto.drone.sdk.vmodelx.module.networking.bean.DeviceInfoBean
import com.ixteto.drone.sdk.vmodelx.module.payload.PayloadCenter
import com.ixteto.drone.sdk.vmodelx.module.record.manager.FlightLogManager
import com.ixteto.drone.sdk.vmodelx.utils.NetworkUtil
import com.ixteto.player.player.IxtetoPlayerManager
import com.ixteto.player.player.ICmdListener
import com.ixteto.remotelog.RemoteLogConnectManager

class SDKManager private constructor() :ISDKManager {

    companion object {
        const val TAG = "SDKManager"

        @JvmStatic
        fun get(): ISDKManager {
            return Holder.instance
        }

        /**
         * Called by MeshDeviceDiscover; the flag is not read. isMain is false for a null or empty
         * list and true once any entry is the local main remote controller, and only then is the
         * player told to request key frames.
         */
        private fun onMeshDiscover(flag: Boolean?, list: List<DeviceInfoBean>?) {
            val isMain = !list.isNullOrEmpty() && list.any { it.isLocalMainRc }
            SDKLog.i(TAG, " Mesh-Discover isMain=$isMain")
            if (isMain) {
                IxtetoPlayerManager.getInstance().updateReqKeyFrame(true)
            }
        }
    }

    /**
     * The instance is created on the first call to get(), when the JVM initializes this holder
     * class, so no explicit locking is needed here.
     */
    private object Holder {
        val instance = SDKManager()
    }

    /**
     * Set by init and read by registerApp, which does nothing while this is still null.
     */
    var sContext: Context? = null
    private var sdkCallback: SDKManagerCallback? = null
    private val authorityManager = AuthorityManager.getInstance()
    /**
     * Read only inside the Bundle-based init, so setFlyZoneModuleEnable must be called before init
     * to have any effect.
     */
    private var flyZoneModuleEnable: Boolean = true
    private var uomModuleEnable: Boolean = true
    private var mRegistered = false
    private var mInited = false

    /**
     * Only this overload puts "render" into the Bundle; the others leave it out, so the
     * Bundle-based init falls back to true for them.
     */
    override fun init(ctx: Context, config: SDKInitConfig){
        val debug = config.debug
        val appType = config.appType
        val bRender = config.bRender
        sdkCallback = config.callback
        val b = Bundle()
        b.putBoolean("debug", debug)
        b.putString("appType", appType)
        b.putBoolean("render", bRender)
        return init(ctx, config.storage, config.log, b)
    }

    /**
     * Provide users with initialized interfaces.
     * @param ctx
     * @param debug 是否开启日志
     * @param appType 遥控器应用类型
     * @param storage 持久化类（可空）
     * @param log 日志记录类（可空）
     */
    fun init(ctx: Context,
             debug: Boolean = false,
             storage: IIxtetoStorage? = null,
             log: IIxtetoLog? = null,
             appType: String? = null) {
        Log.i(TAG, "SDK start init(2.5.100.1).  mInited=${mInited}")
        val b = Bundle()
        b.putBoolean("debug", debug)
        b.putString("appType", appType)
        return init(ctx, storage, log, b)
    }

    /**
     * Bundle：debug/appType/render
     */
    fun init(
        ctx: Context,
        storage: IIxtetoStorage?,
        log: IIxtetoLog?,
        bundle: Bundle
    ) {
        // mInited is set before any subsystem starts, so a second call, even one made after a
        // failure partway through, only reports INITIALIZE_COMPLETE at 100 and returns.
        if (mInited) {
            Log.i(TAG, "SDK has inited.")
            sdkCallback?.onInitProcess(IxtetoSDKInitEvent.INITIALIZE_COMPLETE, 100)
            return
        }
        mInited = true
        sContext = ctx
        sdkCallback?.onInitProcess(IxtetoSDKInitEvent.START_TO_INITIALIZE, 0)

        // Missing keys give debug false, appType null and render true.
        val debug = bundle.getBoolean("debug")
        val appType = bundle.getString("appType")
        val render = bundle.getBoolean("render", true)

        // 持久化接口初始化
        SDKStorage.init(ctx, storage)

        // 日志接口初始化
        SDKLog.init(debug, log)

        // 初始化设备管理类
        DeviceManager.get().init(ctx, appType)

        // The player is initialized only when not running on that drone build, but the command
        // listener below is still set on the same player instance.
        if (!SDKConfig.isRunOnDrone8475()) {
            IxtetoPlayerManager.getInstance().init(ctx, render, SDKConfig.isSingle()) // 初始化播放器
        }

        // 获取所有调试信息
        if (debug) {
            RemoteLogConnectManager.getInstance_().openConnection()
        }

        IxtetoPlayerManager.getInstance().setCmdListener(object : ICmdListener {
            override fun onPublishParam(publishParamMap: HashMap<String, String>) {
                TODO("Not yet implemented")
            }

            override fun onConfigCamera(
                channelId: Int,
                transMode: Int,
                transGop: Int,
                fps: Int,
                bitrate: Int,
                codecType: Int
            ) {
            }
        })

        // In non-single mode two socket receivers listen on the loopback address, 18020 for common
        // traffic and 18021 for upgrades, and mesh discovery starts with onMeshDiscover as its
        // listener.
        SDKLog.i(TAG, "SDK isSingle = ${SDKConfig.isSingle()}")
        // 图传接收端启动
        if (!SDKConfig.isSingle()) {
            ProtoSocketReceiveService().init("127.0.0.1", 18020, ReceiveBizType.COMMON)
            ProtoSocketReceiveService().init("127.0.0.1", 18021, ReceiveBizType.UPGRADE)

            MeshDeviceDiscover.get().openConnection(::onMeshDiscover)
        }

        // These lines only create the singletons; their results are discarded.
        AreaCodeManager.get()

        NetworkUtil.initialize(ctx)

        PayloadCenter.get().init()
        UASRemoteIDManager.get().init()
        FlightLogManager.get()

        PayloadManager.payloadManager

        // When the module is disabled, FlyZoneManager is never initialized and only a log line is
        // written.
        if(flyZoneModuleEnable) FlyZoneManager.getInstance().init(ctx) else SDKLog.i(TAG, "NFZ-module disabled")

        sdkCallback?.onInitProcess(IxtetoSDKInitEvent.INITIALIZE_COMPLETE, 100)
        SDKLog.i(TAG, "SDK init end.")
    }

    internal fun setFlyZoneModuleEnable(enable: Boolean) {
        flyZoneModuleEnable = enable
    }

    /**
     * Only stored here and read back through isUomEnable; init does not consult it.
     */
    internal fun setUomModuleEnable(enable: Boolean) {
        uomModuleEnable = enable
    }

    internal fun isUomEnable() = uomModuleEnable

    /**
     * Registers first and initializes afterwards. On a valid authority state it reports success,
     * then calls init(ctx), which resolves to the defaulted overload (debug false, no storage, no
     * log, no appType). This path never sets mRegistered, so isRegistered stays false unless
     * registerApp succeeds.
     */
    override fun init(ctx: Context, callback: SDKManagerCallback){
        SDKLog.i(TAG, "SDK init start(2.5.100.1).")
        sContext = ctx
        sdkCallback = callback

        authorityManager.startCheckKeyValidateState(
            ctx,
            ctx.packageName,
            object : CallbackWithOneParam<AuthorityState>() {
                override fun onSuccess(state: AuthorityState) {
                    if (isSdkValidate(state)) {
                        sdkCallback?.onRegisterSuccess()
                        init(ctx)
                    } else {
                        sdkCallback?.onRegisterFailure(IxtetoError.COMMON_UNKNOWN)
                    }
                }

                override fun onFailure(error: IxtetoError) {
                    sdkCallback?.onRegisterFailure(error)
                }
            })
        SDKLog.i(TAG, "SDK init end.")
    }

    override fun registerApp() {
        // The this@run labels pass the stored Context and its package name to the authority check.
        sContext?.run {
            authorityManager.startCheckKeyValidateState(
                this@run,
                this@run.packageName,
                object : CallbackWithOneParam<AuthorityState>() {
                    override fun onSuccess(state: AuthorityState) {
                        if (isSdkValidate(state)) {
                            // mRegistered becomes true only on a valid state. A state below
                            // RESTRICTED reports COMMON_UNKNOWN without changing the flag, while a
                            // failed check clears it.
                            mRegistered = true
                            sdkCallback?.onRegisterSuccess()
                        } else {
                            sdkCallback?.onRegisterFailure(IxtetoError.COMMON_UNKNOWN)
                        }
                    }

                    override fun onFailure(error: IxtetoError) {
                        mRegistered = false
                        sdkCallback?.onRegisterFailure(error)
                    }
                })
        }
    }

    override fun isRegistered(): Boolean {
        return mRegistered
    }

    /**
     * True when the state's level is RESTRICTED or higher, and false for any level below it.
     */
    fun isSdkValidate(authorityState: AuthorityState) : Boolean{
        return !authorityState.levelLessThan(AuthorityState.RESTRICTED)
    }

    override fun getSDKVersion(): String = "2.5.100.1"

    /**
     * Only detaches LinkageManager; mInited stays true, so a later init call just reports
     * completion.
     */
    override fun destroy() {
        LinkageManager.get().detach()
    }

    override fun getDeviceManager(): IDeviceManager = DeviceManager.deviceManager

    /**
     * Targets only the first watched drone. With none, device is null and nothing is sent, so
     * neither callback runs. An unmapped channel or a missing lens id falls back to camera id 0.
     */
    fun configCamera(
        channelId: Int,
        transferMode: Int,
        transferGop: Int,
        transferFps: Int,
        transferBitrate: Int,
        codecType: Int
    ) {
        val device = DeviceManager.getMultiDeviceOperator().watchedDroneList.firstOrNull()
        val cameraId: Int = getCameraIdByChannelId(channelId) ?: 0
        SDKLog.i(TAG, "configCamera cameraId=$cameraId, ${device?.toSampleString()}")
        // Keys and values are paired by position: mode, GOP, fps, bitrate, then the payload type,
        // which is the codecType converted by VideoCompressStandardEnum.findEnum.
        val keys = listOf(
            KeyTools.createKey(CameraKey.getCameraTransferModeKey(cameraId)) as IxtetoKey<Any>,
            KeyTools.createKey(CameraKey.getCameraTransferGopKey(cameraId)) as IxtetoKey<Any>,
            KeyTools.createKey(CameraKey.getCameraTransferFpsKey(cameraId)) as IxtetoKey<Any>,
            KeyTools.createKey(CameraKey.getCameraTransferBitrateKey(cameraId)) as IxtetoKey<Any>,
            KeyTools.createKey(CameraKey.getCameraTransferPayLoadTypeKey(cameraId)) as IxtetoKey<Any>
        )

        val values = listOf(
            transferMode, transferGop, transferFps, transferBitrate, VideoCompressStandardEnum.findEnum(codecType)
        )

        device?.getKeyManager()?.setValueList(keys, values,
            object : CommonCallbacks.CompletionCallbackWithParam<List<*>> {
                override fun onSuccess(res: List<*>?) {
                    SDKLog.i(TAG, "configCamera success $res")
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    SDKLog.e(TAG, "configCamera onFailure $error, $msg")
                }
            })
    }

    /**
     * Each when branch matches the normal or the "Leaf" channel id of one lens kind. Thermal,
     * night-vision and tele-zoom channels return the lens id straight from the ability manager,
     * which can be null when no drone is watched. A channel that matches no branch returns 0.
     */
    fun getCameraIdByChannelId(channelId: Int): Int? {
        val device = DeviceManager.getMultiDeviceOperator().watchedDroneList.firstOrNull()
        val cameraList = device?.getCameraAbilitySetManger()?.getLensList()

        SDKLog.i(TAG, "getCameraIdByChannelId channelId=$channelId, lens=${cameraList}")
        when (channelId) {
            SDKConstants.getInfraredChannelId(), SDKConstants.getLeafInfraredChannelId() -> //红外
                return device?.getCameraAbilitySetManger()?.getLenId(LensTypeEnum.Thermal)

            SDKConstants.getZoomChancelId(), SDKConstants.getLeafZoomChancelId() -> {  // 变焦---云台变焦||宽广角
                // The zoom channel prefers a Zoom lens, falls back to WideAngle, and gives 0 when
                // the lens list has neither or is null. For example, a drone reporting only
                // WideAngle and Thermal returns the WideAngle lens id here.
                return if (cameraList?.contains(LensTypeEnum.Zoom) == true) {
                    device?.getCameraAbilitySetManger()?.getLenId(LensTypeEnum.Zoom)
                } else if (cameraList?.contains(LensTypeEnum.WideAngle) == true) {
                    device?.getCameraAbilitySetManger()?.getLenId(LensTypeEnum.WideAngle)
                } else 0
            }

            SDKConstants.getNightVisionChannelId(), SDKConstants.getLeafNightVisionChannelId() -> return device?.getCameraAbilitySetManger()?.getLenId(
                LensTypeEnum.NightVision
            ) //夜视镜头

            SDKConstants.getTelZoomChancelId(), SDKConstants.getLeafTelZoomChancelId() -> return device?.getCameraAbilitySetManger()?.getLenId(
                LensTypeEnum.TeleZoom
            ) //变焦镜头
        }
        return 0
    }

}
