// Stand-in for the drone SDK's enum AreaStrategy (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.uas

enum class AreaStrategy(val value: Int) {
    US_STRATEGY(0),
    JAPAN_STRATEGY(1),
    EUROPE_STRATEGY(2),
    CN_STRATEGY(3),
    ;
}
