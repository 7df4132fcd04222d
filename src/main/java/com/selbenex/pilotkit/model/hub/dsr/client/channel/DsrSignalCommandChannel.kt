/*
 * A command channel whose received commands carry no payload, only Unit signals.
 */
package com.selbenex.pilotkit.model.hub.dsr.client.channel

interface DsrSignalCommandChannel : DsrCommandChannel<Unit>
