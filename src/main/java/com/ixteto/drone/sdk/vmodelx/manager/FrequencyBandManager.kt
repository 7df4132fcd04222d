/*
 * Keeps the aircraft's radio frequency bands in line with a per-country compliance table, as a
 * single shared instance. On construction it registers a drone listener, builds a fixed band list
 * used when isPublic is true, and loads a cached configuration before requesting a newer one over
 * HTTP, filling curBandModeMap by country code. When the main service turns valid on a connected
 * center device, a main-looper Handler runs checkFrequencyBand. That check reads the aircraft's
 * bands through the remote's key manager and intersects its supported bands with the local
 * compliance bands into supportList. It then either notifies listeners or writes supportList back
 * with fixFrequencyBand, which retries every 3 seconds on failure. Public getters and
 * setFrequencyBand use the same get and set actions, wrapped as suspend functions, and return
 * empty or failing results until hasInit is true.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.ixteto.drone.sdk.http.Headers
import com.ixteto.drone.sdk.http.OkHttpManager
import com.ixteto.drone.sdk.http.ResponseCallBack
import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.SDKManager
import com.ixteto.drone.sdk.vmodelx.device.DroneType
import com.ixteto.drone.sdk.vmodelx.device.IIxtetoDroneListener
import com.ixteto.drone.sdk.vmodelx.enums.FrequencyBand
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IFrequencyBandManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IKeyManager
import com.ixteto.drone.sdk.vmodelx.manager.areacode.AreaCodeManager
import com.ixteto.drone.sdk.vmodelx.manager.data.FreqBand
import com.ixteto.drone.sdk.vmodelx.manager.data.FrequencyResult
import com.ixteto.drone.sdk.vmodelx.manager.frequency.BandFailureResultException
import com.ixteto.drone.sdk.vmodelx.manager.frequency.OnFrequencyBandListener
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.AirLinkKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.bean.FrequencyGetBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.bean.FrequencyInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.bean.FrequencySetBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.enums.ModemModeEnum
import com.ixteto.drone.sdk.vmodelx.utils.FrequencyDelegate
import com.ixteto.drone.sdk.vmodelx.utils.NetworkUtil
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The constructor is private, so the only instance is the one held by Holder and returned by get()
 * and getInstance().
 */
class FrequencyBandManager private constructor() : IFrequencyBandManager {

    /**
     * INSTANCE is created on the first access to Holder, and that construction runs the init block
     * below.
     */
    object Holder {
        val INSTANCE = FrequencyBandManager()
    }

    companion object {

        private const val TAG = "FrequencyBandManager"

        /**
         * Set to true only after the cached or server configuration is applied. Until then the public getters
         * return an empty list or MODE_UNKNOWN, and setFrequencyBand fails at once.
         */
        internal var hasInit = false

        /**
         * Each message code is removed before it is re-sent, so at most one message of each kind
         * is pending at a time.
         */
        private const val MSG_START_CHECK = 256

        private const val MSG_FIX_FREQUENCY = 257

        /**
         * Returns the public interface; getInstance returns the same object as its concrete class
         * for use inside the module.
         */
        fun get(): IFrequencyBandManager {
            return Holder.INSTANCE
        }

        internal fun getInstance(): FrequencyBandManager {
            return Holder.INSTANCE
        }
    }

    /**
     * The last configuration parsed from the cache or the server; requestFrequencyConfig compares
     * its data.dataVersion with a fresh response to decide whether to replace it.
     */
    internal var frequencyResult: FrequencyResult? = null

    internal val gson = Gson()

    /**
     * Written only by droneListener; while it is false, getIntersectionList returns null, so the
     * public getters report empty and setFrequencyBand fails.
     */
    private var connectState = false

    /**
     * Maps a country code to its compliance bands and is rebuilt from frequencyResult in
     * initFreBandMap; the "OTHER" key is the fallback when no entry fits.
     */
    private val curBandModeMap: ConcurrentMap<String, List<FreqBand>> = ConcurrentHashMap()

    /**
     * The bands to apply to the aircraft. initFreBandMap first fills it from the local bands,
     * checkFrequencyBand replaces it with the aircraft intersection, and fixFrequencyBand writes
     * it as it stands.
     */
    private val supportList = CopyOnWriteArrayList<FrequencyInfoBean>()

    /**
     * A copy of supportList as last delivered to listeners, used by isSupportBandListChanged so
     * the same list is not sent twice.
     */
    private val preSupportList = CopyOnWriteArrayList<FrequencyInfoBean>()

    /**
     * Read only as "== true": true selects policeList in getLocalFrequencyBand and makes
     * defenseFlag 1, while false and null behave the same.
     */
    private var isPublic: Boolean? = false

    private val policeList = mutableListOf<FreqBand>()

    private val listeners = CopyOnWriteArrayList<OnFrequencyBandListener>()

    /**
     * The band last seen on the aircraft, updated after every successful get or set, so
     * getCurrFrequencyBand() answers without a device round trip.
     */
    private val currentFrequencyBand = AtomicReference(FrequencyBand.MODE_UNKNOWN)

    /**
     * Runs on the main looper, so the periodic check and fix retries run on the main thread;
     * returning true marks each message as handled.
     */
    private val handler: Handler = Handler(Looper.getMainLooper()) {
        when (it.what) {
            MSG_START_CHECK -> {
                checkFrequencyBand()
            }
            MSG_FIX_FREQUENCY -> {
                fixFrequencyBand()
            }
        }
        return@Handler true
    }

    private val droneListener = object : IIxtetoDroneListener {
        override fun onDroneChangedListener(connected: Boolean, drone: IIxtetoDroneDevice) {
            super.onDroneChangedListener(connected, drone)
            connectState = connected
        }

        // Only a connected center device starts or stops the check; a valid service schedules it
        // after 100 ms, and an invalid one drops every pending message and runnable.
        override fun onMainServiceValid(valid: Boolean, drone: IIxtetoDroneDevice) {
            super.onMainServiceValid(valid, drone)
            if (drone.isConnected() && drone.isCenter()) {
                SDKLog.i(
                    TAG,
                    "onMainServiceValid->isConnected:${drone.isConnected()};isCenter:${drone.isCenter()};valid:$valid"
                )
                if (valid) {
                    startCheckFrequencyBand(100L)
                } else {
                    stopCheckRrequencyBand()
                }
            }
        }
    }

    /**
     * init only runs here if the SDK context is already set; otherwise setConfig calls it later.
     */
    init {
        SDKManager.get().sContext?.let { init(it) }
    }

    /**
     * Waits 800 ms, then rebuilds the band map under the new isPublic value, notifies listeners
     * and rechecks the aircraft if a configuration is loaded, or else tries init instead.
     */
    internal fun setConfig(isPublic: Boolean = true) {
        this.isPublic = isPublic
        SDKLog.i(TAG, "setConfig-->isPublic:$isPublic")
        handler.postDelayed({
            if (hasInit) {
                initFreBandMap()
                notifyAllListeners()
                checkFrequencyBand()
            } else {
                SDKManager.get().sContext?.let { init(it) }
            }
        }, 800L)
    }

    /**
     * The drone listener and policeList are set up before the coroutine starts, because
     * initFreBandMap reads policeList through getLocalFrequencyBand when isPublic is true.
     */
    private fun init(context: Context) {
        SDKLog.d(TAG, "init()~")
        SDKManager.get().getDeviceManager().addDroneListener(droneListener)
        initPoliceList()
        CoroutineScope(Dispatchers.Default).launch {
            // Load the locally cached compliance configuration first, then refresh it from the server
            val json = FrequencyDelegate.convertFileToJson(context)
            // An empty cache requests the server configuration and returns here.
            if (TextUtils.isEmpty(json)) {
                SDKLog.e(TAG, "The JSON file converted from the configuration file is empty")
                requestFrequencyConfig(context)
                return@launch
            }
            // A cache that fails to parse leaves hasInit false, but the server request below still
            // runs and can set it later.
            try {
                frequencyResult = gson.fromJson(json, FrequencyResult::class.java)
                hasInit = true
                initFreBandMap()
            } catch (e: Exception) {
                hasInit = false
                SDKLog.e(TAG, "init method occur an exception:${e.message}")
            }
            requestFrequencyConfig(context)
        }
    }

    /**
     * Converts the intersection into public bands and puts MODE_AUTO first when more than one band
     * remains; for example, two bands A and B give [MODE_AUTO, A, B], and a single band gives just
     * that band.
     */
    override fun getSupportFrequencyBand(callback: (List<FrequencyBand>) -> Unit) {
        if (!hasInit) {
            callback.invoke(emptyList())
            SDKLog.i(TAG, "getSupportFrequencyBand->init() not called")
            return
        }
        getIntersectionList { list ->
            if (!list.isNullOrEmpty()) {
                val result = mutableListOf<FrequencyBand>()
                if (list.size > 1) {
                    result.add(FrequencyBand.MODE_AUTO)
                }
                for (bean in list) {
                    result.add(FrequencyBand.find(bean.name))
                }
                callback.invoke(result)
                SDKLog.i(TAG, "getSupportFrequencyBand->result:${result.size}")
            } else {
                callback.invoke(emptyList())
                SDKLog.i(TAG, "getSupportFrequencyBand->result:null")
            }
        }
    }

    /**
     * Reports only the first element of the built list: MODE_AUTO when the aircraft has more than
     * one current band, the single band when it has one, and MODE_UNKNOWN when the read fails or
     * the list is empty.
     */
    override fun getCurrFrequencyBand(callback: (FrequencyBand) -> Unit) {
        if (!hasInit) {
            callback.invoke(FrequencyBand.MODE_UNKNOWN)
            SDKLog.i(TAG, "getCurrFrequencyBand->init() not called")
            return
        }
        getCurrOriginalFrequencyBand { bean ->
            if (!bean?.frequencyList.isNullOrEmpty()) {
                val list = mutableListOf<FrequencyBand>()
                if (bean?.frequencyList?.size!! > 1) {
                    list.add(FrequencyBand.MODE_AUTO)
                }
                bean?.frequencyList?.forEach {
                    list.add(FrequencyBand.find(it.name))
                }
                SDKLog.i(TAG, "getCurrFrequencyBand->result:$list")
                if (list.isEmpty()) {
                    callback.invoke(FrequencyBand.MODE_UNKNOWN)
                } else {
                    callback.invoke(list[0])
                }
            } else {
                callback.invoke(FrequencyBand.MODE_UNKNOWN)
                SDKLog.i(TAG, "getCurrFrequencyBand->result:null")
            }
        }
    }

    /**
     * Returns the cached value, which stays MODE_UNKNOWN until a read or write of the aircraft's
     * bands succeeds.
     */
    override fun getCurrFrequencyBand(): FrequencyBand {
        return currentFrequencyBand.get()
    }

    /**
     * MODE_AUTO sends the whole intersection; any other band keeps only the entries whose name
     * equals its tag. An empty result fails without contacting the aircraft, and a successful
     * write also notifies listeners.
     */
    override fun setFrequencyBand(
        frequencyBand: FrequencyBand,
        onSuccess: () -> Unit,
        onFailed: (String?) -> Unit
    ) {
        if (!hasInit) {
            onFailed.invoke("init() not called")
            SDKLog.i(TAG, "setFrequencyBand->init() not called")
            return
        }
        getIntersectionList { list ->
            if (!list.isNullOrEmpty()) {
                SDKLog.i(TAG, "setFrequencyBand->frequencyBand:${frequencyBand.tag}")
                val bandList = if (frequencyBand != FrequencyBand.MODE_AUTO) {
                    list.filter { frequencyBand.tag == it.name }
                } else {
                    list
                }
                if (bandList.isNotEmpty()) {
                    setFrequencyBand(bandList, 1, {
                        onSuccess.invoke()
                        notifyAllListeners()
                    }, {
                        onFailed.invoke(it)
                    })
                } else {
                    onFailed.invoke("The current frequency band is not supported by aircraft")
                    SDKLog.e(TAG, "setFrequencyBand->current band:${frequencyBand.name} not in the list:$list")
                }
            } else {
                SDKLog.e(TAG, "setFrequencyBand->getIntersectionList>>result:null")
                onFailed.invoke("drone maybe disconnected")
            }
        }
    }

    /**
     * A duplicate listener is ignored. A new one gets the current supportList at once, and that
     * list is recorded as preSupportList, so the next notifyAllListeners fires only if the list
     * changes.
     */
    override fun addListener(listener: OnFrequencyBandListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            val list = mutableListOf<FrequencyBand>()
            SDKLog.d(TAG, "addListener()->supportList:$supportList")
            if (supportList.size > 1) {
                list.add(FrequencyBand.MODE_AUTO)
            }
            for (bean in supportList) {
                list.add(FrequencyBand.find(bean.name))
            }
            listener.onChange(getCountryCode(), list)
            if (preSupportList.isNotEmpty()) {
                preSupportList.clear()
            }
            preSupportList.addAll(supportList)
        }
    }

    override fun removeListener(listener: OnFrequencyBandListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    override fun destory() {
        // The drone listener is removed and pending handler messages are cleared. Registered
        // listeners stay.
        SDKManager.get().getDeviceManager().removeDroneListener(droneListener)
        stopCheckRrequencyBand()
    }

    /**
     * 设置频段
     */
    private fun setFrequencyBand(
        frequencyList: List<FrequencyInfoBean>,
        operationSource: Int,
        onSuccess: () -> Unit,
        onFailed: (String?) -> Unit
    ): Boolean {
        // Catches the BandFailureResultException from performSetAction and anything
        // getATKeyManager throws, and passes the message to onFailed; onSuccess is then never
        // called.
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            SDKLog.e(TAG, "setFrequencyBand failed:${exception.message}")
            onFailed.invoke(exception.message)
        }
        CoroutineScope(Dispatchers.Main).launch(exceptionHandler) {
            val keyManager = getATKeyManager()
            val countryCode = AreaCodeManager.get().getAreaCode()?.areaCode
            SDKLog.i(TAG, "setFrequencyBand->countryCode:$countryCode")
            // An empty area code fails the call before anything is sent, because the set request
            // must carry a country code.
            if (TextUtils.isEmpty(countryCode)) {
                SDKLog.e(TAG, "setFrequencyBand failed,countryCode is null or empty.")
                onFailed.invoke("CountryCode is null or empty.")
                return@launch
            }
            // The same rule is used in checkFrequencyBand, where a mismatch between this flag and
            // the aircraft's reported defenseFlag triggers a fix.
            val defenseFlag = if (isPublic == true) 1 else 0
            SDKLog.i(TAG, "setFrequencyBand->frequencyList:$frequencyList")
            val setBean = FrequencySetBean(0, frequencyList, countryCode!!, operationSource, defenseFlag)
            performSetAction(keyManager, KeyTools.createKey(AirLinkKey.keyAirLinkFrequencySet), setBean)
            SDKLog.i(TAG, "setFrequencyBand success")
            onSuccess.invoke()
            // The cache is updated after onSuccess runs, so code inside onSuccess that reads
            // getCurrFrequencyBand() still sees the previous band.
            updateCurrentFrequencyBand(frequencyList)
        }
        // Always returns true; the outcome is reported only through the callbacks.
        return true
    }

    /**
     * Compliance bands for the current country code; falls back to the "OTHER" entry
     */
    private fun getLocalFrequencyBand(): List<FreqBand> {
        // The precedence is: the entry for the current country, then policeList when isPublic is
        // true, then "OTHER" if the result is still null or empty. For example, a country code
        // missing from the map with isPublic false yields the "OTHER" bands, or an empty list if
        // there is none.
        val countryCode = AreaCodeManager.get().getAreaCode()?.areaCode
        SDKLog.i(TAG, "getLocalFrequencyBand()->countryCode:$countryCode")
        var list: List<FreqBand>? = null
        if (curBandModeMap.size != 0 && !TextUtils.isEmpty(countryCode)) {
            list = countryCode?.let { curBandModeMap[it] }
        }
        if (isPublic == true) {
            list = policeList
        }
        if (list.isNullOrEmpty()) {
            list = curBandModeMap["OTHER"]
        }
        SDKLog.i(TAG, "getLocalFrequencyBand()->list:$list")
        return list ?: emptyList()
    }

    /**
     * A failed read calls back with null. A successful read calls back first and then refreshes
     * currentFrequencyBand from the aircraft's current list.
     */
    private fun getCurrOriginalFrequencyBand(callback: (FrequencyGetBean?) -> Unit) {
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            SDKLog.e(TAG, "getCurrOriginalFrequencyBand failed:${exception.message}")
            callback.invoke(null)
        }
        CoroutineScope(Dispatchers.Main).launch(exceptionHandler) {
            val keyManager = getATKeyManager()
            val bean = performGetAction(keyManager, KeyTools.createKey(AirLinkKey.keyAirFrequencyGet))
            SDKLog.i(TAG, "getCurrOriginalFrequencyBand success")
            callback.invoke(bean)
            bean?.frequencyList?.let {
                updateCurrentFrequencyBand(it)
            }
        }
    }

    /**
     * Only the main remote controller schedules checks. Removing the pending message first means
     * repeated calls push the check back instead of queueing several.
     */
    private fun startCheckFrequencyBand(delayMills: Long) {
        if (!DeviceManager.getMultiDeviceOperator().isMainRC()) {
            SDKLog.e(TAG, "startCheckFrequencyBand->Current non primary remote control")
            return
        }
        handler.removeMessages(MSG_START_CHECK)
        handler.sendEmptyMessageDelayed(MSG_START_CHECK, delayMills)
    }

    /**
     * Clears every pending message and posted runnable on the handler, including fix retries and
     * the delayed setConfig task.
     */
    private fun stopCheckRrequencyBand() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Intersection of the bands supported by the aircraft and the local compliance bands
     */
    private fun getIntersectionList(callback: (List<FrequencyInfoBean>?) -> Unit) {
        // Returns null when no local bands exist or the drone is disconnected, and an empty list
        // when the aircraft read fails; both public callers treat null and empty the same way.
        val localList = getLocalFrequencyBand()
        if (localList.isNotEmpty() && connectState) {
            getCurrOriginalFrequencyBand { bean ->
                val result = ArrayList<FrequencyInfoBean>()
                if (bean != null) {
                    result.addAll(getSupportBandInfo(bean.hdSupportFrequencyList, localList))
                }
                callback.invoke(result)
            }
            return
        }
        SDKLog.e(TAG, "getSupportFrequencyBandList->local data init failed or drone disconnected")
        callback.invoke(null)
    }

    /**
     * 检测频段信息
     */
    private fun checkFrequencyBand() {
        // Keeps rescheduling itself every 3 s while the local bands or the aircraft data are
        // missing. The aircraft counts as compliant only if its bands pass isCurBandListSupport
        // and its country code and defenseFlag match the local ones.
        SDKLog.i(TAG, ">>start checkFrequencyBand")
        val localList = getLocalFrequencyBand()
        if (localList.isNotEmpty()) {
            getCurrOriginalFrequencyBand { bean ->
                if (bean != null) {
                    // supportList is replaced before the comparison because isCurBandListSupport,
                    // notifyAllListeners and fixFrequencyBand all read it.
                    supportList.clear()
                    supportList.addAll(getSupportBandInfo(bean.hdSupportFrequencyList, localList))
                    val isP2PMode = isSupportCheckBandMode()
                    SDKLog.d(TAG, "checkFrequencyBand->CP是否点对点模式：$isP2PMode;supportList:$supportList")
                    val isSupport = isCurBandListSupport(bean.frequencyList)
                    val defenseFlag = if (isPublic == true) 1 else 0
                    SDKLog.d(TAG, "checkFrequencyBand->isSupport：$isSupport")
                    // In P2P master/slave mode a single supported band is also compliant
                    val bandOk = if (isP2PMode) isSupport.second else isSupport.first
                    // For example, a matching band set under a different country code from the
                    // aircraft still leads to fixFrequencyBand, which writes the local country
                    // code with supportList.
                    if (bandOk && getCountryCode() == bean.cyCode && bean.defenseFlag == defenseFlag) {
                        notifyAllListeners()
                    } else {
                        fixFrequencyBand()
                    }
                } else {
                    SDKLog.d(TAG, "checkFrequencyBand->The compliance configuration information of the aircraft is empty")
                    startCheckFrequencyBand(3000L)
                }
            }
            return
        }
        startCheckFrequencyBand(3000L)
        SDKLog.e(TAG, "checkFrequencyBand..Compliance frequency band not initialized")
    }

    private fun getCountryCode(): String? {
        return AreaCodeManager.get().getAreaCode()?.areaCode
    }

    /**
     * 设置频段
     */
    private fun fixFrequencyBand() {
        // Writes supportList with operationSource 0, whereas user calls use 1. Success refreshes
        // the cached band and notifies listeners. Failure schedules only another fix, not a full
        // check, every 3 s until a write succeeds or the messages are cleared.
        SDKLog.i(TAG, "start fixFrequencyBand")
        setFrequencyBand(supportList, 0, {
            SDKLog.i(TAG, "fixFrequencyBand success")
            getCurrOriginalFrequencyBand { }
            notifyAllListeners()
        }, {
            SDKLog.i(TAG, "fixFrequencyBand failed:$it")
            handler.removeMessages(MSG_FIX_FREQUENCY)
            handler.sendEmptyMessageDelayed(MSG_FIX_FREQUENCY, 3000L)
        })
    }

    /**
     * 通知频段信息监听器
     */
    private fun notifyAllListeners() {
        // Runs on the main thread and notifies only when isSupportBandListChanged says so; it then
        // copies supportList into preSupportList so the same list is not delivered again.
        CoroutineScope(Dispatchers.Main).launch {
            SDKLog.i(TAG, "notifyAllListeners->supportList:$supportList")
            val list = mutableListOf<FrequencyBand>()
            val isSupportNotify = isSupportBandListChanged()
            SDKLog.d(TAG, "notifyAllListeners->isSupportNotify:$isSupportNotify")
            if (isSupportNotify) {
                if (supportList.size > 1) {
                    list.add(FrequencyBand.MODE_AUTO)
                }
                for (bean in supportList) {
                    list.add(FrequencyBand.find(bean.name))
                }
                SDKLog.d(TAG, ">>notifyAllListeners->onChange:$list")
                listeners.forEach {
                    it.onChange(getCountryCode(), list)
                }
                if (preSupportList.isNotEmpty()) {
                    preSupportList.clear()
                }
                preSupportList.addAll(supportList)
            }
        }
    }

    /**
     * An empty preSupportList always counts as a change, so the first notification goes out even
     * for an empty supportList; after that, an empty supportList never notifies. Otherwise it
     * compares the lists element by element in order.
     */
    private fun isSupportBandListChanged(): Boolean {
        if (preSupportList.isEmpty()) {
            return true
        }
        if (supportList.isEmpty()) {
            return false
        }
        return preSupportList.size != supportList.size || preSupportList != supportList
    }

    /**
     * For each aircraft band, every local band with bandType 0 whose bandFlag maps to the same tag
     * adds an entry with the local start, end and maxPower and the aircraft's name. The output
     * follows the aircraft's order, and one aircraft band can match several local entries.
     */
    private fun getSupportBandInfo(
        freqInfoList: List<FrequencyInfoBean>,
        freqBandList: List<FreqBand>
    ): ArrayList<FrequencyInfoBean> {
        val list = ArrayList<FrequencyInfoBean>()
        for (bean in freqInfoList) {
            for (band in freqBandList) {
                if (bean.name == FrequencyBand.find(band.bandFlag).tag && band.bandType == 0) {
                    list.add(FrequencyInfoBean(band.start, band.end, band.maxPower, bean.name))
                }
            }
        }
        return list
    }

    /**
     * True only in P2P master/slave modem mode, where checkFrequencyBand also accepts a single
     * supported current band.
     */
    private fun isSupportCheckBandMode(): Boolean {
        return DeviceManager.deviceManager.getModemMode() == ModemModeEnum.P2P_MASTER_SLAVE_MODE
    }

    /**
     * first: every current band is supported; second: also true when the single current band is supported
     */
    private fun isCurBandListSupport(curList: List<FrequencyInfoBean>?): Pair<Boolean, Boolean> {
        // For example, with three bands in supportList: three current bands all found give (true,
        // true), one current band found gives (false, true), and two current bands give (false,
        // false). Equal sizes with membership is the whole test, so repeated entries are not
        // detected.
        if (curList == null) {
            return Pair(false, false)
        }
        val size = curList.size
        if (size == supportList.size) {
            for (info in curList) {
                if (!isInSupportList(info)) {
                    return Pair(false, false)
                }
            }
            return Pair(true, true)
        }
        if (size == 1) {
            return Pair(false, isInSupportList(curList[0]))
        }
        return Pair(false, false)
    }

    /**
     * Matches by equals over the whole list and does not stop at the first hit.
     */
    private fun isInSupportList(info: FrequencyInfoBean): Boolean {
        var isIn = false
        for (bean in supportList) {
            if (bean == info) {
                isIn = true
            }
        }
        SDKLog.i(TAG, "isInSupportList -> isIn=$isIn")
        return isIn
    }

    /**
     * Rebuilt from fixed values each time init runs. The fourth entry is left out only when the
     * first drone is MODEL_S, so with no drone present it is included.
     */
    private fun initPoliceList() {
        policeList.clear()
        policeList.add(FreqBand(1, 0, 24835, 30, 24000))
        policeList.add(FreqBand(2, 0, 52500, 30, 51500))
        policeList.add(FreqBand(3, 0, 58500, 30, 57250))
        val isModelS = DeviceManager.getFirstDroneDevice()?.getDroneType() == DroneType.MODEL_S
        SDKLog.d(TAG, "initPoliceList->isModelS:$isModelS")
        if (!isModelS) {
            policeList.add(FreqBand(4, 0, 9280, 30, 9020))
        }
    }

    /**
     * A later zone entry with the same country code overwrites an earlier one. supportList is then
     * reset to the local bands with bandType 0, which checkFrequencyBand later narrows to what the
     * aircraft supports.
     */
    private fun initFreBandMap() {
        curBandModeMap.clear()
        frequencyResult?.data?.zoneList?.forEach { info ->
            curBandModeMap[info.countryCode] = info.bandList
        }
        SDKLog.i(TAG, "initFreBandMap:${curBandModeMap.size}")
        supportList.clear()
        getLocalFrequencyBand().filter { it.bandType == 0 }.forEach { band ->
            supportList.add(
                FrequencyInfoBean(band.start, band.end, band.maxPower, FrequencyBand.find(band.bandFlag).tag)
            )
        }
        SDKLog.d(TAG, "initFreBandMap()->supportList:$supportList")
    }

    /**
     * With no network, it waits 30 s and calls itself again in a new coroutine. A response is
     * applied only if it parses with code 1 and carries a new dataVersion; it is cached to file
     * first and then applied on the main thread, which sets hasInit but neither notifies nor
     * rechecks.
     */
    private fun requestFrequencyConfig(context: Context) {
        CoroutineScope(Dispatchers.Default).launch {
            if (NetworkUtil.isConnectedToNetwork()) {
                OkHttpManager.get().get(
                    "https://app.frequency-config.example/personal_center/index.php/Utils/fetchZoneComplicantFreqBandCfg",
                    Headers(),
                    object : ResponseCallBack<String>() {
                        override fun onSuccess(response: String) {
                            if (!TextUtils.isEmpty(response)) {
                                val result = gson.fromJson(response, FrequencyResult::class.java)
                                SDKLog.i(TAG, "requestFrequencyConfig success dataVersion:${result?.data?.dataVersion}")
                                if (result != null && result.code == 1) {
                                    val isSameVersion = frequencyResult?.data?.dataVersion == result.data.dataVersion
                                    SDKLog.i(TAG, "requestFrequencyConfig success zoneList:${result.data.zoneList.size}")
                                    // Cache and apply only a configuration with a new data version
                                    if (!isSameVersion) {
                                        frequencyResult = result
                                        val json = gson.toJson(frequencyResult)
                                        FrequencyDelegate.cacheNewConfig(json, context)
                                        handler.post {
                                            initFreBandMap()
                                            hasInit = true
                                        }
                                    }
                                }
                            }
                        }

                        override fun onFailure(errorCode: Int, e: Throwable) {
                            SDKLog.e(TAG, "requestFrequencyConfig failed:[errorCode:$errorCode;msg:${e?.message}")
                        }
                    })
                return@launch
            }
            SDKLog.i(TAG, "The current network is unavailable, retry in 30 seconds.")
            delay(30000L)
            requestFrequencyConfig(context)
        }
    }

    /**
     * Every get and set goes through the key manager of the local remote device.
     */
    private fun getATKeyManager(): IKeyManager {
        return DeviceManager.deviceManager.getLocalRemoteDevice().getATKeyManager()
    }

    /**
     * Turns the callback-based action into a suspend call. The isCompleted guard ignores any
     * callback after the first, and a failure is thrown into the caller's coroutine as
     * BandFailureResultException.
     */
    private suspend fun <Result> performGetAction(
        keyManager: IKeyManager,
        key: IxtetoKey.ActionKey<*, Result>
    ): Result? = suspendCancellableCoroutine { continuation ->
        keyManager.performAction(key, callback = object : CommonCallbacks.CompletionCallbackWithParam<Result> {
            override fun onSuccess(t: Result?) {
                SDKLog.i(TAG, "performGetAction ${key.keyInfo.keyName} ->  onSuccess")
                if (continuation.isCompleted) {
                    return
                }
                continuation.resume(t)
            }

            override fun onFailure(error: IIxtetoCode, msg: String?) {
                SDKLog.e(TAG, "performGetAction ${key.keyInfo.keyName} -> onFailure,code = $error, msg =  ${msg ?: ""}")
                if (continuation.isCompleted) {
                    return
                }
                continuation.resumeWithException(BandFailureResultException(error, msg))
            }
        })
    }

    /**
     * Works like performGetAction but sends param with the key; the caller's exception handler
     * receives the failure.
     */
    private suspend fun <Param, Result> performSetAction(
        keyManager: IKeyManager,
        key: IxtetoKey.ActionKey<Param, Result>,
        param: Param
    ): Result? = suspendCancellableCoroutine { continuation ->
        keyManager.performAction(key, param, object : CommonCallbacks.CompletionCallbackWithParam<Result> {
            override fun onSuccess(t: Result?) {
                SDKLog.i(TAG, "performSetAction ${key.keyInfo.keyName} ->  onSuccess")
                if (continuation.isCompleted) {
                    return
                }
                continuation.resume(t)
            }

            override fun onFailure(error: IIxtetoCode, msg: String?) {
                SDKLog.e(TAG, "performSetAction ${key.keyInfo.keyName} -> onFailure,code = $error, msg =  ${msg ?: ""}")
                if (continuation.isCompleted) {
                    return
                }
                continuation.resumeWithException(BandFailureResultException(error, msg))
            }
        })
    }

    /**
     * For example, one band gives that band's name, two or more give MODE_AUTO, and an empty list
     * gives MODE_UNKNOWN, each mapped through FrequencyBand.find.
     */
    private fun updateCurrentFrequencyBand(list: List<FrequencyInfoBean>) {
        val tag = when {
            list.size == 1 -> list[0].name
            list.size > 1 -> FrequencyBand.MODE_AUTO.tag
            else -> FrequencyBand.MODE_UNKNOWN.tag
        }
        currentFrequencyBand.set(FrequencyBand.find(tag))
    }
}
