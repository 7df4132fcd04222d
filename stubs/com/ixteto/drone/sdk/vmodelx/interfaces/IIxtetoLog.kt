// Stand-in for the drone SDK's log hook IIxtetoLog that an app hands to SDKManager.init.
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.log.ILog

interface IIxtetoLog : ILog
