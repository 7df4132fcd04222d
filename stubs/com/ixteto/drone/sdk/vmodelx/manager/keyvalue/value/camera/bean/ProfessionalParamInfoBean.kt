// Stand-in for the drone SDK's camera parameters ProfessionalParamInfoBean (its callers only hold it).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

class ProfessionalParamInfoBean
