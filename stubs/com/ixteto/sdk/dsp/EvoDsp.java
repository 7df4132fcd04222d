// Stand-in for com.ixteto.sdk.dsp.EvoDsp of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.dsp;

import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.dsp.evo.EvoDspInfo;
import com.ixteto.common.dsp.evo.TransferMode;
import com.ixteto.sdk.base.IxtetoComponent;

/** The video link between the remote controller and the drone. */
public class EvoDsp extends IxtetoComponent {
    private volatile CallbackWithOneParam<EvoDspInfo> dspInfoListener;

    public void setDspInfoListener(CallbackWithOneParam<EvoDspInfo> listener) {
        // held for the drone to call; with none attached it never does
        dspInfoListener = listener;
    }

    public void getTransferMode(CallbackWithOneParam<TransferMode> callback) {
        notConnected(callback);
    }

    public void setTransferMode(TransferMode mode, CallbackWithNoParam callback) {
        notConnected(callback);
    }
}
