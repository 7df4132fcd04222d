package com.ixteto.drone.sdk.v2.manager

import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.v2.enum_.PerceptionDirection
import com.ixteto.drone.sdk.v2.interfaces.IPerceptionManager
import com.ixteto.drone.sdk.v2.interfaces.IRadarManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.VisionKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.ext.getKeyManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision.enums.ObstacleAvoidActionEnum

class PerceptionManager : IPerceptionManager {
    companion object {

        @JvmStatic
        fun get(): IPerceptionManager {
            // Holder is a nested object, so the JVM creates INSTANCE the first time Holder is
            // accessed, which happens on the first get().
            return Holder.INSTANCE
        }

        /**
         * Tag prefixed to every SDKLog.e message written here.
         */
        const val TAG = "PerceptionManager"
    }

    object Holder {
        val INSTANCE = PerceptionManager()
    }

    /**
     * Stays null until getRadarManager first runs, then holds the created manager.
     */
    private var radarManager: IRadarManager? = null

    override fun setObstacleAvoidanceType(
        type: ObstacleAvoidActionEnum,
        callback: CommonCallbacks.CompletionCallback,
    ) {
        // The same key serves both for setting and for reading the avoid action; see
        // getObstacleAvoidanceType.
        val key = KeyTools.createKey(VisionKey.keyObstacleAvoidActionSet)
        val keyManager = getKeyManager(key)
        if (keyManager != null) {
            keyManager.setValue(key, type, callback)
        } else {
            // No key write is attempted; the callback fails first and the log line follows.
            callback.onFailure(IxtetoStatusCode.UNKNOWN)
            SDKLog.e(TAG, "[setObstacleAvoidanceType]->getKeyManager is null")
        }
    }

    override fun getObstacleAvoidanceType(callback: CommonCallbacks.CompletionCallbackWithParam<ObstacleAvoidActionEnum>) {
        val key = KeyTools.createKey(VisionKey.keyObstacleAvoidActionSet)
        val keyManager = getKeyManager(key)
        if (keyManager != null) {
            keyManager.getValue(key, object : CommonCallbacks.CompletionCallbackWithParam<ObstacleAvoidActionEnum> {
                override fun onSuccess(t: ObstacleAvoidActionEnum?) {
                    // A successful read with no value is turned into an UNKNOWN failure, so the
                    // caller's onSuccess receives only a non-null action.
                    if (t != null) {
                        callback.onSuccess(t)
                    } else {
                        callback.onFailure(IxtetoStatusCode.UNKNOWN)
                        SDKLog.e(TAG, "[getObstacleAvoidanceType]->result is null")
                    }
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    // The key manager's error code and message are forwarded unchanged.
                    callback.onFailure(error, msg)
                    SDKLog.e(TAG, "[getObstacleAvoidanceType]-> onFailure:[code:${error.code},msg:${msg}]")
                }
            })
        } else {
            callback.onFailure(IxtetoStatusCode.UNKNOWN)
            SDKLog.e(TAG, "[getObstacleAvoidanceType]->getKeyManager is null")
        }
    }

    override fun setObstacleAvoidanceWarningDistance(
        distance: Double,
        direction: PerceptionDirection,
        callback: CommonCallbacks.CompletionCallback,
    ) {
        val key = KeyTools.createKey(getWarningKeyByDirection(direction))
        val keyManager = getKeyManager(key)
        if (keyManager != null) {
            // Narrowed to Float to match the key's IxtetoKeyInfo<Float> type. For example, 2.5
            // survives exactly, but 0.1 reads back as 0.10000000149011612.
            keyManager.setValue(key, distance.toFloat(), callback)
        } else {
            callback.onFailure(IxtetoStatusCode.UNKNOWN)
            SDKLog.e(TAG, "[setObstacleAvoidanceWarningDistance]->getKeyManager is null")
        }
    }

    override fun getObstacleAvoidanceWarningDistance(direction: PerceptionDirection, callback: CommonCallbacks.CompletionCallbackWithParam<Double>) {
        val key = KeyTools.createKey(getWarningKeyByDirection(direction))
        val keyManager = getKeyManager(key)
        if (keyManager != null) {
            keyManager.getValue(key, object : CommonCallbacks.CompletionCallbackWithParam<Float> {
                override fun onSuccess(distance: Float?) {
                    // Widened to Double. A null Float is passed on as null rather than turned into
                    // a failure, unlike in getObstacleAvoidanceType.
                    callback.onSuccess(distance?.toDouble())
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    callback.onFailure(error, msg)
                    SDKLog.e(TAG, "[getObstacleAvoidanceWarningDistance]->onFailure[code:${error.code},msg:${msg}]")
                }
            })
        } else {
            callback.onFailure(IxtetoStatusCode.UNKNOWN)
            SDKLog.e(TAG, "[getObstacleAvoidanceWarningDistance]->getKeyManager is null")
        }
    }

    override fun setObstacleAvoidanceBrakingDistance(
        distance: Double,
        direction: PerceptionDirection,
        callback: CommonCallbacks.CompletionCallback,
    ) {
        // Each direction has braking keys separate from its warning keys, so the two distances are
        // set independently.
        val key = KeyTools.createKey(getBrakingKeyByDirection(direction))
        val keyManager = getKeyManager(key)
        if (keyManager != null) {
            keyManager.setValue(key, distance.toFloat(), callback)
        } else {
            callback.onFailure(IxtetoStatusCode.UNKNOWN)
            SDKLog.e(TAG, "[setObstacleAvoidanceBrakingDistance]->getKeyManager is null")
        }
    }

    override fun getObstacleAvoidanceBrakingDistance(direction: PerceptionDirection, callback: CommonCallbacks.CompletionCallbackWithParam<Double>) {
        val key = KeyTools.createKey(getBrakingKeyByDirection(direction))
        val keyManager = getKeyManager(key)
        if (keyManager != null) {
            keyManager.getValue(key, object : CommonCallbacks.CompletionCallbackWithParam<Float> {
                override fun onSuccess(distance: Float?) {
                    // Uses the same widening and null pass-through as the warning-distance getter.
                    callback.onSuccess(distance?.toDouble())
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    callback.onFailure(error, msg)
                    SDKLog.e(TAG, "[getObstacleAvoidanceBrakingDistance]->onFailure[code:${error.code},msg:${msg}]")
                }
            })
        } else {
            callback.onFailure(IxtetoStatusCode.UNKNOWN)
            SDKLog.e(TAG, "[getObstacleAvoidanceBrakingDistance]->getKeyManager is null")
        }
    }

    override fun getRadarManager(): IRadarManager? {
        // The result of RadarManager().init() is cached, so later calls return the same object.
        if (radarManager == null) {
            radarManager = RadarManager().init()
        }
        return radarManager
    }


    /**
     * This is an exhaustive when expression over PerceptionDirection, so adding a direction
     * requires a new branch here and in getBrakingKeyByDirection before the code compiles.
     */
    fun getWarningKeyByDirection(direction: PerceptionDirection): IxtetoKeyInfo<Float> {
        return when(direction) {
            PerceptionDirection.UPWARD -> VisionKey.keyTopWarningDistance
            PerceptionDirection.DOWNWARD -> VisionKey.keyBottomWarningDistance
            PerceptionDirection.HORIZONTAL -> VisionKey.keyHorizontalWarningDistance
        }
    }

    /**
     * Maps UPWARD, DOWNWARD and HORIZONTAL to the top, bottom and horizontal brake-distance keys.
     */
    fun getBrakingKeyByDirection(direction: PerceptionDirection): IxtetoKeyInfo<Float> {
        return when(direction) {
            PerceptionDirection.UPWARD -> VisionKey.keyTopBrakeDistance
            PerceptionDirection.DOWNWARD -> VisionKey.keyBottomBrakeDistance
            PerceptionDirection.HORIZONTAL -> VisionKey.keyHorizontalBrakeDistance
        }
    }
}
