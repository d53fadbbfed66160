/*
 * Entry point of the sign-in library. Builder.build fetches the login configuration for the API
 * key, derives the Base settings and registers a ModernAccountsComponent in the process-wide
 * SingletonComponentProvider map. Later calls find that component again by the consumer key of the
 * host or MFX backend. Token reads, user details and logout go through that component's stores,
 * and the login and MFA intents carry the settings to the screens. The object itself is Parcelable
 * and holds only the settings, not the component.
 */
package com.dranotix.authenticationsdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.material.Colors
import com.dranotix.authenticationsdk.internal.configuration.data.ApigeeService
import com.dranotix.authenticationsdk.internal.di.ModernAccountsComponent
import com.dranotix.authenticationsdk.internal.di.SingletonComponentProvider
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.authenticationsdk.internal.modernaccounts.presentation.MFAScreen
import com.dranotix.authenticationsdk.internal.modernaccounts.presentation.ModernAccountsLoginScreen
import com.dranotix.authenticationsdk.internal.ui.theme.AuthenticationTheme
import java.util.Locale
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class TMAuthentication private constructor(
    private val apiKey: String,
    private val clientName: String,
    private val modernAccounts: ModernAccounts,
    private val quickLogin: Boolean,
    private val autoQuickLogin: Boolean,
    private val base: Base
) : Parcelable {

    class ColorTheme(val darkColors: Colors, val lightColors: Colors)

    /** [serviceUrl] is the sign-in service; [build] reads the login configuration of [apiKey] from it. */
    class Builder(private val apiKey: String, private val clientName: String) {
        /**
         * Retrofit requires a base URL that ends in a slash, and getMFAIntent appends "mfa"
         * straight after it.
         */
        var serviceUrl = "https://auth.dranotix.com/"
        var colors = AuthenticationTheme.customColors
        var quickLogin = false
        var autoQuickLogin = false

        suspend fun build(context: Context): TMAuthentication {
            val retrofit = Retrofit.Builder().baseUrl(serviceUrl).addConverterFactory(GsonConverterFactory.create()).build()
            val configuration = retrofit.create(ApigeeService::class.java).getConfiguration(apiKey)
            // toBoolean is true only for "true" in any letter case, so null or any other value
            // leaves quick login enabled.
            val base = Base(LoginFlow.ModernAccounts, Locale.getDefault().language, configuration.quickLoginDisabled.toBoolean())
            return TMAuthentication(apiKey, clientName, ModernAccounts.fromApigeeResponse(configuration), quickLogin, autoQuickLogin, base)
                .apply { register(ModernAccountsComponent(context.applicationContext, apiKey, serviceUrl, retrofit, colors)) }
        }
    }

    /**
     * The host wins whenever it is present, even with a null consumerKey; in that case the key is
     * empty rather than the MFX one.
     */
    private val componentKey get() = (modernAccounts.host ?: modernAccounts.mfx)?.consumerKey.orEmpty()

    /**
     * Each use needs the entry that build registered under the same key in this process; the cast
     * fails when there is none.
     */
    private val component get() = SingletonComponentProvider.componentsMap[componentKey] as ModernAccountsComponent

    private fun register(component: ModernAccountsComponent) {
        SingletonComponentProvider.componentsMap[componentKey] = component
    }

    private fun token(source: AuthSource) = component.authRepository.getAuthData(apiKey, source, AuthRepository.AuthType.ACCESS_TOKEN)

    /** Signed out, the login page starts a new web session. */
    fun getLoginIntent(activity: Activity): Intent = Intent(activity, ModernAccountsLoginScreen::class.java)
        .putExtra("MODERN_ACCOUNTS_PARAMS_EXTRA_KEY", modernAccounts)
        .putExtra("LOGIN_CLIENT_NAME", clientName)
        .putExtra("MODERN_ACCOUNTS_AUTO_QUICK_LOGIN", autoQuickLogin)
        .putExtra("MODERN_ACCOUNTS_QUICK_LOGIN", quickLogin)
        .putExtra("FORCE_NEW_SESSION", AuthSource.values().all { token(it) == null })
        .putExtra("BASE_PARAMS_EXTRA_KEY", base)

    fun getMFAIntent(activity: Activity, memberId: String, fromSmartQueue: Boolean, additionalProperties: String?): Intent =
        Intent(activity, MFAScreen::class.java).putExtra(
            MFAScreen.URL, Uri.parse(component.serviceUrl + "mfa").buildUpon()
                .appendQueryParameter("member_id", memberId)
                .appendQueryParameter("from_smart_queue", fromSmartQueue.toString())
                .appendQueryParameter("additional_properties", additionalProperties.orEmpty())
                .appendQueryParameter("redirect_uri", "${(modernAccounts.host ?: modernAccounts.archtics)?.redirectScheme}://mfa")
                .build().toString()
        )

    suspend fun getToken(source: AuthSource): String? = token(source)

    suspend fun fetchUserDetails(): Either<Error, TMMemberInfo> = component.userDetailsFetcher.fetch("")

    suspend fun getMemberInfo(source: AuthSource): TMMemberInfo? =
        if (token(source) == null) null else (fetchUserDetails() as? Either.Data)?.data

    /**
     * Removes every token stored under this API key, whatever its source.
     */
    suspend fun logout() = component.authRepository.clear(apiKey)

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(apiKey)
        out.writeString(clientName)
        // The nested objects write into the same parcel, so createFromParcel must read them back
        // in exactly this sequence.
        modernAccounts.writeToParcel(out, flags)
        out.writeInt(if (quickLogin) 1 else 0)
        out.writeInt(if (autoQuickLogin) 1 else 0)
        base.writeToParcel(out, flags)
    }

    companion object CREATOR : Parcelable.Creator<TMAuthentication> {
        override fun createFromParcel(p: Parcel) = TMAuthentication(
            p.readString()!!, p.readString()!!, ModernAccounts.CREATOR.createFromParcel(p), p.readInt() == 1, p.readInt() == 1,
            Base.createFromParcel(p)
        )

        override fun newArray(size: Int) = arrayOfNulls<TMAuthentication>(size)
    }
}
