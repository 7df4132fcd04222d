/*
 * Wind warning levels, LEVEL_0 to LEVEL_2, with UNKNOWN declared last.
 */
package com.selbenex.dji5system.model.flightcontroller.type

enum class WindWarning
{
	LEVEL_0,
	LEVEL_1,
	LEVEL_2,
	UNKNOWN
}
