/*
 * Key listener accepting values of any type; its change callback does nothing with them.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks

public class MultiRotorListenerManagerListenerCallback1 : CommonCallbacks.KeyListener<Any> {
  public override fun onValueChange(oldValue: Any?, newValue: Any) {
  }
}
