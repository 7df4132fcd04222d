package com.sytenix.internal.coreextensions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import com.sytenix.internal.jni.CoreColor
import com.sytenix.internal.jni.CoreDateOnly
import com.sytenix.internal.jni.CoreDateTime
import com.sytenix.internal.jni.CoreImage
import com.sytenix.internal.jni.CoreRGBColor
import com.sytenix.internal.jni.CoreTimeOnly
import com.sytenix.internal.jni.CoreTimeZoneOffset
import com.sytenix.internal.jni.CoreTimestampOffset
import java.io.ByteArrayInputStream
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneOffset

/**
 * The [CoreDateTime] as an [Instant].
 */
internal val CoreDateTime.instant: Instant get() = Instant.ofEpochMilli(this.toUnixMilliseconds())

/**
 * The [CoreDateOnly] as a [LocalDate].
 */
internal val CoreDateOnly.localDate: LocalDate
    get() = LocalDate.parse(this.toString())

/**
 * The [CoreTimeOnly] as a [LocalTime].
 */
internal val CoreTimeOnly.localTime: LocalTime
    get() = LocalTime.parse(this.toString())

/**
 * The [CoreTimestampOffset] as an [OffsetDateTime].
 */
internal val CoreTimestampOffset.offsetDateTime: OffsetDateTime
    get() = OffsetDateTime.parse(this.toString())

/**
 * The [CoreTimeZoneOffset] as a [ZoneOffset].
 */
internal val CoreTimeZoneOffset.zoneOffset: ZoneOffset
    get() = ZoneOffset.of(this.toString())

/**
 * The [CoreImage] object as a [Bitmap].
 */
internal val CoreImage.bitmap: Bitmap
    get() {
        val byteArryStream = ByteArrayInputStream(this.encodedBuffer.byteArray)
        // decodeStream returns null when the bytes are not a decodable image, so the `!!` below
        // then throws NullPointerException.
        return BitmapFactory.decodeStream(byteArryStream).also {
            byteArryStream.close()
        }!!
    }

/**
 * The [CoreImage] object as a [BitmapDrawable].
 */
internal val CoreImage.bitmapDrawable: BitmapDrawable
    get() = BitmapDrawable(bitmap)

/**
 * The [CoreColor] as rgba with alpha at position 0.
 */
internal val CoreColor.rgba: Int
    get() {
        // The cast throws ClassCastException for any color that is not a CoreRGBColor. The bits in
        // 0xff00ff00 (alpha and green) stay in place, and the bytes at bits 16–23 and 0–7 swap
        // places. For example, 0x80112233 becomes 0x80332211.
        return (this as CoreRGBColor).rgba.toInt().let { (it and 0xff00ff00L.toInt()) or ((it and 0xff0000) shr 16) or ((it and 0xff) shl 16) }
    }
