// Stand-in for the map SDK's native core class CoreEnableBluetoothRequestCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreEnableBluetoothRequestCallbackListener {
    void call();
}
