/*
 * Groups the callback interfaces that callers implement to hear about value changes, task
 * completion, progress and file transfers. Every failure method receives an IIxtetoCode, and some
 * also take an optional message. The progress variants report a generic progress value, and the
 * upload and download ones add a Double speed.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.payload.ChannelTopicMessageBean
import java.io.File

class CommonCallbacks {
    /**
     * Only onValueChange must be implemented, because the other two methods have empty default
     * bodies. newValue is non-null, while oldValue may be null.
     */
    interface KeyListener<T> {
        fun onValueRealChange(value:T?) {}
        fun onChannelTopicMessageReceive(value: ChannelTopicMessageBean?){

        }
        fun onValueChange(oldValue: T?, newValue: T)
    }

    interface CompletionCallback {
        fun onSuccess()
        /**
         * msg defaults to null, so implementations must cope with a failure that has no text.
         */
        fun onFailure(code: IIxtetoCode, msg: String?=null)
    }

    interface CompletionCallbackWithParam<T> {
        fun onSuccess(t:T?)
        fun onFailure(error: IIxtetoCode, msg: String?=null)
    }


    /**
     * Extends the param callback, so an implementation must provide onSuccess, onFailure and a
     * Double progress update.
     */
    interface CompletionCallbackWithProgressAndParam<T>:CompletionCallbackWithParam<T>{
        fun onProgressUpdate(progress: Double)
    }
    /**
     * Unlike the param variant, success carries a String result and the progress type is generic.
     */
    interface CompletionCallbackWithProgress<T> {
        fun onSuccess(result: String)
        fun onFailure(error: IIxtetoCode)
        fun onProgressUpdate(progress: T)
    }

    interface UpLoadFileCallbackWithProgress<T> {
        fun onStartUploading()
        fun onSuccess()
        fun onFailure(error: IIxtetoCode)
        fun onProgressUpdate(progress: T)
    }

    interface UpLoadCallbackWithProgress<T> {
        fun onSuccess(file: File)
        fun onFailure(error: IIxtetoCode)
        fun onProgressUpdate(progress: T, speed: Double)
    }

    interface DownLoadCallbackWithProgress<T> {
        fun onSuccess(file: File?)
        fun onFailure(error: IIxtetoCode)
        fun onProgressUpdate(progress: T, speed: Double)
    }

    /**
     * Besides progress and speed, this interface reports a file and a mode of type D, and either
     * may be null.
     */
    interface DownLoadCallbackCompletionWithProgressAndFile<T,D> {
        fun onSuccess()
        fun onFailure(error: IIxtetoCode)
        fun onProgressFileUpdate(file:File?,mode:D?)
        fun onProgressUpdate(progress: T, speed: Double)
    }


}
