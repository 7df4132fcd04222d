// Stand-in for the drone SDK's older camera capability type ICameraSupport (ICameraSupport2 is its successor; no caller uses a member).
package com.ixteto.drone.sdk.vmodelx.module.camera

interface ICameraSupport
