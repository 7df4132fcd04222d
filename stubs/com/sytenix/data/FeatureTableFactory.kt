// Stand-in for the map SDK's factory of FeatureTable wrappers.
package com.sytenix.data

import com.sytenix.internal.jni.CoreFeatureTable
import com.sytenix.internal.wrapping.SubtypeFactory

public abstract class FeatureTableFactory : SubtypeFactory<CoreFeatureTable, FeatureTable>()
