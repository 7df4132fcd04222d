/*
 * Stand-in for the app's sign-in service (accounts, tokens, MFA) and its Keycloak SSO realms (OpenID discovery,
 * authorization, token and user info endpoints): the organizations and accounts come from the settings file
 * ("organizations", "accounts"); tokens are made per sign-in and kept in Server.sessions.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.netty.handler.codec.http.QueryStringDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Answers the app's sign-in routes and a realm's OpenID routes from the settings' organizations
 * and accounts: each completed sign-in stores a random token in Server.sessions, valid for
 * tokenMinutes, which other parts then check. Refresh tokens, MFA sessions and codes are removed
 * when used, so each works only once.
 */
class SignIn(private val server: Server) : Part {

    private val organizations = server.settings.getAsJsonArray("organizations").map { it.asJsonObject }
    private val accounts = server.settings.getAsJsonArray("accounts").map { it.asJsonObject }
    private val tokenMillis = server.settings.getAsJsonObject("signIn").get("tokenMinutes").asLong * 60_000

    /** Sign-in sessions waiting for their MFA code, and refresh tokens: each to its account's email. */
    private val challenges = ConcurrentHashMap<String, String>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    /** Realm sign-ins: authorization codes and refresh tokens of a realm, each to its account's email (access tokens are sessions). */
    private val codes = ConcurrentHashMap<String, String>()
    private val realmRefreshTokens = ConcurrentHashMap<String, String>()

    private fun organization(id: String?) = organizations.firstOrNull { it.get("id").asString == id }
    private fun account(email: String?) = accounts.firstOrNull { it.get("email").asString.equals(email, true) }
    private fun JsonObject.text(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString

    override fun answer(request: Request): Response? {
        val path = request.path
        return when {
            path == "/v1/Organizations/ssoconfig" -> ssoConfig(request)
            path == "/v1/Users/login" && request.method == "POST" -> login(request)
            path == "/v1/Users/Login/Challenge" && request.method == "POST" -> challenge(request)
            path == "/v1/Users/refresh" && request.method == "POST" -> refresh(request)
            (path == "/v1/Users/ssoLogin" || path == "/v1/Users/refresh/sso") && request.method == "POST" -> ssoLogin(request)
            path.startsWith("/realms/") -> realm(request, path.removePrefix("/realms/").substringBefore('/'),
                path.removePrefix("/realms/").substringAfter('/', ""))
            else -> null
        }
    }

    private fun ssoConfig(request: Request): Response {
        val organization = organization(request.header("orgId"))
        val realm = organization?.text("realm") ?: return Response(404)
        return json(JsonObject().apply {
            add("idps", organization.getAsJsonArray("idps") ?: JsonArray())
            addProperty("realm", realm)
        })
    }

    private fun login(request: Request): Response {
        val basic = request.header("authorization")?.removePrefix("Basic ") ?: return Response(401)
        val (email, password) = String(Base64.getDecoder().decode(basic)).split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        val account = account(email)?.takeIf {
            it.text("password") == password && it.text("organization") == request.header("orgId")
        } ?: return Response(401)
        if (account.text("mfaCode") != null) {
            val session = UUID.randomUUID().toString()
            challenges[session] = account.text("email")!!
            return json(JsonObject().apply { addProperty("authComplete", false); addProperty("authSession", session) })
        }
        return signedIn(account)
    }

    private fun challenge(request: Request): Response {
        val email = challenges[request.query["authSession"]] ?: return Response(401)
        val account = account(email)!!
        if (!email.equals(request.query["email"], true) || account.text("mfaCode") != request.query["code"]) return Response(401)
        challenges.remove(request.query["authSession"])
        return signedIn(account)
    }

    private fun refresh(request: Request): Response {
        val email = refreshTokens.remove(request.query["token"] ?: "") ?: return Response(401)
        val account = account(email)?.takeIf { it.text("organization") == request.header("orgId") } ?: return Response(401)
        return signedIn(account)
    }

    /** Sign-in (and its refresh) with a realm's access token, for the realm of the organization. */
    private fun ssoLogin(request: Request): Response {
        val session = server.session(request) ?: return Response(401)
        val organization = organization(request.header("orgId"))
        val account = account(session.email)?.takeIf {
            it.text("organization") == organization?.text("id") &&
                organization?.text("realm") == request.header("realm")
        } ?: return Response(401)
        return signedIn(account)
    }

    /** The pilot JSON (Pilot.Json2) of a completed sign-in, with new tokens. */
    private fun signedIn(account: JsonObject): Response {
        val organization = organization(account.text("organization"))!!
        val token = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        server.sessions[token] = Session(account.text("email")!!, organization.text("id")!!, System.currentTimeMillis() + tokenMillis)
        refreshTokens[refresh] = account.text("email")!!
        return json(JsonObject().apply {
            addProperty("authComplete", true)
            addProperty("idToken", token)
            addProperty("refreshToken", refresh)
            add("userAttributes", JsonObject().apply {
                addProperty("email", account.text("email"))
                addProperty("firstName", account.text("firstName"))
                addProperty("lastName", account.text("lastName"))
                addProperty("id", account.text("id"))
                addProperty("orgId", organization.text("id"))
                addProperty("orgName", organization.text("name"))
                addProperty("orgLicenseExpires", organization.text("licenceExpires"))
                addProperty("pin", account.text("pin") ?: "")
            })
        })
    }

    /** A realm's OpenID endpoints: discovery, authorization (the browser sign-in), token and user info. */
    private fun realm(request: Request, realm: String, endpoint: String): Response {
        val organization = organizations.firstOrNull { it.text("realm") == realm } ?: return Response(404)
        val issuer = "${if (request.secure) "https" else "http"}://${request.header("host")}/realms/$realm"
        return when (endpoint) {
            ".well-known/openid-configuration" -> json(JsonObject().apply {
                addProperty("issuer", issuer)
                addProperty("authorization_endpoint", "$issuer/protocol/openid-connect/auth")
                addProperty("token_endpoint", "$issuer/protocol/openid-connect/token")
                addProperty("userinfo_endpoint", "$issuer/protocol/openid-connect/userinfo")
                // The jwks_uri points at the certs endpoint, which answers 404 in this stub,
                // whereas Keycloak serves the realm's signing keys there.
                addProperty("jwks_uri", "$issuer/protocol/openid-connect/certs")
                add("response_types_supported", JsonArray().apply { add("code") })
                add("subject_types_supported", JsonArray().apply { add("public") })
                add("id_token_signing_alg_values_supported", JsonArray().apply { add("RS256") })
            })
            // The realm's browser sign-in approves the realm's account and sends the code to the app's redirect.
            "protocol/openid-connect/auth" -> {
                // Keycloak shows its login page here; this stub shows none and approves the first
                // account of the realm's organization, ignoring client_id and any PKCE challenge,
                // which Keycloak checks.
                val account = accounts.firstOrNull { it.text("organization") == organization.text("id") } ?: return Response(401)
                val code = UUID.randomUUID().toString()
                codes[code] = account.text("email")!!
                val redirect = request.query["redirect_uri"] + "?code=$code&state=" + (request.query["state"] ?: "")
                Response(302, ByteArray(0), "text/plain", mapOf("Location" to redirect))
            }
            "protocol/openid-connect/token" -> {
                // Unlike Keycloak, this stub checks neither the client nor the redirect_uri
                // against the code; only the code or refresh token itself must be known.
                val form = QueryStringDecoder(request.text, false).parameters().mapValues { it.value.first() }
                val email = when (form["grant_type"]) {
                    "authorization_code" -> codes.remove(form["code"] ?: "")
                    "refresh_token" -> realmRefreshTokens.remove(form["refresh_token"] ?: "")
                    else -> null
                } ?: return json(JsonObject().apply { addProperty("error", "invalid_grant") }, 400)
                val access = UUID.randomUUID().toString()
                val refresh = UUID.randomUUID().toString()
                server.sessions[access] = Session(email, organization.text("id")!!, System.currentTimeMillis() + tokenMillis)
                realmRefreshTokens[refresh] = email
                // Keycloak issues a signed JWT as the access token and adds an id_token when the
                // openid scope was asked; this stub gives a random UUID and no id_token.
                json(JsonObject().apply {
                    addProperty("access_token", access)
                    addProperty("refresh_token", refresh)
                    addProperty("token_type", "Bearer")
                    addProperty("expires_in", tokenMillis / 1000)
                })
            }
            "protocol/openid-connect/userinfo" -> {
                val email = server.session(request)?.email ?: return Response(401)
                json(JsonObject().apply {
                    addProperty("email", email)
                    addProperty("user_sub", account(email)?.text("id"))
                    addProperty("agency_id", organization.text("id"))
                    addProperty("agency_domain", server.settings.getAsJsonObject("evidence").get("domain").asString)
                })
            }
            else -> Response(404)
        }
    }

    companion object {
        fun json(body: Any, status: Int = 200) = Response(status, body.toString())
    }
}
