// Stand-in for the Authorize.Net Accept SDK (net.authorize:accept-sdk-android, not served): its API client,
// with the members the app calls. It sends the card to Authorize.Net's Accept endpoint of the environment
// (settings belravel.authorizenet_sandbox_url / belravel.authorizenet_url, defaults the real hosts) and
// hands back the opaque token or the first error.
package net.authorize.acceptsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.authorize.acceptsdk.datamodel.transaction.TransactionObject;
import net.authorize.acceptsdk.datamodel.transaction.callbacks.EncryptTransactionCallback;
import net.authorize.acceptsdk.datamodel.transaction.response.EncryptTransactionResponse;
import net.authorize.acceptsdk.datamodel.transaction.response.ErrorTransactionResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AcceptSDKApiClient {

    public enum Environment {
        SANDBOX("belravel.authorizenet_sandbox_url", "https://apitest.authorize.net/xml/v1/request.api"),
        PRODUCTION("belravel.authorizenet_url", "https://api.authorize.net/xml/v1/request.api");

        private final String setting;
        private final String url;

        Environment(String setting, String url) {
            this.setting = setting;
            this.url = url;
        }
    }

    private final Environment environment;
    private final int connectionTimeout;

    private AcceptSDKApiClient(Environment environment, int connectionTimeout) {
        this.environment = environment;
        this.connectionTimeout = connectionTimeout;
    }

    public static class Builder {
        private final Environment environment;
        private int connectionTimeout;

        /**
         * The context argument is dropped here, unlike the Accept SDK, which keeps the context to
         * run its request through an Android service. In this stub, getTokenWithRequest runs the
         * request on a plain thread instead.
         */
        public Builder(Context context, Environment environment) {
            this.environment = environment;
        }

        public Builder connectionTimeout(int millis) {
            connectionTimeout = millis;
            return this;
        }

        public AcceptSDKApiClient build() {
            return new AcceptSDKApiClient(environment, connectionTimeout);
        }
    }

    /** Sends the request off the main thread; the callback runs on the main thread. */
    public boolean getTokenWithRequest(TransactionObject transaction, EncryptTransactionCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String error;
            try {
                JSONObject reply = post(transaction.toJson());
                JSONObject messages = reply.getJSONObject("messages");
                if ("Ok".equals(messages.getString("resultCode"))) {
                    EncryptTransactionResponse response = new EncryptTransactionResponse(reply.getJSONObject("opaqueData").getString("dataValue"));
                    main.post(() -> callback.onEncryptionFinished(response));
                    return;
                }
                error = messages.getJSONArray("message").getJSONObject(0).getString("text");
            } catch (IOException | JSONException e) {
                error = String.valueOf(e.getMessage());
            }
            ErrorTransactionResponse response = new ErrorTransactionResponse(error);
            main.post(() -> callback.onErrorReceived(response));
        }).start();
        return true;
    }

    private JSONObject post(JSONObject request) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(environment.setting, environment.url)).openConnection();
        connection.setConnectTimeout(connectionTimeout);
        connection.setReadTimeout(connectionTimeout);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String((connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8));
    }
}
