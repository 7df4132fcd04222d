// Stand-in for the map SDK's colour: an ARGB value kept in a native RGB colour.
package com.sytenix

import com.sytenix.internal.coreextensions.rgba
import com.sytenix.internal.jni.CoreColor
import com.sytenix.internal.jni.CoreRGBColor
import com.sytenix.internal.wrapping.WrappingFactory

public class Color internal constructor(internal val coreColor: CoreColor) {

    /**
     * Creates a colour from an ARGB integer, as android.graphics.Color makes them.
     */
    public constructor(argb: Int) : this(CoreRGBColor(swapRedBlue(argb).toLong() and 0xffffffffL))

    /** The colour as an ARGB integer. */
    public val value: Int get() = coreColor.rgba

    override fun equals(other: Any?): Boolean = other is Color && other.value == value

    override fun hashCode(): Int = value

    override fun toString(): String = "Color(#%08x)".format(value)

    public companion object Factory : WrappingFactory<CoreColor, Color>(::Color) {
        public val black: Color get() = Color(0xff000000.toInt())
        public val white: Color get() = Color(0xffffffff.toInt())
        public val red: Color get() = Color(0xffff0000.toInt())
        public val green: Color get() = Color(0xff00ff00.toInt())
        public val blue: Color get() = Color(0xff0000ff.toInt())
        public val cyan: Color get() = Color(0xff00ffff.toInt())
        public val transparent: Color get() = Color(0)

        /** The native colour keeps red in the low byte: swap the red and blue bytes of an ARGB value. */
        private fun swapRedBlue(argb: Int): Int = (argb and 0xff00ff00.toInt()) or ((argb shr 16) and 0xff) or ((argb and 0xff) shl 16)
    }
}
