package com.ixteto.cloud.aiservice

import com.ixteto.cloud.aiservice.bean.DataSetIdResponse
import com.ixteto.cloud.aiservice.bean.ImagesResponse
import com.ixteto.cloud.aiservice.bean.LoginResponse
import com.ixteto.cloud.aiservice.bean.ModelListResponse
import com.ixteto.cloud.aiservice.bean.UserResponse
import com.ixteto.cloud.aiservice.bean.request.DataSetRequest
import com.ixteto.cloud.aiservice.bean.request.LoginRequest
import com.ixteto.cloud.aiservice.bean.request.UploadImgFinishedRequest
import com.ixteto.cloud.aiservice.bean.request.UploadImgRequest
import com.ixteto.cloud.http.base.ResultApiBean
import com.ixteto.cloud.http.retrofit.result.ApiResult
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * File Name:    com.ixteto.cloud.aiservice.AiServiceApi
 * Description： ai 服务接口
 */
interface AiServiceApi {

    /**
     * 账户类接口
     */
    //账号密码登录
    @Headers("Domain-Name: account")
    @POST("/account-entity/logon")
    suspend fun loginByPassWord(@Body loginRequest: LoginRequest): ApiResult<LoginResponse>?

    //获取用户信息
    @Headers("Domain-Name: account")
    @POST("/user-entity/getUser")
    suspend fun getUserInfo(): ApiResult<UserResponse>?

    //获取AI模型列表
    @GET("/v1/projects/models")
    @Headers("Domain-Name: ai_service")
    suspend fun queryModelsList(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("drone_type") drone_type: String
    ): ApiResult<ResultApiBean<ModelListResponse>>


    //获取预上传图片的临时 CDN
    @POST("/v1/datasets/imgs")
    @Headers("Domain-Name: ai_service")
    suspend fun uploadImages(
        @Body uploadImage: UploadImgRequest
    ): ApiResult<ResultApiBean<ImagesResponse>>


    //请求一个数据集的 id
    @POST("/v1/set_dataset/123")
    @Headers("Domain-Name: ai_service")
    suspend fun requestDataSet(
        @Body dataSetRequest: DataSetRequest
    ): ApiResult<ResultApiBean<DataSetIdResponse>>

    //告知服务器已完成了图片的预上传
    @POST("/v1/datasets/imgs/finish-import")
    @Headers("Domain-Name: ai_service")
    suspend fun uploadImagesFinished(
        @Body uploadImagesFinished: UploadImgFinishedRequest
    ): ApiResult<ResultApiBean<Void>>


    /**
     * 传http 请求， 上传单个图片
     */
    @PUT
    fun updateImage(@Url url :String,  @Body image: RequestBody): Call<Void>
}
