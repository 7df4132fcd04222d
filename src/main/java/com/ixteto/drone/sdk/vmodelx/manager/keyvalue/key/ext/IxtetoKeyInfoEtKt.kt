/*
 * Builds IxtetoKey and ActionKey objects from key info, either with default indexes, explicit
 * component and subcomponent indexes, or a lens type. createLightSpeaker is the only function that
 * consults other state first: it depends on the light-speaker payload being known to
 * PayloadManager.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.ext

import com.ixteto.drone.sdk.vmodelx.manager.PayloadManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoActionKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.enums.PayloadType
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum

/**
 * These overloads only forward to IxtetoKey.create; the indexes are passed through unchecked.
 */
fun <T> IxtetoKeyInfo<T>.create(): IxtetoKey<T> {
    return IxtetoKey.create(this)
}

fun <T> IxtetoKeyInfo<T>.create(componentIndex: Int, subComponentIndex:Int): IxtetoKey<T> {
    return IxtetoKey.create(this, componentIndex, subComponentIndex)
}

fun <T> IxtetoKeyInfo<T>.create(subComponentIndex:Int): IxtetoKey<T> {
    return IxtetoKey.create(this, subComponentIndex)
}

fun <T, R> IxtetoActionKeyInfo<T, R>.create(): IxtetoKey.ActionKey<T, R> {
    return IxtetoKey.create(this)
}

fun <T, R> IxtetoActionKeyInfo<T, R>.create(componentIndex: Int, subComponentIndex:Int): IxtetoKey.ActionKey<T, R> {
    return IxtetoKey.create(this, componentIndex, subComponentIndex)
}

fun <T, R> IxtetoActionKeyInfo<T, R>.create(subComponentIndex:Int): IxtetoKey.ActionKey<T, R> {
    return IxtetoKey.create(this, subComponentIndex)
}

/**
 * For plain keys the lens variant is named createLens; for action keys the same lens overload is
 * named create.
 */
fun <T> IxtetoKeyInfo<T>.createLens(lensType: LensTypeEnum): IxtetoKey<T> {
    return IxtetoKey.create(this,lensType)
}

fun <T, R> IxtetoActionKeyInfo<T, R>.create(lensType: LensTypeEnum): IxtetoKey.ActionKey<T, R> {
    return IxtetoKey.create(this, lensType)
}

/**
 * Makes the same call as create(componentIndex, subComponentIndex), so the two overloads give
 * equal results.
 */
fun <T> IxtetoKeyInfo<T>.createLens(componentIndex: Int, subComponentIndex:Int): IxtetoKey<T> {
    return IxtetoKey.create(this, componentIndex, subComponentIndex)
}

/**
 * Returns null when PayloadManager has no light-speaker payload info, so callers must handle a
 * missing key.
 */
fun <T, R> IxtetoActionKeyInfo<T, R>.createLightSpeaker(): IxtetoKey.ActionKey<T, R>? {
    val payLoadInfo = PayloadManager.payloadManager.getPayLoadInfo(PayloadType.PAYLOAD_LIGHT_SPEAKER)
    if (payLoadInfo != null) {
        // The destination node id is set on this key info before the key is built from it.
        setDestNodeId(payLoadInfo.payloadId)
        return IxtetoKey.create(this)
    }
    return null
}
