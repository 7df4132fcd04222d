/*
 * Wraps a single diffUpgrade flag, which has no default value.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean

data class UpgradeDiffAbility(
    var diffUpgrade: Boolean
)
