/*
 * Lists login targets, each holding six endpoint URLs built from strings that Swift reads from
 * native code. Every URL follows one pattern: a scheme, a label from a Swift getter, the fixed
 * ".skyops." label, then a domain from Swift. The two hub fields use wss with the paths /dispatch
 * and /orghub; the other four use https. Entries differ only in which label getters and which
 * domain getter they call. All entries are built when LoginCode is first used, so that first use
 * also loads Swift's native library.
 */
package com.selbenex.swift.model

/**
 * Each parameter takes one URL, in the order account, api, dsrHub, keycloak, opsHub, web; swapping
 * arguments in an entry would silently point a field at the wrong service.
 */
enum class LoginCode(
    val accountsUrl: String,
    val apiUrl: String,
    val dsrHubUrl: String,
    val keycloakUrl: String,
    val opsHubUrl: String,
    val webUrl: String
) {

    /**
     * Default labels on the Australia domain: if getDefaultApi returns a and the domain is d,
     * apiUrl is https, then a.skyops.d.
     */
    AU(
        "https://${Swift.getDefaultAccount()}.skyops.${Swift.getAustraliaDomain()}",
        "https://${Swift.getDefaultApi()}.skyops.${Swift.getAustraliaDomain()}",
        "wss://${Swift.getDefaultDsrHub()}.skyops.${Swift.getAustraliaDomain()}/dispatch",
        "https://${Swift.getDefaultKeycloak()}.skyops.${Swift.getAustraliaDomain()}",
        "wss://${Swift.getDefaultOpsHub()}.skyops.${Swift.getAustraliaDomain()}/orghub",
        "https://${Swift.getDefaultWeb()}.skyops.${Swift.getAustraliaDomain()}"
    ),
    /**
     * Same default labels as AU, but on the Canada domain.
     */
    CA(
        "https://${Swift.getDefaultAccount()}.skyops.${Swift.getCanadaDomain()}",
        "https://${Swift.getDefaultApi()}.skyops.${Swift.getCanadaDomain()}",
        "wss://${Swift.getDefaultDsrHub()}.skyops.${Swift.getCanadaDomain()}/dispatch",
        "https://${Swift.getDefaultKeycloak()}.skyops.${Swift.getCanadaDomain()}",
        "wss://${Swift.getDefaultOpsHub()}.skyops.${Swift.getCanadaDomain()}/orghub",
        "https://${Swift.getDefaultWeb()}.skyops.${Swift.getCanadaDomain()}"
    ),
    /**
     * Dev labels for all six URLs, on the default domain.
     */
    DD(
        "https://${Swift.getDevAccount()}.skyops.${Swift.getDefaultDomain()}",
        "https://${Swift.getDevApi()}.skyops.${Swift.getDefaultDomain()}",
        "wss://${Swift.getDevDsrHub()}.skyops.${Swift.getDefaultDomain()}/dispatch",
        "https://${Swift.getDevKeycloak()}.skyops.${Swift.getDefaultDomain()}",
        "wss://${Swift.getDevOpsHub()}.skyops.${Swift.getDefaultDomain()}/orghub",
        "https://${Swift.getDevWeb()}.skyops.${Swift.getDefaultDomain()}"
    ),
    /**
     * Qa labels for all six URLs, on the default domain.
     */
    DQ(
        "https://${Swift.getQaAccount()}.skyops.${Swift.getDefaultDomain()}",
        "https://${Swift.getQaApi()}.skyops.${Swift.getDefaultDomain()}",
        "wss://${Swift.getQaDsrHub()}.skyops.${Swift.getDefaultDomain()}/dispatch",
        "https://${Swift.getQaKeycloak()}.skyops.${Swift.getDefaultDomain()}",
        "wss://${Swift.getQaOpsHub()}.skyops.${Swift.getDefaultDomain()}/orghub",
        "https://${Swift.getQaWeb()}.skyops.${Swift.getDefaultDomain()}"
    ),
    /**
     * Staging labels for all six URLs, on the default domain.
     */
    DS(
        "https://${Swift.getStagingAccount()}.skyops.${Swift.getDefaultDomain()}",
        "https://${Swift.getStagingApi()}.skyops.${Swift.getDefaultDomain()}",
        "wss://${Swift.getStagingDsrHub()}.skyops.${Swift.getDefaultDomain()}/dispatch",
        "https://${Swift.getStagingKeycloak()}.skyops.${Swift.getDefaultDomain()}",
        "wss://${Swift.getStagingOpsHub()}.skyops.${Swift.getDefaultDomain()}/orghub",
        "https://${Swift.getStagingWeb()}.skyops.${Swift.getDefaultDomain()}"
    ),
    /**
     * Unlike the regional entries, the two hubs take Prod labels while the other four keep the
     * default labels, all on the default domain.
     */
    DP(
        "https://${Swift.getDefaultAccount()}.skyops.${Swift.getDefaultDomain()}",
        "https://${Swift.getDefaultApi()}.skyops.${Swift.getDefaultDomain()}",
        "wss://${Swift.getProdDsrHub()}.skyops.${Swift.getDefaultDomain()}/dispatch",
        "https://${Swift.getDefaultKeycloak()}.skyops.${Swift.getDefaultDomain()}",
        "wss://${Swift.getProdOpsHub()}.skyops.${Swift.getDefaultDomain()}/orghub",
        "https://${Swift.getDefaultWeb()}.skyops.${Swift.getDefaultDomain()}"
    ),
    /**
     * Ea labels for all six URLs, paired with the default domain rather than a domain of their
     * own.
     */
    EA(
        "https://${Swift.getEaAccount()}.skyops.${Swift.getDefaultDomain()}",
        "https://${Swift.getEaApi()}.skyops.${Swift.getDefaultDomain()}",
        "wss://${Swift.getEaDsrHub()}.skyops.${Swift.getDefaultDomain()}/dispatch",
        "https://${Swift.getEaKeycloak()}.skyops.${Swift.getDefaultDomain()}",
        "wss://${Swift.getEaOpsHub()}.skyops.${Swift.getDefaultDomain()}/orghub",
        "https://${Swift.getEaWeb()}.skyops.${Swift.getDefaultDomain()}"
    ),
    /**
     * Default labels, including the default hub labels, on the EU domain.
     */
    EU(
        "https://${Swift.getDefaultAccount()}.skyops.${Swift.getEuDomain()}",
        "https://${Swift.getDefaultApi()}.skyops.${Swift.getEuDomain()}",
        "wss://${Swift.getDefaultDsrHub()}.skyops.${Swift.getEuDomain()}/dispatch",
        "https://${Swift.getDefaultKeycloak()}.skyops.${Swift.getEuDomain()}",
        "wss://${Swift.getDefaultOpsHub()}.skyops.${Swift.getEuDomain()}/orghub",
        "https://${Swift.getDefaultWeb()}.skyops.${Swift.getEuDomain()}"
    ),
    /**
     * Default labels on the Sweden domain.
     */
    SE(
        "https://${Swift.getDefaultAccount()}.skyops.${Swift.getSwedenDomain()}",
        "https://${Swift.getDefaultApi()}.skyops.${Swift.getSwedenDomain()}",
        "wss://${Swift.getDefaultDsrHub()}.skyops.${Swift.getSwedenDomain()}/dispatch",
        "https://${Swift.getDefaultKeycloak()}.skyops.${Swift.getSwedenDomain()}",
        "wss://${Swift.getDefaultOpsHub()}.skyops.${Swift.getSwedenDomain()}/orghub",
        "https://${Swift.getDefaultWeb()}.skyops.${Swift.getSwedenDomain()}"
    ),
    /**
     * Default labels on the UK domain; the last entry, so no trailing comma.
     */
    UK(
        "https://${Swift.getDefaultAccount()}.skyops.${Swift.getUkDomain()}",
        "https://${Swift.getDefaultApi()}.skyops.${Swift.getUkDomain()}",
        "wss://${Swift.getDefaultDsrHub()}.skyops.${Swift.getUkDomain()}/dispatch",
        "https://${Swift.getDefaultKeycloak()}.skyops.${Swift.getUkDomain()}",
        "wss://${Swift.getDefaultOpsHub()}.skyops.${Swift.getUkDomain()}/orghub",
        "https://${Swift.getDefaultWeb()}.skyops.${Swift.getUkDomain()}"
    )

}
