/*
 * Fills the four dependency fields of a ModernAccountsLoginScreen from Providers supplied at
 * construction. injectMembers asks each provider for one value and hands it to the matching static
 * setter, which writes straight into the screen's package-visible field. The static setters can
 * also be called alone to set a single field without holding any providers.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.presentation;

import com.dranotix.authenticationsdk.ModernAccountsData;
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.LoginInteractor;
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.UrlBuilder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ModernAccountsLoginScreen_MembersInjector implements MembersInjector<ModernAccountsLoginScreen> {
    /**
     * Each provider is consulted only when injectMembers runs, not at construction, so values are
     * resolved per injection.
     */
    private final Provider<ModernAccountsLoginViewModel.Factory> factoryProvider;

    private final Provider<LoginInteractor> loginInteractorProvider;

    private final Provider<ModernAccountsData> modernAccountsDataProvider;

    private final Provider<UrlBuilder> urlBuilderProvider;

    public ModernAccountsLoginScreen_MembersInjector(
            Provider<ModernAccountsLoginViewModel.Factory> factoryProvider,
            Provider<LoginInteractor> loginInteractorProvider,
            Provider<ModernAccountsData> modernAccountsDataProvider,
            Provider<UrlBuilder> urlBuilderProvider) {
        this.factoryProvider = factoryProvider;
        this.loginInteractorProvider = loginInteractorProvider;
        this.modernAccountsDataProvider = modernAccountsDataProvider;
        this.urlBuilderProvider = urlBuilderProvider;
    }

    /**
     * Builds a new injector on every call; nothing is cached, so callers that want one shared
     * injector must keep the result.
     */
    public static MembersInjector<ModernAccountsLoginScreen> create(
            Provider<ModernAccountsLoginViewModel.Factory> factoryProvider,
            Provider<LoginInteractor> loginInteractorProvider,
            Provider<ModernAccountsData> modernAccountsDataProvider,
            Provider<UrlBuilder> urlBuilderProvider) {
        return new ModernAccountsLoginScreen_MembersInjector(factoryProvider, loginInteractorProvider, modernAccountsDataProvider, urlBuilderProvider);
    }

    @Override
    public void injectMembers(ModernAccountsLoginScreen instance) {
        // Fields are set in the order factory, login interactor, accounts data, URL builder. If
        // any get() throws, the fields after it stay unset.
        injectFactory(instance, factoryProvider.get());
        injectLoginInteractor(instance, loginInteractorProvider.get());
        injectModernAccountsData(instance, modernAccountsDataProvider.get());
        injectUrlBuilder(instance, urlBuilderProvider.get());
    }

    /**
     * Plain assignment with no null check, so passing null clears the field and a later injection
     * overwrites it.
     */
    public static void injectFactory(ModernAccountsLoginScreen instance,
            ModernAccountsLoginViewModel.Factory factory) {
        instance.factory = factory;
    }

    public static void injectLoginInteractor(ModernAccountsLoginScreen instance,
            LoginInteractor loginInteractor) {
        instance.loginInteractor = loginInteractor;
    }

    public static void injectModernAccountsData(ModernAccountsLoginScreen instance,
            ModernAccountsData modernAccountsData) {
        instance.modernAccountsData = modernAccountsData;
    }

    public static void injectUrlBuilder(ModernAccountsLoginScreen instance, UrlBuilder urlBuilder) {
        instance.urlBuilder = urlBuilder;
    }
}
