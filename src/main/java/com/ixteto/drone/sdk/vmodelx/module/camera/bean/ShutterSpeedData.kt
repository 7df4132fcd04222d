/*
 * Immutable numerator and denominator pair for a shutter speed, compared by value as a data class.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

data class ShutterSpeedData(val numerator: Int, val denominator: Int)
