/*
 * Reads and writes a rotation angle on a composite map symbol through its marker parts. The getter
 * looks only at the first symbol and returns 0 if that is not a marker, while the setter applies
 * the angle to every marker.
 */
package com.selbenex.pilotkit.common.extension

import com.sytenix.mapping.symbology.CompositeSymbol
import com.sytenix.mapping.symbology.MarkerSymbol

var CompositeSymbol.angle: Float
    get() {
        // first() throws when the symbol list is empty.
        val symbol = this.symbols.first()
        return if (symbol is MarkerSymbol)
            symbol.angle
        else
            0f
    }
    set(value) {
        this.symbols.forEach {
            if (it is MarkerSymbol) it.angle = value
        }
    }
