/*
 * Supplies, from the native "swift" library, the labels and domains that LoginCode joins into its
 * URLs. The getters come in sets per variant (Default, Prod, Staging, Dev, Qa and Ea), plus one
 * domain getter per region. Every getter is external, so each result comes straight from native
 * code.
 */
package com.selbenex.swift.model

object Swift {

    /**
     * Runs once, on first access, before any getter is called; the other objects load the same
     * library.
     */
    init {
        System.loadLibrary("swift")
    }

    external fun getDefaultAccount(): String
    external fun getDefaultApi(): String
    external fun getDefaultDsrHub(): String
    external fun getDefaultKeycloak(): String
    external fun getDefaultOpsHub(): String
    external fun getDefaultWeb(): String
    /**
     * Only DP calls these two, in place of the default hub labels.
     */
    external fun getProdDsrHub(): String
    external fun getProdOpsHub(): String
    external fun getStagingAccount(): String
    external fun getStagingApi(): String
    external fun getStagingDsrHub(): String
    external fun getStagingKeycloak(): String
    external fun getStagingOpsHub(): String
    external fun getStagingWeb(): String

    external fun getDevAccount(): String
    external fun getDevApi(): String
    external fun getDevDsrHub(): String
    external fun getDevKeycloak(): String
    external fun getDevOpsHub(): String
    external fun getDevWeb(): String
    external fun getQaAccount(): String
    external fun getQaApi(): String
    external fun getQaDsrHub(): String
    external fun getQaKeycloak(): String
    external fun getQaOpsHub(): String
    external fun getQaWeb(): String

    /**
     * DD, DQ, DS, DP and EA all use this domain; each of the other domain getters serves a single
     * region entry.
     */
    external fun getDefaultDomain(): String;
    external fun getAustraliaDomain(): String;
    external fun getCanadaDomain(): String;
    /**
     * Only EA uses the Ea labels, pairing them with the default domain.
     */
    external fun getEaAccount(): String;
    external fun getEaApi(): String;
    external fun getEaDsrHub(): String;
    external fun getEaKeycloak(): String;
    external fun getEaOpsHub(): String;
    external fun getEaWeb(): String;
    external fun getEuDomain(): String;
    external fun getSwedenDomain(): String;
    external fun getUkDomain(): String;

}
