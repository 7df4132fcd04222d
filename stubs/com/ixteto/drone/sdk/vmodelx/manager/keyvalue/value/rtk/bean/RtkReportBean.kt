// Stand-in for the drone SDK's RTK status report RtkReportBean (no caller reads a field).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.bean

class RtkReportBean
