/*
 * Holds one detection's category, confidence and box, with each category tied to a COCO class id.
 */
package com.selbenex.autotrack

import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking

data class Detection(
    val classification: Classification,
    val confidence: Float,
    val box: AutoTracking.Box,
) {
    enum class Classification(val cocoId: Int) {
        Person(0),
        Bicycle(1),
        Car(2),
        Motorbike(3),
        Bus(5),
        Truck(7),
        ;

        companion object {
            /**
             * Built once on first use; unlisted ids such as 4 return null.
             */
            val byCocoId: Map<Int, Classification> by lazy { entries.associateBy { it.cocoId } }
        }
    }
}
