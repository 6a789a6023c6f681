package com.zenvanix.smartlocker.model

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The photo API (base URL: di.NetworkModule; client id: util.Compat).
 */
interface PhotoService {

    /** One page of photos, perPage a page, in orderBy order (e.g. "latest"). */
    @GET("photos")
    fun listPhotos(
        @Query("page") page: Int,
        @Query("per_page") perPage: Int,
        @Query("order_by") orderBy: String
    ): Call<List<Photo>>

    /** Reports a download of the photo, as the API asks when a photo is used. */
    @GET("photos/{id}/download")
    fun downloadPhoto(@Path("id") id: String?): Call<ResponseBody>
}
