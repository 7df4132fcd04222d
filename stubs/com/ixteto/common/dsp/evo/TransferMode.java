// Stand-in for com.ixteto.common.dsp.evo.TransferMode of the older drone SDK generation, which no registry serves.
package com.ixteto.common.dsp.evo;

public enum TransferMode {
    FLUENCY, FLUENT_60FPS, NORMAL, HIGH_DEFINITION, HIGH_DEFINITION_60FPS, SUPPER_DEFINITION, SUPPER_DEFINITION_60FPS, UNKNOWN
}
