package com.selbenex.pilotkit.model.map

//used for distinguishing touches from various fingers
interface TouchPoint {

    val accept: () -> Boolean // invoked when a finger touches the map, it determines if a finger will control this point (touchPoint)
    /**
     * Returns nothing; only accept and onUp report a Boolean.
     */
    val onDown: () -> Unit
    val onUp: () -> Boolean // invoked when a finger releases after touching the map
}
