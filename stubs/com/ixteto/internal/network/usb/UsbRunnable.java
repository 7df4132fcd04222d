// Stand-in for the drone SDK's USB receive loop type UsbRunnable (a Runnable that can be told to stop).
package com.ixteto.internal.network.usb;

public interface UsbRunnable extends Runnable {
    void cancel();
}
