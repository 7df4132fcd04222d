package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.model.hub.ops.OpsHubFeature

/**
 * associateBy keeps the last feature per id, so duplicate ids collapse.
 */
internal val updateDiffer: suspend (Differ<OpsHubFeature>, Set<OpsHubFeature>) -> Differ<OpsHubFeature> = { differ, features ->
   /** - Returns: ***A differ is returned to enable taking differences after it*** */
   differ.updated(features.associateBy { it.id!! })
}
