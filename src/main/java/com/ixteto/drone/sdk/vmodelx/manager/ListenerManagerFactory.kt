/*
 * A singleton function object that builds a fresh MultiRotorListenerManager per call.
 */
package com.ixteto.drone.sdk.vmodelx.manager

object ListenerManagerFactory: () -> MultiRotorListenerManager {
    override fun invoke(): MultiRotorListenerManager {
        return MultiRotorListenerManager()
    }
}
