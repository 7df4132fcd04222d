/*
 * Extension functions that route key operations (actions, reads, writes, listeners and frequency
 * reports) to an IKeyManager and adapt its callback interfaces into optional Kotlin lambdas. Every
 * call first goes through getKeyManager, which picks a device from the key's component index. When
 * no manager is found, the `?.` call does nothing and no callback fires. Failure lambdas receive
 * only the error code; the message string from the manager is dropped.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.ext

import android.annotation.SuppressLint
import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.vmodelx.constants.SDKUtils
import com.ixteto.drone.sdk.vmodelx.interfaces.IKeyManager
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.data.ControlMode
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks.CompletionCallback
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks.CompletionCallbackWithParam
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks.KeyListener
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKey
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties

/**
 * Runs an action with no argument by passing null as the parameter to performAction. The success
 * value is cast to Result without a runtime check, so whatever the manager reports, null included,
 * is handed on as is.
 */
@SuppressLint("CheckResult")
fun <Result> IxtetoKey.ActionKey<*, Result>.action(
    onSuccess: ((Result) -> Unit)? = null,
    onFailure: ((error: IIxtetoCode) -> Unit)? = null
) {
    getKeyManager(this)?.performAction(this, null, object : CompletionCallbackWithParam<Result> {
        override fun onSuccess(t: Result?) {
            onSuccess?.invoke(t as Result)
        }

        override fun onFailure(error: IIxtetoCode, msg: String?) {
            onFailure?.invoke(error)
        }

    })
}
/**
 * Same as the argument-free action, but forwards the caller's param to performAction unchanged.
 */
@SuppressLint("CheckResult")
fun <Param, Result> IxtetoKey.ActionKey<Param, Result>.action(
    param: Param,
    onSuccess: ((Result) -> Unit)? = null,
    onFailure: ((error: IIxtetoCode) -> Unit)? = null
) {
    getKeyManager(this)?.performAction(this, param, object : CompletionCallbackWithParam<Result> {
        override fun onSuccess(t: Result?) {
            onSuccess?.invoke(t as Result)
        }

        override fun onFailure(error: IIxtetoCode, msg: String?) {
            onFailure?.invoke(error)
        }

    })
}
/**
 * Removal needs the exact listener object that was registered. The wrapper built by
 * listen(onChange) is never returned, so it cannot be passed here; of the functions shown, only
 * cancelSameKeyListen can remove it.
 */
fun <T> IxtetoKey<T>.cancelListen(callback: KeyListener<T>) {
    getKeyManager(this)?.cancelListen(this, callback)
}
fun <T> IxtetoKey<T>.cancelSameKeyListen() {
    getKeyManager(this)?.cancelSameKeyListen(this)
}
/**
 * Reads the current value once through getValue; the nullable result is cast to T before onSuccess
 * sees it.
 */
fun <T> IxtetoKey<T>.get(
    onSuccess: ((T) -> Unit)? = null,
    onFailure: ((error: IIxtetoCode) -> Unit)? = null
) {
    getKeyManager(this)?.getValue(this, object : CompletionCallbackWithParam<T> {
        override fun onSuccess(t: T?) {
            onSuccess?.invoke(t as T)
        }

        override fun onFailure(error: IIxtetoCode, msg: String?) {
            onFailure?.invoke(error)
        }

    })

}
/**
 * Wraps the lambda in a new KeyListener that ignores oldValue and passes on only newValue.
 */
fun <T> IxtetoKey<T>.listen(
    onChange: (newValue: T) -> Unit
) {
    getKeyManager(this)?.listen(this, object : KeyListener<T> {
        override fun onValueChange(oldValue: T?, newValue: T) {
            onChange.invoke(newValue)
        }
    })
}
fun <T> IxtetoKey<T>.listen(
    callback: KeyListener<T>
) {
    getKeyManager(this)?.listen(this, callback)
}
// Forwards the first value whose "seq" property equals sequence, then stops listening.
fun <T : Any> IxtetoKey<T>.listenWithSequence(sequence: Int, callback: KeyListener<T>) {
    listen(object : KeyListener<T> {
        override fun onValueChange(oldValue: T?, newValue: T) {
            // The value is looked up by reflection on the value's runtime class. If no property
            // named seq exists, value is null and never matches, so the listener stays registered.
            // For example, with sequence 5, an update with seq 3 is ignored and one with seq 5 is
            // forwarded.
            @Suppress("UNCHECKED_CAST")
            val value = (newValue::class.memberProperties
                .firstOrNull { it.name == "seq" } as? KProperty1<Any, *>)?.get(newValue) as Int?
            if (value == sequence) {
                callback.onValueChange(oldValue, newValue)
                // Here `this` is the anonymous wrapper, so the wrapper is removed, not the
                // caller's callback, and later matching values are not forwarded.
                cancelListen(this)
            }
        }
    })
}
/**
 * Writes through setValue; success carries no value, only completion.
 */
fun <Param> IxtetoKey<Param>.set(
    param: Param,
    onSuccess: (() -> Unit)? = null,
    onFailure: ((error: IIxtetoCode) -> Unit)? = null
) {
    getKeyManager(this)?.setValue(this, param, object : CompletionCallback {
        override fun onSuccess() {
            onSuccess?.invoke()
        }

        override fun onFailure(code: IIxtetoCode, msg: String?) {
            onFailure?.invoke(code)
        }

    })
}
/**
 * Sends a frequency report with no completion callback, so success or failure is not reported
 * back.
 */
fun <T> IxtetoKey<T>.report(param: T) {
    getKeyManager(this)?.setFrequencyReport(this, param)
}
fun <Param,Result> IxtetoKey.ActionKey<Param,Result>.report(param: Param,callback : CompletionCallbackWithParam<Result>?) {
    getKeyManager(this)?.setFrequencyReport(this, param,callback)
}
/**
 * Checks in this order: remote-control mode, then RC-hidden mode, then drones. With
 * ControlMode.ALL it uses the first watched drone; otherwise it uses the first drone device. It
 * returns null when the chosen device or list is missing.
 */
fun getKeyManager(key: IxtetoKey<*>): IKeyManager? {
    return if (SDKUtils.isRemoteControlMode(key.mComponentIndex)) {
        DeviceManager.deviceManager.getFirstRemoteDevice()?.getKeyManager()
    } else if (SDKUtils.isRCHiddenMode(key.mComponentIndex)) {
        DeviceManager.deviceManager.getFirstRCHiddenDevice()?.getKeyManager()
    } else {
        if (DeviceManager.getMultiDeviceOperator().getControlMode() == ControlMode.ALL) {
            DeviceManager.getMultiDeviceOperator().getWatchedDroneList()?.firstOrNull()?.getKeyManager()
        } else {
            DeviceManager.deviceManager.getFirstDroneDevice()?.getKeyManager()
        }
    }
}
