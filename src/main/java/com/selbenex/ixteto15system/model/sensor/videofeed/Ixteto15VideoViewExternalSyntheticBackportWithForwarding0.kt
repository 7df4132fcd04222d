/*
 * Declares a class with no members and no behavior of its own.
 */
package com.selbenex.ixteto15system.model.sensor.videofeed

class Ixteto15VideoViewExternalSyntheticBackportWithForwarding0
