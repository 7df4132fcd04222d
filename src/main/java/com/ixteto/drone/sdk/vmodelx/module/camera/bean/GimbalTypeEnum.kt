/*
 * Lists gimbal model identifiers whose string value equals the constant name, and resolves a model
 * string to its constant. Lookup compares the input exactly and case-sensitively against each
 * value in declaration order.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

import com.ixteto.drone.sdk.log.SDKLog

enum class GimbalTypeEnum(val value: String) {
    XL801("XL801"),
    XL802("XL802"),
    XL805("XL805"),
    XL806("XL806"),
    XL807("XL807"),
    XL809("XL809"),
    XL811("XL811"),
    XL812("XL812"),
    XL821("XL821"),
    XL831("XL831"),
    XL861("XL861"),
    XL862("XL862"),
    XL863("XL863"),
    XL864("XL864"),
    XL865("XL865"),
    XL866("XL866"),
    XL705("XL705"),
    XL709("XL709"),
    XL715("XL715"),
    XL716("XL716"),
    XL720("XL720"),
    XL725("XL725"),
    XL730("XL730"),
    XL731("XL731"),
    XL732("XL732"),
    XL736("XL736"),
    XL750("XL750"),
    XL751("XL751"),
    XL753("XL753");

    companion object {

        fun find(value: String): GimbalTypeEnum {
            for (gte in values()) {
                if (gte.value == value) {
                    return gte
                }
            }
            // Reached only when no constant matches. The miss is logged under the GimbalTypeEnum
            // tag with the raw input, and the caller still gets XL801, so the return value alone
            // cannot tell a real XL801 from an unknown model.
            SDKLog.e("GimbalTypeEnum","find gimbal type failed, value: $value")
            return XL801
        }
    }

}
