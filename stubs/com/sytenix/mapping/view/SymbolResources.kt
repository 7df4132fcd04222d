// Stand-in for the map SDK's loading of a drawable resource as a picture marker symbol.
package com.sytenix.mapping.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import com.sytenix.mapping.symbology.PictureMarkerSymbol
import com.sytenix.mapping.symbology.Symbol

internal fun Context.loadDrawableAsSymbol(drawableId: Int): Symbol {
    val drawable = checkNotNull(ContextCompat.getDrawable(this, drawableId)) { "drawable $drawableId not found" }
    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    drawable.setBounds(0, 0, bitmap.width, bitmap.height)
    drawable.draw(Canvas(bitmap))
    return PictureMarkerSymbol.createWithImage(BitmapDrawable(resources, bitmap))
}
