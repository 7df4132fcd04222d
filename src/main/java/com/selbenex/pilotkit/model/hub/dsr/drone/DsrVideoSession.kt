/*
 * Combines Destroyable with StreamingConnection into one video session type.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.streaming.StreamingConnection

interface DsrVideoSession : Destroyable, StreamingConnection
