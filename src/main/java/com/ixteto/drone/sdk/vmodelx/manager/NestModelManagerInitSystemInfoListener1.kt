/*
 * Listens for NestSystemInfoBean changes and only writes each new value to the debug log under the
 * initSystemInfoListener tag; the old value is ignored.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestSystemInfoBean

public class NestModelManagerInitSystemInfoListener1 : CommonCallbacks.KeyListener<NestSystemInfoBean> {
  public override fun onValueChange(oldValue: NestSystemInfoBean?, newValue: NestSystemInfoBean) {
    SDKLog.d("initSystemInfoListener","SystemInfoListener:"+newValue)
  }
}
