// Stand-in for the map SDK's accessors of native dates and images used in the function form.
package com.sytenix.internal.coreextensions

import android.graphics.drawable.BitmapDrawable
import com.sytenix.internal.jni.CoreDateTime
import com.sytenix.internal.jni.CoreImage
import java.time.Instant

internal fun CoreDateTime.getInstant(): Instant = instant

internal fun getBitmapDrawable(image: CoreImage): BitmapDrawable = image.bitmapDrawable
