// Stand-in for the drone SDK's detection box ObjectInfoBean (its callers only hold lists of it).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.bean

class ObjectInfoBean
