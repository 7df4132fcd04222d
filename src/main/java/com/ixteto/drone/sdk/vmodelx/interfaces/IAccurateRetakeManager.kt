/*
 * Declares the retake workflow. It registers map-progress and key-frame listeners, enters and
 * leaves task record mode, starts and finishes recording a map, and switches video recording. It
 * also lists, deletes and sizes the SLAM maps stored on the drone. Mode changes report only a
 * success flag, while record start and finish report an IIxtetoCode on failure.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.module.fileservice.DeleteFileListener
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FolderQueryListener
import java.io.UnsupportedEncodingException

/**
 * @Description 智能复拍
 */
interface IAccurateRetakeManager {

    fun registerMapProgressListener(l: KeyMapProgressListener)

    fun unregisterMapProgressListener()

    fun registerKeyFrameListener(l: KeyFrameListener)

    fun unregisterKeyFrameListener()

    fun enterTaskRecordMode(callback: (success: Boolean) -> Unit)

    fun exitTaskRecordMode(callback: (success: Boolean) -> Unit)

    fun isTaskRecordStarted(): Boolean

    /**
     * Failure reports an IIxtetoCode plus an optional message. mapID names the map being recorded.
     */
    fun startTaskRecord(saveSdcard: Boolean, mapID: String, onSuccess: () -> Unit,
                        onFailed: (code: IIxtetoCode, error: String?) -> Unit)

    /**
     * saveMap decides whether the finished recording is kept. Failures are reported the same way
     * as in startTaskRecord.
     */
    fun finishTaskRecord(saveMap: Boolean, onSuccess: () -> Unit,
                         onFailed: (code: IIxtetoCode, error: String?) -> Unit)

    fun switchVideoRecord(open: Boolean, callback: (success: Boolean) -> Unit)

    fun queryAllSlamMapListFromDrone(lister: FolderQueryListener)

    /**
     * Takes the same saveSdcard flag that startTaskRecord accepts, whereas
     * queryAllSlamMapListFromDrone takes no storage flag.
     */
    fun querySlamMapListFromDrone(saveSdcard: Boolean, lister: FolderQueryListener)

    /**
     * Declares the checked UnsupportedEncodingException, so Java callers must catch it or rethrow
     * it.
     */
    @Throws(UnsupportedEncodingException::class)
    fun deleteSlamMapFromDrone(mapId: String, listener: DeleteFileListener)

    /**
     * Both of these return results through CompletionCallbackWithParam. stopSaveMap carries no
     * value (Void), while querySavedMapSize carries an Int.
     */
    fun stopSaveMap(callback: CommonCallbacks.CompletionCallbackWithParam<Void>)

    fun querySavedMapSize(callback: CommonCallbacks.CompletionCallbackWithParam<Int>)
}
