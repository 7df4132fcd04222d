/*
 * Observer for mesh events: devices added, drone or remote lists replaced (given new and old
 * lists), the main watched drone, the centre drone, mesh state and this controller's role.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.DeviceNetworkStatusType

@Suppress("UNUSED")
interface IMeshDeviceChangedListener{

      /**
       * Every method has an empty default body, so an implementation overrides only the events it
       * needs; list arguments may be null.
       */
      fun onDeviceAdd(newDroneList : MutableList<IIxtetoDroneDevice>?, newRCList : MutableList<IIxtetoRemoteDevice>?){

    }

     fun onDroneDeviceChanged(newDroneList : MutableList<IIxtetoDroneDevice>?, oldDroneList : MutableList<IIxtetoDroneDevice>?){

    }
    fun onRemoteDeviceChanged(newRCList : MutableList<IIxtetoRemoteDevice>?, oldRCList : MutableList<IIxtetoRemoteDevice>?){

    }

    fun onMainWatchChanged(device: IIxtetoDroneDevice?) {}

    fun onDiscoverReport() {

    }

    fun onMeshStateChanged(status : DeviceNetworkStatusType ){

    }

     fun onCenterDroneChange(device: IIxtetoDroneDevice?){

    }

    fun onRemoterRoleChange(isMain: Boolean){

    }
}
