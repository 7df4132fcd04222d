package com.ixteto.drone.sdk.vmodelx.utils

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode

/**
 * Carries an IIxtetoCode with the message, so callers can branch on the code.
 */
class UpgradeException(
    val errorCode: IIxtetoCode, message: String?
) : Exception(message)
