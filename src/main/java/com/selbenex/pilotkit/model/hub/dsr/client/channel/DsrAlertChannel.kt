/*
 * Marks a data channel kind that adds no members beyond DsrDataChannel.
 */
package com.selbenex.pilotkit.model.hub.dsr.client.channel

interface DsrAlertChannel : DsrDataChannel
