// Stand-in for the map SDK's factory of ArcGISFeatureTable wrappers.
package com.sytenix.data

import com.sytenix.internal.jni.CoreArcGISFeatureTable
import com.sytenix.internal.wrapping.SubtypeFactory

public abstract class ArcGISFeatureTableFactory : SubtypeFactory<CoreArcGISFeatureTable, ArcGISFeatureTable>()
