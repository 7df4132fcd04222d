/*
 * Queues zone-file jobs for each drone and runs them one at a time on a dedicated HandlerThread.
 * The jobs are temporary no-fly, fly and authorized zone uploads, and deletes. The push methods
 * add tasks to the shared uploadTask list from the caller's thread, and only when this device is
 * the main remote controller. Repeated UPLOAD_TASK messages drive executeTask, which takes the
 * first task whose canUpload() is true. Deletes are sent as key actions. Uploads run in a
 * coroutine that compares MD5s, uploads the file, then notifies the drone. When a delete or upload
 * finishes, it posts the next poll. A separate 5000 ms CHECK_DRONE_CONNECT_STATUS loop drops tasks
 * whose drone is no longer connected.
 */
package com.ixteto.drone.sdk.vmodelx.module.flyzone

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks.CompletionCallback
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks.CompletionCallbackWithParam
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks.UpLoadFileCallbackWithProgress
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CommonKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.FileMsgDataBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.FileUploadBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.FileInfoListDataBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.CleanNoFlyZoneEnum
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileUtils
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.BaseUploadTask
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.DeleteFileTask
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.FlyZoneUploadTask
import com.ixteto.drone.sdk.vmodelx.module.flyzone.utils.FlyZoneThreadUtils
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Acts as the Handler.Callback for its own handler, so every delayed message posted through
 * handler is handled in handleMessage on the HandlerThread, not on the caller's thread.
 */
object NoFlyZoneSyncManager : Handler.Callback {

    private const val TAG = "UploadNoFlyZoneManager"
    /**
     * Upload coroutines run here on Dispatchers.Default, so their callbacks and list edits happen
     * off the handler thread.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Message codes for the two polling chains: UPLOAD_TASK is answered by executeTask, and
     * CHECK_DRONE_CONNECT_STATUS by the connectivity cleanup.
     */
    private const val UPLOAD_TASK = 1
    private const val CHECK_DRONE_CONNECT_STATUS = 2
    /**
     * Read only in handleMessage; while false, both chains keep re-posting themselves but run no
     * work.
     */
    private var enableNFZ: Boolean = true

    private var handler: Handler? = null

    /**
     * Shared by caller threads, the handler thread, coroutines and SDK callbacks. The
     * copy-on-write list lets each of them iterate or remove entries while others add to it.
     */
    private val uploadTask = CopyOnWriteArrayList<BaseUploadTask>()
    /**
     * Set when a TEMP_NO_FLY_ZONE upload starts. It is cleared only in executeTask when no task is
     * ready and tmpNFZUploadCallback is set.
     */
    private var isTempNFZUploading = false
    /**
     * Global listener for temporary no-fly zone work, separate from each task's own callback. It
     * is told when a temp upload starts, and gets onSuccess once the queue has no ready task
     * afterwards.
     */
    internal var tmpNFZUploadCallback: UpLoadFileCallbackWithProgress<Int>? = null

    init {

        // Runs on first access to the object. The thread is started before the Handler is built
        // because a Handler needs the thread's looper.
        val handlerThread = HandlerThread(TAG)
        handlerThread.start()
        handler = Handler(handlerThread.looper, this)

        // The first connectivity sweep runs 5000 ms after start and then re-posts itself every
        // 5000 ms.
        handler?.sendEmptyMessageDelayed(CHECK_DRONE_CONNECT_STATUS, 5000)

        // Starts the UPLOAD_TASK chain with the default 1000 ms delay; from then on executeTask
        // and its completions keep it going.
        checkHasNoFlyZoneUpload()

    }

    fun enableFlyZone(enable: Boolean) {
        this.enableNFZ = enable
    }

    override fun handleMessage(msg: Message): Boolean {
        // While disabled, each message is re-posted with its usual delay and does nothing else, so
        // both polling chains carry on once the flag is set back to true.
        if (!enableNFZ) {
            handler?.sendEmptyMessageDelayed(
                msg.what,
                if (msg.what == CHECK_DRONE_CONNECT_STATUS) 5000 else 3000
            )
            return true
        }

        when (msg.what) {
            CHECK_DRONE_CONNECT_STATUS -> {
                // With no connected drone the whole queue is dropped; otherwise only tasks for
                // disconnected drones are removed. Removed tasks get no callback, and a task
                // already in flight still finishes its own callbacks.
                if (getAllConnectedDrone().isEmpty()) {
                    uploadTask.clear()
                } else {
                    uploadTask.removeAll {
                        !it.drone.isConnected()
                    }
                }
                handler?.sendEmptyMessageDelayed(CHECK_DRONE_CONNECT_STATUS, 5000)
            }
            UPLOAD_TASK -> {
                executeTask()

            }
        }
        return true
    }

    private fun executeTask() {
        // Picks the first task in insertion order that reports it can upload, so ready tasks run
        // first-in-first-out.
        val baseUploadTask = uploadTask.firstOrNull {
            it.canUpload()
        }

        // Nothing ready: if a temp no-fly upload had started, the global callback gets onSuccess
        // once on the main thread, and the queue is polled again after 3000 ms instead of the
        // usual 1000 ms.
        baseUploadTask ?: let {
            if (isTempNFZUploading && tmpNFZUploadCallback != null) {
                isTempNFZUploading = false
                FlyZoneThreadUtils.launchMain({
                    tmpNFZUploadCallback?.onSuccess()
                })
            }
            checkHasNoFlyZoneUpload(3000)
            return
        }

        // Authorized-zone deletes go through the clean-no-fly-zone action; any other file type is
        // removed from its folder by a file-delete action. Neither branch re-posts here, because
        // each action's callback does.
        if (baseUploadTask is DeleteFileTask) {
            if (baseUploadTask.fileType == FileTypeEnum.AUTHORIZED_ZONE) {
                clearAuthFlyZone(baseUploadTask)
            } else {
                deleteTempNoFlyZone(baseUploadTask, baseUploadTask.fileType)
            }

            return
        }
        if (baseUploadTask is FlyZoneUploadTask) {
            // A missing file fails the task, removes it from the queue and posts the next poll
            // without launching anything.
            if (!baseUploadTask.file.exists() || !baseUploadTask.file.isFile) {
                uploadTask.remove(baseUploadTask)
                FlyZoneThreadUtils.launchMain({
                    baseUploadTask.callback?.onFailure(IxtetoStatusCode.SYSTEM_ERROR)
                })
                checkHasNoFlyZoneUpload()
                return
            }

            val typeName = baseUploadTask.fileTypeName
            // Nothing is posted after the launch, so no other task starts until this coroutine
            // posts the next poll. If the coroutine throws, for example when the file cannot be
            // opened, the handler logs it and re-polls, and the task stays queued.
            scope.launch(Dispatchers.Default + CoroutineExceptionHandler { _, throwable ->
                SDKLog.e(
                    TAG,
                    "上传" + typeName + "异常 : " + throwable.message
                )
                checkHasNoFlyZoneUpload()
            }) {
                // The flag and the global onStartUploading are raised only for temporary no-fly
                // files, and before the MD5 check, so they fire even when the upload is later
                // skipped.
                if (baseUploadTask.fileType == FileTypeEnum.TEMP_NO_FLY_ZONE) {
                    isTempNFZUploading = true
                    FlyZoneThreadUtils.launchMain({
                        tmpNFZUploadCallback?.onStartUploading()
                    })
                }
                startUploadNoFlyZone(
                    baseUploadTask,
                    baseUploadTask.file,
                    baseUploadTask.fileType
                )
            }
        }

    }

    /**
     * Queues a delete of one file type on one drone. Off the main remote controller it only logs
     * and returns, and the callback is never invoked.
     */
    fun pushDeleteTask(
        fileType: FileTypeEnum,
        drone: IIxtetoDroneDevice,
        callback: CompletionCallback? = null
    ) {
        if (!DeviceManager.get().isMainRC()) {
            SDKLog.e(
                TAG,
                "非主遥控器,pushDeleteTask : " + fileType + " , " + drone.getDroneSn()
            )
            return
        }

        val name = when (fileType) {
            FileTypeEnum.AUTHORIZED_ZONE -> "授权区"
            FileTypeEnum.TEMP_NO_FLY_ZONE -> "禁飞区"
            FileTypeEnum.FLY_ZONE -> "可飞区"
            else -> ""
        }

        SDKLog.d(
            TAG,
            "添加一个删除${name}文件任务 : " + fileType + " , " + drone.getDroneSn()
        )
        // A newer delete for the same drone and type replaces the pending one; the replaced task's
        // callback is not notified.
        uploadTask.removeAll {
            it is DeleteFileTask && it.drone == drone && it.fileType == fileType
        }
        // New tasks go to the end, so a replaced task loses its old place in the queue.
        uploadTask.add(DeleteFileTask(drone, fileType, callback))
    }

    /**
     * Queues a temporary no-fly zone upload. Unlike the other push methods, a caller that is not
     * the main remote controller gets SYSTEM_ERROR on its callback, on the calling thread.
     */
    fun pushNoFlyZone(
        drone: IIxtetoDroneDevice,
        file: File,
        callback: UpLoadFileCallbackWithProgress<Int>? = null
    ) {
        if (!DeviceManager.get().isMainRC()) {
            SDKLog.e(TAG, "非主遥控器,pushNoFlyZone :  " + drone.getDroneSn())
            callback?.onFailure(IxtetoStatusCode.SYSTEM_ERROR)
            return
        }
        SDKLog.i(
            TAG,
            "添加一个禁飞区上传任务 : " + file.absolutePath + " , " + drone.getDroneSn()
        )

        // Drones are matched with ==. A pending temp upload for the same drone is cancelled with
        // REPEAT_REQUEST, so only the latest file per drone stays queued.
        val duplicateTasks =
            uploadTask.filter { it is FlyZoneUploadTask && it.fileType == FileTypeEnum.TEMP_NO_FLY_ZONE && it.drone == drone }
        if (duplicateTasks.isNotEmpty()) {
            for (task in duplicateTasks) {
                if (task is FlyZoneUploadTask) {
                    SDKLog.w(
                        TAG,
                        "Task repeat, cancel the old task: " + task.fileType + ", SN = " + task.drone.getDroneSn()
                    )
                    task.callback?.onFailure(IxtetoStatusCode.REPEAT_REQUEST)
                }
            }
            uploadTask.removeAll(duplicateTasks.toSet())
        }
        // The file is not checked here; executeTask fails a missing file with SYSTEM_ERROR when
        // its turn comes.
        uploadTask.add(
            FlyZoneUploadTask(
                drone,
                FileTypeEnum.TEMP_NO_FLY_ZONE,
                file,
                callback
            )
        )
        SDKLog.d(TAG, "当前任务总数 : " + uploadTask.size)
    }

    /**
     * Queues a fly-zone upload, with the same replace-on-repeat rule per drone as pushNoFlyZone.
     */
    fun pushFlyZone(
        drone: IIxtetoDroneDevice,
        file: File,
        callback: UpLoadFileCallbackWithProgress<Int>? = null
    ) {
        if (!DeviceManager.get().isMainRC()) {
            SDKLog.e(TAG, "非主遥控器,pushFlyZone :  " + drone.getDroneSn())
            return
        }
        // A missing file is rejected at push time, and like the non-main-controller case it
        // returns without telling the callback.
        if (!file.exists() || !file.isFile) {
            SDKLog.e(TAG, "pushFlyZone file not exist:  " + drone.getDroneSn())
            return
        }

        SDKLog.i(
            TAG,
            "添加一个可飞区上传任务 : " + file.absolutePath + " , " + drone.getDroneSn()
        )

        val duplicateTasks =
            uploadTask.filter { it is FlyZoneUploadTask && it.fileType == FileTypeEnum.FLY_ZONE && it.drone == drone }
        if (duplicateTasks.isNotEmpty()) {
            for (task in duplicateTasks) {
                if (task is FlyZoneUploadTask) {
                    SDKLog.w(
                        TAG,
                        "Task repeat, cancel the old task: " + task.fileType + ", SN = " + task.drone.getDroneSn()
                    )
                    task.callback?.onFailure(IxtetoStatusCode.REPEAT_REQUEST)
                }
            }
            uploadTask.removeAll(duplicateTasks.toSet())
        }
        uploadTask.add(
            FlyZoneUploadTask(
                drone,
                FileTypeEnum.FLY_ZONE,
                file,
                callback
            )
        )
        SDKLog.d(TAG, "当前任务总数 : " + uploadTask.size)
    }

    /**
     * Queues an authorized-zone upload. The file is not checked here, and a non-main controller
     * returns without a callback.
     */
    fun pushAuthZone(
        drone: IIxtetoDroneDevice,
        file: File,
        callback: UpLoadFileCallbackWithProgress<Int>? = null
    ) {
        if (!DeviceManager.get().isMainRC()) {
            SDKLog.e(
                TAG,
                "非主遥控器,pushAuthZone : " + drone.getDroneSn() + " , " + file.absolutePath
            )
            return
        }
        SDKLog.d(
            TAG,
            "添加一个授权区上传任务 : " + drone.getDroneSn() + " ,  " + file.absolutePath
        )
        val duplicateTasks =
            uploadTask.filter { it is FlyZoneUploadTask && it.fileType == FileTypeEnum.AUTHORIZED_ZONE && it.drone == drone }
        if (duplicateTasks.isNotEmpty()) {
            for (task in duplicateTasks) {
                if (task is FlyZoneUploadTask) {
                    SDKLog.w(
                        TAG,
                        "Task repeat, cancel the old task: " + task.fileType + ", SN = " + task.drone.getDroneSn()
                    )
                    task.callback?.onFailure(IxtetoStatusCode.REPEAT_REQUEST)
                }

            }
            uploadTask.removeAll(duplicateTasks.toSet())
        }
        uploadTask.add(
            FlyZoneUploadTask(
                drone,
                FileTypeEnum.AUTHORIZED_ZONE,
                file,
                callback
            )
        )
        SDKLog.d(TAG, "auth 当前任务总数 : " + uploadTask.size)
    }

    /**
     * Each call posts one more UPLOAD_TASK message and earlier ones are not merged, so two calls
     * produce two polls.
     */
    private fun checkHasNoFlyZoneUpload(
        delay: Long = 1000
    ) {
        handler?.sendEmptyMessageDelayed(
            UPLOAD_TASK,
            delay
        )
    }

    /**
     * Deletes a zone file on the drone through the key manager. The result arrives on an SDK
     * callback and decides whether the task leaves the queue.
     */
    private fun deleteTempNoFlyZone(task: DeleteFileTask, fileType: FileTypeEnum) {
        SDKLog.d(
            TAG,
            "deleteTempNoFlyZone. ${task.drone.getDroneSn()} , fileType : $fileType"
        )

        val key =
            KeyTools.createKey(CommonKey.keyFileDelete)
        // The folder depends on the type. Types other than the two named here fall back to the
        // authorized-zone folder.
        val value = FileMsgDataBean(
            fileType.value,
            when (fileType) {
                FileTypeEnum.TEMP_NO_FLY_ZONE -> "/microftp/tempNoFlyZone/"
                FileTypeEnum.FLY_ZONE -> "/microftp/flyZone/"
                else -> "/microftp/authorizedZone/"
            }
        )
        task.drone.getKeyManager().performAction(
            key,
            value,
            object : CompletionCallbackWithParam<Void> {
                override fun onSuccess(t: Void?) {
                    SDKLog.d(
                        TAG,
                        "deleteTempNoFlyZone  " + task.drone.getDroneSn() + " , fileType : " + fileType
                    )
                    FlyZoneThreadUtils.launchMain({
                        task.callback?.onSuccess()
                    })
                    // Success marks the task done, removes it from the queue and posts the next
                    // poll. The caller's callback is sent to the main thread before this.
                    task.uploadSuccess = true
                    uploadTask.remove(task)
                    checkHasNoFlyZoneUpload()
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    SDKLog.d(
                        TAG,
                        "deleteTempNoFlyZone ! error :" + error + "  " + msg + "  , " + task.drone.getDroneSn() + " , fileType : " + fileType
                    )
                    FlyZoneThreadUtils.launchMain({
                        task.callback?.onFailure(error, msg)
                    })
                    // On failure the task gets uploadSuccess but is not removed; whether a later
                    // poll picks it again depends on canUpload.
                    task.uploadSuccess = true
                    checkHasNoFlyZoneUpload()
                }

            })
    }

    /**
     * Clears authorized no-fly data on the drone with a single action. It uses no folder path, and
     * its success and failure handling matches deleteTempNoFlyZone.
     */
    private fun clearAuthFlyZone(task: DeleteFileTask) {
        SDKLog.d(TAG, "clearAuthFlyZone：" + task.drone.getDroneSn())
        val key =
            KeyTools.createKey(CommonKey.keyDroneCleanNoflyZone)

        task.drone.getKeyManager().performAction(
            key,
            CleanNoFlyZoneEnum.AUTHORIZED_NOFLY,
            object : CompletionCallbackWithParam<Void> {
                override fun onSuccess(t: Void?) {
                    SDKLog.i(TAG, "clearAuthFlyZone success")
                    FlyZoneThreadUtils.launchMain({
                        task.callback?.onSuccess()
                    })
                    task.uploadSuccess = true
                    uploadTask.remove(task)
                    checkHasNoFlyZoneUpload()
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    SDKLog.e(TAG, "clearAuthFlyZone  error：$error, $msg")
                    FlyZoneThreadUtils.launchMain({
                        task.callback?.onFailure(error, msg)
                    })
                    task.uploadSuccess = true
                    checkHasNoFlyZoneUpload()
                }

            })
    }

    /**
     * 开始上传禁飞区流程
     */
    private suspend fun startUploadNoFlyZone(
        task: FlyZoneUploadTask,
        file: File,
        fileType: FileTypeEnum
    ) {
        // Both hashes are lowercased before the comparison so hex case cannot cause a mismatch. A
        // null droneMD5, from a failed query, never equals fileMD5, so the upload goes ahead.
        val drone = task.drone
        val droneMD5 = getDroneFileInfo(drone, fileType)?.lowercase()
        val fileMD5: String = FileUtils.getFileMD5String(FileInputStream(file)).lowercase()
        val fileTypeName = task.fileTypeName
        SDKLog.d(
            TAG,
            "1 : 本地" + fileTypeName + "文件MD5 : " + fileMD5 + " , 飞机" + fileTypeName + "文件MD5 : " + droneMD5
        )
        // Equal hashes skip the transfer and the drone notification completely.
        if (droneMD5 == fileMD5) {
            //1、对比MD5，确定是否需要上传禁飞区文件--一致不需要上传
            task.uploadSuccess = true
            // This onSuccess runs on the coroutine's Default thread, not through launchMain as the
            // other callbacks do.
            task.callback?.onSuccess()
            checkHasNoFlyZoneUpload()
            uploadTask.remove(task)
            return
        }

        //2、上传禁飞区文件
        SDKLog.d(
            TAG,
            "2 : 上传" + fileTypeName + "文件 : " + file.absoluteFile + " , " + task
        )
        // Suspends until the transfer listener reports success or failure. Progress and the task
        // callback's success or failure are sent from inside uploadFile.
        val uploadResult = uploadFile(file, fileType, task)

        // After a failed transfer the task stays queued without uploadSuccess. The next poll may
        // pick it again if canUpload allows.
        if (!uploadResult) {
            //3.1、上传失败处理
            checkHasNoFlyZoneUpload()
            return
        }

        //3.2、上传成功处理
        SDKLog.d(
            TAG,
            "3 : 上传" + fileTypeName + "文件成功,通知飞机已上传文件 , " + task
        )
        // The Boolean result is not checked. The task is marked done and removed however the
        // notify resolves, and its callback already got onSuccess inside uploadFile.
        notifyDroneFileUpload(drone, fileType)
        task.uploadSuccess = true
        uploadTask.remove(task)
        checkHasNoFlyZoneUpload()
    }

    /**
     * 查询飞机端 禁飞区MD5
     * @param drone IIxtetoDroneDevice
     * @param fileType FileTypeEnum
     * @return String?
     */
    private suspend fun getDroneFileInfo(
        drone: IIxtetoDroneDevice,
        fileType: FileTypeEnum
    ): String? {

        // Turns the callback-based file-info query into a suspend call that resumes with the
        // drone's MD5, or null on failure.
        return suspendCancellableCoroutine { cont ->

            if (fileType != FileTypeEnum.TEMP_NO_FLY_ZONE) {
                cont.resume("")
                return@suspendCancellableCoroutine
            }
            val path = when (fileType) {
                FileTypeEnum.AUTHORIZED_ZONE -> "/microftp/authorizedZone/"
                FileTypeEnum.TEMP_NO_FLY_ZONE -> "/microftp/tempNoFlyZone/"
                FileTypeEnum.FLY_ZONE -> "/microftp/flyZone/"
                else -> "/microftp/electricBarrier/"
            }

            val msg = FileMsgDataBean(
                fileType.value,
                path
            )

            drone.getKeyManager().performAction(
                KeyTools.createKey(CommonKey.keyGetFileInfo),
                msg,
                object : CompletionCallbackWithParam<FileInfoListDataBean> {
                    override fun onSuccess(t: FileInfoListDataBean?) {
                        // Only the first entry of the returned list is used; an empty or missing
                        // list gives null.
                        val droneMD5 = t?.fileInfoList?.firstOrNull()?.fileMd5

                        SDKLog.i(
                            TAG,
                            "getDroneFileInfo onSuccess $droneMD5"
                        )
                        // The isActive check stops a resume on a continuation that has already
                        // been cancelled.
                        if (cont.isActive) {
                            cont.resume(droneMD5)
                        }
                    }

                    override fun onFailure(error: IIxtetoCode, msg: String?) {
                        SDKLog.e(
                            TAG,
                            "getDroneFileInfo onFailure msg : $msg"
                        )
                        if (cont.isActive) {
                            cont.resume(null)
                        }
                    }

                })
        }
    }

    /**
     * 上传禁飞区文件
     */
    private suspend fun uploadFile(
        file: File,
        fileType: FileTypeEnum,
        task: FlyZoneUploadTask
    ): Boolean {

        // Wraps the file-service upload so that onSuccess resumes with true and onFailed resumes
        // with false. Either outcome also reaches the task callback on the main thread.
        return suspendCancellableCoroutine { cont ->

            val fileTypeName = task.fileTypeName
            val absoluteFile = file.absoluteFile
            val droneSn = task.drone.getDroneSn()

            SDKLog.d(
                TAG,
                "开始上传" + fileTypeName + "文件 : " + absoluteFile + " , fileType : " + fileType + " , " + droneSn
            )
            task.drone.getFileServiceManager().uploadNoFlyZoneFile(
                file,
                fileType,
                object : FileTransmitListener<String> {
                    override fun onSuccess(result: String?) {
                        SDKLog.i(
                            TAG,
                            "2.上传" + fileTypeName + "文件成功 : " + absoluteFile + " , fileType : " + fileType + " , result : " + result
                        )
                        FlyZoneThreadUtils.launchMain({
                            task.callback?.onSuccess()
                        })
                        if (cont.isActive) {
                            cont.resume(true)
                        }
                    }

                    override fun onProgress(
                        sendLength: Long,
                        totalLength: Long,
                        speed: Long
                    ) {
                        SDKLog.d(
                            TAG,
                            "2.上传" + fileTypeName + "文件进度 : " + absoluteFile + " , fileType : " + fileType + " , sendLength : " + sendLength + " , totalLength : " + totalLength + " , speed : " + speed
                        )
                        FlyZoneThreadUtils.launchMain({
                            // The percentage is worked out in double and then truncated, for
                            // example 512 of 2048 bytes gives 25. With a totalLength of 0 the
                            // division gives NaN or infinity, which toInt turns into 0 or
                            // Int.MAX_VALUE.
                            task.callback?.onProgressUpdate((sendLength.toDouble() * 100 / totalLength).toInt())
                        })
                    }

                    override fun onFailed(code: IIxtetoCode, msg: String?) {
                        SDKLog.e(
                            TAG,
                            "2.上传" + fileTypeName + "文件失败 : " + absoluteFile + " , fileType : " + fileType + " , msg : " + msg
                        )
                        FlyZoneThreadUtils.launchMain({
                            // Only the code is passed on; msg goes to the log only.
                            task.callback?.onFailure(code)
                        })
                        if (cont.isActive) {
                            cont.resume(false)
                        }
                    }

                })
        }


    }

    /**
     * 通知飞机已经上传文件
     */
    private suspend fun notifyDroneFileUpload(
        drone: IIxtetoDroneDevice,
        type: FileTypeEnum
    ): Boolean {

        // Tells the drone that a file of this type was uploaded, resuming with true on success and
        // false on failure.
        return suspendCancellableCoroutine { cont ->
            val key = KeyTools.createKey(
                CommonKey.keyFileUpload
            )
            SDKLog.d(
                TAG,
                "3.通知飞机已上传相关文件: " + drone.getDroneSn() + ",  fileType: " + type
            )
            drone.getKeyManager().performAction(
                key, FileUploadBean(
                    type.value
                ),
                object : CompletionCallbackWithParam<Void> {
                    override fun onSuccess(t: Void?) {
                        SDKLog.i(
                            TAG,
                            "3.通知飞机已上传相关文件 onSuccess"
                        )
                        if (cont.isActive) {
                            cont.resume(true)
                        }
                    }

                    override fun onFailure(error: IIxtetoCode, msg: String?) {
                        SDKLog.e(
                            TAG,
                            "3.通知飞机已上传相关文件 error: $msg"
                        )
                        if (cont.isActive) {
                            cont.resume(false)
                        }
                    }

                })
        }
    }

    /**
     * Keeps only devices whose isConnected() is true at the time of the call; the connectivity
     * sweep uses it to decide whether to drop the whole queue.
     */
    private fun getAllConnectedDrone(): Array<IIxtetoDroneDevice> {
        val droneDevices = DeviceManager.get().getDroneDevices()

        val list = ArrayList<IIxtetoDroneDevice>()
        for (value in droneDevices) {
            if (value.isConnected()) {
                list.add(value)
            }
        }

        return list.toTypedArray()
    }
}
