package com.selbenex.ixteto20system.manager.type

import com.selbenex.pilotkit.model.media.MediaManager

/**
 * Adds nothing to MediaManager; serves as the Ixteto20-specific binding type.
 */
interface Ixteto20MediaManager : MediaManager
