// Stand-in for com.ixteto.sdk.remotecontroller.IxtetoRemoteController of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.remotecontroller;

import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.remotecontroller.CustomFunction;
import com.ixteto.common.remotecontroller.CustomKey;
import com.ixteto.common.remotecontroller.RemoteControllerInfo;
import com.ixteto.common.remotecontroller.RemoteControllerNavigateButtonEvent;
import com.ixteto.common.remotecontroller.RemoteControllerVersionInfo;
import com.ixteto.sdk.base.IxtetoComponent;

/**
 * The remote controller. With the stand-in aircraft on it keeps the function set for each custom key (C1, C2); a
 * new controller's keys have none.
 */
public class IxtetoRemoteController extends IxtetoComponent {
    private volatile CallbackWithOneParam<RemoteControllerInfo> infoDataListener;

    private volatile CallbackWithOneParam<RemoteControllerNavigateButtonEvent> remoteButtonControllerListener;

    public void setInfoDataListener(CallbackWithOneParam<RemoteControllerInfo> listener) {
        // held for the drone to call; with none attached it never does
        infoDataListener = listener;
    }

    public void setRemoteButtonControllerListener(CallbackWithOneParam<RemoteControllerNavigateButtonEvent> listener) {
        // held for the drone to call; with none attached it never does
        remoteButtonControllerListener = listener;
    }

    public void setRcCustomKey(CustomKey key, CustomFunction function, CallbackWithNoParam callback) {
        set("customKey." + key, function, callback);
    }

    public void getVersionInfo(CallbackWithOneParam<RemoteControllerVersionInfo> callback) {
        notConnected(callback);
    }
}
