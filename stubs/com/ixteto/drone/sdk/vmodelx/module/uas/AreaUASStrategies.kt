// Stand-in for the drone SDK's Europe and China Remote ID strategies (their area only; the base rules otherwise).
package com.ixteto.drone.sdk.vmodelx.module.uas

import com.ixteto.drone.sdk.vmodelx.manager.uas.AreaStrategy

class EUStrategy : BaseUASStrategy() {
    override val areaStrategy: AreaStrategy
        get() = AreaStrategy.EUROPE_STRATEGY
}

class CNStrategy : BaseUASStrategy() {
    override val areaStrategy: AreaStrategy
        get() = AreaStrategy.CN_STRATEGY
}
