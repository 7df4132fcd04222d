/*
 * Implements a single-instance OTA upgrade manager. It asks a network API whether the app, the
 * local remote and its drones, or a base station need an upgrade, and caches each answer in a
 * field or a map keyed by device number. It reports changes to listeners on the main thread.
 * Device checks run in a fixed order: detectDeviceUpdateInfo registers the product list, then
 * checkProduct sends a check request and maps each response item back by its index in that
 * request. Readiness waits are re-posted on one main-thread Handler, and AtomicReference flags
 * block a second check while one is running. The class also switches connected drones into or out
 * of upgrade mode, downloads package files, and reports upgrade results using the product list
 * cached at registration.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import android.os.Handler
import android.os.Looper
import com.ixteto.drone.sdk.SDKConfig
import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.SDKManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoRemoteDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IMeshDeviceChangedListener
import com.ixteto.drone.sdk.vmodelx.interfaces.IOTAUpgradeManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.NetMeshKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.DeviceNetworkStatusType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.MeshDeviceUpgradeInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.MeshDeviceUpgradeNtfyBean
import com.ixteto.drone.sdk.vmodelx.manager.upgrade.DeviceRecoveryWrapper
import com.ixteto.drone.sdk.vmodelx.manager.upgrade.RemoterAutoUpgradeWrapper
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ResultBean
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota.CheckAppRequestBean
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota.CheckProResponsesBean
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota.CheckProductRequestBean
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota.CheckProsRequestBean
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota.CheckResponseBean
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota.RegisterProductBean
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota.RegisterProsRequestBean
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota.ReportProdUpgStatusBean
import com.ixteto.drone.sdk.vmodelx.module.upgrade.enums.UpgradeResultEnum
import com.ixteto.drone.sdk.vmodelx.utils.MicroFtpUtil
import com.ixteto.drone.sdk.vmodelx.utils.OtaNetApiUtil
import com.ixteto.drone.sdk.vmodelx.utils.S3DownloadInterceptor
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

/**
 * The constructor is private, so the only instance is the one Holder creates; callers reach it
 * through getInstance as IOTAUpgradeManager.
 */
class OTAUpgradeManger private constructor() : IOTAUpgradeManager {

    /**
     * 品规号
     */
    private var mAppType = "Enterprise"

    /**
     * Holds the last app check response. It is null before the first check, after a failed check,
     * and after a mesh reset; isAppNeedUpdate and getAppUpdateInfo read it.
     */
    private var appUpgradeBean: CheckResponseBean? = null
    /**
     * Holds the last non-empty product list sent for registration. reportUpgrade searches it by
     * serial to fill in the package version and serial of its report.
     */
    private var cacheRegisterProductBean: RegisterProsRequestBean? = null
    /**
     * Keyed by deviceNumber().toString() of the remote or drone each check request was built for.
     * It is cleared and refilled on every check result, and getDeviceUpdateInfo and listeners
     * receive this same map instance rather than a snapshot.
     */
    internal val deviceUpdateBeanMap = HashMap<String, CheckResponseBean.Data?>()
    /**
     * Same keying as deviceUpdateBeanMap, filled only by checkBaseStationProduct; the mesh reset
     * in initChangeListener does not clear it.
     */
    private val baseStationUpdateBeanMap = HashMap<String, CheckResponseBean.Data?>()

    /**
     * A copy-on-write list, so the forEach in each notify method walks a snapshot even if a
     * listener adds or removes itself during a callback.
     */
    private val mListeners = CopyOnWriteArrayList<UpgradeVersionListener>()

    /**
     *  在主线程中使用
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Set to true when an app check starts and back to false in both result callbacks; while it is
     * true, detectAppUpdateInfo returns early and isAppNeedUpdate reports false.
     */
    internal val isDetectingApp = AtomicReference(false)
    /**
     * Guards detectDeviceUpdateInfo the same way. Every path that ends a device check resets it,
     * and the rc/drone need-update queries report false while it is set.
     */
    internal val isDetectingDevice = AtomicReference(false)
    /**
     * Set by each pass of checkBaseStationProduct and cleared when that check ends; only
     * isBaseStationNeedUpdate reads it, and it answers false while the flag is set.
     */
    private val isDetectingBaseStation = AtomicReference(false)
    /**
     * Ensures meshUpgradeStatusListener is attached to the remote's key manager once, however many
     * times switchUpgradeMode runs.
     */
    private var hasRegisterListener = false
    /**
     * Latest upgrade-mode notification from the mesh. registerMeshUpgradeStatusListener resets it
     * to null before each switch, so checkUpgradeMode only sees status that arrived after that
     * switch began.
     */
    private var curMeshDeviceUpgradeNtfyBean: MeshDeviceUpgradeNtfyBean? = null

    /**
     * Stores every reported value; nothing reacts here directly, because checkUpgradeMode polls
     * the stored bean on a timer.
     */
    private val meshUpgradeStatusListener = object : CommonCallbacks.KeyListener<MeshDeviceUpgradeNtfyBean> {
        override fun onValueChange(
            oldValue: MeshDeviceUpgradeNtfyBean?,
            newValue: MeshDeviceUpgradeNtfyBean
        ) {
            curMeshDeviceUpgradeNtfyBean = newValue
            SDKLog.i("SystemUpgrade",
                "$CLASS_NAME[meshUpgradeStatusListener ] $curMeshDeviceUpgradeNtfyBean"
            )

        }
    }
    /**
     * Created on the first listener registration and reused afterwards; before that, the
     * unregister call does nothing.
     */
    private var remoteAutoUpgrade: RemoterAutoUpgradeWrapper? = null
    /**
     * Created lazily like remoteAutoUpgrade; until registerDeviceRecoveryListener runs,
     * unRegisterDeviceRecoveryListener and startDroneComponentRecover do nothing.
     */
    private var deviceRecoveryWrapper: DeviceRecoveryWrapper? = null

    companion object {
        private const val CLASS_NAME = "[OTAUpgradeManger]"
        /**
         * Passed as the retry argument to every OtaNetApiUtil request and to the upgrade-mode
         * action.
         */
        private const val RETRY_MAX_COUNTS = 5
        /**
         * Default number of 5-second re-polls while device info is incomplete. With 20, a wait
         * makes up to 21 passes, about 100 s.
         */
        private const val GET_DEVICE_INFO_MAX_COUNTS = 20
        /**
         * Sent as the product type of a base station, because the check request takes its type
         * from here rather than from the device.
         */
        private const val BASE_STATION_MODEL_TYPE = "GroundStation.WiFi "
        const val TAG = "SystemUpgrade"

        /**
         * The nested object is initialised on first access under the JVM's class-initialisation
         * locking, so every call returns the same instance.
         */
        fun getInstance(): IOTAUpgradeManager = Holder.instance
    }


    object Holder {
        val instance = OTAUpgradeManger()
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * needs. All calls arrive on the main thread through mHandler.
     */
    interface UpgradeVersionListener {
        fun onAppUpgrade(manual: Boolean, needUpgrade: Boolean, bean: CheckResponseBean?) {}

        fun onDeviceUpgrade(beanMap: HashMap<String, CheckResponseBean.Data?>) {}

        fun onEnterUpgradeMode(success: Boolean) {}

        fun onExitUpgradeMode(success: Boolean) {}

        fun onBaseStationUpgrade(beanMap: HashMap<String, CheckResponseBean.Data?>) {}
    }

    /**
     * Adds a new mesh listener on every call, so calling initProductType twice attaches two
     * listeners.
     */
    private fun initChangeListener() {
        SDKLog.i(TAG, "$CLASS_NAME initChange listener")
        DeviceManager.getMultiDeviceOperator().addNetMeshChangeListener(object : IMeshDeviceChangedListener {
            override fun onMeshStateChanged(status: DeviceNetworkStatusType) {
                // Resets only on the main RC, and only while a mesh is forming or after it is
                // dismissed.
                if (DeviceManager.get().isMainRC() && ((NetMeshManager.get().isNetMeshing() || status == DeviceNetworkStatusType.DISMISS))) {
                    SDKLog.e(TAG, "$CLASS_NAME isNetMeshing or status = $status")
                    appUpgradeBean = null
                    deviceUpdateBeanMap.clear()
                    // Drops every pending post on the main handler: retry polls and upgrade-mode
                    // polls, but also queued listener adds and removes and queued notifications. A
                    // check in flight then never notifies, and its flag is cleared below.
                    mHandler.removeCallbacksAndMessages(null)
                    isDetectingApp.set(false)
                    isDetectingDevice.set(false)
                    isDetectingBaseStation.set(false)
                }
            }
        })
    }

    //region DeviceComponent product
    /**
     * 初始化产品类型
     * @param appType 品规号
     * @param droneType 飞机品规号
     * @param remoteType 遥控器品规号
     */
    override fun initProductType(appType: String, droneType: String?, remoteType: String?) {
        // Stores the app type first, then attaches the mesh reset listener; the final call only
        // makes sure the OtaNetApiUtil instance exists.
        mAppType = appType
        initChangeListener()
        OtaNetApiUtil.getInstance()
    }

    override fun getAppType(): String = mAppType

    override fun addUpgradeVersionListener(l: UpgradeVersionListener) {
        // The add is posted, so a notification already queued on mHandler runs before this
        // listener is in the list.
        mHandler.post {
            mListeners.add(l)
        }
    }

    override fun removeUpgradeVersionListener(l: UpgradeVersionListener) {
        mHandler.post {
            // The removal is also posted, which keeps it in order with adds and notifications on
            // the main thread.
            if (mListeners.contains(l)) {
                mListeners.remove(l)
            }
        }
    }

    //endregion
    private fun notifyAppUpdate(manual: Boolean?, needUpgrade: Boolean, t: CheckResponseBean?) {
        // A null manual flag is passed to listeners as false.
        mHandler.post {
            mListeners.forEach {
                it.onAppUpgrade(manual ?: false, needUpgrade, t)
            }
        }
    }

    private fun notifyDeviceUpdate() {
        // Listeners get the live map; later clears or refills are visible through the reference
        // they hold.
        mHandler.post {
            mListeners.forEach {
                it.onDeviceUpgrade(deviceUpdateBeanMap)
            }
        }
    }

    private fun notifyEnterUpgrade(enter: Boolean) {
        mHandler.post {
            mListeners.forEach {
                it.onEnterUpgradeMode(enter)
            }
        }
    }

    private fun notifyExitUpgrade(isSuccess: Boolean) {
        mHandler.post {
            mListeners.forEach {
                it.onExitUpgradeMode(isSuccess)
            }
        }
    }

    private fun notifyBaseStationUpgrade() {
        mHandler.post {
            mListeners.forEach {
                it.onBaseStationUpgrade(baseStationUpdateBeanMap)
            }
        }
    }

    /**
     * 获取app升级信息
     */
    override fun getAppUpdateInfo(): CheckResponseBean? = appUpgradeBean

    /**
     * 获取基站升级信息
     */
    override fun getBaseStationUpdateInfo(): HashMap<String, CheckResponseBean.Data?> = baseStationUpdateBeanMap

    /**
     * 获取非app设备升级信息
     */
    override fun getDeviceUpdateInfo(): HashMap<String, CheckResponseBean.Data?> = deviceUpdateBeanMap

    /**
     * 实时同步查询更新信息；app
     */
    override fun isAppNeedUpdate(): Boolean {

        // Reports false while an app check runs, even if the cached bean from the previous check
        // says an upgrade is needed.
        return appUpgradeBean != null && appUpgradeBean?.data?.isNeed_upgrade == true && !isDetectingApp.get()
    }

    /**
     * 实时同步查询更新信息；基站
     */
    override fun isBaseStationNeedUpdate(): Boolean {
        // Returns false when there is no base station, when it has no entry in the map, or when
        // the entry's isNeed_upgrade is null.
        DeviceManager.get().getBaseStationDevice()?.run {
            val deviceNumber = deviceNumber()
            baseStationUpdateBeanMap[deviceNumber.toString()]?.isNeed_upgrade?.let {
                return it && !isDetectingBaseStation.get()
            }
        }

        return false
    }
    /**
     * 实时同步查询更新信息；遥控器配件/遥控器组件
     */
    override fun isRCNeedUpdate(): Boolean {
        // Looks up the local remote's entry by its device number; a missing entry counts as no
        // upgrade.
        val deviceNumber = DeviceManager.get().getLocalRemoteDevice().deviceNumber()
        return deviceUpdateBeanMap[deviceNumber.toString()]?.isNeed_upgrade == true && !isDetectingDevice.get()
    }
    /**
     * 实时同步查询更新信息；飞机配件/飞机组件
     */
    override fun isDroneNeedUpdate(deviceId: Int?): Boolean {
        // A null deviceId means "any drone". For example, with drones 3 and 5 and only entry "5"
        // marked for upgrade, the loop returns true at drone 5.
        if (deviceId == null) {
            for (droneDevice in DeviceManager.get().getDroneDevices()) {
                val droneId = droneDevice.deviceNumber()
                val needUpdate = deviceUpdateBeanMap[droneId.toString()]?.isNeed_upgrade == true && !isDetectingDevice.get()
                if (needUpdate)
                    return true
            }
            return false
        } else {
            return deviceUpdateBeanMap[deviceId.toString()]?.isNeed_upgrade == true && !isDetectingDevice.get()
        }


    }

    /**
     * 检测app升级信息
     */
    override fun detectAppUpdateInfo(acceptLanguage: String, manual: Boolean?) {
        printLine("$CLASS_NAME checkAppUpgrade(${isDetectingApp.get()})")
        // Returns early while a check runs; the flag is cleared in both result callbacks, or by
        // the mesh reset.
        if (isDetectingApp.get()) return
        isDetectingApp.set(true)
        // Waiting for the remote serial can take up to 20 re-polls 5 s apart before the request
        // goes out, and the flag stays set throughout.
        prepareCheckAppBean(acceptLanguage) { appBean ->
            OtaNetApiUtil.getInstance().checkApp(appBean, object : CommonCallbacks.CompletionCallbackWithParam<CheckResponseBean> {
                override fun onSuccess(t: CheckResponseBean?) {
                    val updateAvailable = t?.data?.isNeed_upgrade
                    SDKLog.i(TAG, "$CLASS_NAME [detectAppUpdateInfo onSuccess][needUpgrade=$updateAvailable] $t")
                    isDetectingApp.set(false)
                    appUpgradeBean = t
                    // The cached bean is replaced even when t is null, and listeners then hear
                    // needUpgrade false.
                    notifyAppUpdate(manual, appUpgradeBean?.data?.isNeed_upgrade ?: false, appUpgradeBean)
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    SDKLog.e(TAG, "$CLASS_NAME [detectAppUpdateInfo onFailure](${error.code},$msg)")
                    isDetectingApp.set(false)
                    // A failed check erases the previous answer, so isAppNeedUpdate turns false
                    // until a later check succeeds.
                    appUpgradeBean = null
                    notifyAppUpdate(manual, false, appUpgradeBean)
                }

            }, RETRY_MAX_COUNTS)
        }

    }

    /**
     * 直连基站升级信息
     */
    override fun detectBaseStationUpdateInfo(acceptLanguage: String) {
        printLine("$CLASS_NAME checkBaseStationProduct")

        // No in-progress guard here, so repeated calls start parallel check chains.
        checkBaseStationProduct(acceptLanguage)
    }

    override fun detectDeviceUpdateInfo(acceptLanguage: String) {
        printLine("$CLASS_NAME detectDeviceUpdateInfo(${isDetectingDevice.get()})")

        if (isDetectingDevice.get()) return
        isDetectingDevice.set(true)

        // The registration result is ignored, so checkProduct runs whether registration succeeded,
        // failed, or had nothing to register.
        registerProduct { result ->
            checkProduct(acceptLanguage)
        }
    }


    /**
     * 构建ota检查升级数据模型
     */
    private fun prepareCheckAppBean(acceptLanguage: String, retryCount: Int = GET_DEVICE_INFO_MAX_COUNTS, callback: (CheckAppRequestBean) -> Unit) {
        // Uses the serial only if it is already known. Otherwise it asks for it, ignores the async
        // answer, and checks again 5 s later.
        var remoteSN: String? = DeviceManager.get().getLocalRemoteDevice().getSnImmediately()
        if (remoteSN.isNullOrEmpty()) {
            DeviceManager.get().getLocalRemoteDevice().getRemoteSn {
                // 这里不能直接返回，他可能是在子线程回调的
            }
            // With the default 20 retries, that is up to 21 looks over about 100 s. After that,
            // the fixed literal below is sent as the serial.
            if (retryCount > 0) {
                mHandler.postDelayed({
                    prepareCheckAppBean(acceptLanguage, retryCount - 1, callback)
                }, 5000)
                return
            }
            remoteSN = "46464646"
        }
        val context = SDKManager.get().sContext
        val packageName = OtaNetApiUtil.getInstance().packageName(context)
        val packageVersion = OtaNetApiUtil.getInstance().packageCode(context)
        // The last constructor argument is an empty string.
        val bean = CheckAppRequestBean(acceptLanguage, remoteSN, packageName, packageVersion, "")
        SDKLog.i(TAG, "$CLASS_NAME prepareCheckAppBean=$bean")
        callback.invoke(bean)
    }


    /**
     * For the main RC it calls back on the first pass where the remote info and every drone are
     * ready; otherwise it re-posts itself every 5 s until retryCount reaches 0. With the default 20
     * that is 21 passes and about 100 s at most before registration starts, and the last pass
     * delivers whatever drones are ready. Only the pass with retryCount < 1 logs the beans. A
     * non-main RC calls back on the first pass where the remote info is ready.
     */
    private fun prepareRegisterProductBean(retryCount: Int = GET_DEVICE_INFO_MAX_COUNTS, callback: (RegisterProsRequestBean) -> Unit) {
        val context = SDKManager.get().sContext
        // The list is rebuilt from nothing on each pass, so beans from earlier passes are never
        // carried over.
        val productBean = RegisterProsRequestBean().apply { prods = mutableListOf<RegisterProductBean>() }
        DeviceManager.get().getLocalRemoteDevice().run {
            val isLastTime = retryCount < 1
            // The remote counts as ready only when its type, version and immediate serial are all
            // non-empty.
            val isReady = checkoutRemoteInfoReady(this)
            SDKLog.i(TAG, "$CLASS_NAME prepareRegisterProductBean remoteInfo ready =$isReady, isLastTime=$isLastTime, retryCount=$retryCount")
            if (isReady) {
                // Built from the OtaNetApiUtil device id, the app package name and package code,
                // and the remote's version, type and serial.
                val remoteBean: RegisterProductBean = RegisterProductBean(
                    OtaNetApiUtil.getInstance().getIMEIDeviceId(context),
                    OtaNetApiUtil.getInstance().packageName(context),
                    this.getVersion(),
                    this.getRcType(),
                    this.getSnImmediately() ?: "46464646",
                    OtaNetApiUtil.getInstance().packageCode(context)
                )
                if (isLastTime)
                    SDKLog.i(TAG, "$CLASS_NAME prepareRegisterProductBean remoteProductBean=$remoteBean")
                // 单控，只需要遥控器
                if (!DeviceManager.get().isMainRC()) {
                    SDKLog.i(TAG, "$CLASS_NAME prepareRegisterProductBean is not main RC")
                    productBean.prods?.add(remoteBean)
                    callback.invoke(productBean)
                    return@run
                }
                // Drones whose type, version or serial are still empty are skipped on this pass
                // and only logged.
                for (droneDevice in DeviceManager.get().getDroneDevices()) {
                    if (checkoutDroneInfoReady(droneDevice)) {
                        val droneBean = RegisterProductBean(
                            OtaNetApiUtil.getInstance().getIMEIDeviceId(context),
                            OtaNetApiUtil.getInstance().packageName(context),
                            droneDevice.getDroneVersion(),
                            droneDevice.getProductDroneType(),
                            droneDevice.getDroneSn(),
                            OtaNetApiUtil.getInstance().packageCode(context)
                        )
                        if (isLastTime)
                            SDKLog.i(TAG, "$CLASS_NAME prepareRegisterProductBean droneProductBean=$droneBean")
                        productBean.prods?.add(droneBean)
                    } else {
                        SDKLog.i(TAG, "$CLASS_NAME prepareRegisterProductBean ${droneDevice.toSampleString()} info not ready")
                    }
                }
                // Finishes once every drone contributed a bean. For example, with 2 drones and 1
                // ready, size 1 differs from 2 and the pass repeats in 5 s. With no drones, 0
                // equals 0 and an empty list is delivered at once.
                if (isLastTime || productBean.prods?.size == DeviceManager.get().getDroneDevices().size)
                    callback.invoke(productBean)
                else {
                    mHandler.postDelayed({
                        prepareRegisterProductBean(retryCount - 1, callback)
                    }, 5000)
                }

            } else {
                // On the last pass the list is still empty, and registerProduct then reports
                // failure.
                if (isLastTime) {
                    SDKLog.e(TAG, "$CLASS_NAME prepareRegisterProductBean remoter finally not ready.")
                    callback.invoke(productBean)
                } else {
                    mHandler.postDelayed({
                        prepareRegisterProductBean(retryCount - 1, callback)
                    }, 5000)
                }

            }

        }
    }


    /**
     * Builds the check list with the remote first and then drones in device order; checkProduct
     * depends on this order, because it matches response items by index.
     */
    private fun prepareCheckProductBean(
        acceptLanguage: String,
        retryCount: Int = GET_DEVICE_INFO_MAX_COUNTS,
        callback: (CheckProsRequestBean) -> Unit
    ) {
        val productsBean = CheckProsRequestBean().apply { prods = mutableListOf<CheckProductRequestBean>() }
        val isLastTime = retryCount < 1
        // With isLastTime true, getRemoteCheckProductBean always returns a bean, so the last pass
        // always reaches the branch below.
        getRemoteCheckProductBean(acceptLanguage, isLastTime)?.let {
            productsBean.prods.add(it)
            if (DeviceManager.get().isMainRC()) {
                // forEach is inline, so the return below leaves prepareCheckProductBean itself and
                // abandons this pass after a 5 s re-post. On the last pass, drones with no bean
                // are just left out.
                DeviceManager.get().getDroneDevices().forEach { droneDevice ->
                    getDroneCheckProductBean(acceptLanguage, droneDevice.getDeviceNumber())?.let {
                        productsBean.prods.add(it)
                    } ?: kotlin.run {
                        if (retryCount > 0) {
                            // drone info not ready.
                            mHandler.postDelayed({
                                prepareCheckProductBean(acceptLanguage, retryCount - 1, callback)
                            }, 5000)
                            return
                        }
                    }
                }
                callback.invoke(productsBean)
            } else {
                callback.invoke(productsBean)
            }

        } ?: kotlin.run {
            // The remote was not ready; this pass is retried in 5 s.
            if (retryCount > 0) {
                // remote info not ready.
                mHandler.postDelayed({
                    prepareCheckProductBean(acceptLanguage, retryCount - 1, callback)
                }, 5000)
            } else {
                // finally not ready.
                callback.invoke(productsBean)
            }
        }


    }

    /**
     * All three values must be non-empty; one missing value keeps the remote "not ready".
     */
    private fun checkoutRemoteInfoReady(remoteDevice: IIxtetoRemoteDevice): Boolean {
        return !remoteDevice.getRcType().isNullOrEmpty()
                && !remoteDevice.getVersion().isNullOrEmpty()
                && !remoteDevice.getSnImmediately().isNullOrEmpty()
    }


    /**
     * A null drone is treated as not ready rather than failing.
     */
    private fun checkoutDroneInfoReady(droneDevice: IIxtetoDroneDevice?): Boolean {
        return droneDevice != null
                && !droneDevice.getProductDroneType().isNullOrEmpty()
                && !droneDevice.getDroneVersion().isNullOrEmpty()
                && !droneDevice.getDroneSn().isNullOrEmpty()
    }


    private fun getRemoteCheckProductBean(acceptLanguage: String, isLastTime: Boolean): CheckProductRequestBean? {
        val remoteDevice = DeviceManager.get().getLocalRemoteDevice()
        remoteDevice.run {
            val supportDiff = isSupportDiff()
            // && binds tighter than ||. A ready remote with known diff support, or any remote on
            // the last pass, yields a bean. In the latter case the version or type may be empty,
            // the serial falls back to the literal, and diff support falls back to false.
            if (checkoutRemoteInfoReady(remoteDevice) && supportDiff != null || isLastTime) {
                val remoteVersion = getVersion()
                val rcType = getRcType()
                val rcSN = getSnImmediately() ?: "46464646"
                val mainRC = DeviceManager.get().isMainRC()
                val checkProductBean = CheckProductRequestBean(acceptLanguage, remoteVersion, rcType, rcSN, supportDiff ?: false, mainRC, "")
                // The device number is stored on the request so checkProduct can key the response
                // under it.
                checkProductBean.deviceId = deviceNumber()
                SDKLog.i(TAG, "$CLASS_NAME getRemoteCheckProductBean = $checkProductBean")
                return checkProductBean
            } else {
                SDKLog.e(TAG, "$CLASS_NAME getRemoteCheckProductBean remote info is null")
                return null
            }
        }

    }


    /**
     * Returns null when the drone id is unknown, when its info is incomplete, or when diff support
     * is still unknown. The last pass has no fallback here.
     */
    private fun getDroneCheckProductBean(acceptLanguage: String, deviceId: Int): CheckProductRequestBean? {
        DeviceManager.get().getDroneDeviceById(deviceId)?.run {
            val supportDiff = isSupportDiff()
            if (checkoutDroneInfoReady(this) && supportDiff != null) {
                val droneVersion = getDroneVersion()
                val droneProductType = getProductDroneType()
                val droneSn = getDroneSn()
                // Passes true in the argument slot where the remote request passes isMainRC().
                val checkProductBean = CheckProductRequestBean(acceptLanguage, droneVersion, droneProductType, droneSn, supportDiff, true, "")
                checkProductBean.deviceId = deviceNumber()
                SDKLog.i(TAG, "$CLASS_NAME getDroneCheckProductBean = $checkProductBean")
                return checkProductBean
            } else {
                SDKLog.e(TAG, "$CLASS_NAME getDroneCheckProductBean drone info is null")
                return null
            }

        }
        SDKLog.e(TAG, "$CLASS_NAME getDroneCheckProductBean drone info is null")
        return null
    }

    private fun checkProduct(acceptLanguage: String) {
        printLine("$CLASS_NAME checkProduct")
        // Uses 10 instead of the default, so readiness waits are up to 11 passes, about 55 s.
        prepareCheckProductBean(acceptLanguage, 10) { productsBean ->
            if (productsBean.prods.isNullOrEmpty()) {
                SDKLog.e(TAG, "$CLASS_NAME[checkProducts productsBean is null]")
                isDetectingDevice.set(false)
                deviceUpdateBeanMap.clear()
                notifyDeviceUpdate()
                return@prepareCheckProductBean
            }

            OtaNetApiUtil.getInstance().checkProducts(productsBean, object : CommonCallbacks.CompletionCallbackWithParam<CheckProResponsesBean> {

                override fun onSuccess(checkResponsesBean: CheckProResponsesBean?) {
                    SDKLog.i(TAG, "$CLASS_NAME[checkProducts onSuccess]=$checkResponsesBean")
                    isDetectingDevice.set(false)
                    // Clears before refilling, so a device left out of this response loses its old
                    // entry.
                    deviceUpdateBeanMap.clear()
                    // Response items are matched by position. For example, requests [remote id 1,
                    // drone id 3] map data[0] to key "1" and data[1] to key "3"; null items are
                    // skipped.
                    productsBean.prods.forEachIndexed { index, checkProductRequestBean ->
                        checkResponsesBean?.data?.get(index)?.let {
                            SDKLog.i(TAG, "$CLASS_NAME[checkProducts] isNeed_upgrade ${it.product.model}, ${it.isNeed_upgrade}")
                            deviceUpdateBeanMap[checkProductRequestBean.deviceId.toString()] = it
                        }
                    }
                    notifyDeviceUpdate()
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    SDKLog.e(TAG, "$CLASS_NAME[checkProducts onFailure]=(${error.code}, $msg)")
                    isDetectingDevice.set(false)
                    // On failure the map is emptied, so every need-update query returns false
                    // until the next success.
                    deviceUpdateBeanMap.clear()
                    notifyDeviceUpdate()
                }

            }, RETRY_MAX_COUNTS)
        }
    }

    /**
     * Sets the flag on every pass, including re-posted ones, and clears it only when the check
     * ends or no base station exists.
     */
    private fun checkBaseStationProduct(acceptLanguage: String, retryCount: Int = GET_DEVICE_INFO_MAX_COUNTS) {
        isDetectingBaseStation.set(true)
        val baseStationDevice = DeviceManager.get().getBaseStationDevice()
        // With no base station, it returns without notifying listeners.
        if (baseStationDevice == null) {
            isDetectingBaseStation.set(false)
            return
        }
        val baseStationSn = baseStationDevice.getSn()
        val baseStationVersion = baseStationDevice.getVersion()
        SDKLog.i(TAG, "$CLASS_NAME start checkBaseStationProduct sn=$baseStationSn, " +
                "version=$baseStationVersion, retryCount=$retryCount")
        // Waits for both serial and version, re-checking every 5 s. After 20 retries it gives up
        // and notifies, leaving the map as it was.
        if (baseStationSn.isNullOrEmpty() || baseStationVersion.isNullOrEmpty()) {
            if (retryCount > 0) {
                mHandler.postDelayed({
                    checkBaseStationProduct(acceptLanguage, retryCount - 1)
                }, 5000)
            } else {
                SDKLog.e(TAG, "$CLASS_NAME checkBaseStationProduct sn=$baseStationSn, version=$baseStationVersion, " +
                        "retryCount=$retryCount")
                isDetectingBaseStation.set(false)
                notifyBaseStationUpgrade()
            }
            return
        }

        // The diff-support and main-RC arguments are both false, and the last argument is empty,
        // unlike the remote and drone requests.
        val checkProductRequestBean = CheckProductRequestBean(
            acceptLanguage,
            baseStationVersion,
            BASE_STATION_MODEL_TYPE,
            baseStationSn,
            false,
            false,
            ""
        ).apply { deviceId = baseStationDevice.deviceNumber() }
        // A one-item list, so only data[0] of the response is ever used.
        val productsBean = CheckProsRequestBean().apply { prods = mutableListOf(checkProductRequestBean) }
        OtaNetApiUtil.getInstance().checkProducts(productsBean, object: CommonCallbacks.CompletionCallbackWithParam<CheckProResponsesBean> {
            override fun onSuccess(t: CheckProResponsesBean?) {
                SDKLog.i(TAG, "$CLASS_NAME[checkBaseStationProduct onSuccess]=$t")
                isDetectingBaseStation.set(false)
                baseStationUpdateBeanMap.clear()
                productsBean.prods.forEachIndexed { index, checkProductRequestBean ->
                    t?.data?.get(index)?.let {
                        SDKLog.i(TAG, "$CLASS_NAME[checkBaseStationProduct] isNeed_upgrade ${it.product.model}, ${it.isNeed_upgrade}")
                        baseStationUpdateBeanMap[checkProductRequestBean.deviceId.toString()] = it
                    }
                }
                notifyBaseStationUpgrade()
            }

            override fun onFailure(error: IIxtetoCode, msg: String?) {
                SDKLog.e(TAG, "$CLASS_NAME[checkBaseStationProduct onFailure]=(${error.code}, $msg)")
                isDetectingBaseStation.set(false)
                // A failure empties the map, so isBaseStationNeedUpdate returns false afterwards.
                baseStationUpdateBeanMap.clear()
                notifyBaseStationUpgrade()
            }
        }, RETRY_MAX_COUNTS)

    }

    private fun registerProduct(callback: (isSuccess: Boolean) -> Unit) {
        printLine("$CLASS_NAME registerProduct")
        // Runs the full readiness wait of prepareRegisterProductBean with its default retries
        // before deciding.
        prepareRegisterProductBean { registerProductsBean ->
            if (registerProductsBean.prods.isNullOrEmpty()) {
                SDKLog.i(TAG, "$CLASS_NAME[registerProductList] is null")
                callback.invoke(false)
                return@prepareRegisterProductBean
            }
            // Cached before the request is sent, so reportUpgrade can use this list even if
            // registration then fails.
            cacheRegisterProductBean = registerProductsBean
            OtaNetApiUtil.getInstance().registerProductList(registerProductsBean, object : CommonCallbacks.CompletionCallbackWithParam<ResultBean> {
                override fun onSuccess(t: ResultBean?) {
                    SDKLog.i(TAG, "$CLASS_NAME[registerProductList onSuccess]=${t?.code}, ${t?.msg}")
                    callback.invoke(true)
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    SDKLog.e(TAG, "$CLASS_NAME[registerProductList onFailure][error=(${error.code},$msg)]")
                    callback.invoke(false)
                }
            }, RETRY_MAX_COUNTS)
        }
    }

    /**
     * Wraps the tag in a row of equals signs so the start of each flow stands out in the log.
     */
    private fun printLine(tag: String) {
        SDKLog.i(TAG, "========================$tag============================")
    }
    /**
     * 根据文件名下载文件
     * @param url 下载url
     */
    override fun downloadFile(url: String, fileName: String, fileSize: Long?, downloadCallback: FileTransmitListener<File>): S3DownloadInterceptor {
        // The target path comes from MicroFtpUtil.getDroneFilePath with the SDK context. The
        // caller receives the S3DownloadInterceptor returned by downloadAutFileResumable.
        SDKLog.i(TAG, "$CLASS_NAME downloadFile  fileName=$fileName, url=$url")
        SDKLog.i(TAG, "$CLASS_NAME downloadFile  MicroFtpUtil.getDroneFilePath=${MicroFtpUtil.getDroneFilePath(SDKManager.get().sContext, fileName)}")
        return MicroFtpUtil.downloadAutFileResumable(
            url,
            MicroFtpUtil.getDroneFilePath(SDKManager.get().sContext, fileName),
            fileSize,
            downloadCallback
        )
    }
    /**
     * 根据url中的文件名下载文件
     * @param url 下载url
     */
    override fun downloadFile(url: String, fileSize: Long?, downloadCallback: FileTransmitListener<File>): S3DownloadInterceptor {
        // The file name is derived from the URL, so two URLs with the same last path segment share
        // one target path.
        val fileName = fetchOtaUrlFileName(url)
        SDKLog.i(TAG, "$CLASS_NAME downloadFile  fileName=$fileName, url=$url")
        SDKLog.i(TAG, "$CLASS_NAME downloadFile  MicroFtpUtil.getDroneFilePath=${MicroFtpUtil.getDroneFilePath(SDKManager.get().sContext, fileName)}")
        return MicroFtpUtil.downloadAutFileResumable(
            url,
            MicroFtpUtil.getDroneFilePath(SDKManager.get().sContext, fileName),
            fileSize,
            downloadCallback
        )
    }

    /**
     * Takes the text between the last '/' before '?' and the '?'. For example, "a/pkg.bin?k=v/x"
     * gives "pkg.bin", because the '/' inside the query is ignored.
     */
    private fun fetchOtaUrlFileName(url: String): String {
        val questionMark = url.indexOf('?')
        val lastSlash = url.lastIndexOf('/', questionMark)

        // The first branch also runs when there is a '?' but no '/' before it. For example,
        // "pkg.bin?k=v" comes back whole, query included.
        val fileName =
            if (questionMark == -1 || lastSlash == -1) {
                // /e/utf-8/can/>can/sd-ca-0.png
                url.substring(url.lastIndexOf('/') + 1)
            } else {
                // /f/utf-8/can/>can/sd-ca-0.png?1=1&2=2&3=3
                url.substring(lastSlash + 1, questionMark)
            }
        SDKLog.i(TAG, "${CLASS_NAME}fetchOtaUrlFileName fileName = $fileName")
        return fileName
    }

    /**
     * 根据文件名下载App安装包
     * @param url        下载url
     */
    override fun downloadAppFile(url: String, fileName: String, downloadCallback: FileTransmitListener<File>): S3DownloadInterceptor {
        SDKLog.i(TAG, "$CLASS_NAME downloadAppFile fileName=$fileName, url=$url")
        SDKLog.i(TAG, "$CLASS_NAME downloadFile  MicroFtpUtil.getAppFilePath=${MicroFtpUtil.getAppFilePath(fileName)}")
        // The size is always 0 here, and the path comes from getAppFilePath, which takes no
        // context.
        return MicroFtpUtil.downloadAutFileResumable(
            url,
            MicroFtpUtil.getAppFilePath(fileName),
            0,
            downloadCallback
        )
    }

    /**
     * 遥控器切换到升级模式
     *
     * @param enter true 进入升级模式, false:退出升级模式
     */
    override fun switchUpgradeMode(enter: Boolean) {
        // In single mode no device command is sent, and both enter and exit report success at
        // once.
        if (SDKConfig.isSingle()) {
            SDKLog.i(
                TAG,
                "$CLASS_NAME[switchUpgradeMode] isSingle mode"
            )
            if (enter) {
                notifyEnterUpgrade(true)
            } else {
                notifyExitUpgrade(true)
            }
            return
        }
        // Attaches the status listener if needed and clears the last status, so polling ignores
        // earlier notifications.
        registerMeshUpgradeStatusListener()
        val switchUpdateMode = KeyTools.createKey(NetMeshKey.keySwitchMeshDeviceUpdateMode)
        val mainRc = DeviceManager.get().getLocalRemoteDevice()
        val meshDeviceUpdateBean = MeshDeviceUpgradeInfoBean()
        meshDeviceUpdateBean.upgradeFlag = if (enter) 1 else 0
        // Only connected drones' node ids are sent.
        val nodeIds = DeviceManager.get().getDroneDevices().filter { it.isConnected() }.map { it.getNodeId() }
        meshDeviceUpdateBean.deviceNodeIds = nodeIds
        if (enter) {
            // Entering with no connected drones fails immediately. Exiting is sent even with an
            // empty list.
            if (meshDeviceUpdateBean.deviceNodeIds.isEmpty()) {
                SDKLog.e(
                    TAG,
                    "$CLASS_NAME enterUpgradeMode deviceNodeId= ${meshDeviceUpdateBean.deviceNodeIds}"
                )
                notifyEnterUpgrade(false)
                return
            }
            SDKLog.i(
                TAG,
                "$CLASS_NAME enterUpgradeMode $meshDeviceUpdateBean"
            )
        } else {
            SDKLog.i(
                TAG,
                "$CLASS_NAME exitUpgradeMode $meshDeviceUpdateBean"
            )
        }
        // Success only means the command was accepted; the actual mode change is confirmed by
        // polling the mesh status 5 s later.
        mainRc.getATKeyManager().performAction(switchUpdateMode, meshDeviceUpdateBean, object : CommonCallbacks.CompletionCallbackWithParam<Void?> {
            override fun onSuccess(t: Void?) {
                SDKLog.i(TAG, "$CLASS_NAME[switchUpgradeMode] onSuccess")
                mHandler.postDelayed({
                    checkUpgradeMode(enter = enter)
                }, 5000)
            }

            override fun onFailure(error: IIxtetoCode, msg: String?) {
                if (enter) {
                    notifyEnterUpgrade(false)
                    SDKLog.i(
                        TAG,
                        "$CLASS_NAME[switchUpgradeMode] onFailure($error, $msg)"
                    )
                } else {
                    notifyExitUpgrade(false)
                    SDKLog.i(
                        TAG,
                        "$CLASS_NAME[switchUpgradeMode] onFailure($error, $msg)"
                    )
                }
            }

        }, RETRY_MAX_COUNTS)
    }
    private fun registerMeshUpgradeStatusListener() {
        // Reset on every switch, even when the listener is already attached.
        curMeshDeviceUpgradeNtfyBean = null
        if (!hasRegisterListener) {
            val reportMeshUpgradeStatus = KeyTools.createKey(NetMeshKey.keyReportMeshUpgradeStatus)
            // The listener is attached to the local remote's key manager as it is at the first
            // switch.
            DeviceManager.get().getLocalRemoteDevice().getATKeyManager().listen(reportMeshUpgradeStatus, meshUpgradeStatusListener)
            hasRegisterListener = true
            SDKLog.i(
                TAG,
                "$CLASS_NAME[registerMeshUpgradeStatusListener finish] "
            )
        }
    }

    /**
     * Starts 5 s after the command succeeds. Enter polls every 3 s for up to 16 checks, giving a
     * last check about 50 s after the command. Exit polls every 2 s, about 35 s.
     */
    private fun checkUpgradeMode(retryCount: Int = 15, enter: Boolean) {
        SDKLog.i(
            TAG,
            "$CLASS_NAME[checkUpgradeMode] retryCount=$retryCount"
        )
        if (enter) {
            // A null status, meaning nothing was reported since the switch began, counts as not
            // yet entered.
            if (curMeshDeviceUpgradeNtfyBean?.isEnterUpgradeModeSuccess == true) {
                SDKLog.i(
                    TAG,
                    "$CLASS_NAME[checkUpgradeMode] true"
                )
                notifyEnterUpgrade(true)
            } else {

                if (retryCount <= 0) {
                    SDKLog.i(
                        TAG,
                        "$CLASS_NAME[checkUpgradeMode] false"
                    )
                    notifyEnterUpgrade(false)
                } else {
                    mHandler.postDelayed({
                        checkUpgradeMode(retryCount - 1, enter = enter)
                    }, 3000)
                }

            }
        } else {
            if (curMeshDeviceUpgradeNtfyBean?.isExitUpgradeModeSuccess == true) {
                notifyExitUpgrade(true)
            } else {
                if (retryCount <= 0) {
                    notifyExitUpgrade(false)
                } else {
                    mHandler.postDelayed({
                        checkUpgradeMode(retryCount - 1, enter = enter)
                    }, 2000)
                }
            }
        }

    }

    /**
     * Looks up the product by exact serial in the cached registration list; if several match, the
     * last one wins.
     */
    override fun reportUpgrade(
        status: UpgradeResultEnum,
        upgradeTaskId: Int,
        sn: String,
        description: String?
    ) {
        var registerProductBeanProdBean: RegisterProductBean? = null
        cacheRegisterProductBean?.prods?.forEach { prods ->
            if (prods.product_sn == sn) {
                registerProductBeanProdBean = prods
            }
        }
        val reportProdUpgStatusBean = ReportProdUpgStatusBean(
            status.value,
            upgradeTaskId,
            OtaNetApiUtil.getInstance().getIMEIDeviceId(SDKManager.get().sContext),
            registerProductBeanProdBean?.pkg_ver,
            description,
            registerProductBeanProdBean?.product_sn
        )
        SDKLog.i(
            TAG,
            "$CLASS_NAME reportUpgrade ${status.value}  productSN${registerProductBeanProdBean?.product_sn}"
        )
        // If no cached product matches the serial, nothing is sent. The report bean built above
        // goes unused.
        if (registerProductBeanProdBean?.product_sn.isNullOrEmpty()) return
        OtaNetApiUtil.getInstance()
            .reportProduct(reportProdUpgStatusBean, object : CommonCallbacks.CompletionCallbackWithParam<ResultBean> {
                override fun onSuccess(t: ResultBean?) {
                    SDKLog.i(
                        TAG,
                        "reportUpgrade ${t?.msg}  ${t?.code}"
                    )
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    SDKLog.i(
                        TAG,
                        "reportUpgrade code ${error.code}  msg $msg"
                    )
                }
            }, RETRY_MAX_COUNTS)
    }

    override fun registerRemoterAutoUpgradeListener(listener: RemoterAutoUpgradeWrapper.RemoterAutoUpgradeListener) {
        // The first call creates the wrapper, and later calls register listeners on the same
        // wrapper.
        if (remoteAutoUpgrade == null) remoteAutoUpgrade = RemoterAutoUpgradeWrapper()
        remoteAutoUpgrade?.registerUpgradeListener(listener)
    }

    override fun unRegisterRemoterAutoUpgradeListener() {
        remoteAutoUpgrade?.unRegisterUpgradeListener()
    }

    override fun registerDeviceRecoveryListener(listener: DeviceRecoveryWrapper.DeviceRecoveryListener) {
        // Same lazy creation as for remoteAutoUpgrade.
        if (deviceRecoveryWrapper == null) deviceRecoveryWrapper = DeviceRecoveryWrapper()
        deviceRecoveryWrapper?.registerListener(listener)
    }

    override fun unRegisterDeviceRecoveryListener() {
        deviceRecoveryWrapper?.unRegisterListener()
    }

    override fun startDroneComponentRecover(deviceId: Int) {
        // Does nothing until registerDeviceRecoveryListener has created the wrapper.
        deviceRecoveryWrapper?.startDroneComponentRecover(deviceId)
    }
}
