// Stand-in for the drone SDK's marker interface IxtetoProguardKeepTag (classes to keep from shrinking).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value

interface IxtetoProguardKeepTag
