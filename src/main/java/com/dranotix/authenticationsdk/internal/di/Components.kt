/*
 * Hand-built object graph for the sign-in library. ModernAccountsComponent is created once per
 * TMAuthentication build and kept in SingletonComponentProvider. Its token store, request headers
 * and Retrofit services are shared by the login repository, the user-details fetcher and every
 * login child graph it hands out. The login screen asks for a builder, picks a backend
 * subcomponent, gives it that backend's data and then injects itself through Child.
 */
package com.dranotix.authenticationsdk.internal.di

import android.content.Context
import android.provider.Settings
import com.dranotix.authenticationsdk.ModernAccountsData
import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.authenticationsdk.internal.modernaccounts.data.ModernAccountsLoginRepository
import com.dranotix.authenticationsdk.internal.modernaccounts.di.ModernAccountsLoginComponent
import com.dranotix.authenticationsdk.internal.modernaccounts.di.ModernAccountsLoginComponent.ModernAccountsArchticsComponent
import com.dranotix.authenticationsdk.internal.modernaccounts.di.ModernAccountsLoginComponent.ModernAccountsHostComponent
import com.dranotix.authenticationsdk.internal.modernaccounts.di.ModernAccountsLoginComponent.ModernAccountsMFXComponent
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.HeadersBuilder
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.LoginInteractor
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.UrlBuilder
import com.dranotix.authenticationsdk.internal.modernaccounts.presentation.ModernAccountsLoginScreen
import com.dranotix.authenticationsdk.internal.modernaccounts.presentation.ModernAccountsLoginScreen_MembersInjector
import com.dranotix.authenticationsdk.internal.modernaccounts.presentation.ModernAccountsLoginViewModel
import com.dranotix.authenticationsdk.internal.userDetails.data.UserDetailsLocalRepository
import com.dranotix.authenticationsdk.internal.userDetails.data.UserDetailsRepository
import com.dranotix.authenticationsdk.internal.userDetails.domain.UserDetailsFetcher
import com.dranotix.authenticationsdk.internal.userDetails.domain.UserDetailsFetcherImpl
import javax.inject.Qualifier
import retrofit2.Retrofit

internal object Qualifiers {
    @Qualifier
    annotation class UniqueId

    @Qualifier
    annotation class ApiKey
}

internal object SingletonComponentProvider {
    /**
     * Process-wide map from consumer key to component, written by TMAuthentication.register and
     * read back by its component property.
     */
    val componentsMap = mutableMapOf<String, Any>()
}

/** The graph of one API key, written by hand in place of a Dagger component; the screen is injected through the committed injector. */
internal class ModernAccountsComponent(
    context: Context,
    private val apiKey: String,
    val serviceUrl: String,
    retrofit: Retrofit,
    private val sdkColors: TMAuthentication.ColorTheme
) {
    /**
     * The token store shared with TMAuthentication's token reads and logout, and with every
     * interactor created here.
     */
    val authRepository = AuthRepository(context)
    private val headersBuilder =
        HeadersBuilder(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty(), apiKey)
    private val loginRepository =
        ModernAccountsLoginRepository.LoginRepository(retrofit.create(ModernAccountsLoginRepository.Service::class.java), headersBuilder)
    val userDetailsFetcher: UserDetailsFetcher = UserDetailsFetcherImpl(
        UserDetailsRepository.UserDetailsRepoImpl(
            retrofit.create(UserDetailsRepository.Service::class.java), headersBuilder, UserDetailsLocalRepository(context)
        ), authRepository, apiKey
    )

    fun getSdkColors() = sdkColors

    /**
     * Each call makes a fresh builder, and each subcomponent call makes a fresh Child, so the
     * children share no backend data.
     */
    fun modernAccountsLoginComponent() = object : ModernAccountsLoginComponent.Builder {
        override fun build() = object : ModernAccountsLoginComponent {
            override fun archticsSubcomponent() =
                Child(UrlBuilder.ArchticsModernAccountsUrlBuilder(serviceUrl)) { LoginInteractor.ArchitcsLoginInteractor(loginRepository, authRepository, it, apiKey) }

            override fun hostSubcomponent() =
                Child(UrlBuilder.HostModernAccountsUrlBuilder(serviceUrl)) { LoginInteractor.HostLoginInteractor(loginRepository, authRepository, it, apiKey) }

            override fun mfxSubcomponent() =
                Child(UrlBuilder.HostModernAccountsUrlBuilder(serviceUrl)) { LoginInteractor.MFXLoginInteractor(loginRepository, authRepository, it, apiKey) }
        }
    }

    /** One backend's child graph and its builder. */
    class Child(private val urlBuilder: UrlBuilder, private val interactor: (ModernAccountsData) -> LoginInteractor) :
        ModernAccountsArchticsComponent.Builder, ModernAccountsHostComponent.Builder, ModernAccountsMFXComponent.Builder,
        ModernAccountsArchticsComponent, ModernAccountsHostComponent, ModernAccountsMFXComponent {
        /**
         * Must be set through modernAccountsData before injection, because the providers read it
         * and an unset lateinit throws.
         */
        private lateinit var data: ModernAccountsData

        override fun modernAccountsData(modernAccountsData: ModernAccountsData) = apply { data = modernAccountsData }

        override fun build() = this

        override fun injectModernAccountsScreen(modernAccountsLoginScreen: ModernAccountsLoginScreen?) {
            // The providers are lambdas, so each invocation builds a new view model factory and a
            // new interactor for the stored data.
            ModernAccountsLoginScreen_MembersInjector.create(
                { ModernAccountsLoginViewModel.Factory() }, { interactor(data) }, { data }, { urlBuilder }
            ).injectMembers(modernAccountsLoginScreen)
        }
    }
}
