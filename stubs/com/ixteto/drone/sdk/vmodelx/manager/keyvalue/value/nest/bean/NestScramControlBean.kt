// Stand-in for the drone SDK's dock value NestScramControlBean (no caller reads its fields).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean

class NestScramControlBean
