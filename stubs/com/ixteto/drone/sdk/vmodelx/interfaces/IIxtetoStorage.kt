// Stand-in for the drone SDK's storage hook IIxtetoStorage that an app hands to SDKManager.init.
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.store.IStorage

interface IIxtetoStorage : IStorage
