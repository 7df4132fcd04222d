// Stand-in for the map SDK's native core class CoreDisableBluetoothRequestCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreDisableBluetoothRequestCallbackListener {
    void call();
}
