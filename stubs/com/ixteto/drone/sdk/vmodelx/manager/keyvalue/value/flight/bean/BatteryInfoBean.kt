// Stand-in for the drone SDK's BatteryInfoBean: one battery of FlightControlData.batteryInfoList (no member is read).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean

class BatteryInfoBean
