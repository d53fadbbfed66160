/*
 * Wraps a Retrofit interface over one base URL. An OkHttp interceptor prepares every call: if an
 * SSO ticket is known but no backend ticket is held, it first calls the ticket endpoint and stores
 * the result on ConcessionsCoreManager. It then adds whatever credentials the core manager holds
 * as headers. The public methods only build request bodies and forward them to the interface,
 * returning RxJava 2 Singles that send nothing until subscribed. ConcessionsCoreManager creates a
 * new instance whenever its base URL setting changes.
 */
package com.belravel.concessions.core.data;

import android.net.Uri;

import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.core.data.model.request.PaymentMethodRequest;
import com.belravel.concessions.core.data.model.response.AppetizeConfigurationResponse;
import com.belravel.concessions.core.data.model.response.AuthorizeNETClientInfoResponse;
import com.belravel.concessions.core.data.model.response.BamboraConfigurationResponse;
import com.belravel.concessions.core.data.model.response.BypassClientInformationResponse;
import com.belravel.concessions.core.data.model.response.CartResponse;
import com.belravel.concessions.core.data.model.response.FreedomPaySessionTokenResponse;
import com.belravel.concessions.core.data.model.response.GenericResponse;
import com.belravel.concessions.core.data.model.response.MenuResponse;
import com.belravel.concessions.core.data.model.response.OrdersResponse;
import com.belravel.concessions.core.data.model.response.PaymentMethodsResponse;
import com.belravel.concessions.core.data.model.response.ProfileResponse;
import com.belravel.concessions.core.data.model.response.Shift4PreauthorizeResponse;
import com.belravel.concessions.core.data.model.response.TicketResponse;
import com.belravel.concessions.core.data.model.response.TokenResponse;
import com.belravel.concessions.core.data.model.response.TokenizationKeyResponse;
import com.belravel.concessions.core.data.model.response.UnauthenticatedSystemResponse;
import com.belravel.concessions.core.data.model.response.UnauthenticatedSystemsResponse;
import com.belravel.concessions.core.data.model.response.VendorsResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Single;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The concessions backend's REST calls. Every request carries the user's credentials (see
 * {@link #buildConcessionsRequest}); a user signed in to the app but without a backend ticket yet
 * gets one first.
 */
public class DataManager {

    /**
     * Carries the app's SSO ticket, and only on the two ticket exchanges: the interceptor's own
     * request and getTicket.
     */
    private static final String HEADER_SSO_TICKET = "X-BelraVel-SSO-Ticket";

    /**
     * Kept for the hand-built ticket exchange, which does not go through Retrofit, and for
     * buildConcessionsUri.
     */
    private final String baseUrl;
    /**
     * Built once per instance, so a different base URL needs a new DataManager.
     */
    private final Api api;

    public DataManager(String baseUrl) {
        this.baseUrl = baseUrl;
        // The interceptor runs for every call made through the api, on the thread that executes
        // it.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            // Must run before the headers are built, so that a ticket fetched here is already on
            // the outgoing request.
            fetchTicketIfMissing(chain);
            // Starts from the Retrofit request, so its URL, method and body are kept; header()
            // replaces any header of the same name that is already set.
            return chain.proceed(buildConcessionsRequest(chain.request().newBuilder()).build());
        }).build();
        // Retrofit rejects a base URL that does not end in a slash, so the base URL setting must
        // keep its trailing slash.
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * A failed exchange leaves the ticket null, so the next call tries again, while the original
     * request still goes out without a ticket header.
     */
    private void fetchTicketIfMissing(okhttp3.Interceptor.Chain chain) throws IOException {
        ConcessionsCoreManager core = ConcessionsCoreManager.getInstance();
        // Nothing to do when a ticket is already held, or when there is no SSO ticket because the
        // user is signed out.
        if (core.getTicket() != null || core.getSsoTicket() == null) {
            return;
        }
        try (Response response = chain.proceed(new Request.Builder().url(baseUrl + "ticket")
                .header(HEADER_SSO_TICKET, core.getSsoTicket()).build())) {
            if (response.isSuccessful()) {
                // Only a 2xx response is parsed, with a new Gson reading the body as a
                // TicketResponse.
                core.setTicket(new Gson().fromJson(response.body().charStream(), TicketResponse.class).getTicket());
            }
        }
    }

    /**
     * Adds the headers the backend identifies the user by; also used for its web pages.
     */
    public Request.Builder buildConcessionsRequest(Request.Builder builder) {
        // The core manager is read when the request is built, so the headers reflect the latest
        // credentials; null ones are left off.
        ConcessionsCoreManager core = ConcessionsCoreManager.getInstance();
        putHeader(builder, "X-BelraVel-Ticket", core.getTicket());
        putHeader(builder, "X-BelraVel-Concessions-Token", core.getBelraVelToken());
        putHeader(builder, "X-BelraVel-Concessions-Push-Token", core.getPushToken());
        return builder;
    }

    /**
     * A null value leaves the builder unchanged, including any header of that name that is already
     * on it.
     */
    private static void putHeader(Request.Builder builder, String name, String value) {
        if (value != null) {
            builder.header(name, value);
        }
    }

    /**
     * The backend's scheme and host, for its web pages.
     */
    public Uri.Builder buildConcessionsUri() {
        // The builder holds the whole base URL, path included, so with the default it starts at
        // .../api/ and callers append paths or query parameters to it.
        return Uri.parse(baseUrl).buildUpon();
    }

    public Single<TicketResponse> getTicket() {
        // The SSO ticket is read when this method is called, not at subscription. Because the
        // interceptor also runs on this call, it first fetches a ticket by itself if none is held.
        return api.getTicket(ConcessionsCoreManager.getInstance().getSsoTicket());
    }

    public Single<UnauthenticatedSystemResponse> getUnauthenticatedSystem(Integer systemIdentifier) {
        return api.getUnauthenticatedSystem(systemIdentifier);
    }

    public Single<UnauthenticatedSystemsResponse> getUnauthenticatedSystems() {
        return api.getUnauthenticatedSystems();
    }

    public Single<TokenResponse> authenticateSystem(Integer systemIdentifier, String username, String password) {
        // Gson serialises the map as a JSON object with the keys Username and Password.
        Map<String, String> credentials = new HashMap<>();
        credentials.put("Username", username);
        credentials.put("Password", password);
        return api.authenticateSystem(systemIdentifier, credentials);
    }

    public Single<ProfileResponse> getProfile() {
        return api.getProfile();
    }

    public Single<VendorsResponse> getVendors() {
        return api.getVendors();
    }

    public Single<MenuResponse> getMenu(String vendorUuid) {
        return api.getMenu(vendorUuid);
    }

    public Single<GenericResponse> addItemToCart(String itemUuid) {
        // Sent as a JSON object with the single key ItemUUID.
        Map<String, Object> body = new HashMap<>();
        body.put("ItemUUID", itemUuid);
        return api.addItemToCart(body);
    }

    public Single<GenericResponse> scanItem(String vendorUuid, String code) {
        Map<String, Object> body = new HashMap<>();
        body.put("VendorUUID", vendorUuid);
        body.put("Code", code);
        return api.scanItem(body);
    }

    public Single<CartResponse> getCart() {
        return api.getCart();
    }

    /**
     * Checkout answers with a CartResponse, the same type that getCart and getOrderDetail return.
     */
    public Single<CartResponse> checkout(String paymentMethodUuid) {
        Map<String, Object> body = new HashMap<>();
        body.put("PaymentMethodUUID", paymentMethodUuid);
        return api.checkout(body);
    }

    public Single<OrdersResponse> getOrders() {
        return api.getOrders();
    }

    public Single<CartResponse> getOrderDetail(String orderUuid) {
        return api.getOrderDetail(orderUuid);
    }

    public Single<GenericResponse> reorderVendorOrder(String vendorOrderUuid) {
        return api.reorderVendorOrder(vendorOrderUuid);
    }

    public Single<GenericResponse> sendOrderFeedback(String orderUuid, int rating, String comment) {
        Map<String, Object> body = new HashMap<>();
        body.put("OrderUUID", orderUuid);
        // The int is boxed into the map and sent as a JSON number.
        body.put("Rating", rating);
        body.put("Comment", comment);
        return api.sendOrderFeedback(body);
    }

    public Single<PaymentMethodsResponse> getPaymentMethods() {
        return api.getPaymentMethods();
    }

    /**
     * paymentType fills the {type} path segment, so the request goes to
     * payment-methods/<paymentType> under the base URL.
     */
    public Single<GenericResponse> createPaymentMethod(String paymentType, PaymentMethodRequest paymentMethodRequest) {
        return api.createPaymentMethod(paymentType, paymentMethodRequest);
    }

    /**
     * The payment-provider lookups below each pass the order UUID as the orderUuid query
     * parameter; Retrofit leaves out a query parameter whose value is null.
     */
    public Single<AppetizeConfigurationResponse> getAppetizeConfiguration(String orderUuid) {
        return api.getAppetizeConfiguration(orderUuid);
    }

    public Single<AuthorizeNETClientInfoResponse> getAuthorizeNETClientInfo(String orderUuid) {
        return api.getAuthorizeNETClientInfo(orderUuid);
    }

    public Single<BamboraConfigurationResponse> getBamboraConfiguration(String orderUuid) {
        return api.getBamboraConfiguration(orderUuid);
    }

    public Single<TokenizationKeyResponse> getBraintreeTokenizationKey(String orderUuid) {
        return api.getBraintreeTokenizationKey(orderUuid);
    }

    public Single<BypassClientInformationResponse> getBypassClientInformation(String orderUuid) {
        return api.getBypassClientInformation(orderUuid);
    }

    public Single<FreedomPaySessionTokenResponse> getFreedomPaySessionToken(String orderUuid) {
        return api.getFreedomPaySessionToken(orderUuid);
    }

    public Single<Shift4PreauthorizeResponse> getShift4PreAuthorization(String orderUuid) {
        return api.getShift4PreAuthorization(orderUuid);
    }

    private interface Api {
        /**
         * The interceptor builds this same URL by hand for its own exchange.
         */
        @GET("ticket")
        Single<TicketResponse> getTicket(@Header(HEADER_SSO_TICKET) String ssoTicket);

        @GET("systems/{id}")
        Single<UnauthenticatedSystemResponse> getUnauthenticatedSystem(@Path("id") Integer systemIdentifier);

        @GET("systems")
        Single<UnauthenticatedSystemsResponse> getUnauthenticatedSystems();

        @POST("systems/{id}/authenticate")
        Single<TokenResponse> authenticateSystem(@Path("id") Integer systemIdentifier, @Body Map<String, String> credentials);

        @GET("profile")
        Single<ProfileResponse> getProfile();

        @GET("vendors")
        Single<VendorsResponse> getVendors();

        /**
         * The vendor goes in a query parameter here, not in a path segment as orders/{uuid} does.
         */
        @GET("menu")
        Single<MenuResponse> getMenu(@Query("vendorUuid") String vendorUuid);

        @POST("cart/items")
        Single<GenericResponse> addItemToCart(@Body Map<String, Object> body);

        @POST("cart/scan")
        Single<GenericResponse> scanItem(@Body Map<String, Object> body);

        @GET("cart")
        Single<CartResponse> getCart();

        @POST("cart/checkout")
        Single<CartResponse> checkout(@Body Map<String, Object> body);

        @GET("orders")
        Single<OrdersResponse> getOrders();

        /**
         * Retrofit URL-encodes path values and throws IllegalArgumentException for a null one.
         */
        @GET("orders/{uuid}")
        Single<CartResponse> getOrderDetail(@Path("uuid") String orderUuid);

        @POST("vendor-orders/{uuid}/reorder")
        Single<GenericResponse> reorderVendorOrder(@Path("uuid") String vendorOrderUuid);

        @POST("feedback")
        Single<GenericResponse> sendOrderFeedback(@Body Map<String, Object> body);

        @GET("payment-methods")
        Single<PaymentMethodsResponse> getPaymentMethods();

        @POST("payment-methods/{type}")
        Single<GenericResponse> createPaymentMethod(@Path("type") String paymentType, @Body PaymentMethodRequest paymentMethodRequest);

        @GET("payment/appetize/configuration")
        Single<AppetizeConfigurationResponse> getAppetizeConfiguration(@Query("orderUuid") String orderUuid);

        @GET("payment/authorizedotnet/client-info")
        Single<AuthorizeNETClientInfoResponse> getAuthorizeNETClientInfo(@Query("orderUuid") String orderUuid);

        @GET("payment/bambora/configuration")
        Single<BamboraConfigurationResponse> getBamboraConfiguration(@Query("orderUuid") String orderUuid);

        @GET("payment/braintree/tokenization-key")
        Single<TokenizationKeyResponse> getBraintreeTokenizationKey(@Query("orderUuid") String orderUuid);

        @GET("payment/bypass/client-information")
        Single<BypassClientInformationResponse> getBypassClientInformation(@Query("orderUuid") String orderUuid);

        @GET("payment/freedompay/session-token")
        Single<FreedomPaySessionTokenResponse> getFreedomPaySessionToken(@Query("orderUuid") String orderUuid);

        /**
         * The last of seven per-provider lookups, all under payment/<provider>/ and all keyed by
         * the order UUID.
         */
        @GET("payment/shift4/preauthorization")
        Single<Shift4PreauthorizeResponse> getShift4PreAuthorization(@Query("orderUuid") String orderUuid);
    }
}
