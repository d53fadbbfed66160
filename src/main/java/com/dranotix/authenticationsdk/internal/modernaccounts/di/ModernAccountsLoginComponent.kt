/*
 * Builds the Dagger graph for the modern accounts login flow. The parent subcomponent binds
 * ModernAccountsLoginRepository to its nested LoginRepository class and creates the Retrofit
 * Service. It also exposes builders for three child subcomponents: archtics, host and MFX. Each
 * child takes a ModernAccountsData at build time and installs its own pair of LoginInteractor and
 * UrlBuilder bindings. A caller picks one child builder, supplies the data, builds it, then uses
 * the shared ModernAccountsBaseComponent method to inject the login screen.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.di

import com.dranotix.authenticationsdk.ModernAccountsData
import com.dranotix.authenticationsdk.internal.modernaccounts.data.ModernAccountsLoginRepository
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.LoginInteractor
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.UrlBuilder
import com.dranotix.authenticationsdk.internal.modernaccounts.presentation.ModernAccountsLoginScreen
import dagger.Binds
import dagger.BindsInstance
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import retrofit2.Retrofit

/**
 * Only these four modules belong to the parent graph. The three that just declare children are
 * what make the child builders at the accessors below reachable from here.
 */
@Subcomponent(
    modules = [
        ModernAccountsLoginComponent.ModernAccountsModule::class,
        ModernAccountsLoginComponent.ArchticsModule::class,
        ModernAccountsLoginComponent.HostModule::class,
        ModernAccountsLoginComponent.MFXModule::class
    ]
)
internal interface ModernAccountsLoginComponent {
    fun archticsSubcomponent(): ModernAccountsArchticsComponent.Builder
    fun hostSubcomponent(): ModernAccountsHostComponent.Builder
    fun mfxSubcomponent(): ModernAccountsMFXComponent.Builder

    @Subcomponent.Builder
    interface Builder {
        fun build(): ModernAccountsLoginComponent
    }

    @Module(subcomponents = [ModernAccountsArchticsComponent::class])
    interface ArchticsModule

    @Module(subcomponents = [ModernAccountsHostComponent::class])
    interface HostModule

    @Module(subcomponents = [ModernAccountsMFXComponent::class])
    interface MFXModule

    @Module
    interface ModernAccountsModule {

        /**
         * Code that asks for ModernAccountsLoginRepository receives the nested LoginRepository
         * class, so that class must itself be constructible by Dagger.
         */
        @Binds
        fun loginRepository(loginRepositoryImpl: ModernAccountsLoginRepository.LoginRepository): ModernAccountsLoginRepository

        @Module
        companion object {
            /**
             * The Retrofit instance has to come from an enclosing component. The method has no
             * scope annotation, so each request for the Service calls create again.
             */
            @Provides
            internal fun providesLoginService(retrofit: Retrofit): ModernAccountsLoginRepository.Service =
                retrofit.create(ModernAccountsLoginRepository.Service::class.java)
        }
    }

    /**
     * This module, like the host and MFX ones below, is not listed on the parent. Each is
     * installed only in its matching child, so every child graph sees exactly one LoginInteractor
     * and one UrlBuilder binding.
     */
    @Module
    interface ModernAccountsArchticsModule {

        @Binds
        fun loginInteractor(loginInteractor: LoginInteractor.ArchitcsLoginInteractor): LoginInteractor

        @Binds
        fun urlBuilder(modernAccountsUrlBuilder: UrlBuilder.ArchticsModernAccountsUrlBuilder): UrlBuilder
    }

    @Module
    interface ModernAccountsHostModule {

        @Binds
        fun loginInteractor(loginInteractor: LoginInteractor.HostLoginInteractor): LoginInteractor

        @Binds
        fun hostUrlBuilder(modernAccountsUrlBuilder: UrlBuilder.HostModernAccountsUrlBuilder): UrlBuilder
    }

    @Module
    interface ModernAccountsMFXModule {

        @Binds
        fun loginInteractor(loginInteractor: LoginInteractor.MFXLoginInteractor): LoginInteractor

        /**
         * The MFX child reuses the host URL builder, so MFX login pages are built the same way as
         * host pages while the token exchange goes through MFXLoginInteractor.
         */
        @Binds
        fun hostUrlBuilder(modernAccountsUrlBuilder: UrlBuilder.HostModernAccountsUrlBuilder): UrlBuilder
    }

    /**
     * This is the single injection entry shared by all three children, so the screen can be
     * injected without knowing which backend it was built for. The parameter is nullable.
     */
    interface ModernAccountsBaseComponent {
        fun injectModernAccountsScreen(modernAccountsLoginScreen: ModernAccountsLoginScreen?)
    }

    @Subcomponent(
        modules = [ModernAccountsArchticsModule::class]
    )
    interface ModernAccountsArchticsComponent : ModernAccountsBaseComponent {

        @Subcomponent.Builder
        interface Builder {
            fun build(): ModernAccountsArchticsComponent

            /**
             * Places the given data into the child graph, where the interactor and URL builder can
             * depend on it. It must be set before build(), because Dagger rejects building when a
             * required bound instance is missing.
             */
            @BindsInstance
            fun modernAccountsData(modernAccountsData: ModernAccountsData): Builder
        }
    }

    @Subcomponent(
        modules = [ModernAccountsHostModule::class]
    )
    interface ModernAccountsHostComponent : ModernAccountsBaseComponent {

        @Subcomponent.Builder
        interface Builder {
            fun build(): ModernAccountsHostComponent

            @BindsInstance
            fun modernAccountsData(modernAccountsData: ModernAccountsData): Builder
        }
    }

    @Subcomponent(
        modules = [ModernAccountsMFXModule::class]
    )
    interface ModernAccountsMFXComponent : ModernAccountsBaseComponent {

        @Subcomponent.Builder
        interface Builder {
            fun build(): ModernAccountsMFXComponent

            @BindsInstance
            fun modernAccountsData(modernAccountsData: ModernAccountsData): Builder
        }
    }
}
