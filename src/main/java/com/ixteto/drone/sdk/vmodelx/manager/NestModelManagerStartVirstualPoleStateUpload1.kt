package com.ixteto.drone.sdk.vmodelx.manager

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Exception handler for the virtual pole state upload; exceptions are ignored.
 */
public class NestModelManagerStartVirstualPoleStateUpload1(
  key: CoroutineExceptionHandler.Key,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
  /**
   * Exceptions reaching this handler are neither logged nor rethrown, so the failed coroutine ends
   * without any trace here.
   */
  public override fun handleException(context: CoroutineContext, exception: Throwable) {
  }
}
