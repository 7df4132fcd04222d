// Stand-in for the drone SDK's link ids LinkType (no caller names an entry).
package com.ixteto.drone.sdk.linkage.common

/**
 * value is the link handle the native link calls take.
 */
enum class LinkType(val value: Int)
