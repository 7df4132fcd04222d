/*
 * Mutable holder for a digital zoom range: min, max and step floats, each defaulting to 0F.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

data class DigitalZoomScaleBean(var min:Float = 0F, var max:Float = 0F, var step:Float = 0F)
