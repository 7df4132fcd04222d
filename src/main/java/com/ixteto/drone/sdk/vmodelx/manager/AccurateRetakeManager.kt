/*
 * Runs the drone's key-frame task-record workflow and lists or deletes its SLAM map folders, using
 * the device's key manager and file service. Mode changes, record start/finish and video record go
 * out as key actions. Their completion callbacks answer the caller and update taskRecordStarted.
 * Two notification keys are forwarded to whichever KeyFrameListener or KeyMapProgressListener is
 * currently held. Map listing reads a storage root, then asks each sub-folder for slam.bin in
 * parallel, counting replies so the caller is answered once.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.interfaces.IAccurateRetakeManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.KeyFrameListener
import com.ixteto.drone.sdk.vmodelx.interfaces.KeyMapProgressListener
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.AccurateRetakeKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CameraKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.bean.UAVKeyFrameInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.bean.UAVKeyMapProgressBean
import com.ixteto.drone.sdk.vmodelx.module.fileservice.DeleteFileListener
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FolderQueryListener
import com.ixteto.drone.sdk.vmodelx.module.fileservice.QueryFileBean
import com.ixteto.drone.sdk.vmodelx.module.fileservice.QueryFileListBean
import java.io.File
import java.io.UnsupportedEncodingException
import java.util.ArrayList
import java.util.Locale

/**
 * taskRecordStarted changes only inside completion callbacks, so it trails the request that
 * changes it until the drone answers.
 */
class AccurateRetakeManager(private val device: IIxtetoDroneDevice) : IAccurateRetakeManager {

    companion object {
        private const val TAG = "AccurateRetakeManager"
        /**
         * Used as the folder to list in querySlamMapListFromDrone, and as the prefix of the record
         * path built in startTaskRecord.
         */
        const val INTERNAL_PATH = "/data/media/mission_manager/key_frame_dir"
        const val SD_CARD_PATH = "/mnt/user/0/sdcard1/mission_manager/key_frame_dir"
        /**
         * Compared against file names after they are lowercased with Locale.ROOT, so a file named
         * "SLAM.BIN" also matches.
         */
        const val SLAM_FILE_NAME: String = "slam.bin"

    }

    /**
     * Becomes true when entering the mode or starting a record succeeds. Becomes false when
     * exiting succeeds, finishing succeeds, or starting fails. A failed finish leaves it
     * unchanged.
     */
    internal var taskRecordStarted: Boolean = false
    /**
     * Only one listener is held; registering again replaces the previous one.
     */
    private var listener: KeyFrameListener? = null
    private var progressListener: KeyMapProgressListener? = null
    private val keyFrameInfoKey: IxtetoKey<UAVKeyFrameInfoBean> = KeyTools.createKey(AccurateRetakeKey.keyUAVKeyFrameInfoNtfy)
    private val keyMapProgressInfo: IxtetoKey<UAVKeyMapProgressBean> = KeyTools.createKey(AccurateRetakeKey.keyUAVKeyMapProgressNtfy)

    /**
     * The same object is passed to listen and cancelListen, so unregistering can match it. With a
     * null listener, reports are dropped while the key stays listened.
     */
    private val callback = object : CommonCallbacks.KeyListener<UAVKeyFrameInfoBean> {
        override fun onValueChange(oldValue: UAVKeyFrameInfoBean?, newValue: UAVKeyFrameInfoBean) {
            listener?.onDataReport(newValue)
        }

    }
    private val progressCallback = object : CommonCallbacks.KeyListener<UAVKeyMapProgressBean> {
        override fun onValueChange(oldValue: UAVKeyMapProgressBean?, newValue: UAVKeyMapProgressBean) {
            progressListener?.onMapProgress(newValue)
        }

    }

    /**
     * The camera key is set first but its result is not awaited. The enter action is sent
     * regardless, so camera state and key-frame mode can disagree if only one of them fails.
     */
    override fun enterTaskRecordMode(callback: (Boolean) -> Unit) {
        switchCameraTaskRecordMode(true)
        val key = KeyTools.createKey(AccurateRetakeKey.keyEnterKeyFrameMode)
        device.getKeyManager().performAction(key, null, object : CommonCallbacks.CompletionCallbackWithParam<Void> {
            override fun onSuccess(isSuccess: Void?) {
                SDKLog.i(TAG, "enterTaskRecordMode onSuccess")
                callback(true)

                // Set after the caller's callback has run, so isTaskRecordStarted called inside
                // that callback still returns the old value.
                taskRecordStarted = true

            }

            override fun onFailure(errorCode: IIxtetoCode, msg: String?) {
                SDKLog.e(TAG, "enterTaskRecordMode onFailure=$errorCode, $msg")
                callback(false)
            }

        })
    }

    /**
     * Like enterTaskRecordMode, the camera switch is fire-and-forget and the exit action is sent
     * whether or not it succeeds.
     */
    override fun exitTaskRecordMode(callback: (Boolean) -> Unit) {
        switchCameraTaskRecordMode(false)
        val key = KeyTools.createKey(AccurateRetakeKey.keyExitKeyFrameMode)
        device.getKeyManager().performAction(key, null, object : CommonCallbacks.CompletionCallbackWithParam<Void> {
            override fun onSuccess(isSuccess: Void?) {
                SDKLog.i(TAG, "exitTaskRecordMode onSuccess")
                callback(true)

                taskRecordStarted = false
            }

            override fun onFailure(errorCode: IIxtetoCode, msg: String?) {
                callback(false)
                SDKLog.e(TAG, "exitTaskRecordMode onFailure=$errorCode, $msg")
            }

        })
    }

    override fun startTaskRecord(saveSdcard: Boolean, mapID: String, onSuccess: () -> Unit, onFailed: (errorCode: IIxtetoCode, msg: String?) -> Unit) {
        // The chosen root, a slash and mapID make the path. For example, saveSdcard=false with
        // mapID "m1" gives INTERNAL_PATH + "/m1".
        val path = if (saveSdcard) {
            "$SD_CARD_PATH/"
        } else {
            "$INTERNAL_PATH/"
        } + mapID
        val key = KeyTools.createKey(AccurateRetakeKey.keyStartTaskRecord)
        device.getKeyManager().performAction(key, path, object : CommonCallbacks.CompletionCallbackWithParam<Void> {
            override fun onSuccess(isSuccess: Void?) {
                SDKLog.i(TAG, "startTaskRecord-{saveSdcard:$saveSdcard; mapId:$mapID; path:$path} onSuccess")

                onSuccess()
                taskRecordStarted = true

            }

            override fun onFailure(errorCode: IIxtetoCode, msg: String?) {
                onFailed(errorCode, msg)
                SDKLog.e(TAG, "startTaskRecord onFailure{saveSdcard:$saveSdcard; mapId:$mapID; path:$path}=$errorCode, $msg")
                // Clears the flag even when enterTaskRecordMode had set it, so a failed start
                // reports no active record.
                taskRecordStarted = false

            }

        })
    }

    override fun finishTaskRecord(saveMap: Boolean, onSuccess: () -> Unit, onFailed: (errorCode: IIxtetoCode, msg: String?) -> Unit) {
        val key = KeyTools.createKey(AccurateRetakeKey.keyFinishTaskRecord)
        // saveMap is sent as the action's parameter; the drone decides whether to keep the map.
        device.getKeyManager().performAction(key, saveMap, object : CommonCallbacks.CompletionCallbackWithParam<Void> {
            override fun onSuccess(isSuccess: Void?) {
                SDKLog.i(TAG, "finishTaskRecord[saveMap:$saveMap] success")
                onSuccess()
                taskRecordStarted = false

            }

            // The flag stays as it was, so a failed finish still reports the record as started.
            override fun onFailure(errorCode: IIxtetoCode, msg: String?) {
                SDKLog.e(TAG, "finishTaskRecord[saveMap:$saveMap] failed")
                onFailed(errorCode, msg)
            }

        })
    }

    /**
     * One callback object serves both branches, so the caller cannot tell from the Boolean which
     * action ran.
     */
    override fun switchVideoRecord(open: Boolean, callback: (Boolean) -> Unit) {
        val recordCallback = object : CommonCallbacks.CompletionCallbackWithParam<Void> {
            override fun onSuccess(isSuccess: Void?) {
                callback(true)

                SDKLog.i(TAG, "switchVideoRecord($open) onSuccess")
            }

            override fun onFailure(errorCode: IIxtetoCode, msg: String?) {
                callback(false)
                SDKLog.e(TAG, "switchVideoRecord($open) onFailure=$errorCode, $msg")
            }

        }
        // open selects the start-record key and !open the stop-record key; both are sent without a
        // parameter.
        if (open) {
            val key = KeyTools.createKey(CameraKey.keyStartRecord)
            device.getKeyManager().performAction(key, null, recordCallback)
        } else {
            val key = KeyTools.createKey(CameraKey.keyStopRecord)
            device.getKeyManager().performAction(key, null, recordCallback)

        }
    }

    override fun isTaskRecordStarted(): Boolean {
        return this.taskRecordStarted
    }

    override fun registerKeyFrameListener(l: KeyFrameListener) {
        this.listener = l
        device.getKeyManager().listen(keyFrameInfoKey, callback)
    }

    override fun unregisterKeyFrameListener() {
        this.listener = null
        device.getKeyManager().cancelListen(keyFrameInfoKey, callback)
    }

    override fun registerMapProgressListener(l: KeyMapProgressListener) {
        this.progressListener = l
        device.getKeyManager().listen(keyMapProgressInfo, progressCallback)
    }

    override fun unregisterMapProgressListener() {
        this.progressListener = null
        device.getKeyManager().cancelListen(keyMapProgressInfo, progressCallback)
    }

    /**
     * Forwards the caller's callback straight to the key manager, with no logging and no change to
     * taskRecordStarted.
     */
    override fun stopSaveMap(callback: CommonCallbacks.CompletionCallbackWithParam<Void>) {
        val key = KeyTools.createKey(AccurateRetakeKey.keyUAVStopSaveMap)
        device.getKeyManager().performAction(key, null, callback)
    }

    /**
     * The map size arrives as an Int through the caller's callback, with no conversion here.
     */
    override fun querySavedMapSize(callback: CommonCallbacks.CompletionCallbackWithParam<Int>) {
        val key = KeyTools.createKey(AccurateRetakeKey.keyUAVQueryMapSize)
        device.getKeyManager().performAction(key, null, callback)
    }

    /**
     * Each listed entry is stamped with the parent folder from bean.`object`, so querySlamBinFile
     * can build "directory/path" for it.
     */
    override fun querySlamMapListFromDrone(saveSdcard: Boolean, lister: FolderQueryListener) {
        val path = if (saveSdcard) {
            SD_CARD_PATH
        } else {
            INTERNAL_PATH
        }

        val baseUrl = device.getFileBaseUrl()

        device.getFileServiceManager().queryFolderForRecord(baseUrl, path, object : FolderQueryListener {
            override fun onResponse(bean: QueryFileListBean?) {
                // Runs before the null check, so it relies on safe calls to skip a null bean or
                // list.
                bean?.list?.forEach {
                    it.directory = bean.`object`
                }
                // An empty or missing listing is reported as success with an empty list, not as a
                // failure. This also keeps querySlamBinFile from getting an empty list, which
                // would never complete.
                if (bean == null || bean.list.isNullOrEmpty()) {
                    lister.onResponse(QueryFileListBean(ArrayList()))
                    return
                }
                querySlamBinFile(bean.list, lister)
            }

            override fun onFail(error: Int) {
                lister.onFail(error)
            }
        })

    }

    /**
     * SD card first, then internal flash, one after the other, both appending into fullList. The
     * flash query runs after the SD callback whatever its result. For example, SD giving two maps
     * and flash failing yields onResponse with two entries. Both failing yields onFail with the
     * flash error code.
     */
    override fun queryAllSlamMapListFromDrone(lister: FolderQueryListener) {

        val fullList = ArrayList<QueryFileBean>()

        // Queried after the SD card, whether that query succeeded or not
        val querySlamMapFromDroneFlash = {
            querySlamMapListFromDrone(false, object : FolderQueryListener {
                override fun onResponse(bean: QueryFileListBean?) {
                    // A null bean counts as an empty list, so the result is still delivered.
                    val list = bean?.list ?: ArrayList()
                    fullList.addAll(list)
                    lister.onResponse(QueryFileListBean(fullList))
                }

                override fun onFail(error: Int) {
                    SDKLog.e(TAG, "queryAllSlamMapListFromDrone Flash, error = $error")
                    if (fullList.isEmpty()) {
                        lister.onFail(error)
                    } else {
                        lister.onResponse(QueryFileListBean(fullList))
                    }
                }
            })
        }

        querySlamMapListFromDrone(true, object : FolderQueryListener {
            override fun onResponse(bean: QueryFileListBean?) {
                val list = bean?.list ?: ArrayList()
                fullList.addAll(list)
                querySlamMapFromDroneFlash.invoke()
            }

            override fun onFail(error: Int) {
                SDKLog.e(TAG, "queryAllSlamMapListFromDrone SDCard, error = $error")
                querySlamMapFromDroneFlash.invoke()
            }

        })
    }

    /**
     * Sends one folder query per entry and counts every reply in finishCount, success or failure.
     * checkFinish answers once, when the count reaches list.size. A folder without slam.bin is
     * neither added to successList nor counted as failed. For example, three folders where one
     * query fails, one has slam.bin and one lacks it give onResponse with one entry. onFail(-1) is
     * sent only when every query failed.
     */
    private fun querySlamBinFile(list: List<QueryFileBean>, listener: FolderQueryListener) {
        val fileServiceManager = device.getFileServiceManager()
        val serverBaseUrl = device.getFileBaseUrl()
        var finishCount = 0
        val successList = ArrayList<QueryFileBean>()
        val failedList = ArrayList<QueryFileBean>()
        val checkFinish = { count: Int ->
            if (count == list.size) {
                if (failedList.size == list.size) {
                    listener.onFail(-1)
                } else {
                    listener.onResponse(QueryFileListBean(successList))
                }
            }
        }
        list.forEach { bean ->
            fileServiceManager.queryFolderForRecord(baseUrl = serverBaseUrl, path = bean.directory + File.separator + bean.path, object : FolderQueryListener {
                override fun onResponse(beans: QueryFileListBean?) {
                    // Only the first entry whose lowercased name equals slam.bin is used.
                    val find = beans?.list?.find { it.path?.lowercase(Locale.ROOT) == SLAM_FILE_NAME }
                    find?.let {
                        // The bin file's size and mtime are copied onto the folder entry, so the
                        // listed map reports the size and time of its slam.bin.
                        bean.size = find.size
                        bean.mtime = find.mtime
                        successList.add(bean)
                    }
                    finishCount++
                    checkFinish(finishCount)
                }

                override fun onFail(error: Int) {
                    SDKLog.e(TAG, "querySlamBinFile path = ${bean.path}, error = $error")
                    finishCount++
                    failedList.add(bean)
                    checkFinish(finishCount)
                }
            })
        }

    }

    @Throws(UnsupportedEncodingException::class)
    override fun deleteSlamMapFromDrone(mapId: String, listener: DeleteFileListener) {
        val baseUrl = device.getFileBaseUrl()
        device.getFileServiceManager().deleteFileForRecord(baseUrl, mapId, listener)
    }


    /**
     * Only logs the outcome. Callers do not wait for it, and a failure does not stop the key-frame
     * action that follows.
     */
    private fun switchCameraTaskRecordMode(open: Boolean) {
        val key = KeyTools.createKey(CameraKey.keyCameraMissionRecordEnable)
        device.getKeyManager().setValue(key, open, object : CommonCallbacks.CompletionCallback {
            override fun onFailure(errorCode: IIxtetoCode, msg: String?) {
                SDKLog.e(TAG, "switchCameraTaskRecordMode open=$open failed, code: $errorCode, msg: $msg")
            }

            override fun onSuccess() {
                SDKLog.i(TAG, "switchCameraTaskRecordMode open=$open success ")
            }

        })

    }

}
