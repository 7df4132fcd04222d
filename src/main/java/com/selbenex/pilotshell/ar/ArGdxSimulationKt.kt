/*
 * Provides geometry and GL helpers for the AR renderer. These rotate vectors by an attitude, turn
 * a location into local XZ coordinates around an origin, and find a screen point for any marker
 * whether or not it is in view. They also upload Android drawables as libGDX textures and run work
 * on the render thread with failures logged.
 */
@file:JvmName("ArGdxSimulationKt")

package com.selbenex.pilotshell.ar

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.opengl.GLES20
import android.opengl.GLUtils
import android.os.Build
import androidx.core.graphics.drawable.toBitmap
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.PerspectiveCamera
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.selbenex.pilotkit.common.extension.toDegrees
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.math.Attitude

/**
 * The order matters: pitch about Z, then roll about X, then yaw about −Y. Each angle goes to
 * Vector3.rotate, which takes degrees.
 */
fun Vector3.rotate(attitude: Attitude): Vector3 {
    return rotate(Vector3(0f, 0f, 1f), attitude.pitch)
        .rotate(Vector3(1f, 0f, 0f), attitude.roll)
        .rotate(Vector3(0f, -1f, 0f), attitude.yaw)
}

/**
 * A bearing of 0 lies along +X and a bearing of 90 along +Z. Y stays 0, so altitude is ignored.
 */
fun Location.cartesianFrom(origin: Location): Vector3 {
    val bearing = origin.bearingTo(this)
    val distance = distanceTo(origin)
    return Vector3(distance, 0f, 0f).rotate(Vector3(0f, -1f, 0f), bearing)
}

/**
 * This is the 2D determinant of the XZ components. It is zero when the two vectors are parallel in
 * that plane.
 */
fun Vector3.det(other: Vector3): Float {
    return x * other.z - z * other.x
}

/**
 * MathUtils.atan2 returns radians, and callers convert the result to degrees.
 */
fun angleBetween(a: Vector3, b: Vector3): Float {
    // Signed angle between the vectors in the XZ plane.
    return MathUtils.atan2(a.det(b), a.x * b.x + a.z * b.z)
}

fun project(camera: PerspectiveCamera, marker: Vector3): Vector3 =
    camera.project(marker, 0f, 0f, camera.viewportWidth, camera.viewportHeight)

/**
 * x comes from a point at the marker's distance along the camera direction, turned horizontally
 * toward the marker. y comes from the marker turned back by that angle so it lies horizontally
 * straight ahead, leaving only its elevation to affect y.
 */
fun effectivePointOnScreen(marker: Vector3, camera: PerspectiveCamera): Vector2 {
    val half = marker.cpy().sub(camera.position)
    val localCameraDirection = camera.direction
    val localAngle = angleBetween(localCameraDirection, half).toDegrees().toFloat()
    val localCoordinate = half.cpy().rotate(Vector3(0f, -1f, 0f), -localAngle)
    val globalCoordinate = camera.direction.cpy()
        .rotate(Vector3(0f, -1f, 0f), localAngle)
        .scl(half.len())
    return Vector2(
        project(camera, globalCoordinate).x,
        project(camera, localCoordinate).y,
    )
}

/**
 * Hardware bitmaps are rejected. Other bitmaps are uploaded into the texture's handle and then
 * unbound, which needs a current GL context.
 */
private fun Bitmap.toGdxTexture(): Texture {
    val isHardwareBitmap = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config == Bitmap.Config.HARDWARE
    when {
        isHardwareBitmap -> {
            throw RuntimeException("Attempted to convert unsupported hardware-backed Bitmap.")
        }
        else -> {
            val texture = Texture(width, height, Pixmap.Format.RGBA8888)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureObjectHandle)
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this, 0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            return texture
        }
    }
}

/**
 * Errors are caught and logged, so a failed update does not propagate out of the render loop.
 */
internal fun postToRenderThread(message: String, block: () -> Unit) {
    Gdx.app.postRunnable {
        try {
            block()
        } catch (t: Throwable) {
            DsLog.e(message, t, "ArSimulation")
        }
    }
}

internal fun Drawable.toGdxTexture(widthPx: Int, heightPx: Int): Texture {
    val bitmap = toBitmap(widthPx, heightPx)
    val gdxTexture = bitmap.toGdxTexture()
    // toBitmap can return the drawable's own bitmap, which must not be recycled. Only a bitmap
    // created for the conversion is freed.
    if (this !is BitmapDrawable || this.bitmap != bitmap) {
        bitmap.recycle()
    }
    return gdxTexture
}
