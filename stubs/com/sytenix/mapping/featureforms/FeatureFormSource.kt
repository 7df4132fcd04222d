// Stand-in for the map SDK's feature form sources (the stand-in has no form definitions).
package com.sytenix.mapping.featureforms

public interface FeatureFormSource {
    public var featureFormDefinition: FeatureFormDefinition?
}

internal class FeatureFormSourceImpl(@Suppress("unused") private val core: Any?) : FeatureFormSource {
    override var featureFormDefinition: FeatureFormDefinition? = null
}
