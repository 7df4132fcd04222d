/*
 * Receives drone property updates, delivering all changed keys of one report as a single list.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo

public interface IValueChangeListener {
    /**
     * 当无人机端上报属性内容变化时，将会广播变化的属性列表
     */
    fun onValueChanged(list: List<IxtetoKeyInfo<*>>)
}
