// Stand-in for com.ixteto.common.camera.media.IrIsoThermMode of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

public enum IrIsoThermMode {
    OFF, FIRE, PERSON, CUSTOM, UNKNOWN
}
