/*
 * Resolves a latitude/longitude pair to a country or region code and pushes a chosen code to the
 * Android system. At construction, a background IO coroutine prepares the database and builds two
 * hard-coded polygons, which are reported as "HK" and "MO". It also fills an in-memory map from
 * code to GeoJSON border feature: on the first run it parses a bundled asset and stores it in the
 * database, and on later runs it reads the database back. Lookups test the two polygons first,
 * then an optional priority code, then every border in the map, and answer through a callback. A
 * persisted SharedPreferences flag and the hasInitialized field together hold back map lookups
 * until this preparation is finished.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils

import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.SDKManager
import com.ixteto.drone.sdk.vmodelx.module.countrycode.db.CountryCodeDbManager
import com.ixteto.drone.sdk.vmodelx.module.countrycode.entity.convert
import com.ixteto.msdk.lib.domain.model.map.data.IxtetoLatLng
import com.ixteto.utils.IxtetoSharedPreferencesUtils
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Geometry
import com.mapbox.geojson.MultiPolygon
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.turf.TurfJoins

import java.nio.charset.StandardCharsets

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Country code related business management
 */
class CountryCodeManager {

    /**
     * Keys and codes shared by the instance. Only ERROR_COUNTRY_CODE is visible outside the class.
     */
    companion object {
        private const val TAG = "CountryCodeManager"
        /**
         * SharedPreferences boolean written true only after the border list has been inserted into
         * the database. It persists across launches, so later starts read the database instead of
         * parsing the asset, and lookups past the HK/MO check require it.
         */
        private const val KEY_STATE_INIT_DB = "key_state_init_db"

        /**
         * Code returned by getSpecialAreaCode when the point lies inside hkPolygon.
         */
        private const val CODE_HK = "HK"

        /**
         * Code returned by getSpecialAreaCode when the point lies inside moPolygon.
         */
        private const val CODE_MO = "MO"
        
        /**
         * Path relative to the app's assets folder, opened through context.assets in
         * loadAssetFile.
         */
        private const val JSON_FILE = "countrycode/countryCode.json"
        /**
         * Reported to the callback when the data is ready but no stored border contains the point.
         * It is kept distinct from null, which means the data is not ready yet.
         */
        const val ERROR_COUNTRY_CODE = "-99"
    }

    /**
     * Set to true only as the last step of the init coroutine, after both polygons exist and
     * initializeOfflineDatabase has returned. hasInited and getCountryCodeByLocation read it to
     * turn away lookups that arrive earlier.
     */
    private var hasInitialized = false

    /**
     * Country borders json parsed
     */
    private var featureCollection: FeatureCollection? = null

    /**
     * All country boundary data
     */
    private var features = HashMap<String, Feature>()

    /**
     *  Hong Kong regional parameters
     */
    private val hkAreaList = ArrayList<IxtetoLatLng>()
    /**
     * Built by initHKAreaPolygon. It stays null until the init coroutine reaches that step, and
     * while it is null getSpecialAreaCode treats every point as outside Hong Kong.
     */
    private var hkPolygon: Polygon? = null

    /**
     *  Macau regional parameters
     */
    private val moAreaList = ArrayList<IxtetoLatLng>()
    /**
     * Built by initMOAreaPolygon. While it is null, getSpecialAreaCode never returns "MO".
     */
    private var moPolygon: Polygon? = null

    /**
     * Runs once per instance on Dispatchers.IO, so the constructor returns before any data exists.
     * The database is initialised before initializeOfflineDatabase inserts into it or queries it,
     * and the flag is raised last. If initializeOfflineDatabase returns early or fails, the flag
     * is still raised, but map lookups also need the persisted preference, which stays false in
     * that case.
     */
    init {
        CoroutineScope(Dispatchers.IO).launch {
            CountryCodeDbManager.initDb()
            initChinaSpecialRegion()
            initializeOfflineDatabase()
            hasInitialized = true
            SDKLog.d(TAG, "CountryCodeManager init end")
        }
    }

    /**
     * Has the country boundary data been initialized
     */
    internal fun hasInited() = hasInitialized

    /**
     * Obtain the country/region code based on the provided geographical location.
     *
     * @param latitude  latitude
     * @param longitude longitude
     * @param priorityCode Country code that takes priority in matching
     */
    internal fun getCountryCodeByLocation(
        latitude: Double,
        longitude: Double,
        priorityCode: String? = null,
        callback: (countryCode: String?) -> Unit
    ) {
        SDKLog.d(TAG, "getCountryCodeByLocation->lat:$latitude;lon:$longitude")

        // A null context does not stop the HK/MO check below. It only sends every other point to
        // the null answer at the end.
        val context = SDKManager.get().sContext

        // Checked before the readiness gate, so "HK" or "MO" is answered synchronously on the
        // caller's thread once the polygons exist, even while the border database is still being
        // prepared.
        val specialAreaCode = getSpecialAreaCode(latitude, longitude)
        if (!TextUtils.isEmpty(specialAreaCode)) {
            SDKLog.d(TAG, "Obtain the country code for Hong Kong and Macau:$specialAreaCode")
            callback(specialAreaCode)
            return
        }

        // All three must hold: the init coroutine has finished, an SDK context is available, and
        // the persisted flag shows the borders were stored in the database.
        if (hasInitialized && context != null && IxtetoSharedPreferencesUtils.getSpValueForBoolean(
                context,
                KEY_STATE_INIT_DB,
                false
            )
        ) {
            // The border scan runs on IO. The callback is therefore invoked on a background
            // thread, after this method has already returned.
            CoroutineScope(Dispatchers.IO).launch {
                // GeoJSON puts longitude first, so latitude 22.3 and longitude 114.1 become
                // Point(114.1, 22.3).
                val target = Point.fromLngLat(longitude, latitude, 0.0)
                // Testing the caller's expected code first lets it win where stored borders
                // overlap, and it avoids a full scan when it matches. An unknown code or a miss
                // falls through to the full scan.
                if (priorityCode != null) {
                    val feature = convertFeatureList()[priorityCode]
                    feature?.geometry()?.let {
                        val isInside = checkInside(target, it)
                        if (isInside) {
                            callback(priorityCode)
                            return@launch
                        }
                    }
                }

                // Iteration follows HashMap order, which is not defined. If a point lies inside
                // two borders, either code may be reported. The first hit ends the coroutine, so
                // the callback runs once.
                convertFeatureList().forEach { (key, value) ->
                    value.geometry()?.let {
                        val isInside = checkInside(target, it)
                        if (isInside) {
                            val finalKey = key.ifEmpty { ERROR_COUNTRY_CODE }
                            callback(finalKey)
                            return@launch
                        }
                    }
                }
                // Reached when no stored border contains the point, for example over open sea or
                // in a gap between borders.
                callback(ERROR_COUNTRY_CODE)
            }
            return
        }

        SDKLog.e(TAG, "Country DB has not initialized， hasInitialized=$hasInitialized")
        // Null tells the caller the data is not ready, so a later retry can succeed once
        // initialisation completes.
        callback(null)
    }

    /**
     * Check if it is within the geometric area
     */
    internal fun checkInside(coordinate: Point, geometry: Geometry): Boolean {
        // Only area geometries can contain a point. Any other GeoJSON geometry type gives false
        // rather than an error.
        return when (geometry) {
            is Polygon -> {
                // Separate branches are needed because TurfJoins.inside has distinct overloads for
                // Polygon and MultiPolygon, and the smart cast inside each branch selects the
                // right one.
                TurfJoins.inside(coordinate, geometry)
            }
            is MultiPolygon -> {
                TurfJoins.inside(coordinate, geometry)
            }
            else -> {
                false
            }
        }
    }

    /**
     * Returns the countries/regions whose code is contained in the given list
     */
    @Deprecated(message = "\u6682\u4e0d\u4f7f\u7528")
    fun getCollectionByCodeList(context: Context, codeList: List<String>): FeatureCollection? {
        // Starts from the collection cached by an earlier call or by initializeOfflineDatabase.
        var countryFeatureCollection = featureCollection

        // The asset is read on every call before the cache is consulted. An unreadable asset
        // therefore returns null even when a parsed collection is already cached.
        val countryJson = loadAssetFile(context, JSON_FILE)

        if (TextUtils.isEmpty(countryJson)) return null

        if (countryFeatureCollection == null) {
            // Parsed only when nothing is cached. The result is stored in the field so that later
            // calls and initializeOfflineDatabase share it.
            countryFeatureCollection = FeatureCollection.fromJson(countryJson!!)
            this.featureCollection = countryFeatureCollection
        }

        val collectionList = mutableListOf<Feature>()

        countryFeatureCollection?.features()?.forEach {
            // Matches only the "ISO3166-1" property, not the fallbacks used by getCountryCode, so
            // features known only by the other keys are never returned. Requested codes that are
            // absent are skipped silently.
            if (codeList.contains(it.getStringProperty("ISO3166-1"))) {
                collectionList.add(it)
            }
        }

        // An empty codeList, or one with no matches, gives an empty collection rather than null.
        return FeatureCollection.fromFeatures(collectionList)
    }

    /**
     * Sync the given country code to the system (network country broadcast or Wi-Fi default country code).
     * @param code country code
     */
    internal fun syncCountryCodeChange(code: String) {
        // Launched on IO and not awaited, so the caller learns nothing about success.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val context = SDKManager.get().sContext
                // A null context throws at the non-null assertion and is caught below. The code is
                // then only logged, and nothing reaches the system.
                sendSyncBroadcast(context!!, code)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                SDKLog.i(TAG, e.toString())
            }
        }
    }

    private fun sendSyncBroadcast(context: Context, countryCode: String) {
        // The branch is chosen by the device's API level, not by the app's target level.
        val sdkVersion = Build.VERSION.SDK_INT
        SDKLog.i(TAG, "sendSyncBroadcast -> countryCode:$countryCode SDKVersion:$sdkVersion")
        // The when has no else branch. Only API 30 (R) and API 31 (S) act; on any other version
        // the request is logged and dropped.
        when (sdkVersion) {
            Build.VERSION_CODES.R -> {
                // On R, the code travels as the NETWORK_COUNTRY extra of a NETWORK_COUNTRY_CHANGED
                // broadcast sent from this app's context. Delivery is not confirmed.
                val intent = Intent("android.telephony.action.NETWORK_COUNTRY_CHANGED")
                intent.putExtra("android.telephony.extra.NETWORK_COUNTRY", countryCode)
                context.sendBroadcast(intent)
                SDKLog.i(TAG, "sendSyncBroadcast -> sendBroadcast ")
            }

            Build.VERSION_CODES.S -> {
                // On S, the Wi-Fi service is used instead of a broadcast. It is fetched from the
                // application context so that it is not tied to any shorter-lived context.
                val wifiManager: WifiManager = context.applicationContext.getSystemService(
                    Context.WIFI_SERVICE
                ) as WifiManager
                try {
                    // setDefaultCountryCode is looked up by reflection with a single String
                    // parameter. A missing method, denied access, or a failure inside the call
                    // ends in the catch and is only logged, without a retry.
                    WifiManager::class.java.getMethod("setDefaultCountryCode", String::class.java)
                        .invoke(wifiManager, countryCode)
                    SDKLog.i(TAG, "sendSyncBroadcast -> setDefaultCountryCode")
                } catch (e: Exception) {
                    SDKLog.e(TAG, "sendSyncBroadcast -> setDefaultCountryCode e=$e")
                }
            }
        }
    }

    /**
     * Initialize the offline country border database
     */
    private fun initializeOfflineDatabase() {
        // Without an SDK context nothing is loaded. The map stays empty and the persisted flag
        // stays false.
        val context = SDKManager.get().sContext ?: return
        val sp = IxtetoSharedPreferencesUtils.getSpValueForBoolean(context, KEY_STATE_INIT_DB, false)
        // A true flag means an earlier run already stored the borders. The asset is not parsed
        // again, and the map is filled from the database instead.
        if (sp) {
            SDKLog.d(TAG, "initializeOfflineDatabase-->convertFeatureList")
            convertFeatureList()
            return
        }

        // First run, or a run after an earlier failure: the bundled asset is the only source.
        val countryJson = loadAssetFile(context, JSON_FILE)

        // A missing or unreadable asset stops here with the flag still false, so every later start
        // repeats this attempt.
        if (TextUtils.isEmpty(countryJson)) {
            SDKLog.e(TAG, "initializeOfflineDatabase-->countryJson is empty")
            return
        }

        try {
            // The parsed collection is kept in featureCollection, where getCollectionByCodeList
            // can reuse it without parsing again.
            featureCollection = FeatureCollection.fromJson(countryJson!!)

            val featureList = featureCollection?.convert()

            // An empty conversion stops before the flag is written, so the next start tries the
            // asset again.
            if (featureList.isNullOrEmpty()) {
                return
            }

            CountryCodeDbManager.insertCountryList(featureList)

            // Written only after the insert returns. If the insert throws, the catch skips this
            // line and the next start parses again.
            IxtetoSharedPreferencesUtils.setSpValueForBoolean(context, KEY_STATE_INIT_DB, true)

            // Fills the map straight from the converted models, so convertFeatureList later finds
            // it non-empty and skips the database query. A later model with the same code replaces
            // the earlier one in the map.
            featureList.forEach { model ->
                val feature = model.convert()
                getCountryCode(feature)?.let {
                    if (it.isNotEmpty()) {
                        features[it] = feature
                    }
                }
            }
        } catch (e: Exception) {
            // Any parse, convert or database error ends up here. It is only logged, and whatever
            // the map already holds is kept.
            SDKLog.e(TAG, e.message ?: "initializeOfflineDatabase->got exception")
        }
    }

    private fun getCountryCode(feature: Feature): String? {
        // Fallback chain: each property is tried only when the previous one gave null or an empty
        // string. For example, a feature with an empty "ISO3166-1" but a value under
        // "not:ISO3166-1:alpha2" is keyed by that value.
        var countryCode = feature.getStringProperty("ISO3166-1")
        if (countryCode.isNullOrEmpty()) {
            countryCode = feature.getStringProperty("not:ISO3166-1:alpha2")
        }
        if (countryCode.isNullOrEmpty()) {
            countryCode = feature.getStringProperty("short_name:en")
        }
        // The result can still be null or empty. Both callers skip such features, so they never
        // become map keys.
        return countryCode
    }

    /**
     * Obtain the map of country code to country border, loading it from the database when empty
     */
    internal fun convertFeatureList(): HashMap<String, Feature> {
        // Lazy load, only while the map is empty. If the database yields no usable rows, the query
        // repeats on every call, including each call made from a lookup.
        if (features.isEmpty()) {
            CountryCodeDbManager.queryCountryList().forEach { model ->
                val feature = model.convert()

                // Same keying as in initializeOfflineDatabase, so the map has identical keys
                // whichever path filled it. Duplicate codes keep the last row read.
                getCountryCode(feature)?.let {
                    if (it.isNotEmpty()) {
                        features[it] = feature
                    }
                }
            }
            SDKLog.d(TAG, "CountryCodeManager query DB end")
        }
        // Returns the field itself, not a copy, so every caller works on the same map.
        return features
    }

    /**
     * Read the country border json offline file
     */
    private fun loadAssetFile(context: Context, fileName: String): String? {
        return try {
            val inputReader = context.assets.open(fileName)
            // The byte count reported by available() is taken as the file size, and the whole
            // buffer is filled with a single read.
            val bufferReader = inputReader.available()
            val data = ByteArray(bufferReader)
            inputReader.read(data)
            inputReader.close()
            // The bytes are decoded as UTF-8, which is the encoding FeatureCollection.fromJson
            // receives.
            String(data, StandardCharsets.UTF_8)
        } catch (e: java.lang.Exception) {
            SDKLog.e(TAG, "load $fileName error:${e.message}")
            null
        }
    }

    /**
     * Initialize the boundary polygons for the Hong Kong and Macau regions
     */
    private fun initChinaSpecialRegion(){
        // The two builders are independent. Each fills its own list and polygon field, so their
        // order does not affect the result.
        initMOAreaPolygon()
        initHKAreaPolygon()
    }

    /**
     * If the coordinate points are within the geographic range of Hong Kong and Macau,
     * return "HK" / "MO" respectively. If not, return an empty value
     */
    private fun getSpecialAreaCode(lat:Double, lng:Double): String{
        // fromLngLat takes longitude first, so the arguments are swapped relative to this method's
        // (lat, lng) parameters.
        val target = Point.fromLngLat(lng,lat)

        // Hong Kong is tested before Macau. The "== true" comparison treats a still-null polygon
        // as not inside, so no exception occurs before initialisation.
        if (hkPolygon?.let { TurfJoins.inside(target, it) } == true){
            return CODE_HK
        }

        if (moPolygon?.let { TurfJoins.inside(target, it) } == true){
            return CODE_MO
        }
        // An empty string means neither region. getCountryCodeByLocation tests it with
        // TextUtils.isEmpty and then continues with the database lookup.
        return ""
    }

    /**
     * Initialize the boundary polygon for the Macau region
     */
    private fun initMOAreaPolygon() {
        // Clearing first makes a repeated call rebuild the ring instead of appending a second copy
        // of the vertices.
        moAreaList.clear()
        // 42 vertices. The first and last are identical, which closes the ring as GeoJSON polygons
        // require.
        moAreaList.add(IxtetoLatLng.fromLngLat(113.53487033792601, 22.20683893001349))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.53306373467763, 22.21222271247997))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.53403218111373, 22.21300153409058))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.53499755144117, 22.21345477970769))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.53595703063519, 22.213617833342653))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.53725682572133, 22.213707202400215))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.5390530948759, 22.21350930491134))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.54116003604958, 22.212977439239594))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.54180946343865, 22.213361338773666))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.54244384965375, 22.21437634897299))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.54341956051115, 22.2163201633861))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.54436768684326, 22.216917022691433))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.54531580072779, 22.216932966497055))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.5466194850236, 22.216754208350096))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.54755103875203, 22.21660737722914))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.5483060831744, 22.216731838920055))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.54904783733275, 22.216597817274206))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.54996084719028, 22.216961680634725))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.55083657598806, 22.217019132763568))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.5545928901646, 22.216731784590422))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.5563499710135, 22.215306639354154))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.55920462027842, 22.214060213369322))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.56136877774026, 22.212912269374826))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.56709329885308, 22.21042244545083))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.5702474106107, 22.20884577407142))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.571437525291, 22.208488758428018))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.60113822859256, 22.207943334118212))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.62266485591007, 22.198614929173935))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.62970543696326, 22.17751629095916))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.62903294937905, 22.134334272741214))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.6265575225085, 22.118982522773294))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.61699870493032, 22.08628940013655))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.57953905949319, 22.08289930783181))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.56485225101085, 22.100598281344375))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.54953957302297, 22.10071975578387))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.5481628600769, 22.11934550807807))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.5494435880558, 22.14472955128123))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.53825379927503, 22.158433744784972))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.52721234458801, 22.18323805974751))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.53454881339405, 22.199847190027967))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.5354113708828, 22.204531310531607))
        moAreaList.add(IxtetoLatLng.fromLngLat(113.53487033792601, 22.20683893001349))

        // A polygon is a list of rings. Here there is one outer ring and no holes.
        val macauPolygonList = mutableListOf<List<Point>>()
        val point = mutableListOf<Point>()
        moAreaList.forEach {
            // The coordinates are copied in list order, longitude first, so the ring keeps the
            // vertex order given above.
            point.add(Point.fromLngLat(it.longitude, it.latitude))
        }
        macauPolygonList.add(point)
        // Assigned last. getSpecialAreaCode sees either null or a complete polygon, never a partly
        // built ring.
        moPolygon = Polygon.fromLngLats(macauPolygonList)
    }

    /**
     * Initialize the boundary polygon for the Hong Kong region
     */
    private fun initHKAreaPolygon() {
        // Clearing first keeps repeated calls from doubling the vertex list.
        hkAreaList.clear()
        // 231 vertices. The first and last are identical, so the ring is closed.
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.03130069899737, 22.50684418882986))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.03795245387846, 22.506030263775926))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.0435469761938, 22.50432100556823))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.04715918745342, 22.50301869942085))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.0504189878584, 22.50171638101044))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.05235724755795, 22.502001264210705))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.0564540237437, 22.504158217970385))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.05737910223655, 22.509489412168307))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.0607270053552, 22.513965828678607))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.06457820819907, 22.516802652936903))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.06937980609274, 22.517535128622768))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.07374089041946, 22.51932560839998))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.07647196964535, 22.524940901134002))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.07841022934497, 22.529620264445413))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.08215459467442, 22.531898853537086))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.0855244666036, 22.53254976104057))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.08816752859138, 22.53574340056724))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.08940751070804, 22.53653484698816))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.09195594527841, 22.537127100604536))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.0936831509182, 22.536408932566474))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.09622506706472, 22.53418177906171))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.09842431394691, 22.534076803702163))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.10012217687131, 22.53451751111949))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.10214226195694, 22.535004004686385))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.10420569709652, 22.535198578580378))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.1065293925451, 22.53414437435302))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.10836511650643, 22.532978577038193))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.10913815225092, 22.53141029258842))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.10985207292504, 22.530257776030567))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.11120271938483, 22.52960725658008))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.1119230717764, 22.529458735005477))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.11268844619536, 22.52976765970064))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.11416772235913, 22.530363508496762))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.11522272169242, 22.530943734010208))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.11575655426856, 22.531498166682752))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.11611350608962, 22.532603138440734))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.1164672485292, 22.533856623852003))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.11752848196409, 22.534462571574466))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.11867974688164, 22.53459028921955))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.11993068535332, 22.53495265008631))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.12089542064507, 22.536004113951122))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.1221946184445, 22.537741712857198))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.12308216765871, 22.538424845379552))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.12385397379518, 22.53881097606792))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.12530768625993, 22.53973766577535))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.12603446037986, 22.539832703767672))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.12669693730311, 22.53973766577535))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.1275040680639, 22.539525633069232))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.12862318695954, 22.539936640521304))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.1295643445842, 22.541056914347905))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.12997632587565, 22.541518568289206))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.13054904043145, 22.54184758351859))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.13139420394481, 22.54198419544838))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.13232037130751, 22.541800045179585))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.13416618661392, 22.541485657699))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.13530428374094, 22.542198980909973))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.1363973706064, 22.54307862406209))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.13733639073479, 22.54340533648991))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.13816094410788, 22.543598807549344))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.13874623042727, 22.543355256765253))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.1403537959144, 22.542871070543896))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.14142464670232, 22.542781952454106))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.14193514499902, 22.542193378597048))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.14327090193058, 22.542044058170916))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.1441959584966, 22.541999976985593))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.1445811472529, 22.541130502450102))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.14594764397964, 22.541218093142433))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.14749943919918, 22.541642080959136))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.14856946409469, 22.54195658236526))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.14840996763235, 22.542967847275236))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.14830435326814, 22.543015620599377))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.14855516432857, 22.543859662513228))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.14892077336219, 22.544488697346935))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.14931735916372, 22.5448549764113))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15022472036628, 22.54590998541525))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15044646313038, 22.546219925845662))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15081718463955, 22.546329780004342))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15145085977804, 22.54636162997204))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15188837315145, 22.54681547364875))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15198320408007, 22.547239469136485))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15193578621268, 22.547713233516163))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15152195768462, 22.548097419858422))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15023562572708, 22.54785457171971))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.14981060746567, 22.548121312020896))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.14965542171853, 22.54839999536631))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.149579984139, 22.549168553542373))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.14969421809252, 22.549821462968907))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.14982635812873, 22.550455076093897))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15025096357886, 22.550873093831513))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15116482724778, 22.55112389582544))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.1517485209277, 22.551961536195535))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15162997181011, 22.552670155996438))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.1517506718373, 22.553386745550952))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.1518325675774, 22.554235601280794))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15209983191949, 22.5546973986241))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15233281127729, 22.55488458827128))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15277250423117, 22.554697481166656))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15488203503759, 22.554395789143655))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15539069943395, 22.554905357946936))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.1559338495527, 22.555172084617368))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15635712892811, 22.554995653622996))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15668904492111, 22.55503598546153))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15707053466502, 22.55583415614545))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15754039491623, 22.55726131531658))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15827320274639, 22.55887754283293))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15893386797757, 22.55950861177051))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.15936493949914, 22.560356533636508))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.16021198457508, 22.56126215830858))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.1607134581302, 22.56165623146424))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.16134352662237, 22.561946829855984))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.16190001772537, 22.561683993549906))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.16236126441106, 22.561337663223085))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.16317598754961, 22.55951045785436))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.16358333866526, 22.559126304316564))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.16497569968215, 22.55916213220621))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.16596496681882, 22.559852772109807))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.16701677732482, 22.561020357514735))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.16754913278857, 22.561306963183682))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.16843927455784, 22.561310934656504))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.16908588184128, 22.561107912991403))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.17024309623264, 22.55985725076569))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.17111727933565, 22.559545934546335))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.17211089919465, 22.559633513548178))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.17352045330017, 22.559671837989143))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.17467572609854, 22.559930595188476))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.17560678673783, 22.560020136561548))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.17649910478843, 22.559984308895906))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.17729296376399, 22.55963000129674))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.1776227296125, 22.558250629362362))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.17772617856997, 22.55664671445544))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.17780629710302, 22.555572761642807))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.18030220121722, 22.5546021378497))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.18102206475874, 22.55408462074554))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.18126346481074, 22.55486887996892))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.18150692112408, 22.555324618473563))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.18200265337305, 22.55543608605933))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.18493439197812, 22.5550949366734))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.18657856589618, 22.55465502093847))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.18680304907616, 22.554694652645836))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.18738499563233, 22.555582592251497))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.18773758475339, 22.555667137578922))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.18814092119032, 22.55561044319296))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.18862279527019, 22.55481297432371))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.18890231070469, 22.554443219593765))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.18921053623114, 22.55423759207335))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.19038374215256, 22.554369065785522))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.19060746788887, 22.55439475308478))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.19069695931177, 22.554593551863917))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.19098213717587, 22.555055921867392))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.19150479502412, 22.555527228608724))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.19175027028473, 22.55580307637183))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.19202841929996, 22.55599070477284))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.19230897837764, 22.556000531837896))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.19248554253511, 22.55585668173964))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.19328167215832, 22.55543427527593))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.19447946888414, 22.55531338812007))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.19539611379389, 22.555686385949883))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.19587743252322, 22.55570425534721))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.19614711091725, 22.55695174958811))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.19699692976366, 22.556817726437785))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.19733552388368, 22.556577610775506))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.19759916077584, 22.556517301931137))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.19840288300571, 22.556615293042142))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.19929047125902, 22.556644426262395))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.19997787916361, 22.55720820458461))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.20060808482413, 22.557479620651478))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.20104794534626, 22.557312948361883))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.20134749014085, 22.55641043743627))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.20177058299117, 22.55608255031136))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.20223115998562, 22.556136287664543))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.20424836853113, 22.55633349960206))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.20669347450001, 22.556499174053528))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.20749054834852, 22.55608705006098))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.20995574757336, 22.555866569509774))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.21145072961752, 22.55635579905949))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.2132886872916, 22.554840554516176))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.21541444030811, 22.555043708292203))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.21599341850555, 22.555299559718904))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.2168284535228, 22.554868371141552))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.21702598836765, 22.555643680580303))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.21792836516795, 22.55598780025261))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.21942147298802, 22.55454645850442))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.21965941240069, 22.55393698397849))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.22006570631976, 22.553646758179852))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.22048771379224, 22.553634320066394))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.22081319505128, 22.55305387166443))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.22088502601923, 22.552440246757712))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.2211589513459, 22.551855014427417))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.22163034207864, 22.551614538038123))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.22255958486329, 22.551366683793773))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.22325993681062, 22.550902313572593))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.22385669356532, 22.551004447079052))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.22420686954143, 22.55087176968388))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.22525515189415, 22.549578164543206))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.22601942747309, 22.548597943806257))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.22687915268978, 22.547856511147543))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.22660081016153, 22.546965069126372))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.22584434029142, 22.546077760654484))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.22546723502711, 22.545190456630962))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.22632022778583, 22.543697765694745))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.22594991146838, 22.539105372396463))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.23326113734095, 22.541409659588624))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.23698117325165, 22.547908616650687))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.24246030402111, 22.5539001516418))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.24886952251546, 22.55402432716268))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.26186322958006, 22.56011039098688))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.28005256925843, 22.560368813001702))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.29796169965881, 22.56144654527586))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.32547881222098, 22.56235001551724))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.36758383788788, 22.527926131732315))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.38688035576007, 22.492376317219907))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.42971680794705, 22.428630099354265))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.44683866522445, 22.342155394030627))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.40706963857758, 22.244622701366794))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.34622323723568, 22.186169681967286))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.24942138450837, 22.11795274017379))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.09860813181336, 22.126859081984435))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.02074577201108, 22.126209278995702))
        hkAreaList.add(IxtetoLatLng.fromLngLat(113.88571397671188, 22.142246719488398))
        hkAreaList.add(IxtetoLatLng.fromLngLat(113.83978551114251, 22.16043034057806))
        hkAreaList.add(IxtetoLatLng.fromLngLat(113.80944238259588, 22.196131523884574))
        hkAreaList.add(IxtetoLatLng.fromLngLat(113.7973059626301, 22.275324168233254))
        hkAreaList.add(IxtetoLatLng.fromLngLat(113.81481619176827, 22.379167010667715))
        hkAreaList.add(IxtetoLatLng.fromLngLat(113.84930229007006, 22.403101449789148))
        hkAreaList.add(IxtetoLatLng.fromLngLat(113.8812215507395, 22.42981568486651))
        hkAreaList.add(IxtetoLatLng.fromLngLat(113.95353165803158, 22.473238256458643))
        hkAreaList.add(IxtetoLatLng.fromLngLat(113.99828920500812, 22.503524220470922))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.01646608462522, 22.507673576542217))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.02594545606217, 22.508323681095604))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.02955334212209, 22.507147006645056))
        hkAreaList.add(IxtetoLatLng.fromLngLat(114.03130069899737, 22.50684418882986))

        // One outer ring and no holes, as in the Macau polygon.
        val hkPolygonList = mutableListOf<List<Point>>()
        val point = mutableListOf<Point>()
        hkAreaList.forEach {
            // Longitude is passed before latitude, matching GeoJSON order.
            point.add(Point.fromLngLat(it.longitude, it.latitude))
        }
        hkPolygonList.add(point)
        // Assigned only after the ring is complete. Until then, Hong Kong points fall through to
        // the Macau test and then to the database.
        hkPolygon = Polygon.fromLngLats(hkPolygonList)
    }
}
