/*
 * Receives one album file from the camera as numbered packets, checks each packet's checksum and
 * file number, asks again for missing packets and writes the result to local storage. sendPacket
 * opens the exchange, and processDataPacket then takes every incoming packet. Data packets for
 * picType 0 and 1 go into temBytes by package id, and those for picType 2 go into the sliding
 * window temWndBytes. Reply packets are the points where gaps are looked for. Files of picType 0
 * and 1 are written in one piece once every slot is filled, while picType 2 data is appended one
 * window or half window at a time, with confirmedId marking the last id written.
 */
package com.ixteto.IxtetoNet2.ablum.bean.task

import android.text.TextUtils
import android.util.Log

import com.ixteto.IxtetoNet2.ablum.bean.event.AblumEvent
import com.ixteto.IxtetoNet2.ablum.bean.event.DownloadProgressEvent
import com.ixteto.IxtetoNet2.ablum.packet.CameraDataPacket
import com.ixteto.IxtetoNet2.ablum.packet.RequestFilePacket
import com.ixteto.IxtetoNet2.ablum.utils.AblumJsonFactory
import com.ixteto.IxtetoNet2.ablum.utils.FileUtil
import com.ixteto.IxtetoNet2.core.BaseController
import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket
import com.ixteto.IxtetoNet2.utils.BytesUtils

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus

/**
 * fileTotalLength is the expected byte count: picType 2 completion and progress are measured
 * against it, and a value of 0 or less suppresses progress events. offset + index identifies the
 * task in AblumEvent.
 */
open class AlbumDownloadTask(controller: BaseController<*>, val file: AblumJsonFactory.RequestFile,
                        val offset: Int, val index: Int, private val totalTask: Int,var fileTotalLength: Long = 0
                        , val path: String? = null , val sourcePath: String? = null,val needPostBack: Boolean = false) : AlbumRetryTask(controller) {

    /**
     * Told of each outcome: onDownloadOver after a full file, onNextTask after a picType 0 file,
     * onFair when data or the target path is missing.
     */
    private var listener: OnAlbumStateListen? = null

     /**
      * Zero means no packet has arrived yet; setDownloadProcess measures elapsed time from here.
      */
     var loadStartTime : Long = 0 //开始拉取时间

    var lastWndCompleteTime : Long = 0 //上次完成时间节点


    fun setOnAlbumStateListener(listener: OnAlbumStateListen) {
        this.listener = listener
    }

    /**
     * Asks for the file by storage type, picture type, path and fileNo; the camera's answers come
     * back through processDataPacket.
     */
    override fun sendPacket() {
         var jsonData = AblumJsonFactory.createRequestFileStatus(file.storeType, file.picType, file.path, fileNo)
         var packet = RequestFilePacket(jsonData)
         controller.sendPacket(packet, null)
         debugLog("请求文件状态 : $jsonData")
    }


    fun processDataPacket(packet: CameraDataPacket) {

        if (loadStartTime == 0L){
            loadStartTime = System.currentTimeMillis()
        }
        var packegID = packet.intPackageId
        // str_reply 0 marks a data packet. Resetting wndConfirmTime lets the next duplicate reply
        // send one more confirm.
        if (packet.str_reply == 0) {
            wndConfirmTime = 0
            if (file.picType == 2) {
                analysisFileReceivePacket(packet)
            } else {
                analysisCommonReceivePacket(packet)
            }
            return
        } else {
            debugLog("收到空包,需要发送窗口确认包.")
        }
        // In a reply packet the file number is the first four bytes, little-endian, unlike data
        // packets where it follows the checksum. A body shorter than four bytes skips this check.
        val msgBody = packet.body
        if (msgBody != null && msgBody.size >= FILE_NO_LENGTH) {
            val fileNo = ByteBuffer.wrap(msgBody, 0, FILE_NO_LENGTH)
                    .order(ByteOrder.LITTLE_ENDIAN).int
            if (fileNo != this.fileNo) {
                debugLog("file no 不相同 ,当前 : " + this.fileNo + ", 返回 : " + fileNo)
                return
            }
        }
        debugLog("当前请求照片类型 : " + if (file.picType == 0) "缩略图" else if (file.picType == 1) "预览图" else "高清图")
        if (file.picType == 2) {
            // winMap holds ids already written, so a repeated reply for a written window only gets
            // its confirm resent instead of a second write.
            val isExist = winMap[packegID.toString()]
            if (isExist != null && isExist) {
                debugLog("reply包已处理完毕！ package_id=$packegID")
                // With WND_CONFIRM_TIMES at 1, at most one repeat confirm goes out between two
                // data packets.
                if (wndConfirmTime < WND_CONFIRM_TIMES) {
                    sendWndConfirm(packegID)
                    wndConfirmTime++
                }
            } else {
                // A null result means every slot up to this id holds data, so the window is
                // confirmed and appended to the file.
                val packIds = checkWndComplete(packegID)
                if (packIds == null) {
                    sendWndConfirm(packegID)
                    createHeightAlbumFile(packegID)
                } else {
                    resendRequest(packIds)
                }
            }
        } else {
            // For picType 0 and 1 the reply triggers a gap check over the current window of
            // temBytes; the file is written only when no slot anywhere is empty.
            val packids = checkPartComplete(packegID)
            if (packids != null) {
                resendRequest(packids)
            } else {
                debugLog("发送确认包")
                sendWndConfirm(packegID)
                if(checkReceiveAll()){
                    debugLog("全部数据接收完成,发送完成包.")
                    sendCompleteReceive(RECEIVE_COMPLETE)
                    if (file.picType == 0) {
                        createSmallAlbumFile()
                    } else {
                        createPreAlbumFile()
                    }
                }
            }
        }
    }


    private fun createPreAlbumFile() {
        if (TextUtils.isEmpty(sourcePath) || temBytes[0] == null) {
            debugLog("保存文件失败 , path : $sourcePath or  ${temBytes[0]}")
            listener?.onFair()
            return
        }
        var path = sourcePath!!
        var fileIndex = path.lastIndexOf("/")
        var  parentPath = path.substring(0, fileIndex)
        var name = path.substring(fileIndex + 1)
        var length = 0
        // Reached from processDataPacket only after checkReceiveAll found every slot filled, so
        // the non-null assertions hold there.
        for (item : ByteArray? in temBytes){
            length += item!!.size
        }
        var tembytes = ByteArray(length)
        length = 0
        for (item : ByteArray? in temBytes){
            System.arraycopy(item!!,0, tembytes, length, item.size)
            length += item.size
        }
        exitFileLength = FileUtil.createFile(tembytes, parentPath, name)
        // Leaves one empty slot, so checkReceiveAll reports false until the array is filled again.
        temBytes = Array<ByteArray?>(1) { null }
        debugLog("保存文件数据")
        listener?.onDownloadOver()
    }


    private fun analysisFileReceivePacket(dataPacket: CameraDataPacket) {
        val packageId = dataPacket.intPackageId
        if (dataPacket.msgBody == null || dataPacket.msgBody.size == 0) {
            return
        }
        val packet = dataPacket as BaseMsgPacket
        if (!checkDataValid(packet)) {
            return
        }
        // Body layout: 4-byte checksum, 4-byte file number, then payload; only the payload is
        // kept.
        var datas = ByteArray(dataPacket.msgBody.size - DISABLE_DATA_LENGTH)
        System.arraycopy(dataPacket.msgBody, DISABLE_DATA_LENGTH, datas, 0, datas.size)
        if (!checkFileNo(packet)) {
            debugLog("fileno 验证不通过，禁止存入！")
            return
        }
        // A negative offset means the id is at or below confirmedId and is already written.
        // Example: confirmedId 127 and id 130 give slot 2.
        val windOffset = getWndIndex(packageId)
        if (windOffset < 0) {
            return
        }
        // confirmedId equal to MAX_PACKAGE_ID marks the id wrap, so the ids 0 to WND_SIZE - 1 map
        // straight to slots.
        if (confirmedId == MAX_PACKAGE_ID){
            if (packageId < WND_SIZE){
                temWndBytes[windOffset] = datas
            }
        } else if (packageId > confirmedId) {
            if (windOffset < WND_SIZE) {
                temWndBytes[windOffset] = datas
                // Half-window early write. Example: confirmedId 127 and id 191 (127 + 64) write
                // ids 128..191 if slots 0..63 are all filled.
                if (packageId == confirmedId + WND_SIZE / 2) {
                    if (checkHalfWndComplete()) {
                        sendWndConfirm(dataPacket)
                        //保存文件（存半包）
                        createHeightAlbumFile(packageId)
                    }
                }
            }
        }
    }

    /**
     * A null or zero-length slot counts as not received.
     */
    private fun checkReceiveAll(): Boolean {
        for (item: ByteArray? in temBytes){
            if (item == null || item.size == 0){
                return false
            }
        }
        return true
    }

    private fun analysisCommonReceivePacket(dataPacket: CameraDataPacket) {
        val package_id = dataPacket.intPackageId
        if (dataPacket.msgBody == null || dataPacket.msgBody.size == 0) {
            return
        }
        val packet = dataPacket as BaseMsgPacket
        if (!checkDataValid(packet)) {
            return
        }
        var bodyDate = ByteArray(dataPacket.msgBody.size - DISABLE_DATA_LENGTH)
        System.arraycopy(dataPacket.msgBody, DISABLE_DATA_LENGTH, bodyDate, 0, bodyDate.size)
        if (!checkFileNo(packet)) {
            debugLog("fileno 验证不通过，禁止存入！")
            return
        }
        // Ids at or beyond the array size are dropped.
        if (package_id < temBytes.size) temBytes[package_id] = bodyDate
    }

    /**
     * Takes the file number from body bytes 4..7 of the packet. A short body throws, which is
     * logged, and no confirm is sent.
     */
    private fun sendWndConfirm(dataPacket: CameraDataPacket) {
        try {
            val msgBody = dataPacket.msgBody
            val tempFileNo = ByteArray(FILE_NO_LENGTH)
            System.arraycopy(msgBody, FILE_NO_LENGTH, tempFileNo, 0, FILE_NO_LENGTH)
            var jsonData = AblumJsonFactory.createWndConfirm(dataPacket.intPackageId, BytesUtils.getInt(tempFileNo))
            var packet = RequestFilePacket(jsonData)
            controller.sendPacket(packet, null)
        } catch (e: Exception) {
            debugLog(e.toString())
        }
    }

    /**
     * The first word must equal the Int sum of every later 4-byte word, the file number included;
     * the sum wraps on overflow, and 1 to 3 trailing bytes are not covered. Example: file number 7
     * and payload words 1 and 2 need checksum 10.
     */
    private fun checkDataValid(dataPacket: BaseMsgPacket): Boolean {
        val msgBody = dataPacket.msgBody
        val checkSum = ByteArray(CHECK_COUNT_LENGTH)
        System.arraycopy(msgBody, 0, checkSum, 0, CHECK_COUNT_LENGTH)
        val originCount = BytesUtils.getInt(checkSum)
        var start = 0
        val end = msgBody.size
        var loopCount = (end - CHECK_COUNT_LENGTH) / CHECK_COUNT_LENGTH
        var computeSum = 0
        var i = 0
        while (i < loopCount) {
            var checkBytes = ByteArray(CHECK_COUNT_LENGTH)
            start = CHECK_COUNT_LENGTH * (i + 1)
            System.arraycopy(msgBody, start, checkBytes, 0, CHECK_COUNT_LENGTH)
            computeSum += BytesUtils.getInt(checkBytes)
            i++
        }
        return originCount == computeSum
    }

    /**
     * Scans min(getWndIndex(pakage_id) + 1, WND_SIZE) slots. Slot i stands for id confirmedId + i +
     * 1, past MAX_PACKAGE_ID wrapped to 0. Example: confirmedId 127 and pakage_id 131 check ids
     * 128..131.
     */
    private fun checkWndComplete(pakage_id: Int): Array<String?>? {

        val minLoopIndex: Int = minOf(getWndIndex(pakage_id) + 1,WND_SIZE)
        temPackageIds.clear()
        for (i in 0 until minLoopIndex) {
            if (temWndBytes[i] == null || temWndBytes[i]!!.size == 0) {
                temPackageIds.add(((confirmedId + i + 1) % (MAX_PACKAGE_ID + 1)).toString()+"")
            }
        }
        val len = temPackageIds.size
        val packageIds = temPackageIds.toTypedArray()
        val idsText = packageIds.contentToString()
        debugLog("checkWndComplete size =$len  ids : $idsText")
        // The list is shared and cleared on each call, so the returned array is the only copy that
        // stays valid.
        if (temPackageIds.size == 0) {
            return null
        }
        return packageIds
    }

    /**
     * At most RESENT_LENGTH_LIMIT ids go out per request. The rest stay empty and are found again
     * at a later reply.
     */
    private fun resendRequest(ints: Array<String?>) {
        debugLog("resendRequest: wait source ints=${ints.contentToString()}")
        val resendLength = Math.min(ints.size, RESENT_LENGTH_LIMIT)
        val packageIDs = arrayOfNulls<String>(resendLength)
        System.arraycopy(ints,0,packageIDs,0,resendLength)
        var jsonData = AblumJsonFactory.createResendRequest(packageIDs, fileNo)
        val packet = RequestFilePacket(jsonData)
        controller.sendPacket(packet, null)
        debugLog("resendRequest: sendPacket~~~  packageIDs=${packageIDs.contentToString()} jsonData=$jsonData")
    }

    /**
     * Covers from the start of the window that holds pakage_id up to pakage_id itself. Examples:
     * 50 checks 0..50, 127 checks 0..127, 200 checks 128..200.
     */
    private fun checkPartComplete(pakage_id: Int): Array<String?>? {
        val windowOffset = (pakage_id + 1) / WND_SIZE
        val index = (pakage_id + 1) % WND_SIZE
        temPackageIds.clear()
        val tempPackID: Int = when {
            windowOffset == 0 -> 0
            index == 0 -> (windowOffset - 1) * WND_SIZE
            else -> windowOffset * WND_SIZE
        }

        val endPackId: Int = when {
            windowOffset == 0 -> index
            index == 0 -> windowOffset * WND_SIZE
            else -> tempPackID + index
        }

        for (i in tempPackID until endPackId) {
            if (i < temBytes.size && (temBytes[i] == null || temBytes[i]!!.size == 0)) {
                temPackageIds.add(i.toString()+"")
            }
        }
        if (temPackageIds.size == 0) {
            return null
        }
        return temPackageIds.toTypedArray()
    }

    /**
     * Data packets carry the file number in bytes 4..7, read with BytesUtils.getInt.
     */
    private fun checkFileNo(dataPacket: BaseMsgPacket): Boolean {
        val msgBody = dataPacket.msgBody
        val digit = ByteArray(FILE_NO_LENGTH)
        System.arraycopy(msgBody, FILE_NO_LENGTH, digit, 0, FILE_NO_LENGTH)
        val fileNo = BytesUtils.getInt(digit)
        return fileNo == this.fileNo
    }

    /**
     * With confirmedId at its start value of -1, the offset equals the id.
     */
    private fun getWndIndex(pakage_id: Int): Int {
        if (confirmedId == MAX_PACKAGE_ID) return pakage_id
        return pakage_id - confirmedId - 1
    }

    /**
     * Only slots 0..WND_SIZE/2 - 1 are checked, the ids just after confirmedId.
     */
    private fun checkHalfWndComplete(): Boolean {
        val wndHalfSize = WND_SIZE / 2
        for (i in 0 until wndHalfSize) {
            if (temWndBytes[i] == null) {
                return false
            } else if (temWndBytes[i]!!.size == 0) {
                return false
            }
        }
        return true
    }

    /**
     * Counts repeat confirms since the last data packet; processDataPacket compares it with
     * WND_CONFIRM_TIMES.
     */
    private var wndConfirmTime = 0
    private fun sendWndConfirm(package_id: Int) {
        val jsonData = AblumJsonFactory.createWndConfirm(package_id, fileNo)
        val packet = RequestFilePacket(jsonData)
        controller.sendPacket(packet, null)
    }

    /**
     * Holds the length FileUtil returned for the last write. receiveComplete compares it with
     * fileTotalLength.
     */
    private var exitFileLength: Long = 0
    private var isWrite = false

    /**
     * Runs only for ids above confirmedId, or for the wrapped ids below WND_SIZE once confirmedId
     * marks the wrap. isWrite turns away a second call while a write is under way.
     */
    private fun createHeightAlbumFile(package_id: Int) {
        debugLog("createHeightAlbumFile: packageId= $package_id  confirmedId= $confirmedId sourcePath= $sourcePath")

        if (TextUtils.isEmpty(sourcePath)){
            return
        }

        if (if (confirmedId == MAX_PACKAGE_ID) package_id >= WND_SIZE else confirmedId >= package_id)  return
        if (isWrite) {
            debugLog("createHeightAlbumFile costTime: 正在写入，拒绝重复进入" + getCurrentTimeStr())
            return
        } else {
            isWrite = true
            var path = sourcePath!!

            val names = getPathAndName(path)
            val file = File(names[0] + File.separator + names[1])
            // A file already on disk at the full length counts as done, and the window contents
            // are not written.
            if (file.exists() && file.length()==fileTotalLength){
                debugLog("createHeightAlbumFile 文件已存在： file.length()=${file.length()} fileTotalLength=$fileTotalLength" )
                isWrite = false
                exitFileLength = fileTotalLength
                setDownloadProcess()
                receiveComplete()
                return
            }
            debugLog("createHeightAlbumFile temWndBytes.length= ${getLength(temWndBytes)}")
            // Example: confirmedId 127 with id 255 writes all 128 slots, and with id 191 writes
            // 64.
            val itemLength: Int = minOf(getWndIndex(package_id) + 1,WND_SIZE)
            var length = 0
            for (i in 0 until itemLength) {
               length +=  if (temWndBytes[i] == null || temWndBytes[i]!!.size <= 0) 0 else temWndBytes[i]!!.size
            }
            debugLog("createHeightAlbumFile costTime: start createTime=" + getCurrentTimeStr() + " totalLength=" + length + " sourcePath=" + path)
            // Nothing to write, so isWrite is released and confirmedId stays as it is.
            if (length == 0) {
                debugLog("createHeightAlbumFile costTime: 缓存数据被清空，无法写入！")
                isWrite = false
                return
            }
            val fileBytes = ByteArray(length)
            var index = 0
            for (i in 0 until itemLength) {
                if (temWndBytes[i] == null || temWndBytes[i]!!.size == 0)  continue
                System.arraycopy(temWndBytes[i], 0, fileBytes, index, temWndBytes[i]!!.size)
                index += temWndBytes[i]!!.size
            }

            exitFileLength = FileUtil.appendToFile(fileBytes, names[0], names[1])

            isWrite = false
            // Slides the window. If more than half was written, every slot is cleared. Otherwise
            // the slots after the written ones move down to the start.
            val midIndex = WND_SIZE / 2
            // Example: itemLength 64 is not above midIndex 64, so slots 64..127 move to 0..63 and
            // the upper half empties; itemLength 128 clears every slot.
            for (i in 0 until WND_SIZE) {
                temWndBytes[i] = if (itemLength > midIndex || i + itemLength >= WND_SIZE) null else temWndBytes[i + itemLength]
            }
            confirmedId = package_id
            // An id below WND_SIZE starts a new id cycle after the wrap, so older entries in
            // winMap are dropped before this one is recorded.
            if(package_id < WND_SIZE) winMap.clear()
            winMap[package_id.toString()+""] = true
            debugLog("createHeightAlbumFile costTime: --##end##-- createTime=" + getCurrentTimeStr() + " exitFileLength=" + exitFileLength + " fileTotalLength=" + fileTotalLength)
            setDownloadProcess()
            receiveComplete()
        }
    }

    /**
     * Splits at the last '/' into directory and name. For picType 2 the directory is replaced by
     * the shared local folder.
     */
    private fun getPathAndName(needLoadPath : String): Array<String?> {
        var item = arrayOfNulls<String>(2)
        val fileIndex = needLoadPath.lastIndexOf("/")
        item[0] = needLoadPath.substring(0, fileIndex)
        item[1] = needLoadPath.substring(fileIndex+ 1)
        if (file.picType == 2){
            item[0] = LOCAL_ABLUM_FILE_PATH //所有高清图下载下来都存放到统一路径
        }
        return item
    }

    /**
     * Example: 250000 of 1000000 bytes gives 25; 1000 bytes gives 0, which is raised to 1. Speed
     * is bytes per second with integer division first: 500000 bytes in 2000 ms gives 250 * 1000 =
     * 250000.
     */
    private fun setDownloadProcess() {
        if (fileTotalLength <= 0) {
            return
        }
        var process = (exitFileLength * 100 / fileTotalLength).toInt()

        if (process == 0){
            process = 1 //最低给个1%
        }
        var usetime = maxOf(System.currentTimeMillis() - loadStartTime, 1L)
        var downloadSpeed = (exitFileLength/usetime*1000).toFloat() //下载速度

        EventBus.getDefault().post(DownloadProgressEvent(process, downloadSpeed))

        lastWndCompleteTime = System.currentTimeMillis()
    }

    /**
     * Only an exact match with fileTotalLength ends the file. The window is then reset, sized from
     * the current WND_SIZE.
     */
    private fun receiveComplete() {
        if (exitFileLength == fileTotalLength) {
            listener?.onDownloadOver()
            exitFileLength = 0
            temWndBytes = Array(WND_SIZE){
                null
            }
        }
    }

    /**
     * Writes the picType 0 file into the small-image folder derived from file.path, then moves the
     * queue on through onNextTask.
     */
    private fun createSmallAlbumFile() {
        if (temBytes[0] == null) {
            debugLog("createSmallAlbumFile ~~~ tembytes == null")
            listener?.onFair()
            return
        }
        val path = file.path
        val spArray = analysisPathInfo(path) //(fileName,smallPath,prePath,heightPath)
        if (spArray == null) {
             return
        }
        // For example, storeType 0 gives BASE_FILE_PATH + "sdcard/smallThumbnail/", and any other
        // storeType uses "fmc".
        val smallBasePath = FileUtil.BASE_FILE_PATH + (if (file.storeType == 0) "sdcard" else "fmc") + SMALL_THUMBNAIL_FILE_PATH
        // Keeps the written file under the small-image base folder.
        if (!isInsideDir(smallBasePath, spArray[1], spArray[0])) {
            debugLog("createSmallAlbumFile ~~~ path out of album folder : $path")
            listener?.onFair()
            return
        }
        var length = 0
        for (item : ByteArray? in temBytes){
            length += item!!.size
        }
        var tembytes = ByteArray(length)
        length = 0
        for (item : ByteArray? in temBytes){
            System.arraycopy(item!!,0, tembytes, length, item.size)
            length += item.size
        }
        FileUtil.createFile(tembytes, spArray[1], spArray[0])
        // The event is posted only every SMALL_REFRESH_NUM tasks and for the last task, not after
        // every image.
        if (isRefreshSmall()) {
            EventBus.getDefault().post(AblumEvent(offset + index))
        }
        temBytes = Array<ByteArray?>(1){
            null
        }
        listener?.onNextTask()
    }





    /**
     * Canonical paths resolve ".." and links before comparing. Adding the separator keeps a
     * sibling folder such as base + "2" from counting as inside. A failing path lookup counts as
     * outside.
     */
    private fun isInsideDir(baseDir: String, parent: String?, name: String?): Boolean {
        if (parent == null || name == null) return true
        return try {
            val base = File(baseDir).canonicalPath
            val target = File(parent, name).canonicalPath
            target == base || target.startsWith(base + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Example: with SMALL_REFRESH_NUM 5, indexes 4, 9 and 14 refresh, and so does the last index,
     * totalTask - 1.
     */
    private fun isRefreshSmall(): Boolean {
        if ((index + 1) % SMALL_REFRESH_NUM == 0) {
            return true
        }
        return index == totalTask - 1
    }

    /**
     * Called with RECEIVE_COMPLETE once every temBytes slot is filled, before the file is written.
     */
    private fun sendCompleteReceive(isAll: Int) {
        val jsonData = AblumJsonFactory.createCompleteReceive(isAll, fileNo)
        val packet = RequestFilePacket(jsonData)
        controller.sendPacket(packet, null)
    }



    /**
     * The callbacks are called from the thread running processDataPacket.
     */
    interface OnAlbumStateListen {
        fun onNextTask()
        fun onDownloadOver()
        fun onFair()
    }


    /**
     * Builds a log line of slot sizes, with "0" for empty slots.
     */
    private fun getLength(bytes: Array<ByteArray?>): String {
        var length = ""
        for (item: ByteArray? in bytes) {
            length += (if (item == null) "0 " else "${item.size} ")
        }
        return length
    }

    /**
     * Example: "DCIM/a.jpg|x" with storeType 0 gives name "a.jpg", small folder BASE_FILE_PATH +
     * "sdcard/smallThumbnail/DCIM/", and "x" in slot 4. Each occurrence of the name is removed
     * from the first part. On an exception the partly filled array is still returned.
     */
    private fun analysisPathInfo(requestPath: String): Array<String?>? {
        if (TextUtils.isEmpty(requestPath)) {
            return null
        }
        val array = arrayOfNulls<String>(6) //(fileName,smallPath,prePath,heightPath,...)
        try {
            val items = requestPath.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            array[0] = items[0].split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().last()
            val basePath = FileUtil.BASE_FILE_PATH + if (file.storeType == 0) "sdcard" else "fmc"
            array[1] = basePath + SMALL_THUMBNAIL_FILE_PATH + items[0].replace(array[0]!!, "")
            array[2] = basePath + PRE_THUMBNAIL_FILE_PATH + items[0].replace(array[0]!!, "")
            array[3] = basePath + HEIGHT_THUMBNAIL_FILE_PATH + items[0].replace(array[0]!!, "")
            if (items.size > 1) {
                array[4] = items[1]
            }
            if (items.size > 2) {
                array[5] = items[2]
            }
        } catch (e: Exception) {
            debugLog("analysisPathInfo: " + Log.getStackTraceString(e))
        }
        return array
    }


    private fun getCurrentTimeStr(): String {
        return getTimeStr(System.currentTimeMillis())
    }

    /**
     * A new SimpleDateFormat is made on each call; the text is used in log lines only.
     */
    private fun getTimeStr(time: Long): String {
        val date = Date(time)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS")
        return format.format(date)
    }

    override val taskType: Int
        get() = 100

    override fun toString(): String {
        return "AlbumDownloadTask(file=$file,fileNo=$fileNo,path=$path," +
                "$totalTask=$totalTask , sourcePath=$sourcePath  class=${javaClass.simpleName})"
    }

    /**
     * Upper bound on ids per resend request.
     */
    private val RESENT_LENGTH_LIMIT = 10
    private val WND_CONFIRM_TIMES = 1
    /**
     * Byte length of the checksum word that opens each data packet body.
     */
    private val CHECK_COUNT_LENGTH = 4
    private val FILE_NO_LENGTH = 4
    /**
     * Checksum plus file number, cut off before payload is stored.
     */
    private val DISABLE_DATA_LENGTH = 8
    //接收端成功接收的最近包号
    var confirmedId = -1
    /**
     * Ids wrap after this value, and confirmedId equal to it marks that wrap for getWndIndex and
     * createHeightAlbumFile.
     */
    private val MAX_PACKAGE_ID = 65535
    //接收端设定的滑动窗口大小
    var WND_SIZE = 128
    /**
     * Number of tasks between AblumEvent refreshes.
     */
    private val SMALL_REFRESH_NUM = 5
    private val LOCAL_ABLUM_FILE_PATH = FileUtil.BASE_LOCAL_FILE_PATH
    private val RECEIVE_COMPLETE = 1

    //模拟接收端滑动窗口
    var temWndBytes = arrayOfNulls<ByteArray?>(WND_SIZE)
    /**
     * Keys are ids of written windows as strings. It is cleared when a new id cycle starts below
     * WND_SIZE.
     */
    val winMap = HashMap<String,Boolean>()
    // 模拟包接收端，实时侦听传输数据，对传入的数据CS校验，并做确认处理；
    // 作用：1、把丢失和错误数据包找出来，通知发送端补发或重发；2、把正确的数据包存储起来
    var temBytes = arrayOfNulls<ByteArray?>(1) //存储已接收的包数据

    /**
     * Shared scratch list for checkWndComplete and checkPartComplete; each call clears it first.
     */
    private val temPackageIds = ArrayList<String?>()

    /**
     * Folder names under the per-storage base path for small, preview and picType 2 images.
     */
    private val SMALL_THUMBNAIL_FILE_PATH = "/smallThumbnail/"
    private val PRE_THUMBNAIL_FILE_PATH = "/preThumbnail/"
    private val HEIGHT_THUMBNAIL_FILE_PATH = "/heightThumbnail/"

}
