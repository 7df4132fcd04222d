// Stand-in for the drone SDK's dock value NestRtkStatusNotifyBean (no caller reads its fields).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.bean

class NestRtkStatusNotifyBean
