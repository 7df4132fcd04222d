/*
 * Wraps the Retrofit endpoints for login, SSO, multi-factor challenge, token refresh, device
 * registration and organization lookup, and turns their JSON into Pilot, Organization and
 * PilotResponse models. Each public method builds an absolute URL, either from an Environment
 * before login or from the Pilot afterwards, and adds the Authorization and orgId headers. The
 * calls are cold Rx Singles and Completables. Callers chain them: a login or MFA call yields a
 * PilotResponse, postOrganization registers the device, and postSync and postRefresh use the
 * resulting Pilot and Organization.
 */
package com.selbenex.pilotcore.api

import android.content.Context
import android.net.Uri
import android.os.Build
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.retrofit.SelbeNexHolder
import com.selbenex.pilotcore.model.auth.LoginConfig
import com.selbenex.pilotcore.model.auth.LoginResponse
import com.selbenex.pilotcore.model.push.DeviceToken
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.appId
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.common.right
import com.selbenex.pilotkit.common.retrofit.RetrofitHolder
import com.selbenex.pilotkit.model.auth.Environment
import com.selbenex.pilotkit.model.auth.PilotResponse
import com.selbenex.pilotkit.model.auth.UserInfo
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.Credentials
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

class AuthApi(context: Context, holder: SelbeNexHolder) : PilotCoreComponent {

  private val appId = context.appId
  private val service by lazy { (holder as RetrofitHolder).retrofit.create(Service::class.java) }

  /**
   * Builds the URL from pilot.apiUrl directly instead of going through SelbeNexHolder.getApiUrl.
   */
  fun deleteDevice(deviceId: String, pilot: Pilot): Completable = service.delete(
    "${pilot.apiUrl.value}/v1/Apps/DeviceToken", pilot.authorization, DeviceToken(deviceId))

  /**
   * Keeps every field of the given organization except the feature flags, which are overwritten
   * from the server JSON.
   */
  fun getOrganization(organization: Organization, pilot: Pilot): Single<Organization> =
    service.organization("${pilot.apiUrl.value}/v1/Organizations/${organization.id}",
                                       pilot.authorization, pilot.orgId)
            .map {json -> organization.copy(
              isDsrEnabled = json.isDFR, isFratEnabled = json.flightAssessmentFeature,
              isCtaEnabled = json.mobileCtaOnMapLayerManagementPanel,
              isScreenSharingEnabled = json.mobileScreenSharingFeature,
              canDeskFly = json.canDeskFly, isArEnabled = json.enableAugmentedReality,
              isAxonEdition = json.isAxonEdition,
              isManualMslCorrectionEnabled = json.isManualMslCorrectionEnabled
                                            )}

  /**
   * Because the endpoint returns a Response, a non-2xx status does not fail the Single. The
   * possibly null body is wrapped in an Optional instead.
   */
  fun getSsoConfig(environment: Environment, orgId: String): Single<Optional<LoginConfig>> =
    service.ssoConfig(SelbeNexHolder.getApiUrl(environment, "Organizations/ssoconfig"), orgId)
           .map { Optional(it.body()) }

  fun getUserInfo(token: String, uri: Uri): Single<UserInfo> =
    service.userInfo(uri.toString(), "Bearer $token")

  /**
   * Password login sends HTTP Basic credentials built from email and password. It passes
   * right(email) to fromJson, while the SSO overload passes left(ssoState).
   */
  fun postLogin(environment: Environment, either: Either<Organization, String>, email: String,
                password: String): Single<PilotResponse> {
    // A Left carries a known Organization and yields its id. A Right already holds the raw org id
    // string.
    val orgId = when (either) {
      is Either.Left -> either.left.id
      is Either.Right -> either.right
    }

    return service.login(SelbeNexHolder.getApiUrl(environment, "Users/login"),
                         Credentials.basic(email, password), orgId)
            .map { PilotResponse.fromJson(it, either, environment, right(email)) }
  }

  fun postLogin(environment: Environment, either: Either<Organization, String>,
                result: LoginResponse): Single<PilotResponse> {
    // The SSO access token is sent as a Bearer token, and the whole LoginResponse is also posted
    // as the body.
    val authorization = "Bearer ${result.accessToken}"
    val orgId = when (either) {
      is Either.Left -> either.left.id
      is Either.Right -> either.right
    }

    return service.sso(SelbeNexHolder.getApiUrl(environment, "Users/ssoLogin"), authorization,
                       orgId, result.realm, result)
            .map { PilotResponse.fromJson(it, either, environment, left(result.ssoState)) }
  }

  /**
   * Answers a multi-factor challenge without an Authorization header. It relies on the email and
   * session carried by the earlier MultiFactor response.
   */
  fun postMfa(environment: Environment, either: Either<Organization, String>, mfaCode: String,
              response: PilotResponse.MultiFactor): Single<PilotResponse> {
    val orgId = when (either) {
      is Either.Left -> either.left.id
      is Either.Right -> either.right
    }

    return service.mfa(SelbeNexHolder.getApiUrl(environment, "Users/Login/Challenge"), orgId,
                       response.email, response.session, mfaCode)
            .map { PilotResponse.fromJson(it, either, environment, response) }
  }

  /**
   * The returned Boolean is true only when the caller passed a Left, meaning an already known
   * Organization.
   */
  fun postOrganization(either: Either<Organization, String>, pilot: Pilot, deviceAlias: String,
                       deviceName: String, serial: String): Single<Pair<Boolean, Organization>> {
    val orgId = when (either) {
      is Either.Left -> either.left.id
      is Either.Right -> either.right
    }

    // Device and installation ids are sent only for a Left; for a Right they are null. The orgId
    // header comes from the pilot, while the organization path uses the resolved orgId.
    return service.register(SelbeNexHolder.getApiUrl(pilot, "Apps/Register"), pilot.authorization, pilot.orgId,
                            Organization.Json2(
                              appId,
                              if (either is Either.Left) either.left.deviceId else null,
                              if (either is Either.Left) either.left.installationId else null,
                              deviceName, orgId, deviceAlias, Build.MANUFACTURER, Build.MODEL,
                              serial, null, "Android ${Build.VERSION.SDK_INT}"))
            //注册设备后再获取组织详情
            .flatMap { json ->
              service.organization(SelbeNexHolder.getApiUrl(pilot, "Organizations/$orgId"), pilot.authorization,
                                   pilot.orgId).map { (either is Either.Left) to Organization.Companion.fromJson(json, it) }
            }
  }

  /**
   * Sends the refresh token as a query parameter with no Authorization header, and builds the new
   * Pilot on top of the previous one.
   */
  fun postRefresh(previous: Pilot): Single<Pilot> =
    service.refresh(SelbeNexHolder.getApiUrl(previous, "Users/refresh"), previous.orgId,
                    previous.tokenRefresh.value).map { Pilot.Companion.fromJson(it, previous) }

  fun postRefresh(previous: Pilot, result: LoginResponse): Single<Pilot> = service.sso(SelbeNexHolder.getApiUrl(previous, "Users/refresh/sso"),
      "Bearer ${result.accessToken}", previous.orgId, result.realm, result)
          .map { Pilot.Companion.fromJson(it, previous) }

  /**
   * The deviceId and installationId query parameters are nullable. Retrofit leaves out query
   * parameters whose value is null.
   */
  fun postSync(organization: Organization, pilot: Pilot): Completable = service.active(
    SelbeNexHolder.getApiUrl(pilot, "Apps/Active"), pilot.authorization, organization.id,
    organization.deviceId, organization.installationId)

  private interface Service {

    @GET
    fun active(@Url url: String, @Header("Authorization") authorization: String,
               @Header("orgId") orgId: String, @Query("deviceId") deviceId: String?,
               @Query("installationId") installationId: String?): Completable

    // Retrofit's @DELETE does not allow a request body, so the generic @HTTP annotation with
    // hasBody is used to send the DeviceToken.
    @HTTP(hasBody = true, method = "DELETE")
    fun delete(@Url url: String, @Header("Authorization") authorization: String,
               @Body token: DeviceToken): Completable

    @POST
    fun login(@Url url: String, @Header("Authorization") authorization: String,
              @Header("orgId") orgId: String): Single<Pilot.Json2>

    @POST
    fun mfa(@Url url: String, @Header("orgId") orgId: String,
            @Query("email") email: String, @Query("authSession") session: String?,
            @Query("code") mfaCode: String): Single<Pilot.Json2>

    @GET
    fun organization(@Url url: String, @Header("Authorization") authorization: String,
                     @Header("orgId") orgId: String): Single<Organization.Json3>

    @POST
    fun refresh(@Url url: String, @Header("orgId") orgId: String,
                @Query("token") token: String): Single<Pilot.Json2>

    @POST
    fun register(@Url url: String, @Header("Authorization") authorization: String,
                 @Header("orgId") orgId: String, @Body request: Organization.Json2):
            Single<Organization.Json2>

    // Shared by SSO login and SSO refresh. The realm is sent as its own header, alongside the
    // Bearer access token.
    @POST
    fun sso(@Url url: String, @Header("Authorization") authorization: String,
            @Header("orgId") orgId: String, @Header("realm") realm: String,
            @Body request: LoginResponse): Single<Pilot.Json2>

    // Declared as Response<LoginConfig> so that getSsoConfig can read a missing body instead of
    // receiving an HTTP error.
    @GET
    fun ssoConfig(@Url url: String, @Header("orgId") orgId: String): Single<Response<LoginConfig>>

    @GET
    fun userInfo(@Url url: String, @Header("Authorization") authorization: String): Single<UserInfo>
  }
}
