// Stand-in for the map SDK's factory of FormElement wrappers.
package com.sytenix.mapping.featureforms

import com.sytenix.internal.jni.CoreFormElement
import com.sytenix.internal.wrapping.SubtypeFactory

public abstract class FormElementFactory : SubtypeFactory<CoreFormElement, FormElement>()
