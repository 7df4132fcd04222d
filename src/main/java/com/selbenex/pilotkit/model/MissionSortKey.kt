/*
 * Enumerates mission orderings by start date, end date or name, each in both directions.
 */
package com.selbenex.pilotkit.model

enum class MissionSortKey {
    StartDateNewest,
    StartDateOldest,
    EndDateNewest,
    EndDateOldest,
    NameAz,
    NameZa;

    /**
     * values gives the constants as a List, in declaration order.
     */
    companion object {

        /**
         *
         *  Values of the enum.
         */
        val values: List<MissionSortKey> = MissionSortKey.values().asList()
    }
}
