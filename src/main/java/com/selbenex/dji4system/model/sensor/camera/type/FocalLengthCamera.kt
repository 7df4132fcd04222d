/*
 * Sets the camera's focal length as an integer, completing when it is applied.
 */
package com.selbenex.dji4system.model.sensor.camera.type

import io.reactivex.rxjava3.core.Completable

interface FocalLengthCamera {
  fun setFocalLength(length: Int): Completable
}
