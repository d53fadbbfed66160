/*
 * Builds Retrofit instances for the sign-in host and the tickets host on one lazily created
 * OkHttpClient, and turns responses into Either values. tickets() adds an interceptor that reads
 * the stored tokens for every request. call catches connection and JSON errors, and takes failure
 * messages from the error body when it can.
 */
package com.dranotix.presencesdk.network

import android.content.Context
import com.dranotix.presencesdk.login.TMLoginApi.BackendName
import com.dranotix.presencesdk.login.TokenManager
import com.dranotix.presencesdk.util.Either
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException

object PresenceSdkApi {
    /**
     * The client is created on first use, and tickets() derives its client from it.
     */
    private val client by lazy { OkHttpClient() }

    fun signIn(): Retrofit = retrofit(PresenceSdkHosts.auth, client)

    /** The tickets backend; every request carries the stored access tokens. */
    fun tickets(context: Context): Retrofit {
        val tokens = TokenManager.getInstance(context)
        // Tokens are read for each request, not when the Retrofit is built, so a later sign-in or
        // sign-out takes effect right away.
        return retrofit(PresenceSdkHosts.api, client.newBuilder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
            // A header is added only for a backend that has a token.
            tokens.getAccessToken(BackendName.HOST)?.let { request.header("Access-Token-Host", it) }
            tokens.getAccessToken(BackendName.ARCHTICS)?.let { request.header("Access-Token-Archtics", it) }
            chain.proceed(request.build())
        }.build())
    }

    private fun retrofit(url: String, client: OkHttpClient) =
        Retrofit.Builder().baseUrl(url).client(client).addConverterFactory(GsonConverterFactory.create()).build()

    /** The body of a successful call; else the "message" of the error body, the HTTP status, or the connection error. */
    suspend fun <T> call(request: suspend () -> Response<T>): Either<String, T> = try {
        val response = request()
        val body = response.body()
        // An unsuccessful status, or a success with no body, becomes Left with the error message.
        if (response.isSuccessful && body != null) Either.Right(body) else Either.Left(message(response))
    } catch (e: IOException) {
        // The exception's message is used, or its toString when the message is null.
        Either.Left(e.message ?: e.toString())
    } catch (e: JsonParseException) {
        Either.Left(e.message ?: e.toString())
    }

    private fun message(response: Response<*>) = try {
        // A body that is not a JSON object with a string "message" throws, which gives "HTTP 500"
        // for a 500, for example. A body like {"message":"Bad password"} gives "Bad password".
        JsonParser.parseString(response.errorBody()?.string().orEmpty()).asJsonObject["message"].asString
    } catch (e: RuntimeException) {
        "HTTP ${response.code()}"
    }
}
