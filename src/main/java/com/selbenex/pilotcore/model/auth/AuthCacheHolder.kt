/*
 * Builds the pilot and organization caches from the DAOs of one shared PilotDatabase, so both
 * caches use the same database.
 */
package com.selbenex.pilotcore.model.auth

import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotcore.model.storage.OrganizationCache
import com.selbenex.pilotcore.model.storage.PilotCache

class AuthCacheHolder(pilotDatabase: PilotDatabase) {
    val pilotCache = PilotCache(pilotDatabase.pilotDao)
    val organizationCache = OrganizationCache(pilotDatabase.organizationDao)
}
