/*
 * Nest device type that adds no members beyond IBaseDevice.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

interface IIxtetoNestDevice: IBaseDevice {
}
