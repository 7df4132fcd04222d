// Stand-in for the drone SDK's RTK byte helper and(): a byte read unsigned under a mask.
package com.ixteto.drone.sdk.vmodelx.rtk

fun and(value: Byte, mask: Int): Int = value.toInt() and mask
