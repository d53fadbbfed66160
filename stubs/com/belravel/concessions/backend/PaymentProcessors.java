// Stand-in for the card processors' tokenizing services the add-payment screens send cards to: Appetize,
// Authorize.Net (Accept), Bambora (tokens, and payment profiles from its hosted form), Braintree (client API),
// ByPass, FreedomPay (TokenService) and Shift4 (i4Go). One HTTP server on 127.0.0.1, started with the
// concessions backend, serves each at the path the app uses. A merchant session (session()) puts a new
// credential and this server's URL into the backend's configuration reply; a tokenizing call must carry a
// credential of its processor. The card is checked (Luhn, a known brand, not expired, the security code's
// form), and a token made for it is kept with the card (card()), which the backend looks up when the app
// stores the token as a payment method.
package com.belravel.concessions.backend;

import static com.belravel.concessions.backend.ConcessionsBackend.parameter;
import static com.belravel.concessions.backend.ConcessionsBackend.reply;
import static com.belravel.concessions.backend.ConcessionsBackend.send;

import com.belravel.concessions.backend.ConcessionsBackend.Exchange;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PaymentProcessors {

    private final Map<String, String> credentials = new HashMap<>();
    private final Map<String, JsonObject> cards = new HashMap<>();
    private final ServerSocket server;

    static PaymentProcessors start() throws IOException {
        return new PaymentProcessors();
    }

    private PaymentProcessors() throws IOException {
        server = ConcessionsBackend.listen(0, "payment processors", this::handle);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    void stop() throws IOException {
        server.close();
    }

    /** Points the hosts the app's code names (Appetize, Bambora, Authorize.Net) here, through their settings. */
    public void pointHardCodedHosts() {
        System.setProperty("belravel.appetize_sandbox_url", url());
        System.setProperty("belravel.appetize_url", url());
        System.setProperty("belravel.bambora_url", url() + "/v1/");
        System.setProperty("belravel.authorizenet_sandbox_url", url() + "/xml/v1/request.api");
        System.setProperty("belravel.authorizenet_url", url() + "/xml/v1/request.api");
    }

    /**
     * The merchant's settings at a processor for one session: "{credential}" becomes a new credential,
     * "{client_token}" a Braintree client token holding it, "{url}" this server's URL.
     */
    synchronized JsonObject session(String processor, JsonObject settings) {
        String credential = processor.toLowerCase() + "-" + UUID.randomUUID();
        credentials.put(credential, processor);
        String clientToken = Base64.getEncoder().encodeToString(json("configUrl", url() + "/braintree/configuration",
                "authorizationFingerprint", credential).toString().getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseString(settings.toString().replace("{client_token}", clientToken).replace("{credential}", credential)
                .replace("{url}", url())).getAsJsonObject();
    }

    /** Bambora's hosted form in a session: the card goes to Bambora as a payment profile, then the browser to the return URL. */
    byte[] hostedForm(JsonObject session) {
        StringBuilder html = new StringBuilder("<html><head><title>Add a card</title></head><body><form method=\"post\" action=\"" + url()
                + "/bambora/profiles\"><input type=\"hidden\" name=\"passcode\" value=\"" + session.get("PaymentPasscode").getAsString()
                + "\"><input type=\"hidden\" name=\"returnUrl\" value=\"" + session.get("ReturnURL").getAsString() + "\">");
        for (String field : new String[]{"trnCardOwner:Name on card", "trnCardNumber:Card number", "trnExpMonth:MM", "trnExpYear:YY", "trnCardCvd:CVV"}) {
            html.append("<input name=\"").append(field.split(":")[0]).append("\" placeholder=\"").append(field.split(":")[1]).append("\">");
        }
        return html.append("<button name=\"submit\" value=\"save\">Save card</button><button name=\"submit\" value=\"cancel\">Cancel</button>")
                .append("</form></body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The card a processor keeps under a token or profile id, or null. */
    synchronized JsonObject card(String processor, String token) {
        return cards.get(processor + " " + token);
    }

    private synchronized void handle(Exchange exchange) throws IOException {
        String path = exchange.path;
        String body = exchange.body;
        JsonObject in = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        String authorization = exchange.headers.getOrDefault("Authorization", "");
        String credential = authorization.substring(authorization.indexOf(' ') + 1);
        JsonObject card;
        if (path.startsWith("/mobile/venue/")) {
            card = tokenize("APPETIZE", credential, string(in, "card_number"), string(in, "expiration_month"), string(in, "expiration_year"), null);
            answer(exchange, card, 422, json("error", card.get("Error")),
                    json("spreedly_payment_token", card.get("Token"), "credit_card_last_4", card.get("Last4"), "card_issuer", card.get("Brand")));
        } else if (path.equals("/xml/v1/request.api")) {
            JsonObject request = in.getAsJsonObject("securePaymentContainerRequest");
            JsonObject token = request.getAsJsonObject("data").getAsJsonObject("token");
            String expiration = string(token, "expirationDate");
            card = tokenize("AUTHORIZEDOTNET", string(request.getAsJsonObject("merchantAuthentication"), "clientKey"), string(token, "cardNumber"),
                    expiration.substring(0, 2), expiration.substring(2), string(token, "cardCode"));
            answer(exchange, card, 200, json("messages", messages("Error", "E_WC_05", card.get("Error"))),
                    json("opaqueData", json("dataDescriptor", "COMMON.ACCEPT.INAPP.PAYMENT", "dataValue", card.get("Token")),
                            "messages", messages("Ok", "I_WC_01", "Successful.")));
        } else if (path.equals("/scripts/tokenization/tokens")) {
            card = tokenize("BAMBORA", credential, string(in, "number"), string(in, "expiry_month"), string(in, "expiry_year"), string(in, "cvd"));
            answer(exchange, card, 400, json("code", 52, "message", card.get("Error")), json("token", card.get("Token"), "code", 1, "version", 1, "message", ""));
        } else if (path.equals("/bambora/profiles")) {
            hostedForm(exchange, body);
        } else if (path.equals("/braintree/configuration")) {
            boolean known = "BRAINTREE".equals(credentials.get(parameter(exchange.query, "authorizationFingerprint")));
            reply(exchange, known ? 200 : 401, known ? json("clientApiUrl", url() + "/braintree", "environment", "sandbox", "merchantId", "belravel-arena",
                    "challenges", new JsonArray()) : json("error", json("message", "Authorization fingerprint is invalid")));
        } else if (path.equals("/braintree/v1/payment_methods/credit_cards")) {
            JsonObject number = in.getAsJsonObject("creditCard");
            card = tokenize("BRAINTREE", string(in, "authorizationFingerprint"), string(number, "number"), string(number, "expirationMonth"),
                    string(number, "expirationYear"), string(number, "cvv"));
            String last4 = card.has("Last4") ? card.get("Last4").getAsString() : "";
            JsonArray nonces = new JsonArray();
            nonces.add(json("nonce", card.get("Token"), "type", "CreditCard", "description", "ending in " + last4.substring(Math.min(2, last4.length())),
                    "details", json("cardType", card.get("Brand"), "lastTwo", last4.substring(Math.min(2, last4.length())), "lastFour", last4)));
            answer(exchange, card, 422, json("error", json("message", card.get("Error"))), json("creditCards", nonces));
        } else if (path.equals("/bypass/tokens")) {
            JsonObject number = in.getAsJsonObject("credit_card");
            card = tokenize("BYPASS", exchange.headers.get("X-API-KEY"), string(number, "number"), string(number, "month"), string(number, "year"), null);
            answer(exchange, card, 422, json("error", card.get("Error")), json("token", card.get("Token")));
        } else if (path.equals("/freedompay/TokenService/api/consumers/tokens")) {
            card = tokenize("FREEDOMPAY", credential, string(in, "cardNumber"), string(in, "expiryMonth"), string(in, "expiryYear"), string(in, "cvv"));
            answer(exchange, card, 400, json("message", card.get("Error")), json("token", card.get("Token"), "maskedCardNumber", card.get("Last4"),
                    "cardType", card.get("Brand"), "expiryMonth", in.get("expiryMonth"), "expiryYear", in.get("expiryYear"), "nameOnCard", in.get("nameOnCard")));
        } else if (path.equals("/") && "api.jsonPostCardEntry".equals(parameter(body, "fuseaction"))) {
            card = tokenize("SHIFT4", parameter(body, "i4go_accessblock"), parameter(body, "i4go_cardnumber"), parameter(body, "i4go_expirationmonth"),
                    parameter(body, "i4go_expirationyear"), parameter(body, "i4go_cvv2code"));
            boolean refused = card.has("Error");
            reply(exchange, 200, json("i4go_response", refused ? "DECLINED" : "SUCCESS", "i4go_responsecode", refused ? 2 : 1,
                    "i4go_responsetext", refused ? card.get("Error") : "", "i4go_cardtype", card.get("Brand"), "i4go_uniqueid", refused ? "" : card.get("Token"),
                    "i4go_expirationmonth", card.get("ExpirationMonth"), "i4go_expirationyear", card.get("ExpirationYear")));
        } else {
            reply(exchange, 404, json("error", "No service at " + path));
        }
    }

    /** Bambora's hosted form: a payment profile for the card, or cancel; the browser goes back to the return URL with the outcome. */
    private void hostedForm(Exchange exchange, String form) throws IOException {
        String outcome = "responseCode=21";
        if (!"cancel".equals(parameter(form, "submit"))) {
            JsonObject card = tokenize("BAMBORA", parameter(form, "passcode"), parameter(form, "trnCardNumber"), parameter(form, "trnExpMonth"),
                    parameter(form, "trnExpYear"), parameter(form, "trnCardCvd"));
            outcome = card.has("Error") ? "responseCode=7&message=" + URLEncoder.encode(card.get("Error").getAsString(), StandardCharsets.UTF_8)
                    : "responseCode=1&customerCode=" + card.get("Token").getAsString();
        }
        exchange.responseHeaders.put("Location", parameter(form, "returnUrl") + "?" + outcome);
        send(exchange, 302, "text/plain", new byte[0]);
    }

    /** Checks the credential and the card; a card that passes is kept under a new token. The result is the card with its Token, or the Error. */
    private JsonObject tokenize(String processor, String credential, String number, String month, String year, String cvv) {
        JsonObject card = new JsonObject();
        String error;
        try {
            YearMonth expiry = YearMonth.of(Integer.parseInt(year) + (year.length() == 2 ? 2000 : 0), Integer.parseInt(month));
            card.addProperty("Brand", brand(number));
            card.addProperty("Last4", number.substring(number.length() - 4));
            card.addProperty("ExpirationMonth", expiry.getMonthValue());
            card.addProperty("ExpirationYear", expiry.getYear());
            error = !processor.equals(credentials.get(credential)) ? "The merchant credential was not accepted."
                    : !luhn(number) ? "The card number is not valid."
                    : brand(number) == null ? "This card type is not accepted."
                    : expiry.isBefore(YearMonth.now()) ? "The card has expired."
                    : cvv != null && !cvv.matches("\\d{3,4}") ? "The security code is not valid." : null;
        } catch (RuntimeException e) {
            error = "The card details are not complete.";
        }
        if (error != null) {
            return json("Error", error);
        }
        String token = processor.toLowerCase() + "_" + UUID.randomUUID().toString().replace("-", "");
        card.addProperty("Token", token);
        cards.put(processor + " " + token, card);
        return card;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = (number.charAt(number.length() - 1 - i) - '0') * (i % 2 + 1);
            sum += digit > 9 ? digit - 9 : digit;
        }
        return number.matches("\\d{12,19}") && sum % 10 == 0;
    }

    /**
     * Only four brands are recognised here, by prefix alone, so the numbering ranges differ from
     * the card schemes' own. The Mastercard pattern 2[2-7] matches every number from 22 to 27,
     * while the scheme's 2-series runs only from 2221 to 2720. Discover numbers starting 622126 to
     * 622925 or 644 to 649 get no brand, and neither do JCB, Diners Club or UnionPay numbers. A
     * card without a brand is then refused by tokenize().
     */
    private static String brand(String number) {
        return number.startsWith("4") ? "Visa" : number.matches("5[1-5].*|2[2-7].*") ? "Mastercard"
                : number.matches("3[47].*") ? "American Express" : number.matches("6011.*|65.*") ? "Discover" : null;
    }

    private static void answer(Exchange exchange, JsonObject card, int errorStatus, JsonObject error, JsonObject success) throws IOException {
        reply(exchange, card.has("Error") ? errorStatus : 200, card.has("Error") ? error : success);
    }

    private static JsonObject messages(String resultCode, String code, Object text) {
        JsonArray message = new JsonArray();
        message.add(json("code", code, "text", text));
        return json("resultCode", resultCode, "message", message);
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject json(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            object.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value : new Gson().toJsonTree(value));
        }
        return object;
    }
}
