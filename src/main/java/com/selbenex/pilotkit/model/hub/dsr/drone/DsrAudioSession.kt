/*
 * Marks an audio session type that adds nothing beyond Destroyable.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone

import com.selbenex.pilotkit.common.Destroyable

interface DsrAudioSession : Destroyable
