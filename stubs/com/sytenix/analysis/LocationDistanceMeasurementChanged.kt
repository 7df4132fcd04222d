// Stand-in for the map SDK's event of a changed distance measurement.
package com.sytenix.analysis

import com.sytenix.geometry.Distance

public class LocationDistanceMeasurementChanged internal constructor(
    public val verticalDistance: Distance,
    public val horizontalDistance: Distance,
    public val directDistance: Distance
)
