package com.selbenex.pilotkit.common.exponentialbackoff

/** Thrown to indicate exponential back off retries should be triggered **/
class TriggerRetryException(
  message: String = "retry triggered"
) : Exception(message)
