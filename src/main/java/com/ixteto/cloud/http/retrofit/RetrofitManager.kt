/*
 * Keeps one lazily created Retrofit whose OkHttp client decrypts selected responses, applies a
 * shared token interceptor and logs at basic level, with the "ai_service" and "account" domains
 * put on RetrofitUrlManager. The init block builds it for the domestic URLs. updateRunType picks a
 * URL pair from the environment and country code, rebuilds through reFreshUrl and adds both URLs
 * to the set the token interceptor holds. updateAITokenSource changes that one interceptor object,
 * which each rebuilt client reuses.
 */
package com.ixteto.cloud.http.retrofit

import com.ixteto.cloud.http.enum_.CloudRunTypeEnum
import com.ixteto.cloud.http.interceptor.DecryptInterceptor
import com.ixteto.cloud.http.interceptor.TInterceptor
import com.ixteto.cloud.http.retrofit.result.ApiResultAdapterFactory
import com.ixteto.cloud.http.token.ITokenSource
import com.google.gson.GsonBuilder
import com.retrofit.RetrofitUrlManager
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitManager private constructor() {

    private val readTimeout: Long = 10
    private val connectTimeout: Long = 10
    private val writeTimeOut: Long = 30
    private val tag = "RetrofitManager"

    private var okBuilder = OkHttpClient.Builder()
    /**
     * Reassigned on each reFreshUrl call, so a previously read value keeps its old client.
     */
    lateinit var retrofit: Retrofit
        private set

    companion object {
        /**
         * Handed by reference to tokenInterceptor below, so it must be declared first; entries are
         * only ever added, never removed.
         */
        private var signURLsEndpoint = HashSet<String>()
        val instance: RetrofitManager
                by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
                    RetrofitManager()
                }
        /**
         * Starts with no token source until updateAITokenSource runs.
         */
        private var tokenInterceptor = TInterceptor(null, signURLsEndpoint)
    }

    /**
     * Captures both strings in an anonymous ITokenSource; no rebuild is needed because the
     * interceptor object stays the same.
     */
    fun updateAITokenSource(userToken: String, userID: String) {
        tokenInterceptor.tokenSource = object : ITokenSource {
            override fun getToken(): String {
                return userToken
            }

            override fun getUserId(): String {
                return userID
            }
        }
    }

    /**
     * For example, (TEST, 86) gives the vendor-cn AI URL plus /test, and any other country code
     * gives the vendor.example one plus /test; the account URL is the same either way.
     */
    fun updateRunType(cloudUrl: CloudRunTypeEnum, countryNumber: Int) {

        val aiServiceUrl: String?
        val accountUrl: String?

        val aiServiceUrlList: MutableList<String> = mutableListOf()

        if (countryNumber == 86) {// country code 86 uses the domestic service, others the overseas one
            when (cloudUrl) {
                CloudRunTypeEnum.PRODUCT -> {
                    aiServiceUrl = "https://ai.vendor-cn.example"
                    accountUrl = "https://login-backend.vendor.example"
                }
                CloudRunTypeEnum.TEST -> {
                    aiServiceUrl = "https://ai.vendor-cn.example/test"
                    accountUrl = "https://login-backend.vendor.example/test"
                }
                CloudRunTypeEnum.DEVELOP -> {
                    aiServiceUrl = "https://ai.vendor-cn.example/dev"
                    accountUrl = "https://login-backend.vendor.example/dev"
                }
            }
        } else {
            when (cloudUrl) {
                CloudRunTypeEnum.PRODUCT -> {
                    aiServiceUrl = "https://ai.vendor.example"
                    accountUrl = "https://login-backend.vendor.example"
                }
                CloudRunTypeEnum.TEST -> {
                    aiServiceUrl = "https://ai.vendor.example/test"
                    accountUrl = "https://login-backend.vendor.example/test"
                }
                CloudRunTypeEnum.DEVELOP -> {
                    aiServiceUrl = "https://ai.vendor.example/dev"
                    accountUrl = "https://login-backend.vendor.example/dev"
                }
            }
        }
        reFreshUrl(aiServiceUrl, accountUrl)
        aiServiceUrlList.add(aiServiceUrl)
        aiServiceUrlList.add(accountUrl)

        signURLsEndpoint.addAll(aiServiceUrlList)

    }

    /**
     * Must follow the timeout fields, because initialisers run in source order and reFreshUrl
     * reads those fields.
     */
    init {
        //初始化使用国内服务
        reFreshUrl(
            "https://ai.vendor-cn.example", "https://login-backend.vendor.example"
        )
    }

    fun reFreshUrl(aiServiceUrl: String, accountUrl: String) {
        // 创建 Gson 实例并设置宽松的解析策略
        val gson = GsonBuilder().setLenient().create()
        val interceptor = HttpLoggingInterceptor()
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)

        // A fresh builder keeps interceptors from stacking up; reusing the old one would add every
        // interceptor again on each refresh.
        okBuilder = OkHttpClient.Builder()
        RetrofitUrlManager.getInstance().with(okBuilder)

        RetrofitUrlManager.getInstance().putDomain("ai_service", aiServiceUrl)
        RetrofitUrlManager.getInstance().putDomain("account", accountUrl)

        okBuilder.build()
        // Application interceptors run in the order added for the request and in reverse for the
        // response, so DecryptInterceptor sees the response after tokenInterceptor and logging
        // have.
        val client = okBuilder.readTimeout(readTimeout, TimeUnit.SECONDS)
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .addInterceptor(DecryptInterceptor())
            .addInterceptor(tokenInterceptor).addInterceptor(interceptor)!!
            .writeTimeout(writeTimeOut, TimeUnit.SECONDS).build()

        retrofit = Retrofit.Builder().baseUrl("https://app.vendor.example")
            .run {
                // Retrofit uses the first factory that can adapt a return type, so RxJava3 types
                // are claimed before ApiResultAdapterFactory is asked.
                addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                addConverterFactory(GsonConverterFactory.create(gson))
                addCallAdapterFactory(ApiResultAdapterFactory())
                client(client)
                build()
            }
    }


}
