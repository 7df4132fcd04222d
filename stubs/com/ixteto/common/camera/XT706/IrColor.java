// Stand-in for com.ixteto.common.camera.XT706.IrColor of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.XT706;

public enum IrColor {
    WhiteHot, BlackHot, RainBow, RainHC, IronBow, Lava, Arctic, GlowBow, GradedFire, HotTest, DoubleRainbow, ColorWheel, UNKNOWN
}
