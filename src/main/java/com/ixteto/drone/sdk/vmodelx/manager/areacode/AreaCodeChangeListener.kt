/*
 * Callback that receives the previous area code, if any, and the new one on each change.
 */
package com.ixteto.drone.sdk.vmodelx.manager.areacode

interface AreaCodeChangeListener {
    fun onUpdate(from: AreaCodeData?, to: AreaCodeData)
}
