// Stand-in for the drone SDK's key value DFStartRF58PairBean (no caller reads its fields).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean

class DFStartRF58PairBean
