/*
 * Keeps a table of remote-ID zones, each mapped to its country codes, and answers whether the
 * device's current area code, or a given alpha-3 code, falls inside a zone. The table comes from a
 * JSON config. On first initialize it is read from a cached file under the app's external files
 * directory, or from a bundled asset that is then copied there. A download then replaces it when
 * the server reports a different version. Each network connectivity change starts another
 * download. All loading runs on Dispatchers.IO, so queries made before it finishes see an empty
 * map and return false.
 */
package com.ixteto.drone.sdk.vmodelx.manager.uas

import android.text.TextUtils
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.SDKManager
import com.ixteto.drone.sdk.vmodelx.manager.areacode.AreaCodeManager
import com.ixteto.drone.sdk.vmodelx.manager.uas.uom.api.CountryCode
import com.ixteto.drone.sdk.vmodelx.manager.uas.uom.api.RidCountryConfig
import com.ixteto.drone.sdk.vmodelx.manager.uas.uom.api.UASRepository
import com.ixteto.drone.sdk.vmodelx.manager.uas.uom.api.UASServiceApi
import com.ixteto.drone.sdk.vmodelx.utils.NetworkListener
import com.ixteto.drone.sdk.vmodelx.utils.NetworkUtil
import com.ixteto.utils.IxtetoDirPathUtils
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class UASRidHelper : NetworkListener {

    /**
     * The last config parsed from disk or downloaded; its version is what a download is compared
     * against.
     */
    private  var ridCfgBean: RidCountryConfig?=null

    /**
     * Makes initialize a one-time call; later calls do nothing.
     */
    private var isInitialized = false

    private  val repository: UASServiceApi = UASRepository.api

    /**
     * Zone key name to its countries; a concurrent map so callers on any thread can read it while
     * an IO coroutine rebuilds it.
     */
    private val ridCountryMap: ConcurrentMap<String, List<CountryCode>> = ConcurrentHashMap()

    internal fun initialize() {
        if (!isInitialized) {
            isInitialized =true
            NetworkUtil.registerListener(this)
            initRidCfg(false)
        }
    }

    /**
     * True only when the area code is non-empty and equals the alpha2 of some country in the zone.
     * For example, area code "JP" with a JAPAN entry whose alpha2 is "JP" gives true. An unknown
     * zone key or a missing area code gives false.
     */
    private fun isInRidCountry(zone: String): Boolean {
        val areaId = AreaCodeManager.get().getAreaCode()?.areaCode
        SDKLog.i(TAG, "isInRidCountry code=$areaId")
        val list = ridCountryMap[zone] ?: return false
        if (!TextUtils.isEmpty(areaId) && list.isNotEmpty()) {
            for (countryCode in list) {
                if (areaId == countryCode.alpha2) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Matches the given code against alpha3 values in the EU zone, without looking at the current
     * area code.
     */
    fun isInEUAlpha3(alpha3: String): Boolean {
        val list = ridCountryMap[RID_ZONE_EUROPEAN_UNION] ?: return false
        if (list.isNotEmpty()) {
            for (countryCode in list) {
                if (alpha3 == countryCode.alpha3) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * These four checks differ only in the zone key, which must equal a zoneKeyName in the config
     * or the check is always false.
     */
    fun isJapan(): Boolean {
        return isInRidCountry(RID_ZONE_JAPAN)
    }

    fun isUs(): Boolean {
        return isInRidCountry(RID_ZONE_NORTH_AMERICA)
    }

    fun isChina(): Boolean {
        return isInRidCountry(RID_ZONE_CHINA)
    }

    fun isEU(): Boolean {
        return isInRidCountry(RID_ZONE_EUROPEAN_UNION)
    }

    override fun onNetConnectChanged(netConnect: Boolean) {
        SDKLog.i(TAG, "onNetConnectChanged=$netConnect")
        initRidCfg(true)
    }

    /**
     * With download false, the local copy fills the map first, so lookups work before any network
     * reply arrives; a download follows only when connected.
     */
    private fun initRidCfg(download: Boolean) {
        GlobalScope.launch(Dispatchers.IO) {
            if (download) {
                downloadRidCfg()
            } else {
                val cfgString = loadRidCfgFile()
                if (!TextUtils.isEmpty(cfgString)) {
                    ridCfgBean = Gson().fromJson(cfgString, RidCountryConfig::class.java)
                    initRidCountryMap()
                } else {
                    SDKLog.i(TAG, "loadRidCfgFile=$cfgString")
                }
                if(NetworkUtil.isConnectedToNetwork()) {
                    downloadRidCfg()
                }
            }
        }
    }

     /**
      * putAll followed by retainAll means readers never see an empty map mid-rebuild. Zones
      * missing from the new config are dropped afterwards. If no zone list exists, the map is left
      * unchanged. A duplicate zoneKeyName keeps its last entry.
      */
     internal fun initRidCountryMap() {
        val zoneList = ridCfgBean?.ridConfigData?.zoneList ?: return
        val newMap = HashMap<String, List<CountryCode>>()
        for (zoneBean in zoneList) {
            newMap[zoneBean.zoneKeyName] = zoneBean.countryCodes
        }
        ridCountryMap.putAll(newMap)
        ridCountryMap.keys.retainAll(newMap.keys)
    }


    /**
     * Replaces and saves the config only when code is 1 and the version differs. For example,
     * local version 3 and a server reply of code 1 with version 3 saves nothing. Either way the
     * map is rebuilt from the current config.
     */
    internal suspend  fun downloadRidCfg() {
        val downloadBean = repository.fetchRemoteIdZoneCfg()
        SDKLog.i(TAG, "downloadRidCfg $downloadBean")
        if (downloadBean.code == 1 && downloadBean.ridConfigData.version != ridCfgBean?.ridConfigData?.version) {
            ridCfgBean = downloadBean
            val cfgString = Gson().toJson(ridCfgBean)
            saveCfgFile(cfgString, getRidCfgFilePath(), "download")
            initRidCountryMap()
        } else {
            SDKLog.i(TAG, "downloadRidCfg code=" + downloadBean.code + ", no need update")
            initRidCountryMap()
        }
    }

    internal fun loadRidCfgFile(): String? {
        val cfgSavePath = getRidCfgFilePath()
        val file = File(cfgSavePath)
        // An empty cached file is treated as missing, so the asset copy is used and written back
        // over it.
        return if (file.exists() && file.length() > 0) {
            SDKLog.i(TAG, "local file exist")
            IxtetoDirPathUtils.readFileToString(cfgSavePath)
        } else {
            //加载一个assert目录下的内置文件到本地
            SDKLog.i(TAG, "local file not exist")
            val cfgStr = loadAssertRidCfg()
            if (cfgStr != null) {
                saveCfgFile(cfgStr, cfgSavePath, "assert")
            }
            cfgStr
        }
    }

    private fun getRidCfgFilePath(): String {
        return IxtetoDirPathUtils.getAppExternalFilesDir(SDKManager.get().sContext) + File.separator +
                RID_CFG_DIR + File.separator + RID_CFG_SAVE_NAME
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8; returns
     * null when there is no context.
     */
    private fun loadAssertRidCfg(): String? {
        val inputStream = SDKManager.get().sContext?.assets?.open(ASSERT_FILE_NAME)
        if (inputStream != null) {
            val length = inputStream.available()
            val buffer = ByteArray(length)
            inputStream.read(buffer)
            inputStream.close()
            return String(buffer, StandardCharsets.UTF_8)
        }
        return null
    }

    private fun saveCfgFile(cfg: String, savePath: String, from: String) {
        // Overwrites rather than appends; the tag only labels the log line.
        IxtetoDirPathUtils.writeFile(cfg, savePath, false)
        SDKLog.i(TAG, "saveCfgFile tag=$from, path=$savePath, $cfg")
    }

    companion object {
        private const val TAG = "UAS-UASHelper"

        private const val RID_CFG_DIR = "rid"
        private const val RID_CFG_SAVE_NAME = "rid_cfg.dat"

        private const val ASSERT_FILE_NAME = "rid/rid_cfg.dat"

        private const val RID_ZONE_CHINA = "CHINA"
        private const val RID_ZONE_EUROPEAN_UNION = "EUROPEAN_UNION"
        private const val RID_ZONE_NORTH_AMERICA = "NORTH_AMERICA"
        private const val RID_ZONE_JAPAN = "JAPAN"

        /**
         * The private constructor makes this lazily created object the only instance.
         */
        val instance: UASRidHelper by lazy { UASRidHelper() }
    }

    private constructor()
}
