// Stand-in for com.ixteto.common.camera.media.ShutterSpeed of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

/** Shutter speeds, each with its frequency: exposures a second (1/8000 s is 8000, 8 s is 0.125). */
public enum ShutterSpeed {
    ShutterSpeed_8(1 / 8f), ShutterSpeed_6(1 / 6f), ShutterSpeed_5(1 / 5f), ShutterSpeed_4(1 / 4f),
    ShutterSpeed_3dot2(1 / 3.2f), ShutterSpeed_3(1 / 3f), ShutterSpeed_2dot5(1 / 2.5f), ShutterSpeed_2(1 / 2f),
    ShutterSpeed_1dot6(1 / 1.6f), ShutterSpeed_1dot3(1 / 1.3f), ShutterSpeed_1(1), ShutterSpeed_1_1dot25(1.25f),
    ShutterSpeed_1_1dot67(1.67f), ShutterSpeed_1_2(2), ShutterSpeed_1_2dot5(2.5f), ShutterSpeed_1_3(3), ShutterSpeed_1_4(4),
    ShutterSpeed_1_5(5), ShutterSpeed_1_6dot25(6.25f), ShutterSpeed_1_8(8), ShutterSpeed_1_10(10), ShutterSpeed_1_12dot5(12.5f),
    ShutterSpeed_1_15(15), ShutterSpeed_1_20(20), ShutterSpeed_1_25(25), ShutterSpeed_1_30(30), ShutterSpeed_1_40(40),
    ShutterSpeed_1_50(50), ShutterSpeed_1_60(60), ShutterSpeed_1_80(80), ShutterSpeed_1_100(100), ShutterSpeed_1_120(120),
    ShutterSpeed_1_160(160), ShutterSpeed_1_200(200), ShutterSpeed_1_240(240), ShutterSpeed_1_320(320), ShutterSpeed_1_400(400),
    ShutterSpeed_1_500(500), ShutterSpeed_1_640(640), ShutterSpeed_1_800(800), ShutterSpeed_1_1000(1000),
    ShutterSpeed_1_1250(1250), ShutterSpeed_1_1600(1600), ShutterSpeed_1_2000(2000), ShutterSpeed_1_2500(2500),
    ShutterSpeed_1_3200(3200), ShutterSpeed_1_4000(4000), ShutterSpeed_1_5000(5000), ShutterSpeed_1_6000(6000),
    ShutterSpeed_1_8000(8000), UNKNOWN(0);

    private final float frequency;

    ShutterSpeed(float frequency) {
        this.frequency = frequency;
    }

    public float getFrequency() {
        return frequency;
    }

    /** The camera's code is the declaration order here; null for a code no speed has. */
    public static ShutterSpeed find(int value) {
        return value >= 0 && value < UNKNOWN.ordinal() ? values()[value] : null;
    }
}
