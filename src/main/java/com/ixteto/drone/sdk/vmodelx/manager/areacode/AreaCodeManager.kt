/*
 * Keeps a current country code for the SDK by polling the drone's GPS position every three seconds
 * on the main looper, falling back to an IP lookup when GPS gives nothing, and exposes it through
 * getAreaCode and change listeners. Each poll goes refreshAreaCode, then MSG_UPDATE, then
 * getAreaCodeByDroneGPS, and most outcomes re-arm the next poll through refreshAreaCode. A code
 * set through setCountryCode overrides everything: polling stops, late lookup results are
 * discarded, and getAreaCode reports it as UNRELIABLE_SOURCE until it is cleared. Every accepted
 * new code passes through notifyAreaCodeChanged, which updates areaCodeData, persists it in
 * SDKStorage and syncs it to CountryCodeManager.
 */
package com.ixteto.drone.sdk.vmodelx.manager.areacode

import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.os.ConfigurationCompat
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.store.SDKStorage
import com.ixteto.drone.sdk.vmodelx.interfaces.IAreaCodeManager
import com.ixteto.drone.sdk.vmodelx.manager.CountryCodeManager
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.utils.NetworkUtil
import com.ixteto.drone.sdk.vmodelx.utils.clientinfo.ClientInfoUtil
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

/**
 * Singleton reached through get() or instance; only Holder calls the private constructor, so the
 * init block runs once, on first access.
 */
class AreaCodeManager private constructor() : IAreaCodeManager {

    /**
     * A copy-on-write list lets notifyAreaCodeChanged iterate on the main looper while listeners
     * are being added or removed.
     */
    private val listeners = CopyOnWriteArrayList<AreaCodeChangeListener>()
    /**
     * Code most recently accepted by notifyAreaCodeChanged; null until the first change, or after
     * the manual code is cleared.
     */
    private var areaCodeData: AreaCodeData? = null
    private var countryCodeManager: CountryCodeManager? = null

    /**
     * Position of the last offline GPS lookup; only isCoordinateChange moves it, and clearing the
     * override resets it to zero.
     */
    private var lastLatitude: Double = 0.0
    private var lastLongitude: Double = 0.0

    /**
     * Manual override; any non-empty value disables polling and makes getAreaCode return it.
     */
    private var internalCountryCode: String? = null


    companion object {

        @JvmStatic
        fun get(): IAreaCodeManager {
            return instance
        }

        private const val MSG_UPDATE = 100

        internal val instance: AreaCodeManager
            get() = Holder.INSTANCE

        /**
         * Minimum move in degrees, on either axis, before a new offline GPS lookup.
         */
        private const val RE_QUERY_EFFECTIVE_CHANGE_COORDINATE = 0.005
        /**
         * Delay in milliseconds between polls.
         */
        private const val QUERY_DELAY = 3000L
        private const val TAG = "AreaCodeManager"
    }

    object Holder {
        val INSTANCE = AreaCodeManager()
    }

    /**
     * Runs each poll on the main thread and delivers listener callbacks; it is declared before
     * init so it already exists when init calls refreshAreaCode.
     */
    private val handler: Handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == MSG_UPDATE) {
            getAreaCodeByDroneGPS()
        }
        true
    }

    init {
        SDKLog.i(TAG, "init")
        countryCodeManager = CountryCodeManager()
        // Seeds CountryCodeManager at startup, which can only be the cached or locale-derived
        // code, since no override or accepted code exists yet.
        getAreaCode()?.areaCode?.let {
            countryCodeManager?.syncCountryCodeChange(it)
        }
        // Schedules the first poll three seconds after creation.
        refreshAreaCode()
    }


    /**
     * A non-empty code cancels pending work and publishes the code; a null or empty code clears
     * the override and restarts GPS polling from a blank state.
     */
    internal fun setCountryCode(countryCode: String?) {
        SDKLog.i(TAG, "setCountryCode $countryCode")
        internalCountryCode = countryCode
        if (!hasSetCountryCode()) { // unset CountryCode
            // Zeroing the last position makes the next nonzero fix count as moved, so the GPS
            // lookup is not skipped.
            areaCodeData = null
            lastLatitude = 0.0
            lastLongitude = 0.0
            refreshAreaCode()
            return
        }

        // Because the token is null, this drops the pending poll and also any listener
        // notifications that were posted but not yet delivered.
        handler.removeCallbacksAndMessages(null)
        //notify
        notifyAreaCodeChanged(AreaCodeData(internalCountryCode, AreaCodeDataSource.UNRELIABLE_SOURCE))
    }

    /**
     * One poll step: pick a drone, then choose between an offline GPS lookup, an IP lookup, or
     * waiting for the next poll.
     */
    private fun getAreaCodeByDroneGPS() {
        if (hasSetCountryCode()) {
            return
        }
        val droneDevices = DeviceManager.deviceManager.getDroneDevices()
        // Prefers a connected center drone, then any connected drone, and finally the first drone
        // even if it is disconnected.
        val droneDevice =
            droneDevices.find { it.isConnected() && it.isCenter() }
            ?: droneDevices.find { it.isConnected() }
            ?: droneDevices.firstOrNull()
        if (droneDevice == null) {
            SDKLog.i(TAG, "drone device not ready")
            refreshAreaCode()
            return
        }
        val droneLatitude = droneDevice.getDeviceStateData().flightControlData.droneLatitude
        val droneLongitude = droneDevice.getDeviceStateData().flightControlData.droneLongitude
        SDKLog.i(TAG, "getAreaCodeByDroneGPS(${droneLatitude} ${droneLongitude})")

        // The offline lookup needs an initialized CountryCodeManager and a fix in which neither
        // coordinate is exactly zero.
        if (countryCodeManager?.hasInited() == true && droneLatitude != 0.0 && droneLongitude != 0.0) {
            if (isCoordinateChange(droneLatitude, droneLongitude)) {
                // The current code is passed as the priority code for the lookup.
                countryCodeManager?.getCountryCodeByLocation(
                    droneLatitude,
                    droneLongitude,
                    areaCodeData?.areaCode
                ) { countryCode ->
                    SDKLog.d(TAG, "Offline query of country code data:$countryCode")
                    // An override set while the lookup was running wins, and no further poll is
                    // scheduled.
                    if (hasSetCountryCode()) {
                        return@getCountryCodeByLocation
                    }
                    // Empty and -99 results are treated as a failed lookup.
                    if (!TextUtils.isEmpty(countryCode) && countryCode != "-99") {
                        val areaCodeBean = AreaCodeData(countryCode, AreaCodeDataSource.AIRCRAFT_GPS)
                        notifyAreaCodeChanged(areaCodeBean)
                        refreshAreaCode()
                    } else if (areaCodeData?.source != AreaCodeDataSource.AIRCRAFT_GPS) {
                        queryAreaCodeByIP()
                    } else {
                        refreshAreaCode()
                    }
                }
            } else {
                SDKLog.i(TAG, "getAreaCodeByDroneGPS(Gps not change, query next time.)")
                refreshAreaCode()
            }
        } else if (droneLatitude == 0.0 &&
            droneLongitude == 0.0 && droneDevice.isConnected() && !droneDevice.hasDestroy()
        ) {
            SDKLog.i(TAG, "getAreaCodeByDroneGPS(Gps is null, query by IP.)")
            queryAreaCodeByIP()
        } else {
            // Reached when CountryCodeManager is not initialized, when only one coordinate is
            // zero, or when a 0,0 drone is disconnected or destroyed.
            SDKLog.i(TAG, "getAreaCodeByDroneGPS(Gps not change, query next time.)")
            refreshAreaCode()
        }
    }

    /**
     * Example: last point 22.500,114.000 and new point 22.503,114.006 give deltas of 0.003 and
     * 0.006; 0.006 exceeds 0.005, so the method returns true and stores the new point. The stored
     * point moves only on true, so slow drift builds up until it crosses the threshold.
     */
    private fun isCoordinateChange(
        latitude: Double,
        longitude: Double,
    ): Boolean {
        // 坐标已经变化足够大，重新获取国家码。
        return if (abs(latitude - lastLatitude) > RE_QUERY_EFFECTIVE_CHANGE_COORDINATE
            || abs(longitude - lastLongitude) > RE_QUERY_EFFECTIVE_CHANGE_COORDINATE
        ) {
            // The point is stored before the lookup result is known, so a failed GPS lookup at
            // this spot is not retried until the drone moves.
            lastLatitude = latitude
            lastLongitude = longitude
            true
        } else {
            false
        }
    }

    private fun refreshAreaCode() {
        // At most one poll is pending at any time, and none is scheduled while an override is set.
        if (!handler.hasMessages(MSG_UPDATE) && !hasSetCountryCode()) {
            handler.sendEmptyMessageDelayed(MSG_UPDATE, QUERY_DELAY)
        }
    }

    private fun hasSetCountryCode(): Boolean {
        return !TextUtils.isEmpty(internalCountryCode)
    }

    /**
     * Pass-through to CountryCodeManager; it neither updates areaCodeData nor notifies listeners.
     */
    override fun getCountryCodeByLocation(
        latitude: Double,
        longitude: Double,
        priorityCode: String?,
        callback: (String?) -> Unit,
    ) {
        countryCodeManager?.getCountryCodeByLocation(
            latitude,
            longitude,
            priorityCode,
            callback
        )
    }

    override fun addAreaCodeChangeListener(listener: AreaCodeChangeListener) {
        // The contains check keeps a listener from being registered twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeAreaCodeChangeListener(listener: AreaCodeChangeListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    /**
     * Resolution order: manual override, then the latest accepted code, then the stored cache,
     * then a code derived from the system locale.
     */
    override fun getAreaCode(): AreaCodeData? {
        if(hasSetCountryCode()) {
            return AreaCodeData(internalCountryCode, AreaCodeDataSource.UNRELIABLE_SOURCE)
        }
        val areaCode = areaCodeData?.areaCode
        // An AreaCodeData holding a null or empty code is treated as absent.
        if (areaCode.isNullOrEmpty()) {
            val cacheAreaCode = getCacheAreaCode()
            return if (cacheAreaCode.isNullOrEmpty()) {
                AreaCodeData(getCodeByLocale(), AreaCodeDataSource.LOW_ACCURACY_METHOD)
            } else {
                AreaCodeData(cacheAreaCode, AreaCodeDataSource.CACHE)
            }
        }
        return areaCodeData
    }

    private fun queryAreaCodeByIP() {
        // Without a network, the IP lookup is skipped and the next poll is scheduled.
        if (!NetworkUtil.isConnectedToNetwork()) {
            refreshAreaCode()
            return
        }

        val clientInfoUtil = ClientInfoUtil()
        clientInfoUtil.getCountryCode { areaCode ->
            SDKLog.i(TAG, "queryAreaCodeByIP result : $areaCode")
            if (hasSetCountryCode()) {
                return@getCountryCode
            }
            // A null IP result leaves the current code unchanged; the poll is re-armed either way.
            areaCode?.let {
                val areaCodeData = AreaCodeData(areaCode, AreaCodeDataSource.IP)
                notifyAreaCodeChanged(areaCodeData)
            }
            refreshAreaCode()
        }
    }

    /**
     * 通知监听回调。
     *
     * @param areaCodeData 新的区域码数据。
     */
    private fun notifyAreaCodeChanged(areaCodeData: AreaCodeData) {
        // Only the code string is compared, so the same code arriving from a different source is
        // ignored and the stored source stays as it was.
        if (this.areaCodeData?.areaCode != areaCodeData.areaCode) {
            SDKLog.i(TAG, "area code change(form=${this.areaCodeData?.areaCode}, to=$areaCodeData)")
            // Captured before the assignment below, because the posted runnable runs later, after
            // areaCodeData has already changed.
            val oldAreaCodeData = this.areaCodeData
            handler.post {
                for (listener in listeners) {
                    listener.onUpdate(oldAreaCodeData, areaCodeData)
                }
            }
            this.areaCodeData = areaCodeData
            // Only non-null codes are persisted and synced; the cache then serves getAreaCode
            // whenever areaCodeData holds no code.
            areaCodeData.areaCode?.let {
                saveAreaCode(it)
                countryCodeManager?.syncCountryCodeChange(it)
            }
        } else {
            SDKLog.i(TAG, "area code is the same!")
        }
    }


    /**
     * 获取缓存的地区码。
     *
     * @return 缓存的地区码字符串，若无缓存则返回默认值。
     */
    private fun getCacheAreaCode(): String {
        // Same key that saveAreaCode writes; a null read becomes an empty string.
        val stringValue = SDKStorage.getStringValue("drone_country_code_sdk", "")
        SDKLog.i(TAG, "getCacheAreaCode = $stringValue")
        return stringValue ?: ""
    }

    /**
     * 保存地区码到缓存中。
     *
     * @param code 要保存的地区码字符串。
     */
    private fun saveAreaCode(code: String) {
        SDKLog.i(TAG, "saveAreaCode = $code")
        SDKStorage.setStringValue("drone_country_code_sdk", code)
    }

    /**
     * 根据系统地区获取地区码，并进行校验。
     *
     * @return 根据系统地区获取的地区码字符串。
     */
    private fun getCodeByLocale(): String {
        // getAppLocal returns only the China, Ukraine or US locale, so this is always CN, UA or
        // US.
        val code = getAppLocal().country
        SDKLog.i(TAG, "getCodeByLocale -> $code")
        return code
    }

    /**
     * 获取系统的 Locale 对象，并根据参数决定是否进行额外的判断。
     *
     * @param check 是否进行额外的判断，默认为 true。
     * @return 系统的 Locale 对象。
     */
    private fun getSystemLocal(check: Boolean = true): Locale {
        val locales = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
        // Falls back to Locale.CHINA when the configuration lists no locale.
        val locale = if (locales.size() > 0) {
            locales[0]
        } else {
            Locale.CHINA
        }
        val country = locale?.country
        SDKLog.i(TAG, "country -> $locale - $locale - $country")
        // Any Chinese-language locale collapses to Locale.CHINA, whatever its region.
        if (check && isChina(locale!!)) {
            return Locale.CHINA
        }
        return locale!!
    }

    /**
     * 获取应用程序使用的 Locale 对象。
     *
     * @return 应用程序使用的 Locale 对象。
     */
    private fun getAppLocal(): Locale {
        val systemLocal = getSystemLocal()
        // The mapping goes by language only: zh gives China, uk gives Ukraine, and anything else
        // gives the US, regardless of the region set.
        if (isChina(systemLocal)) {
            return Locale.CHINA
        }
        if (isUkraine(systemLocal)) {
            return Locale("uk", "UA")
        }
        return Locale.US
    }

    private fun isChina(locale: Locale): Boolean {
        val language = Locale.CHINA.language ?: "zh"
        return language.equals(locale.language, ignoreCase = true)
    }

    private fun isUkraine(locale: Locale): Boolean {
        return "uk".equals(locale.language, ignoreCase = true)
    }
}
