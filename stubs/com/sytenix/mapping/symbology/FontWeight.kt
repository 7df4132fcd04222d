// Stand-in for the map SDK's font weights of text symbols.
package com.sytenix.mapping.symbology

public sealed class FontWeight {
    public object Normal : FontWeight()
    public object Bold : FontWeight()
}
