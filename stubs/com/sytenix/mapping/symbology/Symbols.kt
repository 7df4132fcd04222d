// Stand-in for the map SDK's symbols: their properties are kept; the stand-in engine draws none of them.
package com.sytenix.mapping.symbology

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import com.sytenix.Color
import com.sytenix.Loadable
import com.sytenix.LoadableImplWithCore
import com.sytenix.internal.jni.CoreSymbol
import com.sytenix.internal.wrapping.WrappingFactory

public abstract class Symbol internal constructor(internal val coreSymbol: CoreSymbol = CoreSymbol()) {
    init {
        coreSymbol.owner = this
    }

    /** A copy of the symbol with the same properties. */
    public abstract fun clone(): Symbol

    public companion object Factory : WrappingFactory<CoreSymbol, Symbol>({ it.owner as Symbol }) {
        /** The symbol that a symbol's JSON (esriSMS, esriSLS, esriSFS, esriPMS, esriTS) describes, or null. */
        public fun fromJsonOrNull(json: String): Symbol? = runCatching { fromJson(org.json.JSONObject(json)) }.getOrNull()

        private fun fromJson(o: org.json.JSONObject): Symbol? {
            val color = o.optJSONArray("color")?.let { c ->
                Color(android.graphics.Color.argb(c.optInt(3, 255), c.getInt(0), c.getInt(1), c.getInt(2)))
            } ?: Color.black
            val style = o.optString("style")
            val outline = o.optJSONObject("outline")?.let { fromJson(it) as? LineSymbol }
            return when (o.optString("type")) {
                "esriSMS" -> SimpleMarkerSymbol(
                    if (style == "esriSMSSquare") SimpleMarkerSymbolStyle.Square else SimpleMarkerSymbolStyle.Circle,
                    color, o.optDouble("size", 8.0).toFloat()
                ).also { it.outline = outline as? SimpleLineSymbol; it.angle = o.optDouble("angle", 0.0).toFloat() }
                "esriSLS" -> SimpleLineSymbol(
                    when (style) {
                        "esriSLSDash" -> SimpleLineSymbolStyle.Dash
                        "esriSLSDot" -> SimpleLineSymbolStyle.Dot
                        "esriSLSNull" -> SimpleLineSymbolStyle.Null
                        else -> SimpleLineSymbolStyle.Solid
                    }, color, o.optDouble("width", 1.0).toFloat()
                )
                "esriSFS" -> SimpleFillSymbol(
                    if (style == "esriSFSForwardDiagonal") SimpleFillSymbolStyle.ForwardDiagonal else SimpleFillSymbolStyle.Solid,
                    color, outline
                )
                "esriPMS" -> o.optString("url").takeIf { it.isNotEmpty() }?.let { url ->
                    PictureMarkerSymbol(url).also {
                        it.width = o.optDouble("width", 0.0).toFloat()
                        it.height = o.optDouble("height", 0.0).toFloat()
                    }
                }
                "esriTS" -> TextSymbol(o.optString("text"), color, o.optJSONObject("font")?.optDouble("size", 8.0)?.toFloat() ?: 8f)
                else -> null
            }
        }
    }
}

public abstract class MarkerSymbol internal constructor() : Symbol() {
    public var angle: Float = 0f
    public var angleAlignment: SymbolAngleAlignment = SymbolAngleAlignment.Screen
    public var offsetX: Float = 0f
    public var offsetY: Float = 0f

    internal fun <T : MarkerSymbol> copyMarkerTo(other: T): T = other.also {
        it.angle = angle
        it.angleAlignment = angleAlignment
        it.offsetX = offsetX
        it.offsetY = offsetY
    }
}

public class SimpleMarkerSymbol(
    public var style: SimpleMarkerSymbolStyle = SimpleMarkerSymbolStyle.Circle,
    public var color: Color = Color.black,
    public var size: Float = 8f
) : MarkerSymbol() {
    public var outline: SimpleLineSymbol? = null

    override fun clone(): SimpleMarkerSymbol = copyMarkerTo(SimpleMarkerSymbol(style, color, size)).also { it.outline = outline?.clone() }
}

public class PictureMarkerSymbol private constructor(
    picture: BitmapDrawable?,
    public val url: String?
) : MarkerSymbol(), Loadable by LoadableImplWithCore(null) {
    public constructor(url: String) : this(null, url)

    /** A symbol made from a URL has its picture fetched from there when first asked for, as the SDK loads it to draw it. */
    public val image: BitmapDrawable? by lazy {
        picture ?: url?.let { runCatching { java.net.URL(it).openStream().use(BitmapFactory::decodeStream) }.getOrNull() }
            ?.let { BitmapDrawable(null, it) }
    }
    public var width: Float = picture?.intrinsicWidth?.toFloat() ?: 0f
    public var height: Float = picture?.intrinsicHeight?.toFloat() ?: 0f
    public var opacity: Float = 1f

    override fun clone(): PictureMarkerSymbol = copyMarkerTo(PictureMarkerSymbol(image, url)).also {
        it.width = width
        it.height = height
        it.opacity = opacity
    }

    public companion object {
        public fun createWithImage(image: BitmapDrawable): PictureMarkerSymbol = PictureMarkerSymbol(image, null)
    }
}

public class TextSymbol(
    public var text: String = "",
    public var color: Color = Color.black,
    public var size: Float = 8f,
    public var horizontalAlignment: HorizontalAlignment = HorizontalAlignment.Center,
    public var verticalAlignment: VerticalAlignment = VerticalAlignment.Middle
) : MarkerSymbol() {
    public var fontFamily: String = ""
    public var fontWeight: FontWeight = FontWeight.Normal
    public var haloColor: Color? = null
    public var haloWidth: Float = 0f
    public var backgroundColor: Color? = null
    public var outlineColor: Color? = null
    public var outlineWidth: Float = 0f

    override fun clone(): TextSymbol = copyMarkerTo(TextSymbol(text, color, size, horizontalAlignment, verticalAlignment)).also {
        it.fontFamily = fontFamily
        it.fontWeight = fontWeight
        it.haloColor = haloColor
        it.haloWidth = haloWidth
        it.backgroundColor = backgroundColor
        it.outlineColor = outlineColor
        it.outlineWidth = outlineWidth
    }
}

public abstract class LineSymbol internal constructor(public var color: Color, public var width: Float) : Symbol()

public class SimpleLineSymbol(
    public var style: SimpleLineSymbolStyle = SimpleLineSymbolStyle.Solid,
    color: Color = Color.black,
    width: Float = 1f
) : LineSymbol(color, width) {
    override fun clone(): SimpleLineSymbol = SimpleLineSymbol(style, color, width)
}

public abstract class FillSymbol internal constructor(public var color: Color, public var outline: LineSymbol?) : Symbol()

public class SimpleFillSymbol(
    public var style: SimpleFillSymbolStyle = SimpleFillSymbolStyle.Solid,
    color: Color = Color.black,
    outline: LineSymbol? = null
) : FillSymbol(color, outline) {
    override fun clone(): SimpleFillSymbol = SimpleFillSymbol(style, color, outline?.clone() as LineSymbol?)
}

public class CompositeSymbol(symbols: Iterable<Symbol> = emptyList()) : Symbol() {
    public val symbols: MutableList<Symbol> = symbols.toMutableList()

    override fun clone(): CompositeSymbol = CompositeSymbol(symbols.map { it.clone() })
}
