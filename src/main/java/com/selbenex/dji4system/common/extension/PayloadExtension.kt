/*
 * Turns payload widget callbacks into plain Kotlin lambdas and RxJava streams. observeWidgetValue
 * builds on onWidgetValueChange and emits the current value, then every change. setWidgetValue
 * wraps the asynchronous configure call in a Completable that runs on the io scheduler and gives
 * up after ten seconds.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.dji4system.common.DpsException
import com.selbenex.pilotkit.concurrent.Threads
import dji.common.error.DJIError
import dji.common.payload.PayloadWidget
import dji.common.util.CommonCallbacks
import dji.sdk.payload.Payload
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

fun Payload.onWidgetValueChange(widget: PayloadWidget, callback: (Int)->Unit) {
    // The widget's index and type together pick the widget to listen to. Only the new value
    // reaches the lambda.
    addWidgetValueChangedCallback(widget.widgetIndex, widget.widgetType) { _, _, value ->
        callback(value)
    }
}

fun Payload.observeWidgetValue(widget: PayloadWidget): Observable<Int> {
    return Observable.create {
        // The current value goes out first, so a subscriber has a value before any change arrives.
        it.onNext(widget.widgetValue)
        onWidgetValueChange(widget) { value ->
            if (!it.isDisposed) {
                it.onNext(value)
            }
        }
    }
}

fun Payload.setWidgetValue(widget: PayloadWidget?, value: Int): Completable {
    return Completable.create {
        val callback = object : CommonCallbacks.CompletionCallback<DJIError> {
            override fun onResult(e: DJIError?) {
                if (e == null) {
                    it.onComplete()
                } else {
                    it.onError(DpsException("configureWidgetValue", e))
                }
            }
        }
        // A throw inside Completable.create reaches the subscriber as onError, so a null widget
        // fails the Completable.
        val widget = widget ?: throw IllegalStateException()
        configureWidgetValue(widget.widgetIndex, widget.widgetType, value, callback)
    }.subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("configureWidgetValue")))
}
