/*
 * Resolves the app-private files used for fly-zone data, turns a JSON no-fly description into
 * FlyZoneResult areas, writes and validates a six-line text file of zone codes and time windows,
 * and offers MD5 and AES/Base64 helpers. Every path getter goes through one of two private
 * resolvers, which create a "zone" folder (optionally a per-serial subfolder) under app files
 * storage or under the cache; the getters only create folders, never the files themselves.
 * saveFlyZoneFile writes exactly the layout checkFlyZone accepts, so the two must change together.
 * encrypt and decrypt share one key and transformation and undo each other.
 */
package com.ixteto.drone.sdk.vmodelx.module.flyzone.utils

import android.content.Context
import android.util.Base64
import android.util.Log
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileUtils
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.Applicability
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.ED269
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.Feature
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.FlyZoneResult
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.Geometry
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.ProjectionType
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.Schedule
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.Zone
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.ZoneAuthority
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.math.BigDecimal
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object FlyZoneFileUtils {

    private const val FLY_ZONE_DIR = "zone"
    private const val FLY_ZONE_AUTH = "AUTH"
    private const val FLY_ZONE_TEMP = "NEIGHBOR"
    /**
     * Feet-to-meter factor: limits given in feet are multiplied by it, and meter2Feet divides by
     * it.
     */
    private const val FEET_METE_RUNIT = 0.3048
    private const val AES_KEY = "YOUR_AES_KEY_16B"
    /**
     * ECB with PKCS5 padding uses no IV, so the same plaintext always encrypts to the same bytes;
     * AES_KEY's UTF-8 bytes must be 16, 24 or 32 long or Cipher.init throws.
     */
    private const val AES_TRANSFORMATION: String = "AES/ECB/PKCS5Padding"
    private const val AES_ALGORITHM = "AES"


    fun getTempNFZFile(ctx: Context?): File?{
        val dir = getFlyZoneDir(ctx)
        dir?:return null
        return File(dir, "TmpNoFly.tnf")
    }

    fun getGeoFenceFile(ctx: Context?): File? {
        val dir = getFlyZoneDir(ctx)
        dir?:return null
        return File(dir, "Geofence.gf")
    }

    /**
     * Without a context this falls back to an empty temp file in the system temp directory named
     * with the NEIGHBOR prefix, so callers always get a File, and the call can throw IOException.
     */
    fun getTempNFZUploadFile(ctx: Context?): File {
        val dir = getFlyZoneUploadDir(ctx)
        dir?:return File.createTempFile(FLY_ZONE_TEMP, "")

        return File(dir, FLY_ZONE_TEMP)
    }

    fun getFlyableZoneFile(ctx: Context?, sn:String): File? {
        val dir = getFlyZoneDir(ctx, sn)
        dir?:return null

        return File(dir, "FlyZone.yaml")
    }

    fun getAuthZoneFile(ctx: Context?, sn:String): File? {
        val dir = getFlyZoneDir(ctx, sn)
        dir?:return null
        return File(dir, FLY_ZONE_AUTH)
    }

    @Throws(IOException::class)
    fun getAuthZoneUploadFile(ctx: Context?, sn:String): File {
        val dir = getFlyZoneUploadDir(ctx, sn)
        // Same fallback as getTempNFZUploadFile, but with the AUTH prefix and under the per-serial
        // cache folder when a context exists.
        dir?:return File.createTempFile(FLY_ZONE_AUTH, "")
        return File(dir, FLY_ZONE_AUTH)
    }

    /**
     * Prefers external app storage and drops to internal files storage when that is unavailable;
     * returns null only when the context or both roots are null.
     */
    private fun getFlyZoneDir(context: Context?, sn:String? = ""): File? {
        context?:return null
        var flyDir = context.getExternalFilesDir(null)
        if(null == flyDir) {
            flyDir = context.getFilesDir()
        }
        flyDir?:return null

        // A null or empty serial shares the top-level "zone" folder; otherwise the path becomes
        // "zone/<sn>".
        val realDir = if (sn?.isNotEmpty() == true) {
            "$FLY_ZONE_DIR${File.separator}${sn}"
        } else {
            FLY_ZONE_DIR
        }

        val dir = File(flyDir, realDir)
        // A plain file sitting on the folder path is removed first, or mkdirs could not create the
        // folder.
        if (dir.exists() && !dir.isDirectory) {
            dir.delete()
        }
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // The folder is returned even if mkdirs failed, so later writes into it can still fail.
        return dir
    }

    private fun getFlyZoneUploadDir(context: Context?, sn:String? = ""): File? {
        context?:return null

        val realDir = if (sn?.isNotEmpty() == true) {
            "$FLY_ZONE_DIR${File.separator}${sn}"
        } else {
            FLY_ZONE_DIR
        }

        // Upload files live under the cache directory, so the system may clear them, unlike the
        // getFlyZoneDir folders.
        val dir = File(context.cacheDir, realDir)
        if (dir.exists() && !dir.isDirectory) {
            dir.delete()
        }
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * Parses the JSON file at the given path with Gson and builds one FlyZoneArea whose sub-areas
     * come from every geometry of every feature; returns the title with the area, or null after
     * logging if reading, parsing or any cast fails.
     */
    fun decodeJsonNoFlyFile(file:String): Pair<String, FlyZoneResult.FlyZoneArea>? {
        try {
            val gson = Gson()
            val edJson: FileReader =  FileReader(file)
            val ed269 = edJson.use { gson.fromJson<ED269>(it, object : TypeToken<ED269>() {}.type) }
            val flyArea = FlyZoneResult.FlyZoneArea()
            val areas = arrayListOf<FlyZoneResult.FlyZoneSubArea>()
            flyArea.apply {
                // The area id is the title's String hash widened to Long, so equal titles give
                // equal ids and a null title throws into the catch.
                this.areaid = ed269.title.hashCode().toLong()
            }
            val desc= ed269.description
            for(feat: Feature in ed269.features){
                val identifier = feat.identifier
                val country = feat.country
                val name = feat.name
                val type = feat.type
                val restriction = feat.restriction
                val reason = feat.reason
                for (appl: Applicability in feat.applicability){
                    val startDate = appl.startDateTime
                    val endDate = appl.endDateTime
                    val permanent = appl.permanent
                    val seduleType = appl.schedule
                    seduleType?.let {
                        val scList = seduleType as List<Schedule>
                        for (sc: Schedule in scList){
                            val day = sc.day
                            val start = sc.startTime
                            val end = sc.endTime
                        }
                    }

                }
                for (auth: ZoneAuthority in  feat.zoneAuthority){
                    val authName = auth.name
                    val authMail = auth.email
                    val authUtm = auth.phone
                    val authPurpose = auth.purpose
                }
                // Each geometry becomes one or more sub-areas sharing the feature's name and
                // restriction.
                for (geo: Geometry in feat.geometry){
                    var dimension = geo.uomDimensions
                    // Limits are kept as-is only for "M"; any other unit counts as feet, e.g. an
                    // upper limit of 400 becomes 400 × 0.3048 = 121.92, truncated to 121.
                    var upper = if(dimension == "M") {
                        geo.upperLimit
                    } else {
                        (geo.upperLimit.toDouble() * FEET_METE_RUNIT).toInt()
                    }
                    val lower = if(dimension == "M") {
                        geo.lowerLimit
                    } else {
                        (geo.lowerLimit.toDouble() * FEET_METE_RUNIT).toInt()
                    }

                    val upperRev = geo.upperVerticalReference
                    val lowerRev = geo.lowerVerticalReference
                    val horAgo = geo.horizontalProjection
                    // Polygon projections yield one sub-area per ring; any other projection type
                    // is treated as a circle.
                    if (horAgo.type == ProjectionType.Polygon.type){
                        val coordinates = horAgo.coordinates
                        coordinates?.let {
                            // Coordinates are read as rings of [longitude, latitude] pairs;
                            // another shape fails the cast and ends in the catch.
                            val coordinatesList = coordinates as List<List<List<Double>>>
                            val earthGroup = ArrayList<FlyZoneResult.FlyZoneSubArea>()
                            for (poly: List<List<Double>> in coordinatesList) {
                                val earth = FlyZoneResult.FlyZoneSubArea()

                                earth.apply {
                                    this.ceiling = upper
                                    this.floor = lower
                                    // Only "PROHIBITED" gets level 2 and the first color; every
                                    // other restriction gets level 0 and the second.
                                    this.district_color = if(restriction == "PROHIBITED") "#CC3333" else "#FFC000"
                                    this.name = name
                                    this.district_level = if(restriction == "PROHIBITED") 2 else 0
                                    this.district_shape = 3
                                    this.district_height = upper
                                    this.district_radius = 1000
                                }

                                // The first vertex is kept so a closing vertex that repeats it can
                                // be left out of the center.
                                var latFlag = 0.0
                                var lonFlag = 0.0
                                if(poly.isNotEmpty()){
                                    var start = poly.first()
                                    latFlag = start[1]
                                    lonFlag = start[0]
                                }
                                var latLo = 0.0
                                var lonLo = 0.0
                                val polyArr = arrayListOf<FlyZoneResult.FlyZonePoint>()
                                var count = 0
                                for (j in 0 until  poly.count()) {
                                    val lon = poly.get(j)[0]
                                    val lat = poly.get(j)[1]

                                    var p = FlyZoneResult.FlyZonePoint()
                                    p.latitude = lat
                                    p.longitude = lon
                                    polyArr.add(p)

                                    // A closing point equal to the first one is not counted for the center
                                    if(j == poly.count() -1) {
                                        if(latFlag != lat || lonFlag != lon) {
                                            latLo += lat
                                            lonLo += lon
                                            count++
                                        }
                                    } else {
                                        latLo += lat
                                        lonLo += lon
                                        count++
                                    }


                                }

                                // The center is the plain mean of the counted vertices: ring
                                // (0,0),(2,0),(2,2),(0,2),(0,0) counts four points and gives
                                // (1,1); an empty ring has count 0, so the center is NaN.
                                var lat = latLo / count
                                var lon = lonLo / count
                                earth.latitude = lat
                                earth.longitude = lon

                                earth.polygon_points = polyArr
                                earthGroup.add(earth)
                                areas.add(earth)

                            }
                        }

                    } else {
                        // Circle sub-areas take their center as [longitude, latitude]; a missing
                        // center becomes 0.0/0.0 and a missing radius 0.
                        val center = horAgo.center
                        val radius = horAgo.radius
                        val earth = FlyZoneResult.FlyZoneSubArea()

                        earth.apply {
                            this.ceiling = upper
                            this.floor = lower
                            this.district_color = if(restriction == "PROHIBITED") "#CC3333" else "#FFC000"
                            this.name = name
                            this.district_level = if(restriction == "PROHIBITED") 2 else 0
                            this.district_shape = 2
                            this.district_height = upper
                        }

                        earth.latitude = center?.get(1) ?: 0.0
                        earth.longitude = center?.get(0) ?: 0.0
                        earth.district_radius = radius ?: 0

                        areas.add(earth)
                    }
                }
            }
            flyArea.sub_areas = areas
            return Pair(ed269.title, flyArea)
        } catch (e: Exception) {
            // Any failure is logged with its stack trace under the EDU269 tag and the method
            // returns null.
            var error = Log.getStackTraceString(e)
            SDKLog.i("EDU269", "e = $error")
        }
        return null
    }

    /**
     * 单位转换 meter 2 feet 单位
     */
    private fun meter2Feet(mete:Double, decimalNum:Int) : Double{
        // Divides by the feet factor and rounds half up to decimalNum places, e.g. 100 m gives
        // 328.08… which becomes 328.1 with one decimal, or 328.0 with zero.
        var bg = BigDecimal(mete / FEET_METE_RUNIT).setScale(decimalNum, BigDecimal.ROUND_HALF_UP)
        if( 0 == decimalNum ){
            return bg.toInt().toDouble()
        }
        return bg.toDouble()
    }

    @JvmStatic
    fun saveFlyZoneFile(path: String, zones: List<Zone>): File {
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()

        val characters = mutableListOf<String>()
        val startTimes = mutableListOf<Long>()
        val endTimes = mutableListOf<Long>()
        val zoneTypes = mutableListOf<Any?>()

        for (z in zones) {
            characters.add(z.countryCode)
            startTimes.add(z.startTimestamp)
            endTimes.add(z.endTimestamp)
            zoneTypes.add(z.zoneType)
        }

        // The use block closes the writer even if an append throws.
        val fileWrite = FileWriter(file)
        fileWrite.use { fw: FileWriter ->
            fw.append("feasible_region_code").append(":").append('\n')
            fw.append(characters.joinToString(",", "[", "]")).append('\n')
            fw.append("start_timestamp").append(":").append('\n')
            fw.append(startTimes.joinToString(",", "[", "]")).append('\n')
            fw.append("end_timestamp").append(":").append('\n')
            fw.append(endTimes.joinToString(",", "[", "]")).append('\n')
        }
        return file
    }

    /**
     * Accepts only a file in saveFlyZoneFile's layout: six lines, the three exact headers, and
     * lists holding equal item counts; any read error returns false.
     */
    fun checkFlyZone(path: String): Boolean{
        if(path.isEmpty()) {
            return false
        }
        val file = File(path)
        if (!file.exists() || !file.isFile){
            return false
        }

        try {
            val lines = FileReader(file).readLines()
            var size1 = 0
            var size2 = 0
            var size3 = 0
            // Extra lines, even a trailing empty one, make the file invalid.
            if(lines.size != 6) {
                return false
            }
            lines.forEachIndexed { index, s ->
                when(index) {
                    0 -> {
                        if(s != "feasible_region_code:") {
                            return false
                        }
                    }
                    1 -> {
                        // Items are counted by stripping brackets and splitting on commas:
                        // "[1,2,3]" gives 3, and "[]" still gives 1 because split returns one
                        // empty string.
                        size1 = s.replace("[", "").replace("]", "").split(",").size
                    }
                    2 -> {
                        if(s != "start_timestamp:") {
                            return false
                        }
                    }
                    3 -> {
                        size2 = s.replace("[", "").replace("]", "").split(",").size
                    }
                    4 -> {
                        if(s != "end_timestamp:") {
                            return false
                        }
                    }
                    5 -> {
                        size3 = s.replace("[", "").replace("]", "").split(",").size
                    }
                }
            }
            // Only the item counts are compared; item contents are never parsed.
            if (size1 == size2 && size1 == size3) {
                return true
            } else {
                return false
            }

        } catch (e: Exception) {
            return false
        }
    }

    @Throws(IOException::class)
    public fun getInputStreamMD5(inputStream: InputStream): String {
        try {
            val messageDigest = MessageDigest.getInstance("MD5")
            val buf = ByteArray(8192)
            var len: Int
            // The loop stops on the first read that returns zero or less, which includes the -1
            // end-of-stream result.
            while (inputStream.read(buf).also { len = it } > 0) {
                messageDigest.update(buf, 0, len)
            }
            return FileUtils.bufferToHex(messageDigest.digest())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return ""
        }
    }

    @Throws(Exception::class)
    fun encrypt(data: String): ByteArray {
        val aesKeyBytes = AES_KEY.toByteArray(Charsets.UTF_8)
        val secretKey = SecretKeySpec(aesKeyBytes, AES_ALGORITHM)
        val cipher = Cipher.getInstance(AES_TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        val encryptedData = cipher.doFinal(data.toByteArray(Charsets.UTF_8))
        // Base64.DEFAULT inserts line breaks into long output; decode with DEFAULT accepts them.
        return Base64.encode(encryptedData, Base64.DEFAULT)
    }

    @Throws(Exception::class)
    fun decrypt(encryptedData: ByteArray): String {
        val aesKeyBytes = AES_KEY.toByteArray(Charsets.UTF_8)
        val secretKey = SecretKeySpec(aesKeyBytes, AES_ALGORITHM)
        val cipher = Cipher.getInstance(AES_TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, secretKey)
        val decryptedData = cipher.doFinal(Base64.decode(encryptedData, Base64.DEFAULT))
        return String(decryptedData, Charsets.UTF_8)
    }
}
