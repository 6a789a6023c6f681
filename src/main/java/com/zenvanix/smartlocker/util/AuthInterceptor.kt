package com.zenvanix.smartlocker.util

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * The authorization interceptor intercepts any request and adds the Authorization header
 */
class AuthInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        // The header value is "Client-ID " followed by the id from Compat. It is added to a
        // rebuilt copy of the request.
        requestBuilder.addHeader("Authorization", "Client-ID " + Compat.getClientId())
        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}
