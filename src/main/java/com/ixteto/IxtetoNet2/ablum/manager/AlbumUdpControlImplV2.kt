/*
 * Runs album work against a camera over a packet dispatcher: listing media, downloading thumbnails
 * and originals, and deleting files, one task at a time. Requests come in through getFileInfo,
 * deleteAlbumMedia and the EventBus AblumRequestEvent, and each is queued in one of three queues.
 * checkAndNextTask claims isRunningTask and posts a message to the album thread, where
 * handleMessage takes from the priority queue first, then the list queue, then the thumbnail
 * queue, and processPacket sends the request. Replies reach onReceiveMessage and are routed by
 * body text to the analysis methods, which end the task with changeTaskState(false); that clears
 * curAlbumTask and starts the next one. Delayed handler messages act as timeouts; they are
 * re-armed on every packet, and when one fires the current task is retried or failed.
 */
package com.ixteto.IxtetoNet2.ablum.manager

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.ixteto.IxtetoNet2.ablum.bean.AlbumMediaInfo
import com.ixteto.IxtetoNet2.ablum.bean.MediaListRequestBean
import com.ixteto.IxtetoNet2.ablum.bean.event.AblumRequestEvent
import com.ixteto.IxtetoNet2.ablum.bean.event.AblumResponseEvent
import com.ixteto.IxtetoNet2.ablum.bean.json.DeleteAblumJsonBean
import com.ixteto.IxtetoNet2.ablum.bean.json.DeleteResponseJsonBean
import com.ixteto.IxtetoNet2.ablum.bean.json.FileResponseStatusJsonBean
import com.ixteto.IxtetoNet2.ablum.bean.task.AlbumDeleteTask
import com.ixteto.IxtetoNet2.ablum.bean.task.AlbumDownloadTask
import com.ixteto.IxtetoNet2.ablum.bean.task.AlbumGetFileInfoTask
import com.ixteto.IxtetoNet2.ablum.bean.task.AlbumTask
import com.ixteto.IxtetoNet2.ablum.bean.task.PriorityDownloadTask
import com.ixteto.IxtetoNet2.ablum.infc.AblumUdpControl
import com.ixteto.IxtetoNet2.ablum.packet.CameraDataPacket
import com.ixteto.IxtetoNet2.ablum.packet.CameraResponsePacket
import com.ixteto.IxtetoNet2.ablum.packet.RequestFilePacket
import com.ixteto.IxtetoNet2.ablum.utils.AblumJsonFactory
import com.ixteto.IxtetoNet2.ablum.utils.FileUtil
import com.ixteto.IxtetoNet2.core.BaseController
import com.ixteto.IxtetoNet2.core.PacketDisPatcher
import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket
import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.album.MediaInfo
import com.ixteto.common.error.IxtetoError
import com.ixteto.internal.sdk.album.AlbumMediaItem
import com.ixteto.util.log.IxtetoLog
import com.ixteto.util.okhttp.utils.MessageParser
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.JvmStatic
import kotlin.math.max
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements Handler.Callback so that handleMessage runs on albumThread. Packets arrive on the
 * dispatcher's thread and events on an EventBus background thread, so curAlbumTask, the queues and
 * the flag are touched from several threads.
 */
class AlbumUdpControlImplV2 : BaseController<Int>(), AblumUdpControl, Handler.Callback {

    companion object {
        const val SDCARD_PATH = "sdcard"
        const val FMC_PATH = "fmc"

        const val TAG: String = "AlbumUdpControlImplV2"


        /**
         * Built lazily on first access. Building it starts albumThread and registers with EventBus
         * and the dispatcher, and callers share this one object.
         */
        @JvmStatic
        val instance: AlbumUdpControlImplV2 by lazy {
            AlbumUdpControlImplV2()
        }

    }


    /**
     * Root for cached thumbnail paths; analysisPathInfo appends "sdcard" or "fmc" and one of the
     * three folder segments below.
     */
    private val BASE_FILE_PATH = FileUtil.BASE_FILE_PATH
    /**
     * The three folder segments are used in two ways: analysisPathInfo joins them into cache
     * paths, and getRequestType finds them inside an incoming path to choose picType 0, 1 or 2.
     */
    private val SMALL_THUMBNAIL_FILE_PATH = "/smallThumbnail/"
    private val PRE_THUMBNAIL_FILE_PATH = "/preThumbnail/"
    private val HEIGHT_THUMBNAIL_FILE_PATH = "/heightThumbnail/"

    /**
     * getPathAndName saves originals (picType 2) in this directory instead of the folder taken
     * from the source path.
     */
    private val LOCAL_ABLUM_FILE_PATH =
        FileUtil.BASE_LOCAL_FILE_PATH


    /**
     * 超时时间
     */
    private val TIME_OUT = 3000L

    /**
     * 一般命令的重置超时时间
     */
    private val resetTimeOut = 5000L

    /**
     * 图片参数（路径集合）指令
     */
    private var curRequest: MediaListRequestBean? = null

    /**
     * Turns JSON reply bodies into the FileResponseStatusJsonBean, DeleteResponseJsonBean and
     * AlbumMediaInfo beans.
     */
    private val messageParser = MessageParser()


    /**
     * 下载缩略图图队列
     */
    private val thumbnailTasks = LinkedBlockingQueue<AlbumTask>()

    /**
     *  相册列表任务
     */
    private val albumListTask = LinkedBlockingQueue<AlbumTask>()

    /**
     *  优先级任务
     */
    private val priorityTasks = LinkedBlockingQueue<AlbumTask>()


    /**
     * 当前任务
     */
    private var curAlbumTask: AlbumTask? = null

    /**
     * Becomes true when checkAndNextTask claims it and false when changeTaskState(false) or a
     * cancel resets it. The compare-and-set lets only one next-task message be posted at a time.
     */
    private val isRunningTask = AtomicBoolean(false)


    /**
     * Task selection, sending and timeout handling all run on this thread's looper through
     * albumHandler.
     */
    private val albumThread = HandlerThread("AlbumThread")

    private val albumHandler: Handler

    /**
     * Incremented for every download dispatch and every download retry. analysisRequestStatus
     * ignores status replies whose fileno differs from the task's, so replies to an older attempt
     * cannot drive the current one.
     */
    private var fileNo = AtomicInteger(0)

    /**
     * Message codes on albumHandler. handlerMsgTimeOut is armed for TIME_OUT (3 s) and
     * handlerMsgProcessTimeOut for resetTimeOut (5 s); handleMessage treats both the same way.
     */
    private val handlerMsgNextTask = 100
    private val handlerMsgTimeOut = 101
    private val handlerMsgProcessTimeOut = 103


    /**
     * The thread must be started before its looper is read to build the handler.
     */
    init {
        albumThread.start()
        albumHandler = Handler(albumThread.looper, this)
        EventBus.getDefault().register(this)
        // Registers for the camera's reply packet types; see init below.
        init()
    }


    /**
     * Registers this controller for three packet types under TAG. destroy unregisters the same
     * three.
     */
    override fun init() {
        PacketDisPatcher.getInstance().registerReceiveListener(
            TAG,
            1553.toShort(),
            this
        )
        PacketDisPatcher.getInstance().registerReceiveListener(
            TAG,
            1557.toShort(),
            this
        )
        PacketDisPatcher.getInstance().registerReceiveListener(
            TAG,
            1555.toShort(),
            this
        )
    }

    /**
     *  获取文件数据 FMC SDCARD
     */
    override fun getFileInfo(
        requestBean: MediaListRequestBean,
        jsonData: String?,
        requestListCallback: CallbackWithOneParam<List<MediaInfo>>?
    ) {

        // Runs when a list is requested for a different storage type or media type than the
        // previous request. Queued thumbnail downloads for the old list are dropped and the camera
        // is told to stop sending.
        val cur = curRequest
        if (cur != null && (cur.storagetype != requestBean.storagetype || curRequest?.type != requestBean.type)) {
            thumbnailTasks.clear()
            // 清空相册列表返回
            sendCompleteReceive(1)
            // The task is captured now. The posted block runs later on the album thread and ends
            // the task only if it is still the same object and is not a priority download. A task
            // that already finished and was replaced in between is left alone.
            val stale = curAlbumTask
            albumHandler.post {
                if (stale != null && stale === curAlbumTask && stale !is PriorityDownloadTask) {
                    changeTaskState(false)
                }
            }
        }
        IxtetoLog.debug_i(TAG, "添加相册列表请求 : ${thumbnailTasks.size}")
        // The next call compares against this request to detect a storage or media type change.
        curRequest = requestBean
        // List requests go to the middle queue. They run after pending priority tasks and before
        // thumbnail downloads.
        albumListTask.offer(
            AlbumGetFileInfoTask(
                this,
                jsonData,
                requestBean,
                requestListCallback
            )
        )
        checkAndNextTask()
    }

    override fun deleteAlbumMedia(
        deleteAblumJsonBeanList: List<DeleteAblumJsonBean>?,
        deleteCallBack: CallbackWithOneParam<CopyOnWriteArrayList<String>>
    ) {
        // A null list is ignored, and the callback is never called.
        if (deleteAblumJsonBeanList == null) {
            return
        }
        // Deletes go to the priority queue, so they run before queued list and thumbnail tasks.
        priorityTasks.offer(AlbumDeleteTask(this, deleteAblumJsonBeanList, deleteCallBack))
        checkAndNextTask()
    }


    private fun checkAndNextTask() {
        IxtetoLog.debug_i(TAG, "checkAndNextTask 下一个任务, 当前是否正在执行: ${isRunningTask.get()}")
        // If a task is already running, nothing is posted. When that task ends,
        // changeTaskState(false) calls this again if any queue still holds work.
        if (isRunningTask.compareAndSet(false, true)) {
            albumHandler.sendEmptyMessage(handlerMsgNextTask)
        }
    }

    /**
     * The branch order matters. A body starting with {"result" is a list reply. "status" together
     * with "packnumber" is a download status. "status" alone is a delete reply, tested only after
     * the download case. "complete" without "packageid" is a release reply.
     */
    override fun onReceiveMessage(packet: BaseMsgPacket) {
        when (packet) {
            is CameraResponsePacket -> {
                // Every reply clears the 5 s inactivity timeout and re-arms it below, so a steady
                // stream of packets keeps a long transfer from timing out.
                albumHandler.removeMessages(handlerMsgProcessTimeOut)
                when {
                    // 获取相册返回
                    packet.bodyString.startsWith("{\"result\"") -> {
                        analysisGetFileResponse(packet)
                    }
                    // 下载请求返回
                    packet.bodyString.contains("status") && packet.bodyString.contains("packnumber") -> {
                        analysisRequestStatus(packet)
                    }
                    // 删除相册返回
                    packet.bodyString.contains("status") -> {
                        analysisDeleteResponse(packet)
                    }
                    packet.bodyString.contains("complete") -> {
                        // 资源释放响应
                        if (!packet.bodyString.contains("packageid")) {
                            analysisReleaseCameraResponse(packet)
                        }
                    }
                    // Reached only when the body has "packageid" and no "complete"; such a reply
                    // is only logged.
                    packet.bodyString.contains("packageid")
                            && packet.bodyString != "complete" -> {
                        // 相机数据包重发
                        IxtetoLog.debug_i(
                            TAG,
                            "相机重发包回复： ${packet.bodyString}"
                        )
                    }
                }
                albumHandler.sendEmptyMessageDelayed(
                    handlerMsgProcessTimeOut,
                    resetTimeOut
                )
            }
            is CameraDataPacket -> {
                albumHandler.removeMessages(handlerMsgProcessTimeOut)
                // Data packets are passed only to a current download task and are otherwise
                // dropped. The task reports back through downloadListener, which addDownloadTask
                // attaches to it.
                val task = curAlbumTask
                if (task is AlbumDownloadTask) {
                    task.processDataPacket(packet)
                }
                albumHandler.sendEmptyMessageDelayed(
                    handlerMsgProcessTimeOut,
                    resetTimeOut
                )
            }
        }
    }


    /**
     * Only logs the release reply; it changes no state.
     */
    private fun analysisReleaseCameraResponse(packet: BaseMsgPacket) {
        try {
            IxtetoLog.debug_i(TAG, "相机释放资源完毕，缓存数据 complete= ${packet.bodyString}")
        } catch (e: Exception) {
            IxtetoLog.debug_i(TAG, "analysisReleaseCameraResponse: ${e.message}")
        }
    }


    /**
     * 下载状态
     * @param packet
     */
    private fun analysisRequestStatus(packet: BaseMsgPacket) {
        // Clears the 3 s reply timeout. The 5 s timeout is re-armed by onReceiveMessage.
        albumHandler.removeMessages(handlerMsgTimeOut)
        val cur = curAlbumTask
        if (cur != null && cur is AlbumDownloadTask) {
            val data = packet.bodyString
            val responseProperty = messageParser.getObject(
                data,
                FileResponseStatusJsonBean::class.java
            )
            IxtetoLog.debug_i(TAG, "请求下载文件状态 : $data")
            // 判断命令回复，判断请求的文件状态
            if (responseProperty.fileno != cur.fileNo) {
                IxtetoLog.debug_i(TAG, "当前返回 fileNo ${responseProperty.fileno}  !=  ${cur.fileNo}")
                return
            }
            // Accepts the file only when status is 0 and size and packet count agree.
            if (responseProperty.status == 0 && isValidFileStatus(responseProperty)) {
                // 文件可下载
                cur.fileTotalLength = responseProperty.size
                // The window is at least 32 slots. For example, a reply window of 16 gives 32 and
                // a window of 64 stays 64; temWndBytes gets that many slots.
                cur.WND_SIZE = max(32, responseProperty.window)
                cur.temWndBytes =
                    arrayOfNulls<ByteArray?>(cur.WND_SIZE)
                IxtetoLog.debug_i(TAG, "当前下载任务 : ${cur}")
                // 原图才需要检测文件是否存在
                if (cur.file.picType != 2) {
                    cur.temBytes = arrayOfNulls<ByteArray?>(responseProperty.packnumber)
                } else {
                    // 检测当前文件是否存在
                    val picType = cur.file.picType
                    val sourcePath = cur.sourcePath ?: return
                    getPathAndName(
                        picType,
                        sourcePath
                    )?.let {
                        // Built from getPathAndName, so for originals the folder is
                        // LOCAL_ABLUM_FILE_PATH and the name is the last path segment.
                        val localFile = File("${it[0]}${File.separator}${it[1]}")
                        IxtetoLog.debug_i(
                            TAG,
                            "检查需要下载的文件是否存在 : ${localFile.absolutePath}"
                        )
                        if (localFile.exists()) {
                            IxtetoLog.debug_i(
                                TAG,
                                "文件已存在 : ${localFile.length()}"
                            )
                            // A local file of the same length counts as a finished download:
                            // success is reported with no transfer and the task ends.
                            if (localFile.length() == cur.fileTotalLength) {
                                IxtetoLog.debug_i(
                                    TAG,
                                    "文件已存在,无需下载, ${cur.path}"
                                )
                                // 文件存在并且长度一致，直接返回当前下载文件成功
                                downloadPostBack(
                                    true,
                                    0,
                                    cur.file.picType,
                                    cur.sourcePath,
                                    totalSize = cur.fileTotalLength
                                )
                                changeTaskState(false)
                                return
                            } else {
                                IxtetoLog.debug_i(
                                    TAG,
                                    "现有文件长度与服务器文件长度不一致,需要重新下载 ${cur.path}"
                                )
                                // A length mismatch deletes the local file, and the download then
                                // goes ahead.
                                FileUtil.deleteFile("${it[0]}${File.separator}${it[1]}")
                            }
                        }
                    }
                }
            } else {
                // 文件不可下载
                IxtetoLog.debug_i(
                    TAG,
                    "文件不可下载, 重试 : ${cur}"
                )
                // The lambda gives the retry a new fileNo, so late replies to the old number are
                // ignored. When tryAgain returns false, the retries are used up: failure code 3 is
                // reported if needPostBack is set, and the task ends.
                if (!cur.tryAgain {
                        fileNo.incrementAndGet()
                    }) {
                    if (cur.needPostBack) {
                        downloadPostBack(
                            false, 3, cur.file.picType,
                            cur.path,
                            totalSize = cur.fileTotalLength
                        )
                    }
                    changeTaskState(false)
                }
            }
        } else {
            IxtetoLog.debug_i(
                TAG,
                "当前文件查询任务不存在!  $curAlbumTask"
            )
        }

    }

    /**
     * 文件大小与包数量是否一致（每个包至少包含一个字节）
     */
    private fun isValidFileStatus(status: FileResponseStatusJsonBean): Boolean {
        // Size and count must be non-negative, and the count may not exceed the size, with an
        // empty file allowed one packet. For example, size 1000 accepts up to 1000 packets and
        // rejects 1001; size 0 accepts 0 or 1 packets.
        val size = status.size.toLong()
        val packNumber = status.packnumber.toLong()
        return size >= 0 && packNumber >= 0 && packNumber <= max(size, 1L)
    }

    /**
     * 文件下载结果返回
     *
     * @param isSuccess
     * @param code
     * @param picType
     * @param msg
     */
    private fun downloadPostBack(
        isSuccess: Boolean, code: Int, picType: Int, path: String?, msg: String? = null,
        totalSize: Long = 0
    ) {
        IxtetoLog.debug_i(
            TAG,
            "回复下载结果 , is success : ${isSuccess}  code : ${code} , picType : $picType , path : $path , msg : $msg , totalSize : $totalSize"
        )
        // With a null or empty path, no event is posted and no complete command is sent.
        if (path.isNullOrEmpty()) {
            return
        }
        // On failure, the partial local file at the derived path is removed, so a later existence
        // check does not see it.
        if (!isSuccess && (path.isNotEmpty())) {
            getPathAndName(
                picType,
                path
            )?.let {
                val old = "${it[0]}${File.separator}${it[1]}"
                FileUtil.deleteFile(old)
            }
        }
        // The requester gets the same path it asked with, plus the success flag, the code and the
        // total size.
        val event = AblumResponseEvent(path, isSuccess)
        event.failed(code, msg)
        event.size = totalSize
        // 发送 Eventbus
        EventBus.getDefault().post(event)
        // Every result, success or failure, is followed by a complete command with isAll 1.
        sendCompleteReceive(1)
    }

    /**
     * 发送退出指令
     */
    private fun sendCompleteReceive(isAll: Int) {
        // The command carries the isAll flag and the current fileNo. It is sent without a
        // callback.
        val jsonData = AblumJsonFactory.createCompleteReceive(isAll, fileNo.get())
        sendPacket(RequestFilePacket(jsonData), null)
        IxtetoLog.debug_i(
            TAG,
            "sendCompleteReceive: sendPacket~~~  jsonData=$jsonData"
        )
    }

    /**
     * 判断文件保存路径
     *
     * @param picType 图片类型
     * @param needLoadPath 需要加载的文件的路径
     * @return needLoadPath 解析出来的路径参数
     */
    private fun getPathAndName(picType: Int, needLoadPath: String): Array<String> {
        // Splits at the last '/'. For example, "/DCIM/100/a.jpg" gives ["/DCIM/100", "a.jpg"];
        // with picType 2 the folder becomes LOCAL_ABLUM_FILE_PATH.
        val parameLoader = arrayOf(
            "", ""
        )
        val index: Int = needLoadPath.lastIndexOf("/")
        //[0]是文件保存路径
        parameLoader[0] = needLoadPath.substring(0, index)
        //[1]是文件名称
        parameLoader[1] = needLoadPath.substring(index + 1)
        if (picType == 2) {  //原图保存到本地相册目录
            parameLoader[0] = LOCAL_ABLUM_FILE_PATH
        }
        return parameLoader
    }

    /**
     * 解析获取文件列表
     * @param packet
     */
    private fun analysisGetFileResponse(packet: BaseMsgPacket) {
        // A list reply is ignored unless a list request is the current task.
        if (curAlbumTask !is AlbumGetFileInfoTask) return
        try {
            // Clears both timeouts, since the reply has arrived.
            removeTimeOutMsg()
            val data = packet.bodyString
            val ablum: AlbumMediaInfo = messageParser.getObject(data, AlbumMediaInfo::class.java)
            if (curAlbumTask is AlbumGetFileInfoTask) {
                IxtetoLog.debug_i(TAG, "相册列表返回 : $data")
                val mutableList = mutableListOf<MediaInfo>()
                // A null or empty list still goes to the callback, as an empty list.
                if (!ablum.pathlist.isNullOrEmpty()) {
                    mutableList.addAll(ablum.pathlist)
                    // 返回列表内容不为空
                    // 下载缩略图
                    val task = curAlbumTask as AlbumGetFileInfoTask
                    for ((index, item) in mutableList.withIndex()) {
                        if (item is AlbumMediaItem) {
                            // Items with an empty path are skipped: they get no thumbnail paths
                            // and no download task, but they stay in the returned list.
                            val thumb = analysisPathInfo(item.path, task.request?.storagetype ?: 0)
                                    ?: continue
                            item.smallThumbnail = "${thumb[1]}${thumb[0]}"
                            item.largeThumbnail = "${thumb[2]}${thumb[0]}"
                            item.originalMedia = "${thumb[3]}${thumb[0]}"
                            // fileSize stays 0 when the size field is missing or is not a number.
                            var fileSize = 0L
                            try {
                                thumb[4]?.let {
                                    fileSize = it.toLong()
                                }
                            } catch (e: Exception) {
                                IxtetoLog.debug_i(
                                    TAG,
                                    "path = ${item.path} exception=${Log.getStackTraceString(e)}"
                                )
                            }
                            item.fileSize = fileSize
                            item.fileTimeString = thumb[5]
                            val storageType = (curAlbumTask as AlbumGetFileInfoTask).request?.storagetype ?: 1
                            item.initWiMaxVideoPlayUrl(storageType == 1)
                            //  下载缩略图 tem  tem 为截取出来的图片名称
                            val temp =
                                item.path.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
                                    .toTypedArray()
                            //图片水平缩略图
                            addDownloadTask(
                                storageType,
                                0,
                                temp[0], task.request?.offset ?: 0, index, mutableList.size
                            )
                        }
                    }
                    (curAlbumTask as AlbumGetFileInfoTask).callback?.onSuccess(mutableList)
                } else {
                    // 列表为空
                    (curAlbumTask as AlbumGetFileInfoTask).callback?.onSuccess(mutableList)
                }
            }
        } catch (e: Exception) {
            // If parsing throws, the callback is not called, but the task still ends below.
            IxtetoLog.debug_i(
                TAG,
                "${Log.getStackTraceString(e)}"
            )
        }
        // Ends the list task whether or not the reply parsed, so queued thumbnails start
        // downloading.
        changeTaskState(false)
    }


    /**
     * Builds the camera request JSON from storage type, picType and path. Priority requests become
     * PriorityDownloadTask in priorityTasks; others become AlbumDownloadTask in thumbnailTasks.
     * This method does not start the queue; callers do.
     */
    private fun addDownloadTask(
        storageType: Int,
        picType: Int,
        downloadPath: String,
        offset: Int,
        index: Int,
        totalTask: Int,
        sourcePath: String? = null,
        needPostBack: Boolean = false,
        priority: Boolean = false,
    ) {
        val task = if (priority) {
            PriorityDownloadTask(
                this,
                AblumJsonFactory.RequestFile(storageType, picType, downloadPath),
                offset,
                index,
                totalTask,
                sourcePath = sourcePath,
                needPostBack = needPostBack
            )
        } else {
            AlbumDownloadTask(
                this,
                AblumJsonFactory.RequestFile(storageType, picType, downloadPath),
                offset,
                index,
                totalTask,
                sourcePath = sourcePath,
                needPostBack = needPostBack
            )
        }
        IxtetoLog.debug_i(
            TAG,
            "添加一个下载任务 : $task"
        )
        task.setOnAlbumStateListener(downloadListener)
        if (priority) {
            priorityTasks.offer(task)
        } else {
            thumbnailTasks.offer(task)
        }
    }


    /**
     * Shared by every download task. Each callback ends the current task, which frees the queue
     * for the next one.
     */
    private val downloadListener = object : AlbumDownloadTask.OnAlbumStateListen {
        // Reports success with the task's sourcePath and total length, then ends the task.
        override fun onDownloadOver() {
            // 当前任务完成
            IxtetoLog.debug_i(
                TAG,
                "下载完成 : ${curAlbumTask}"
            )
            if (curAlbumTask is AlbumDownloadTask) {
                (curAlbumTask as AlbumDownloadTask).let {
                    downloadPostBack(
                        true,
                        0,
                        it.file.picType,
                        it.sourcePath,
                        totalSize = it.fileTotalLength
                    )
                }
            }
            changeTaskState(false)
        }

        // Ends the task without posting any result event.
        override fun onNextTask() {
            // 下一个任务
            IxtetoLog.debug_i(
                TAG,
                "下一个任务  - onNextTask"
            )
            changeTaskState(false)
        }

        // Reports failure code 3 only for tasks that asked for a result, which are the priority
        // downloads from receiveDownloadTask; thumbnail downloads fail silently.
        override fun onFair() {
            IxtetoLog.debug_i(
                TAG,
                "下载异常失败"
            )
            if (curAlbumTask is AlbumDownloadTask) {
                (curAlbumTask as AlbumDownloadTask).let {
                    if (it.needPostBack) {
                        downloadPostBack(
                            false,
                            3,
                            it.file.picType,
                            it.path,
                            totalSize = it.fileTotalLength
                        )
                    }
                }
            }
            changeTaskState(false)
        }
    }


    /**
     *  get the parameters of the path
     * @param requestPath
     * @param storageType
     * @return  the parameters of the path
     * @return the list of path parameter analysis：
     *         0 png filename
     *         1 smallThumbnailpath
     *         2 prethumbnailpath
     *         3 heightthumbnailpath
     *         4 filesize
     *         5 filecreattime
     */
    private fun analysisPathInfo(requestPath: String, storageType: Int): Array<String?>? {
        // An empty path gives null, and callers then skip the item.
        if (TextUtils.isEmpty(requestPath)) {
            return null
        }
        // Six slots. Slots 4 and 5 stay null when the path has no size or time fields.
        val thumbJsonParame = arrayOfNulls<String>(6)
        try {
            IxtetoLog.debug_i(
                TAG,
                "相册列表返回 : $requestPath"
            )
            // For example, "/DCIM/100/a.jpg|2048|T" with storageType 0 gives [0] "a.jpg", [1]
            // BASE_FILE_PATH + "sdcard/smallThumbnail//DCIM/100/", matching [2] and [3] for the
            // other folders, [4] "2048" and [5] "T".
            val paramePath = requestPath.split("\\|".toRegex())
                .toTypedArray()// |号分割，切割文件路径
            val fileAndDirectory = paramePath[0].split("/".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()//  /号分割，切割文件路径
            //thumbJsonParame[0] 文件名称
            thumbJsonParame[0] = fileAndDirectory[fileAndDirectory.size - 1]

            //请求路径
            val directorypath = (BASE_FILE_PATH
                    + (if (storageType == 0) SDCARD_PATH else FMC_PATH))//请求路径
            //thumbJsonParame[1]  水平缩略图文件路径
            thumbJsonParame[1] =
                directorypath + SMALL_THUMBNAIL_FILE_PATH + paramePath[0].replace(
                        thumbJsonParame[0]!!, ""
                )
            //thumbJsonParame[2]  预览图路径
            thumbJsonParame[2] =
                directorypath + PRE_THUMBNAIL_FILE_PATH + paramePath[0].replace(
                        thumbJsonParame[0]!!, ""
                )
            //thumbJsonParame[3]  原图
            thumbJsonParame[3] =
                directorypath + HEIGHT_THUMBNAIL_FILE_PATH + paramePath[0].replace(
                        thumbJsonParame[0]!!, ""
                )

            //文件大小
            if (paramePath.size > 1) {
                thumbJsonParame[4] = paramePath[1]
            }
            //创建时间
            if (paramePath.size > 2) {
                thumbJsonParame[5] = paramePath[2]
            }
            return thumbJsonParame
        } catch (e: Exception) {
            IxtetoLog.debug_i(
                TAG,
                "analysisPathInfo: ${Log.getStackTraceString(e)}"
            )
        }
        return thumbJsonParame
    }

    /**
     * 删除结果返回
     *
     * @param packet
     */
    private fun analysisDeleteResponse(packet: BaseMsgPacket) {
        try {
            // Clears the 3 s reply timeout for the delete that was just answered.
            albumHandler.removeMessages(handlerMsgTimeOut)
            val cur = curAlbumTask
            if (cur != null && cur is AlbumDeleteTask) {
                val property = messageParser.getObject(
                    packet.bodyString,
                    DeleteResponseJsonBean::class.java
                )
                val task = curAlbumTask as AlbumDeleteTask
                // On status 0, the cached thumbnail and preview of the deleted file are removed.
                // checkAndNext then decides whether another file in the batch is sent or the task
                // ends.
                if (property.status == 0) {
                    val delete = task.curAlbum.params.path
                    IxtetoLog.debug_i(
                        TAG,
                        "删除成功! $delete"
                    )
                    deleteUdpAblum(
                        delete,
                        task.curAlbum.params.storagetype
                    )
                    if (task.checkAndNext()) {
                        IxtetoLog.debug_i(
                            TAG,
                            "删除下一个"
                        )
                        sendDeletePack(task)
                        // 循环执行删除请求
                    } else {
                        // 当前任务完成
                        IxtetoLog.debug_i(
                            TAG,
                            "已全部删除!"
                        )
                        changeTaskState(false)
                    }
                } else {
                    // A non-zero status is handled the same way as a timeout: retry, then move on.
                    timeOutOrDeleteFail(task)
                }
            }
        } catch (e: Exception) {
            IxtetoLog.debug_i(
                TAG,
                "analysisDeleteResponse: ${Log.getStackTraceString(e)}"
            )
        }
    }

    /**
     * Retries the same file while timeOutToTry allows it. After that the file is skipped and the
     * batch continues, or the task ends if nothing is left.
     */
    private fun timeOutOrDeleteFail(task: AlbumDeleteTask) {
        if (task.timeOutToTry()) {
            IxtetoLog.debug_i(
                TAG,
                "重试删除 ${task.curAlbum.params.path}"
            )
            sendDeletePack(task)
        } else {
            IxtetoLog.debug_i(
                TAG,
                "超过重试次数 !!"
            )
            if (task.checkAndNext()) {
                IxtetoLog.debug_i(
                    TAG,
                    "超时删除下一个!"
                )
                sendDeletePack(task)
            } else {
                IxtetoLog.debug_i(
                    TAG,
                    "超时, 全部已删除!"
                )
                changeTaskState(false)
            }
        }
    }

    private fun sendDeletePack(task: AlbumDeleteTask) {
        task.sendPacket()
    }


    /**
     * 发送超时消息
     */
    private fun sendTimeOutMsg() {
        // Arms both timeouts: 3 s for a reply to this request and 5 s for inactivity.
        albumHandler.sendEmptyMessageDelayed(
            handlerMsgTimeOut,
            TIME_OUT
        )
        albumHandler.sendEmptyMessageDelayed(
            handlerMsgProcessTimeOut,
            resetTimeOut
        )
    }

    /**
     * 移除超时消息
     */
    private fun removeTimeOutMsg() {
        albumHandler.removeMessages(handlerMsgTimeOut)
        albumHandler.removeMessages(handlerMsgProcessTimeOut)
    }

    /**
     * 删除缓存文件
     *
     * @param path the path of the UDP media file
     * @param storageType storage type
     */

    private fun deleteUdpAblum(path: String, storageType: Int) {
        // Removes only the small thumbnail and the preview. The folder and name come from
        // analysisPathInfo.
        val deleteFiles = analysisPathInfo(path, storageType) ?: return
        // 删除的文件包含 水平缩略图、预览图

        FileUtil.deleteFile("${deleteFiles[1]}${deleteFiles[0]}")
        FileUtil.deleteFile("${deleteFiles[2]}${deleteFiles[0]}")
    }

    /**
     * Runs on albumThread. It handles starting the next task and expired timeouts, and it always
     * reports the message as handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        IxtetoLog.debug_i(
            TAG,
            "handler msg what : ${msg.what}  , cur: $curAlbumTask"
        )
        when (msg.what) {
            handlerMsgNextTask -> {
                // 获取当前是否有任务需要执行
                IxtetoLog.debug_i(
                    TAG,
                    "获取下一个任务 , priority :${priorityTasks.size} ,list : ${albumListTask.size} thumbnail :${thumbnailTasks.size}"
                )
                // Priority first, then list requests, then thumbnails. For example, with one
                // delete and ten thumbnails queued, the delete runs first.
                curAlbumTask =
                    if (priorityTasks.isNotEmpty()) {
                        priorityTasks.poll()
                    } else if (albumListTask.isNotEmpty()) {
                        albumListTask.poll()
                    } else {
                        thumbnailTasks.poll()
                    }

                IxtetoLog.debug_i(
                    TAG,
                    "新的任务 : $curAlbumTask"
                )

                val cur = curAlbumTask
                // All queues are empty, so the running flag is released and nothing is sent.
                if (cur == null) {
                    changeTaskState(false)
                    return true
                }
                processPacket(cur)
            }
            handlerMsgTimeOut, handlerMsgProcessTimeOut -> {
                // 先判断当前请求次数
                val task = curAlbumTask
                if (task == null) {
                    changeTaskState(false)
                    return true
                }
                when (task) {
                    is AlbumDeleteTask -> {
                        timeOutOrDeleteFail(task)
                    }
                    is AlbumDownloadTask -> {
                        // A timed-out download is retried with a new fileNo. When retries are used
                        // up, failure code 2 is reported if needPostBack is set, and the task
                        // ends.
                        if (!task.tryAgain {
                                fileNo.incrementAndGet()
                            }) {
                            // 超过重试次数, 任务结束
                            IxtetoLog.debug_i(
                                TAG,
                                "超过重试次数,取消请求"
                            )
                            if (task.needPostBack) {
                                downloadPostBack(false, 2, task.file.picType, task.sourcePath, totalSize = 0)
                            }
                            curAlbumTask = null
                            changeTaskState(false)
                        } else {
                            // Resets both timers for the retried request.
                            removeTimeOutMsg()
                            // 未超过重试次数，执行请求
                            sendTimeOutMsg()
                        }
                    }
                    is AlbumGetFileInfoTask -> {
                        // A list request that times out fails at once with COMMON_TIMEOUT; it is
                        // not retried.
                        task.callback?.onFailure(IxtetoError.COMMON_TIMEOUT)
                        curAlbumTask = null
                        removeTimeOutMsg()
                        changeTaskState(false)
                    }
                    else -> {
                        changeTaskState(false)
                    }
                }
            }
        }
        return true
    }

    private fun processPacket(task: AlbumTask) {
        // Drops every pending message and Runnable on the handler, including earlier timeouts and
        // any block posted by getFileInfo that has not run yet.
        albumHandler.removeCallbacksAndMessages(null)
        when (task) {
            is AlbumGetFileInfoTask -> {
                IxtetoLog.debug_i(
                    TAG,
                    "请求获取相册列表"
                )
                task.sendPacket()
            }
            is AlbumDeleteTask -> {
                IxtetoLog.debug_i(
                    TAG,
                    "请求删除照片 :$task"
                )
                sendDeletePack(task)
            }
            is AlbumDownloadTask -> {
                // Each dispatch gets a new fileNo, so status replies can be matched to this
                // attempt.
                task.fileNo = fileNo.incrementAndGet()
                IxtetoLog.debug_i(
                    TAG,
                    "请求下载照片 : $task"
                )
                task.sendPacket()
            }
        }
        // Marks the task running and arms its timeouts after the request is sent.
        changeTaskState(true)
    }



    /**
     * 改变相机主控繁忙状态
     *
     * @param isRunning
     */
    private fun changeTaskState(isRunning: Boolean) {
        IxtetoLog.debug_i(
            TAG,
            "改变当前任务状态 : $isRunning , 当前存在任务 : " +
                    "普通下载任务 : ${thumbnailTasks.size}," +
                    "  获取相册列表 : ${albumListTask.size}" +
                    " , 优先级下载:${priorityTasks.size}"
        )
        isRunningTask.set(isRunning)
        if (!isRunning) {
            // Ending a task always clears curAlbumTask, so late packets for it find no current
            // task.
            curAlbumTask = null
        }
        // The flag was just cleared, so checkAndNextTask can claim it and post the next task.
        if (!isRunning && (thumbnailTasks.isNotEmpty()
                    || albumListTask.isNotEmpty() || priorityTasks.isNotEmpty())
        ) {
            // 当前没有任务执行
            checkAndNextTask()
        }
        if (isRunning) {
            sendTimeOutMsg()
        }
    }

    /**
     * Uses the packet type as the timeout key.
     */
    override fun getTimeOutItem(packet: BaseMsgPacket): Int {
        return packet.type
    }


    /**
     * Runs on an EventBus background thread, at the same time as the album thread; the queues are
     * blocking queues.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun receiveDownloadTask(event: AblumRequestEvent) {
        IxtetoLog.debug_i(
            TAG,
            "收到下载任务请求 : $event"
        )
        // This signal drops only queued thumbnails; the running task carries on.
        if (event.source == "CLEAR_THUMB_DOWNLOAD_TASK") {
            thumbnailTasks.clear()
            return
        }

        // 判断是否是取消现有任务的请求
        if ((event.source.isNullOrEmpty()) && (event.localPath.isNullOrEmpty())) {
            IxtetoLog.debug_i(
                TAG,
                "收到取消任务 , 当前任务 : $curAlbumTask"
            )
            // 当前任务返回失败
            val task = curAlbumTask
            if (task is PriorityDownloadTask) {
                downloadPostBack(
                    false, 1,
                    task.file.picType,
                    task.file.path
                )
                curAlbumTask = null
                priorityTasks.removeAll { it is PriorityDownloadTask }
                isRunningTask.set(false)
                checkAndNextTask()
                return
            }
        }
        val source =
            event.source
        val storageType = getStorageType(source)
        IxtetoLog.debug_i(
            TAG,
            "存储类型 : $storageType"
        )
        // A source containing neither "sdcard" nor "fmc" is ignored.
        if (storageType == -1) {
            return
        }
        val picType = getRequestType(source)
        IxtetoLog.debug_i(
            TAG,
            "图片类型 : $picType"
        )
        // 返回结果
        if (picType != -1) {
            try {
                // Keeps the path from one character before "DCIM". For example,
                // ".../sdcard/heightThumbnail/DCIM/100/a.jpg" gives "/DCIM/100/a.jpg". A source
                // without "DCIM" makes substring throw, and the exception is caught and logged
                // below.
                val path = source.substring(source.lastIndexOf("DCIM") - 1)

                // Queued as a priority task that posts a result. The full event source becomes
                // sourcePath, so the result event echoes the requester's path.
                addDownloadTask(
                    storageType,
                    picType,
                    path,
                    0,
                    0,
                    0,
                    event.source,
                    true,
                    true
                )
                checkAndNextTask()
            } catch (e: Exception) {
                IxtetoLog.debug_i(
                    TAG, "${Log.getStackTraceString(e)}"
                )
            }
        }
    }

    private fun getStorageType(path: String): Int {
        // "sdcard" is checked first, so a path containing both names maps to 0.
        return if (path.contains(SDCARD_PATH)) {
            0
        } else if (path.contains(FMC_PATH)) {
            1
        } else {
            -1
        }
    }

    private fun getRequestType(path: String): Int {
        // Checked in order small, preview, high; the first folder segment found sets the picType.
        return if (path.contains(SMALL_THUMBNAIL_FILE_PATH)) {
            // 水平缩略图
            0
        } else if (path.contains(PRE_THUMBNAIL_FILE_PATH)) {
            // 预览图片
            1
        } else if (path.contains(HEIGHT_THUMBNAIL_FILE_PATH)) {
            // 高清图
            2
        } else {
            -1
        }
    }


    override fun destroy() {
        super.destroy()
        IxtetoLog.debug_i(
            TAG,
            "destory Album udp V2"
        )
        // Stops the album thread after dropping its pending messages. After that, posted tasks and
        // timeouts no longer run.
        albumHandler.removeCallbacksAndMessages(null)
        albumThread.quit()
        thumbnailTasks.clear()
        priorityTasks.clear()
        PacketDisPatcher.getInstance().unRegisterReceiveListener(TAG, 1553.toShort())
        PacketDisPatcher.getInstance().unRegisterReceiveListener(TAG, 1557.toShort())
        PacketDisPatcher.getInstance().unRegisterReceiveListener(TAG, 1555.toShort())
    }

}
