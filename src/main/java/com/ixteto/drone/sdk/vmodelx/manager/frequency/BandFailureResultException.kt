/*
 * Wraps an IIxtetoCode error and an optional message so they can be thrown or passed as a
 * Throwable.
 */
package com.ixteto.drone.sdk.vmodelx.manager.frequency

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode

data class BandFailureResultException(val error:IIxtetoCode,val msg:String?) :
    Throwable()
