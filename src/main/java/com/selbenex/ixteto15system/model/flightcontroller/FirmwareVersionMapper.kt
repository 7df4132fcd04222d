/*
 * Extracts the firmware version string from the version info and refuses absent or blank values.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.FlyControllerVersionInfo
import io.reactivex.rxjava3.functions.Function

internal object FirmwareVersionMapper : Function<FlyControllerVersionInfo, String> {
    /**
     * A null version fails at the !! operator, and a blank one such as "  " throws the explicit
     * exception; inside an RxJava map, either throw becomes an error signal.
     */
    override fun apply(info: FlyControllerVersionInfo): String =
        info.flyControllerVersion!!
            .takeIf(String::isNotBlank)
            ?: throw NullPointerException("Empty firmware version")
}
