/*
 * Provides the HTTP stack for the photo API. A disk cache under the app cache directory feeds an
 * OkHttp client that adds the auth header to each request, and that client backs a Retrofit
 * service that uses Gson. No provider is scoped, so each injection builds a new instance.
 */
package com.zenvanix.smartlocker.di

import android.app.Application
import com.google.gson.GsonBuilder
import com.zenvanix.smartlocker.model.PhotoService
import com.zenvanix.smartlocker.util.Compat
import com.zenvanix.smartlocker.util.AuthInterceptor
import com.zenvanix.smartlocker.util.initializeSSL
import dagger.Module
import dagger.Provides
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

@Module
class NetworkModule {
    @Provides
    fun provideCache(application: Application): Cache {
        val cacheDir = File(application.cacheDir, "retrofit-cache")

        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        // 5 * 1024 * 1024 = 5,242,880 bytes, the most the cache may hold on disk.
        return Cache(cacheDir, (5 * 1024 * 1024).toLong())
    }

    @Provides
    fun provideOkHttpClient(cache: Cache): OkHttpClient {
        val okHttpClientBuilder = OkHttpClient.Builder()

        okHttpClientBuilder.addInterceptor(AuthInterceptor())
        okHttpClientBuilder.cache(cache)
        return okHttpClientBuilder.build()
    }

    @Provides
    fun provideApiService(
        okHttpClient: OkHttpClient,
        application: Application
    ): PhotoService {
        // Before Lollipop, SSL setup on the application runs before the service is built.
        if (!Compat.isLollipopOrLater) {
            application.initializeSSL()
        }
        val builder = Retrofit.Builder()
            .baseUrl(System.getProperty("photoapi.baseUrl", "https://api.unsplash.com/"))

        val gson = GsonBuilder()
            .setDateFormat("yyyy/MM/dd")
            .create()
        builder.addConverterFactory(GsonConverterFactory.create(gson))
        builder.client(okHttpClient)
        val retrofit = builder.build()
        return retrofit.create(PhotoService::class.java)
    }
}
