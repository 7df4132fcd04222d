/*
 * Adapts the callback- and listener-based IPayloadManager API to RxJava streams. Observables
 * register an SDK listener on subscribe and remove it on dispose. Widget writes wrap the
 * completion callback in a Completable that runs on the IO scheduler and fails after 10 seconds.
 * Empty widget info triggers a pull from the payload, which is retried by resubscribing.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.dji5system.common.Dji5Exception
import com.selbenex.pilotkit.concurrent.Threads

import dji.sdk.keyvalue.value.payload.WidgetType
import dji.sdk.keyvalue.value.payload.WidgetValue
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.manager.aircraft.payload.data.PayloadBasicInfo
import dji.v5.manager.aircraft.payload.data.PayloadWidgetInfo
import dji.v5.manager.aircraft.payload.listener.PayloadBasicInfoListener
import dji.v5.manager.aircraft.payload.listener.PayloadWidgetInfoListener
import dji.v5.manager.aircraft.payload.widget.PayloadWidget
import dji.v5.manager.interfaces.IPayloadManager

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Each emission carries the manager itself, so subscribers merging several managers can tell the
 * sources apart.
 */
fun IPayloadManager.observeBasicInfo() = Observable.create<Pair<PayloadBasicInfo, IPayloadManager>> { emitter ->
    val listener = PayloadBasicInfoListener { info ->
        emitter.onNext(Pair(info, this))
    }

    // The cancellable is set before the listener is added, so disposal always removes it.
    emitter.setCancellable { this.removePayloadBasicInfoListener(listener) }

    addPayloadBasicInfoListener(listener)
}

fun IPayloadManager.observeWidgetInfo(): Observable<PayloadWidgetInfo> {
    return Observable.create<PayloadWidgetInfo> { emitter ->
        val safeEmitter = emitter.serialize()
        val listener = PayloadWidgetInfoListener {
            safeEmitter.onNext(it)
        }

        safeEmitter.setCancellable {
            // Errors from removal are ignored, so disposing the stream does not throw.
            try { removePayloadWidgetInfoListener(listener) } catch (e: Exception) {}
        }

        try {
            addPayloadWidgetInfoListener(listener)
        } catch (e: Exception) {
            // tryOnError does nothing if the subscriber has already disposed, instead of routing
            // the error to the global handler.
            safeEmitter.tryOnError(e)
        }
    }.switchMap { info ->
        // Empty widget info: ask the payload for it, and fail after 2 seconds so that retry re-subscribes
        if (info.mainInterfaceWidgetList.orEmpty().isEmpty() && info.configInterfaceWidgetList.orEmpty().isEmpty()) {
            val extract = Observable.just(info)
            val pull = pullWidgetInfo().toObservable<PayloadWidgetInfo>()

            val timeout = Observable.timer(2, TimeUnit.SECONDS).flatMap {
                Observable.error<PayloadWidgetInfo>(Exception("Widget info empty, re-initializing"))
            }

            // The empty info is emitted first. The pull completes without emitting, so merge waits
            // for the timer's error. If the listener delivers new info first, switchMap drops this
            // inner stream along with its pending timer.
            extract.concatWith(Observable.merge(pull, timeout))
        } else {
            Observable.just(info)
        }
    }.retry(10)
}

/**
 * Completes on success and on failure alike, so a failed pull surfaces only through the 2-second
 * timeout above.
 */
private fun IPayloadManager.pullWidgetInfo(): Completable = Completable.create { emitter ->
    pullWidgetInfoFromPayload(object : CommonCallbacks.CompletionCallback {
        override fun onSuccess()                 = emitter.onComplete()
        override fun onFailure(error: IDJIError) = emitter.onComplete()
    })
}

/**
 * Presses a button widget by writing value 1 with the BUTTON type, whatever the widget's own type.
 */
fun IPayloadManager.setWidgetValue(widget: PayloadWidget): Completable {
    val value = WidgetValue(WidgetType.BUTTON, widget.widgetIndex, 1)

    return Completable.create { emitter ->
        val callback = object : CommonCallbacks.CompletionCallback {
            override fun onSuccess()                 = emitter.onComplete()
            override fun onFailure(error: IDJIError) = emitter.onError(Dji5Exception("setWidgetValue", error))
        }

        setWidgetValue(value, callback)
    }.subscribeOn(Threads.ioScheduler)
     .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setWidgetValue")))
}

/**
 * Waits one 100 ms tick, then writes 0 through the Int overload, which uses the widget's own type.
 */
fun IPayloadManager.resetButton(widget: PayloadWidget): Completable {
    return Observable.interval(100, TimeUnit.MILLISECONDS)
                     .take(1)
                     .flatMapCompletable { setWidgetValue(widget, 0) }
}

/**
 * Writes a switch widget as SWITCH with 1 for true and 0 for false.
 */
fun IPayloadManager.setWidgetValue(widget: PayloadWidget, value: Boolean): Completable {
    val value = WidgetValue(WidgetType.SWITCH, widget.widgetIndex, if (value) 1 else 0)

    return Completable.create { emitter ->
        val callback = object : CommonCallbacks.CompletionCallback {
            override fun onSuccess()                 = emitter.onComplete()
            override fun onFailure(error: IDJIError) = emitter.onError(Dji5Exception("setWidgetValue", error))
        }

        setWidgetValue(value, callback)
    }.subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setWidgetValue")))
}

/**
 * Sends the value with the widget's own type and index, with no range check.
 */
fun IPayloadManager.setWidgetValue(widget: PayloadWidget, value: Int): Completable {
    val value = WidgetValue(widget.widgetType, widget.widgetIndex, value)

    return Completable.create { emitter ->
        val callback = object : CommonCallbacks.CompletionCallback {
            override fun onSuccess()                 = emitter.onComplete()
            override fun onFailure(error: IDJIError) = emitter.onError(Dji5Exception("setWidgetValue", error))
        }

        setWidgetValue(value, callback)
    }.subscribeOn(Threads.ioScheduler)
     .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setWidgetValue")))
}
