/*
 * Callback that carries the current mesh groups and single devices; either list may be null.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.GroupDeviceInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.SingleDeviceBean

interface IGroupChangeListener {
    fun onGroupListChange(groups: MutableList<GroupDeviceInfoBean>?, single: MutableList<SingleDeviceBean>?)
}
