/*
 * Holds changeable drone, token, dock, status and site settings, is driven through start and stop,
 * and can be destroyed.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.ecs.ReadyState
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite

interface DsrComponentRelay : Destroyable {
    var droneId: String?
    var token: String?
    var dockId: String?
    var status: ReadyState
    var site: DsrSite?

    fun start()
    fun stop()
}
