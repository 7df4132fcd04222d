// Stand-in for the drone SDK's RC data listener ILiveDeckParamsListener.
package com.ixteto.IxtetoNet.core.connection

interface ILiveDeckParamsListener {
    fun onParamSet(dataInfo: LiveDeckDataInfo)

    fun onParamRequest()

    fun onParamRecv(msg: String?)
}
