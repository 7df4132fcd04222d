// Stand-in for com.ixteto.common.dsp.evo.EvoDspInfo of the older drone SDK generation, which no registry serves.
package com.ixteto.common.dsp.evo;

public class EvoDspInfo {
    private final SignalStrengthInfo signalStrengthInfo;

    public EvoDspInfo(SignalStrengthInfo signalStrengthInfo) {
        this.signalStrengthInfo = signalStrengthInfo;
    }

    public SignalStrengthInfo getSignalStrengthInfo() {
        return signalStrengthInfo;
    }

    public static class SignalStrengthInfo {
        private final int mcs;

        public SignalStrengthInfo(int mcs) {
            this.mcs = mcs;
        }

        /** The modulation and coding scheme index of the video link. */
        public int getMcs() {
            return mcs;
        }
    }
}
