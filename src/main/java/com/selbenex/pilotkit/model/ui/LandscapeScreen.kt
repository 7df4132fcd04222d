package com.selbenex.pilotkit.model.ui

/**
 * Interface to mark screens that force landscape mode
 */
interface LandscapeScreen
