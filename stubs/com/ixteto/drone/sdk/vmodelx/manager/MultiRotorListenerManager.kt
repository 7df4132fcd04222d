// Stand-in for the drone SDK's MultiRotorListenerManager (its callers only create one).
package com.ixteto.drone.sdk.vmodelx.manager

class MultiRotorListenerManager
