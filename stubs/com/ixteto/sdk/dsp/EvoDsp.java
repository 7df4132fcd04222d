// Stand-in for com.ixteto.sdk.dsp.EvoDsp of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.dsp;

import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.dsp.evo.EvoDspInfo;
import com.ixteto.common.dsp.evo.TransferMode;
import com.ixteto.sdk.StandInAircraft;
import com.ixteto.sdk.base.IxtetoComponent;

/** The video link between the remote controller and the drone (with the stand-in aircraft on, it keeps its transfer mode). */
public class EvoDsp extends IxtetoComponent {
    private volatile CallbackWithOneParam<EvoDspInfo> dspInfoListener;
    private volatile TransferMode transferMode = TransferMode.FLUENCY;

    /** Hands the link's state to the listener, as the drone link does: its channel (MCS) 7. */
    public void report() {
        CallbackWithOneParam<EvoDspInfo> listener = dspInfoListener;
        if (listener != null) listener.onSuccess(new EvoDspInfo(new EvoDspInfo.SignalStrengthInfo(7)));
    }

    public void setDspInfoListener(CallbackWithOneParam<EvoDspInfo> listener) {
        // held for the drone to call; with none attached it never does
        dspInfoListener = listener;
    }

    public void getTransferMode(CallbackWithOneParam<TransferMode> callback) {
        if (StandInAircraft.on()) callback.onSuccess(transferMode);
        else notConnected(callback);
    }

    public void setTransferMode(TransferMode mode, CallbackWithNoParam callback) {
        if (!StandInAircraft.on()) {
            notConnected(callback);
            return;
        }
        transferMode = mode;
        callback.onSuccess();
    }
}
