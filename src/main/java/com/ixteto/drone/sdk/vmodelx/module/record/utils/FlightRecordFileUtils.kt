/*
 * Builds, reads back and merges binary flight-record files. During a flight, head and data
 * fragments sit in a temp directory: writeHeadDataToFile rewrites the head at offset 0 and
 * writeFlightDataToFile appends records. writeRecordDataOver then joins the head, an optional
 * expand fragment and the data into a final file under a per-serial folder, behind a title,
 * version 7 and a key map of the annotated fields. For a flight that ended with lost signal, the
 * final path is kept in shared preferences under a per-serial key. The next finished record for
 * that serial, if it starts within 15 minutes, is merged into that file by mergeLastRecord.
 * mergeFlightRecord recovers leftover temp fragments by pairing head and data files that share a
 * base name.
 */
package com.ixteto.drone.sdk.vmodelx.module.record.utils

import android.location.Location
import android.util.Log
import com.ixteto.drone.sdk.libbase.utils.FileUtil
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.SDKManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.DroneWorkModeEnum
import com.ixteto.drone.sdk.vmodelx.module.record.FLIGHT_RECORD_FIELDS
import com.ixteto.drone.sdk.vmodelx.module.record.annotation.FlightRecordData
import com.ixteto.drone.sdk.vmodelx.module.record.bean.FieldMap
import com.ixteto.drone.sdk.vmodelx.module.record.bean.FlightRecordExpandData
import com.ixteto.drone.sdk.vmodelx.module.record.bean.FlightRecordHeadData
import com.ixteto.drone.sdk.vmodelx.module.record.bean.IFlightRecordData
import com.ixteto.drone.sdk.vmodelx.module.record.manager.FlightLogManager
import com.ixteto.utils.IxtetoDirPathUtils
import com.ixteto.utils.IxtetoSharedPreferencesUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.reflect.KClass

// 对应飞行记录文件中异常关闭的最后一个文件名
private const val SP_KEY_FLIGHT_ABNORMAL = "SP_KEY_FLIGHT_ABNORMAL_"

/**
 * 获取飞行记录临时文件目录
 */
fun getRecordTempFile(): File {
    // The directory is created on every call, so callers can write into it even on first use.
    val logPath = IxtetoDirPathUtils.getFlightLogPath(SDKManager.get().sContext) + "/temp/"
    FileUtil.createDirectory(logPath)
    return File(logPath)
}

/**
 * 获取飞行记录文件目录
 */
fun getFlightLogFile(): File {
    // No directory is created here; writeRecordDataOver creates the per-serial subfolder with
    // mkdirs.
    val logPath = IxtetoDirPathUtils.getFlightLogPath(SDKManager.get().sContext)
    return File(logPath)
}

/**
 *  获取飞行记录文件名称
 */
fun getFlightRecordName(): String {
    // The quoted parts of the pattern are literal text. The random suffix, 0 to 999, is fixed when
    // the pattern string is built. Splitting the result on underscores gives the date at index 1
    // and the bracketed time at index 2, which is what getTimeFromFileName parses.
    val date = Date().time
    // 格式化当前时间，并在末尾附加随机数
    return SimpleDateFormat("'ixteto'_yyyy-MM-dd_[HH-mm-ss-SSS]_'${(Math.random() * 1000).toInt()}'", Locale.ENGLISH).format(date)
}

/**
 * 获取 字段 名称 数据类型表
 */
fun getFieldMap(recordFields: Array<KClass<*>>): List<FieldMap> {
    // Lists are joined in class order and duplicates are skipped by FieldMap equality, so a field
    // shared by two classes keeps its first position; the same list is written as the key map and
    // passed to toByteList.
    val fields = arrayListOf<FieldMap>()
    recordFields.forEach {
        getFieldMap(it).forEach { field ->
            if (!fields.contains(field)) {
                fields.add(field)
            }
        }
    }
    return fields

}

/**
 * 获取 临时 写入文件
 */
fun getFlightTempFile(createNewFile: Boolean): File {
    val recordFile = getRecordTempFile()
    if (!recordFile.exists() || !recordFile.isDirectory) {
        recordFile.mkdir()
    }
    // The fixed name means every caller shares one temp file.
    val tmpFile = File(recordFile, "flightData.tmp")
    // Passing true discards the previous content so a new record starts from an empty file.
    if (createNewFile) {
        tmpFile.delete()
    }

    if (!tmpFile.exists()) {
        // Creation failure is only logged, so the returned File may not exist.
        try {
            tmpFile.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
            SDKLog.i("FlightRecord", "create temp file error : ${Log.getStackTraceString(e)}")
        }
    }
    return tmpFile
}

/**
 * 把 头数据写入文件
 * @param fields 各个 实体类对应的字段
 * @param headRecordData 头数据
 * @param headOutputStream 输出流
 */
fun writeHeadDataToFile(
    fields: List<FieldMap>,
    headRecordData: FlightRecordHeadData,
    headOutputStream: RandomAccessFile?,
    retryOnErrorAction: (() -> Unit)? = null
) {
    // A null stream skips writing and goes straight to the retry callback.
    if (headOutputStream != null) {
        try {
            // Seeking to 0 makes each call overwrite the earlier head in place instead of
            // appending a second one.
            headOutputStream.seek(0)
            // 头数据始终写在文件开头
            headOutputStream.write(headRecordData.toByteList(fields))
            return
        } catch (e: IOException) {
            SDKLog.i("FlightRecord", "write flight head log error : ${Log.getStackTraceString(e)}")
             // The callback is only invoked here and in the null branch; a successful write
             // returns before reaching it.
             retryOnErrorAction?.invoke()
        }
    } else {
        retryOnErrorAction?.invoke()
    }
}


/**
 * 把 飞行数据追加写入文件
 * @param fields 各个 实体类对应的字段
 * @param datas 飞行信息数据
 * @param dataOutputStream 输出流
 */
fun writeFlightDataToFile(
    fields: List<FieldMap>,
    datas: List<IFlightRecordData>,
    dataOutputStream: RandomAccessFile?,
    retryOnErrorAction: (() -> Unit)? = null
) {
    if (dataOutputStream != null) {
        try {
            // All records are collected first so one write call appends the whole batch.
            val dataBuff = arrayListOf<Byte>()
            datas.forEach {
                dataBuff.addAll(it.toByteList(fields).toList())
            }
            // Seeking to the current length appends after existing content no matter where the
            // file pointer was left.
            dataOutputStream.seek(dataOutputStream.length())
            dataOutputStream.write(dataBuff.toByteArray())

            return
        } catch (e: IOException) {
            SDKLog.i("FlightRecord", "write flight data log error : ${Log.getStackTraceString(e)}")
            retryOnErrorAction?.invoke()
        }
    } else {
        retryOnErrorAction?.invoke()
    }
}

/**
 * 与上一次异常中断的飞行记录文件合并
 */
private fun mergeLastRecord(sn: String, filePath: String): Pair<FlightRecordHeadData, String>? {
    // Returns null on every check that fails, leaving both files untouched; only a full merge
    // rewrites the last file, deletes the current one and clears the stored path.
    val applicationContext = SDKManager.get().sContext ?: return null
    // The key is the prefix plus the serial; its value is the absolute path of the last
    // lost-signal file, and an empty string means none is pending.
    val lastFileName = IxtetoSharedPreferencesUtils.getSpValueForString(applicationContext, "$SP_KEY_FLIGHT_ABNORMAL$sn", "")
    SDKLog.i("FlightRecord", "merge file  :  mergeLastRecord  = $lastFileName")
    if (lastFileName.isNullOrEmpty() || !File(lastFileName).exists()) {
        SDKLog.i("FlightRecord", "merge file  :  last file is null or not exists  = $lastFileName")
        return null
    }
    val lastFile = File(lastFileName)
    if (!lastFile.exists()) {
        SDKLog.i("FlightRecord", "merge file  :  last file is not exists  = $lastFileName")
        return null
    }
    // getTimeFromFileName returns 0 for a name it cannot parse, which is treated as a failed
    // check.
    val last = getTimeFromFileName(lastFile.nameWithoutExtension)
    if (last == 0L) {
        SDKLog.i("FlightRecord", "merge file  :  last file time is error  = $lastFileName")
        return null
    }
    val currentFile = File(filePath)
    val current = getTimeFromFileName(currentFile.nameWithoutExtension)
    SDKLog.i("FlightRecord", "merge file  :  current time = $current , last time = $last")
    if (current < last) {
        SDKLog.i("FlightRecord", "merge file  :  current time < last time , cur :$current , last : $last")
        return null
    }
    // 超过 15分钟认为不是同一条记录
    if (current - last > 15 * 60 * 1000) {
        SDKLog.i("FlightRecord", "merge file  :  current time - last time > MERGE_TIME , cur :$current , last : $last")
        return null
    }
    SDKLog.i("FlightRecord", "merge file  :  开始合并文件  = last : $lastFileName  cur : ${currentFile.absolutePath}")
    SDKLog.i("FlightRecord", "merge file : 解析文件 : ${System.currentTimeMillis()}")
    // Both files are read fully into memory and parsed; a read failure inside analyseRecordFile
    // also deletes that file.
    val lastData = analyseRecordFile(lastFile)
    val currentData = analyseRecordFile(currentFile)
    SDKLog.i("FlightRecord", "merge file : 解析文件完成 ${System.currentTimeMillis()}")
    if (lastData == null || currentData == null) {
        SDKLog.i("FlightRecord", "merge file  :  analyse file error  = last : $lastFileName  cur : ${currentFile.absolutePath}")
        return null
    }
    SDKLog.i("FlightRecord", "merge file  :  analyse file success  = last : ${lastData.second.size}  cur : ${currentData.second.size}")

    val lastHead = lastData.second.firstOrNull { it is FlightRecordHeadData } as? FlightRecordHeadData
    val currentHead = currentData.second.firstOrNull { it is FlightRecordHeadData } as? FlightRecordHeadData
    if (lastHead == null || currentHead == null) {
        SDKLog.i(
            "FlightRecord",
            "merge file  : analyse head data error  = last : $lastFileName  cur : ${currentFile.absolutePath}"
        )
        return null
    }

    // The files are merged only if their heads carry the same aircraft serial and their file
    // versions are the same.
    if (lastHead.aircraftSn != currentHead.aircraftSn) {
        SDKLog.i("FlightRecord", "merge file  :  sn is not equals  = last : $lastFileName  cur : ${currentFile.absolutePath}")
        return null
    }
    if (lastData.first != currentData.first) {
        SDKLog.i("FlightRecord", "两个文件版本不一致 ， ${lastData.first}   ${currentData.first}")
        return null
    }

    val lastList = lastData.second.toMutableList()
    val currentList = currentData.second.toMutableList()
    // These lookups return the same head object found above, so the changes made in the run block
    // below affect the record that gets written.
    val lastRecordHead = lastList.firstOrNull { it is FlightRecordHeadData } ?: run {
        SDKLog.i("FlightRecord", "解析异常记录头文件失败！")
        return null
    }
    SDKLog.i("FlightRecord", "历史数据head : $lastRecordHead")
    val currentRecordHead = currentList.firstOrNull { it is FlightRecordHeadData } ?: run {
        SDKLog.i("FlightRecord", "解析新记录头文件失败！")
        return null
    }
    SDKLog.i("FlightRecord", "新生成的数据head : $currentRecordHead")

    if (lastRecordHead !is FlightRecordHeadData || currentRecordHead !is FlightRecordHeadData) {
        SDKLog.i("FlightRecord", "合并头文件失败！！")
        return null
    }

    // Distance, flight time, video time and the image and video counts are summed, and maxAltitude
    // takes the larger value. Counts are converted back to Short, so sums above Short.MAX_VALUE
    // wrap. The mission type is taken from the current head only when the old one is not a mission
    // type and the new one is.
    lastRecordHead.run {
        this.distance = this.distance + currentRecordHead.distance
        this.flightTime = this.flightTime + currentRecordHead.flightTime
        this.maxAltitude = max(this.maxAltitude, currentRecordHead.maxAltitude)
        this.videoTime = this.videoTime + currentRecordHead.videoTime
        this.imageCount = (this.imageCount + currentRecordHead.imageCount).toShort()
        this.videoCount = (this.videoCount + currentRecordHead.videoCount).toShort()
        val oldMissionType = checkHeadDataMissionType((this.missionType))
        val currentMissionType = checkHeadDataMissionType((currentRecordHead.missionType))
        if (!oldMissionType && currentMissionType) {
            this.missionType = currentRecordHead.missionType
        }
    }

    SDKLog.i("FlightRecord", "head 合并后 : $lastRecordHead")
    // 键值表：长度 + 类型(5) + 各字段的名称长度、名称、数据类型
    val fieldMap = getFieldMap(FLIGHT_RECORD_FIELDS)
    val headBuff = arrayListOf<Byte>()
    fieldMap.forEach {
        headBuff.add(it.nameLength.toByte())
        val name = it.name
        headBuff.addAll(name.toByteArray(Charsets.UTF_8).toList())
        headBuff.add(it.dataType)
    }
    val keyMapBuff = ByteBuffer.allocate(5 + headBuff.size).order(ByteOrder.LITTLE_ENDIAN)
    keyMapBuff.putInt(1 + headBuff.size)
    keyMapBuff.put(5.toByte())
    keyMapBuff.put(headBuff.toByteArray())
    // headBuff is reused to hold the complete key map, including its length and type prefix.
    headBuff.clear()
    headBuff.addAll((keyMapBuff.array().toList()))

    val datas = arrayListOf<IFlightRecordData>()
    // Head and expand records are dropped from both lists because they are written separately,
    // before the flight data.
    val lastFlightData = lastList.filter { it !is FlightRecordHeadData && it !is FlightRecordExpandData }
    val currentFlightData = currentList.filter { it !is FlightRecordHeadData && it !is FlightRecordExpandData }
    SDKLog.i("FlightRecord", "合并飞行数据 : ${lastFlightData.size}  ,  ${currentFlightData.size}")
    // 两个 data ，进行拼接
    datas.addAll(lastFlightData)
    datas.addAll(currentFlightData)
    SDKLog.i("FlightRecord", "合并后总数据 : ${datas.size}")
    // The title is 9 UTF-8 bytes followed by a 4-byte little-endian version, 13 bytes in all;
    // analyseRecordBytes accepts version 6 or higher.
    val headTitleBuff = "IXTETO_FR".toByteArray(Charsets.UTF_8)
    val titleBuff = ByteBuffer.allocate(4 + headTitleBuff.size).order(ByteOrder.LITTLE_ENDIAN)
    titleBuff.put(headTitleBuff)
    // 文件版本
    titleBuff.putInt(7)


    // The merged output goes to a sibling file first and is renamed over the last file only after
    // it has been written completely.
    val tempFile = File("${lastFileName}_tmp")
    val tempName = tempFile.absolutePath
    if (!tempFile.exists() && !tempFile.createNewFile()) {
        SDKLog.i("FlightRecord", "创建合并文件失败！${tempFile.absolutePath}")
        return null
    }

    val time = System.currentTimeMillis()
    SDKLog.i("FlightRecord", "开始写入合并文件 $time")
    SDKLog.i("FlightRecord", "合并文件路径 : ${tempFile.absolutePath}")
    // Write order: title, key map, merged head, one expand record (taken from the last file if it
    // has one, else from the current file), then all flight records. This matches the order
    // analyseRecordBytes reads.
    FileOutputStream(tempFile, false).use {
        it.write(titleBuff.array())
        it.write(headBuff.toByteArray())
        it.write(lastRecordHead.toByteList(fieldMap))

        var expandData = lastList.firstOrNull { data -> data is FlightRecordExpandData }
        if (expandData == null) {
            expandData = currentList.firstOrNull { data -> data is FlightRecordExpandData }
            if (expandData != null) {
                SDKLog.i("FlightRecord", "写入扩展数据.")
                it.write(expandData.toByteList(fieldMap))
            }
        } else {
            SDKLog.i("FlightRecord", "写入扩展数据.")
            it.write(expandData.toByteList(fieldMap))
        }
        if (expandData == null) {
            SDKLog.i("FlightRecord", "未找到扩展数据")
        }

        SDKLog.i("FlightRecord", "合并数据总个数 : ${datas.size}")
        datas.forEach { data ->
            it.write(data.toByteList(fieldMap))
        }
        it.flush()
    }
    // The old last file is deleted before the rename. The extra delete of the temp path removes it
    // if renameTo left it in place.
    val lastFileReal = File(lastFileName)
    lastFileReal.delete()
    tempFile.renameTo(lastFileReal)
    File(tempName).delete()
    // The current file is removed because its records now live in the merged file. Clearing the
    // preference stops this file from being merged again.
    currentFile.delete()
    IxtetoSharedPreferencesUtils.setSpValueForString(applicationContext, "$SP_KEY_FLIGHT_ABNORMAL$sn", "")
    val endTime = System.currentTimeMillis()
    SDKLog.i("FlightRecord", "合并文件写入完成 : ${System.currentTimeMillis()} , 耗时: ${endTime - time}")
    // writeRecordDataOver uses this head and path both for the report and as the new lost-signal
    // path.
    return Pair(lastRecordHead, lastFileReal.absolutePath)
}


/**
 * Stores the path for the serial when none is stored. Otherwise it keeps whichever of the stored
 * and new files has the later name time, and the stored path wins whenever a time is 0. If the
 * stored file no longer exists, the new path is stored without comparing times.
 */
private fun saveLostSignalFile(sn: String, fileName: String) {
    val applicationContext = SDKManager.get().sContext ?: return
    val lastFileName = IxtetoSharedPreferencesUtils.getSpValueForString(applicationContext, "$SP_KEY_FLIGHT_ABNORMAL$sn", "")
    SDKLog.i("FlightRecord", "get save last name : $lastFileName")
    // 记录上次丢失信号的文件名
    if (lastFileName.isNullOrEmpty()) {
        SDKLog.i("FlightRecord", "saveLostSignalFile : $fileName")
        IxtetoSharedPreferencesUtils.setSpValueForString(applicationContext, "$SP_KEY_FLIGHT_ABNORMAL$sn", fileName)
    } else {
        // 时间无法解析或当前文件不晚于上次文件时，保留上次的文件名
        var currentName = fileName
        val lastFile = File(lastFileName)
        if (lastFile.exists()) {
            val lastTime = getTimeFromFileName(lastFile.nameWithoutExtension)
            val currentFile = File(fileName)
            val currentTime = getTimeFromFileName(currentFile.nameWithoutExtension)
            SDKLog.i("FlightRecord", "saveLostSignalFile : lastFile : ${lastFile.nameWithoutExtension} , curFile : ${currentFile.nameWithoutExtension}")
            SDKLog.i("FlightRecord", "saveLostSignalFile : lastTime : $lastTime , currentTime : $currentTime")

            currentName = if (lastTime == 0L || currentTime == 0L || currentTime <= lastTime) {
                lastFileName
            } else {
                fileName
            }
        }
        SDKLog.i("FlightRecord", "saveLostSignalFile from dif : $currentName")
        IxtetoSharedPreferencesUtils.setSpValueForString(applicationContext, "$SP_KEY_FLIGHT_ABNORMAL$sn", currentName)
    }
}

/**
 * Empty or null serials are ignored, because no key would match them.
 */
fun clearLostSignalFile(sn: String?) {
    // 清除记录的丢失信号文件名
    if (sn.isNullOrEmpty()) {
        return
    }
    val applicationContext = SDKManager.get().sContext ?: return
    IxtetoSharedPreferencesUtils.setSpValueForString(applicationContext, "$SP_KEY_FLIGHT_ABNORMAL$sn", "")
}


/**
 * 按照命名规则从文件名解析时间 格式如下：
 * ixteto_yyyy-MM-dd_[HH-mm-ss-SSS]_随机数
 */
private fun getTimeFromFileName(fileName: String): Long {
    // A name with fewer than three underscore parts throws IndexOutOfBoundsException here, before
    // the try block.
    val times = fileName.split("_")
    val timeStr = "${times[1]} ${times[2]}"
    // Example: parts D and [10-15-30-250] become the text D [10-15-30-250], which parses to that
    // day at 10:15:30.250 local time.
    val format = SimpleDateFormat("yyyy-MM-dd [HH-mm-ss-SSS]", Locale.ENGLISH)
    return try {
        val dateTime = format.parse(timeStr) ?: return 0
        dateTime.time
    } catch (e: Exception) {
        SDKLog.i("FlightRecord", "get time from file name error : ${Log.getStackTraceString(e)}")
        0
    }
}

/**
 *  获取字段名称 数据类型表
 */
private fun getFieldMap(clz: KClass<*>): List<FieldMap> {
    // Only fields declared directly on this class are read, and only those carrying
    // FlightRecordData. The name and type come from the annotation, not from the property itself,
    // and the order follows what reflection returns.
    val fields = clz.java.declaredFields
    val fieldMaps = arrayListOf<FieldMap>()
    fields.forEach {
        it.getAnnotation(FlightRecordData::class.java)?.run {
            val dataType = this.type
            val name = this.name
            val fieldMap = FieldMap(
                name, name.toByteArray(Charsets.UTF_8).size, dataType
            )
            fieldMaps.add(fieldMap)
        }
    }
    return fieldMaps
}

/**
 *  解析飞行记录文件
 */
fun analyseRecordFile(file: File): Pair<Int, List<IFlightRecordData>>? {
    // The outer catch covers opening or reading the file and deletes it. The inner catch covers
    // parse errors only, keeps the file and returns null.
    return try {
        FileInputStream(file).use { inputStream ->
            val bytes: ByteArray = inputStream.readBytes()
            try {
                analyseRecordBytes(bytes)
            } catch (e: Exception) {
                e.printStackTrace()
                SDKLog.i("FlightRecord", "analyse record file error : ${e.message ?: e.localizedMessage} , file name :${file.name}")
                null
            }
        }
    } catch (e: Exception) {
        file.delete()
        SDKLog.i("FlightRecord", "analyse flight record error , file name :${file.name}  error : ${Log.getStackTraceString(e)}")
        e.printStackTrace()
        null
    }
}

/**
 *  解析文件二进制数据
 */
fun analyseRecordBytes(bytes: ByteArray): Pair<Int, List<IFlightRecordData>> {
    // Layout: title, an int version, an int key map size, the key map type byte 5, the key map
    // entries, then records that are each an int length followed by their payload, all
    // little-endian.
    val buffer = ByteBuffer.wrap(bytes)
    buffer.order(ByteOrder.LITTLE_ENDIAN)
    val title = "IXTETO_FR"
    val titleBytes = title.toByteArray(Charsets.UTF_8)
    val titleSize = titleBytes.size
    val fileTitleBytes = ByteArray(titleSize)
    // This check only guarantees enough bytes for the title; a shorter body later throws
    // BufferUnderflowException, which the caller catches.
    if (bytes.size < fileTitleBytes.size) {
        SDKLog.i("FlightRecord", "file data is error!!!")
        throw FlightRecordException(1, "data size != title size")
    }
    buffer.get(fileTitleBytes)
    val fileTitle = String(fileTitleBytes, Charsets.UTF_8)
    if (fileTitle != title) {
        SDKLog.i("FlightRecord", "the file is not flight record file !!!!")
        throw FlightRecordException(1, "the file is not flight record file !!!!")
    }

    val version = buffer.int
    if (version < 6) {
        SDKLog.i("FlightRecord", "file version is to low  :  $version")
        throw FlightRecordException(2, "file version is to low : $version")

    }


    // The size includes the type byte, which is why 1 is subtracted before the entries are read.
    val keyMapSize = buffer.int
    val keyMapVersionInt = buffer.get().toInt().and(0xFF)
    if (keyMapVersionInt != 5) {
        SDKLog.i("FlightRecord", "analyse record data error : key map error!!!!")
        throw FlightRecordException(3, "this key is not key map !!!")
    }
    val keyMapDataSize = keyMapSize - 1
    val keyMapData = ByteArray(keyMapDataSize)
    buffer.get(keyMapData)
    val fieldsMap = analyticalKeyMap(keyMapData)
    val data = arrayListOf<IFlightRecordData>()
    val limit = buffer.limit()
    // The loop runs until the buffer is exhausted; a truncated final record makes buffer.get
    // throw.
    while (buffer.position() < limit) {
        val flightDataSize = buffer.int
        val flightData = ByteArray(flightDataSize)
        buffer.get(flightData)
        data.add(analyticalRecordData(fieldsMap, flightData))

    }


    return Pair(version, data)
}

/**
 * 合并飞行记录
 */
fun mergeFlightRecord(files: Array<File>) {
    // An empty array returns before sorting or deleting anything.
    if (files.isEmpty()) {
        return
    }

    // Sorting by modification time decides which file starts each group in the recursive pass.
    files.sortedBy { it.lastModified() }.toMutableList().run {
        _mergeFlightRecord(this)
    }

    // Every input file is deleted after the pass, whether or not it was merged.
    files.forEach {
        it.delete()
    }
}

/**
 * Each call removes at least the first file and then recurses on what remains, so the recursion
 * depth grows with the number of files.
 */
private fun _mergeFlightRecord(files: MutableList<File>) {
    val firstFile = files.removeFirst()
    SDKLog.i("FlightRecord", "merge file :first file name :${firstFile.name}")
    // Files with any other extension are deleted and skipped.
    if (firstFile.extension != "head" && firstFile.extension != "data" && firstFile.extension != "expand") {
        SDKLog.i("FlightRecord", "file is error !!  ${firstFile.name} delete!!")
        firstFile.delete()
        if (files.isNotEmpty()) {
            _mergeFlightRecord(files)
        }
        return
    }

    // 在剩余文件中查找同名的头文件和数据文件
    val nameWithoutExtension = firstFile.nameWithoutExtension
    // When firstFile is itself a head or data file it is taken as the first member of the group;
    // the other member is looked up among the remaining files.
    val file = if (firstFile.extension == "head" || firstFile.extension == "data") firstFile else files.firstOrNull { it.nameWithoutExtension == nameWithoutExtension && (it.extension == "head" || it.extension == "data") }
    // If firstFile is head or data, it was already removed, so this remove does nothing. If it is
    // an expand file, the found head or data file is removed here.
    if (file != null) {
        files.remove(file)
    }
    // Searched after the first member is removed, so a head file pairs with the data file of the
    // same base name, whatever order they come in.
    val seFile = files.firstOrNull { it.nameWithoutExtension == nameWithoutExtension && (it.extension == "head" || it.extension == "data") }
    if (seFile != null) {
        files.remove(seFile)
    }

    try {
        // An incomplete pair is skipped, but the finally block still deletes that base name's
        // fragments when one member was found.
        if (seFile == null || file == null) {
            if (files.isNotEmpty()) {
                _mergeFlightRecord(files)
            }
            SDKLog.i("FlightRecord", "no file head or record file !!")
        } else {
            // Whichever member has the head extension is the head; the other is the data.
            val head = if (file.extension == "head") file else seFile // 头数据文件
            val record = if (seFile.extension == "data") seFile else file // 飞行数据文件
            // The head file's base name becomes the final file name, and isLostSignal is true, so
            // recovered records go through the lost-signal merge and bookkeeping.
            val pairData = analyzeRecordFile(head, record)
            // 生成正式的飞行记录文件
            if (pairData != null) {
                val sn = pairData.second.first.aircraftSn
                writeRecordDataOver(
                    sn, pairData.first, head.name, record.name, getFieldMap(FLIGHT_RECORD_FIELDS), pairData.second.first, true
                )
            }
            if (files.isNotEmpty()) {
                _mergeFlightRecord(files)
            }
        }
    } catch (e: Exception) {
        SDKLog.i("FlightRecord", "merge record error  :  ${Log.getStackTraceString(e)}")
        e.printStackTrace()
        if (files.isNotEmpty()) {
            _mergeFlightRecord(files)
        }
    } finally {
        // The recursive calls run before this block, so these fragments are deleted only after the
        // rest of the list has been processed.
        SDKLog.i("FlightRecord", "merge record  delete file ${file?.name}; ${seFile?.name}")
        if (file != null) {
            val fileName = file.nameWithoutExtension
            val rootPath = getRecordTempFile()
            val headFile = File(rootPath, "$fileName.head")
            headFile.delete()
            val dataFile = File(rootPath, "$fileName.data")
            dataFile.delete()
            val expandFile = File(rootPath, "$fileName.expand")
            expandFile.delete()

        }
    }
}

fun getDistance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Float {
    // distanceBetween writes the distance in metres to index 0 and bearings to indices 1 and 2
    // when the array has room.
    var results = FloatArray(3)
    Location.distanceBetween(lat1, lng1, lat2, lng2, results)
    return results[0] //返回距离，单位是m

}

/**
 * 解析 单个文件
 * head 头数据文件
 * data 飞行记录文件
 */
private fun analyzeRecordFile(head: File, data: File): Pair<String, Pair<FlightRecordHeadData, List<IFlightRecordData>>>? {
    // Head file: one int length followed by one record. Data file: length-prefixed records with no
    // title or key map. The field list is built the same way as in getFieldMap(Array).
    return try {
        val fieldMap = arrayListOf<FieldMap>()
        FLIGHT_RECORD_FIELDS.forEach {
            getFieldMap(it).forEach { field ->
                if (!fieldMap.contains(field)) {
                    fieldMap.add(field)
                }
            }
        }

        // Both files must exist, or null is returned before any parsing.
        val headFileByte = if (head.exists() && data.exists()) {
            head.readBytes()
        } else {
            SDKLog.i("FlightRecord", "record file is not exists!!!!!")
            return null
        }
        val headFileBuff = ByteBuffer.wrap(headFileByte).order(ByteOrder.LITTLE_ENDIAN)
        val headDataSize = headFileBuff.int
        val headFileData = ByteArray(headDataSize)
        headFileBuff.get(headFileData)
        val headRecord = analyticalRecordData(fieldMap, headFileData)

        val flightRecordDatas = arrayListOf<IFlightRecordData>()
        val dataFileByte = data.readBytes()
        val dataFileBuff = ByteBuffer.wrap(dataFileByte).order(ByteOrder.LITTLE_ENDIAN)
        val limit = dataFileBuff.limit()
        while (dataFileBuff.position() < limit) {
            val flightDataSize = dataFileBuff.int
            val flightData = ByteArray(flightDataSize)
            dataFileBuff.get(flightData)
            flightRecordDatas.add(analyticalRecordData(fieldMap, flightData))
        }
        // A first record that is not a FlightRecordHeadData makes the cast throw, and the catch
        // below turns that into null.
        Pair(
            head.nameWithoutExtension, Pair((headRecord as FlightRecordHeadData), flightRecordDatas)
        )
    } catch (e: Exception) {
        SDKLog.i("FlightRecord", "analytical record file error : ${Log.getStackTraceString(e)}")
        e.printStackTrace()
        null
    }
}

private const val TAG = "FlightRecord"

/**
 * 写完数据文件的时候，需要写键值对，并把头数据、扩展数据和飞行数据合成正式的记录文件
 */
fun writeRecordDataOver(
    sn: String,
    fileName: String,
    headFile: String,
    dataFile: String,
    fields: List<FieldMap>,
    headRecordData: FlightRecordHeadData,
    isLostSignal: Boolean
) {
    // Flow: create the per-serial target file, check the temp fragments, write title, key map,
    // head, expand and data, try a lost-signal merge, update the stored path, then report.
    try {
        SDKLog.i(TAG, "record flight log over!")
        val flightLogFile = getFlightLogFile()
        // An empty serial sends the record to the UNKNOWN folder; the catch below uses the same
        // folder rule.
        val recordName = if (sn.isNullOrEmpty()) {
            "UNKNOWN"
        } else {
            sn
        }
        val filePath = File(flightLogFile, recordName)
        if (!filePath.exists() && !filePath.mkdirs()) {
            throw IllegalArgumentException("create drone dir error , ${filePath.absolutePath}")
        }
        val file = File(filePath, fileName)

        // An existing file is reused; FileOutputStream without append replaces its content.
        if (!file.exists() && !file.createNewFile()) {
            throw IllegalStateException("create record file error ! ${file.absolutePath}")
        }
        val head = File(getRecordTempFile(), headFile)
        if (!head.exists()) {
            throw IllegalArgumentException(" head file is not exists!! ${head.absolutePath}")
        }
        val data = File(getRecordTempFile(), dataFile)
        if (!data.exists()) {
            throw IllegalArgumentException(" data file is not exists !!! ${data.absolutePath}")
        }

        // An empty head or data fragment ends the call without a file or a report; the target file
        // created above stays empty.
        if (head.length() == 0L || data.length() == 0L) {
            head.delete()
            data.delete()
            SDKLog.i(TAG, "HEAD or DATA size is zero !!!!")
            return
        }

        // 键值表：长度 + 类型(5) + 各字段的名称长度、名称、数据类型
        SDKLog.i(TAG, "save key map")
        // This key map has the same layout as the one built in mergeLastRecord.
        val headBuff = arrayListOf<Byte>()
        fields.forEach {
            headBuff.add(it.nameLength.toByte())
            val name = it.name
            headBuff.addAll(name.toByteArray(Charsets.UTF_8).toList())
            headBuff.add(it.dataType)
        }
        val keyMapBuff = ByteBuffer.allocate(5 + headBuff.size).order(ByteOrder.LITTLE_ENDIAN)
        keyMapBuff.putInt(1 + headBuff.size)
        keyMapBuff.put(5.toByte())
        keyMapBuff.put(headBuff.toByteArray())
        headBuff.clear()
        headBuff.addAll((keyMapBuff.array().toList()))
        SDKLog.i(TAG, "save head data ")


        val headTitleBuff = "IXTETO_FR".toByteArray(Charsets.UTF_8)
        val titleBuff = ByteBuffer.allocate(4 + headTitleBuff.size).order(ByteOrder.LITTLE_ENDIAN)
        titleBuff.put(headTitleBuff)
        // 文件版本
        titleBuff.putInt(7)

        SDKLog.i(TAG, "start write data to file : ${file.absolutePath}")

        // The head bytes are copied as stored, so the head file must already hold a
        // length-prefixed record.
        FileOutputStream(file).use {
            it.write(titleBuff.array())
            it.write(headBuff.toByteArray())
            SDKLog.i(TAG, "head size : ${head.length()}")
            it.write(head.readBytes())
            // 写入扩展参数
            val expandFile = File(getRecordTempFile(), "$fileName.expand")
            SDKLog.i(TAG, "have expand file : ${expandFile.absolutePath}, is exist : ${expandFile.exists()} , size : ${expandFile.length()}")
            if (expandFile.exists() && expandFile.length() > 0) {
                // 存在扩展参数文件，需要在写入飞行数据之前，把扩展参数写入 文件头
                SDKLog.i(TAG, "存在扩展参数文件 ${expandFile.absolutePath}")
                it.write(expandFile.readBytes())
            }
            SDKLog.i(TAG, "飞行记录文件大小 : ${data.length()}")
// 写入飞行数据
            FileInputStream(data).use { inputStream ->
                val buffer = ByteArray(1024)
                // The data fragment is streamed in 1 KB chunks, so it is never held in memory all
                // at once.
                var bytesRead = inputStream.read(buffer)
                while (bytesRead > 0) {
                    it.write(buffer, 0, bytesRead)
                    bytesRead = inputStream.read(buffer)
                }
            }
            it.flush()
        }
        SDKLog.i(TAG, "write data over , isLostSignal $isLostSignal")
        // The merge is tried before the stored path changes, so a pending lost-signal file absorbs
        // this record whether or not this record itself lost signal.
        val pairMergeData = mergeLastRecord(sn, file.absolutePath)
        // When the signal was not lost, the stored path is cleared; otherwise the merged path, or
        // this file's path, becomes the next merge target.
        if (!isLostSignal) { // 没有丢失信号，不需要进行记录 异常情况
            clearLostSignalFile(sn)
        } else {
            saveLostSignalFile(sn, pairMergeData?.second ?: file.absolutePath)
        }
        // 上报记录
        if (pairMergeData == null) {
            // The listener is optional; with none set, nothing is reported.
            SDKLog.i(TAG, "结束飞行记录 未合并 , file : ${file.absolutePath} , path : ${headRecordData}")
            FlightLogManager.get().onFlightRecordReport?.onRecordReport(headRecordData, file.absolutePath)
        } else {
            SDKLog.i(TAG, "结束飞行记录 合并 , file : ${pairMergeData.first} , path : ${pairMergeData.second}")
            FlightLogManager.get().onFlightRecordReport?.onRecordReport(pairMergeData.first, pairMergeData.second)
        }
    } catch (e: Exception) {
        SDKLog.i(TAG, "insert flight log error : ${Log.getStackTraceString(e)}")
        // On any failure, the final file for this name is removed, so a half-written record is not
        // left behind.
        File(File(getFlightLogFile(), if (sn.isNullOrEmpty()) "UNKNOWN" else sn), fileName).delete()
        e.printStackTrace()
    } finally {
        // The temp fragments are deleted on every exit, including the early return for empty
        // fragments.
        val head = File(getRecordTempFile(), headFile)
        head.delete()
        val data = File(getRecordTempFile(), dataFile)
        data.delete()
        val expandFile = File(getRecordTempFile(), "$fileName.expand")
        expandFile.delete()
        SDKLog.i(TAG, "delete file ： ${head.absolutePath}  ${data.absolutePath} ${expandFile.absolutePath}")
    }
}

/**
 * True only for the seven work modes listed. Merging uses it so that a mission type is never
 * replaced by one that is not a mission type.
 */
fun checkHeadDataMissionType(missionType: Int): Boolean {
    return missionType == DroneWorkModeEnum.WAYPOINT.value || missionType == DroneWorkModeEnum.RECTANGLE.value || missionType == DroneWorkModeEnum.POLYGON.value || missionType == DroneWorkModeEnum.PTHOTOGRAPHY.value || missionType == DroneWorkModeEnum.AIR_STRIP.value || missionType == DroneWorkModeEnum.POLYGONAL_IMITATION.value || missionType == DroneWorkModeEnum.SMART_MODE_ORBIT_MODELING.value
}
