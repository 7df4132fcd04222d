// Stand-in for the drone SDK's result-code interface IIxtetoCode.
package com.ixteto.drone.sdk.libbase.error

interface IIxtetoCode {
    val code: Int
}
