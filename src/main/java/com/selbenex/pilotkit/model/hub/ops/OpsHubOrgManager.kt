/*
 * Streams the organization as an Optional, empty when absent, and is Destroyable.
 */
package com.selbenex.pilotkit.model.hub.ops

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Optional
import io.reactivex.rxjava3.core.Observable

interface OpsHubOrgManager : Destroyable {
    val organization: Observable<Optional<OpsHubOrganization>>
}
