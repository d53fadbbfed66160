// Stand-in for the concessions backend the SDK's DataManager and web screens talk to. It keeps
// venues, vendors and menus, systems and accounts, and each user's payment methods, orders and
// cart in memory, starting from concessions.json beside this file (stubs/ of the working directory,
// or the directory of the setting belravel.stubs). REST under /api/, web pages under /pages/,
// item and icon images under /images/ (drawn from their name). The venue's card processors are
// PaymentProcessors, started with it: the add-payment screens' configurations are their sessions,
// and a card is kept as a payment method only under a token its processor issued.
package com.belravel.concessions.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ConcessionsBackend {

    private final JsonObject data;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> tickets = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final ServerSocket server;
    private final PaymentProcessors processors;

    /** Listens on 127.0.0.1 at the port (0: any free one). */
    public static ConcessionsBackend start(int port) throws IOException {
        return new ConcessionsBackend(port);
    }

    private ConcessionsBackend(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("belravel.stubs", "stubs"),
                "com/belravel/concessions/backend/concessions.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> user : data.getAsJsonObject("Users").entrySet()) {
            users.put(user.getKey(), newUser(user.getValue().getAsJsonObject()));
        }
        server = listen(port, "concessions backend", this::handle);
        processors = PaymentProcessors.start();
    }

    interface Handler {
        void handle(Exchange exchange) throws IOException;
    }

    /** Listens on 127.0.0.1 at the port (0: any free one); one request per connection, answered in turn. */
    static ServerSocket listen(int port, String name, Handler handler) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    Exchange exchange = new Exchange(socket);
                    try {
                        handler.handle(exchange);
                    } catch (RuntimeException e) {
                        reply(exchange, 500, failure("Error", String.valueOf(e)));
                    }
                } catch (IOException e) {
                    // the connection or the server closed
                }
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    /** The REST root, as the setting belravel.concessions_base_url takes it. */
    public String baseUrl() {
        return origin() + "/api/";
    }

    /** The card processors the venue's payment types go to (started with the backend). */
    public PaymentProcessors processors() {
        return processors;
    }

    public void stop() throws IOException {
        server.close();
        processors.stop();
    }

    private String origin() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    private synchronized void handle(Exchange exchange) throws IOException {
        String path = exchange.path;
        String method = exchange.method;
        JsonElement request = JsonParser.parseString(exchange.body);
        JsonObject body = request.isJsonObject() ? request.getAsJsonObject() : null;
        String[] parts = path.substring(1).split("/");
        if (path.startsWith("/images/")) {
            image(exchange, parts[1]);
        } else if (path.startsWith("/pages/")) {
            page(exchange, path);
        } else if (path.equals("/api/ticket")) {
            ticket(exchange);
        } else if (path.startsWith("/api/systems")) {
            systems(exchange, parts, body);
        } else {
            String userKey = user(exchange);
            if (userKey == null) {
                reply(exchange, 401, authenticationRequired("SYSTEM_AUTHENTICATION", data.get("AccountSystem").getAsInt()));
            } else if (path.equals("/payment/bambora/hpp")) {
                send(exchange, 200, "text/html; charset=utf-8", processors.hostedForm(processors.session("BAMBORA", processorSettings("BAMBORA"))));
            } else {
                api(exchange, method, parts, body, users.get(userKey));
            }
        }
    }

    /** The user a request is made for: by its ticket, else by its system sign-in token. */
    private String user(Exchange exchange) {
        String ticket = exchange.headers.get("X-BelraVel-Ticket");
        String token = exchange.headers.get("X-BelraVel-Concessions-Token");
        return tickets.containsKey(ticket) ? tickets.get(ticket) : tokens.get(token);
    }

    private JsonObject newUser(JsonObject template) {
        JsonObject user = template.deepCopy();
        user.add("Cart", new JsonArray());
        user.addProperty("CartUUID", UUID.randomUUID().toString());
        user.add("Systems", new JsonArray());
        return user;
    }

    /** A ticket for the signed-in user, or for the app's SSO user (a profile made on first sight). */
    private void ticket(Exchange exchange) throws IOException {
        String userKey = user(exchange);
        String ssoTicket = exchange.headers.get("X-BelraVel-SSO-Ticket");
        if (userKey == null && ssoTicket != null) {
            userKey = "sso:" + ssoTicket;
            if (!users.containsKey(userKey)) {
                users.put(userKey, newUser(data.getAsJsonObject("NewUser")));
            }
        }
        if (userKey == null) {
            reply(exchange, 401, authenticationRequired("SYSTEM_AUTHENTICATION", data.get("AccountSystem").getAsInt()));
            return;
        }
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, userKey);
        reply(exchange, 200, object("Ticket", ticket));
    }

    private void systems(Exchange exchange, String[] parts, JsonObject body) throws IOException {
        String userKey = user(exchange);
        JsonArray signedIn = userKey == null ? new JsonArray() : users.get(userKey).getAsJsonArray("Systems");
        if (parts.length == 2) {
            JsonArray systems = new JsonArray();
            for (JsonElement system : data.getAsJsonArray("Systems")) {
                if (!signedIn.contains(system.getAsJsonObject().get("SystemIdentifier"))) {
                    systems.add(system);
                }
            }
            reply(exchange, 200, object("Systems", systems));
            return;
        }
        JsonObject system = find(data.getAsJsonArray("Systems"), "SystemIdentifier", parts[2]);
        if (system == null) {
            reply(exchange, 404, failure("Unknown system", "There is no system " + parts[2] + "."));
        } else if (parts.length == 3) {
            reply(exchange, 200, object("System", signedIn.contains(system.get("SystemIdentifier")) ? null : system));
        } else {
            signIn(exchange, system, body, userKey);
        }
    }

    /** Checks the account; the system is added to the requesting user, or to the account's own user. */
    private void signIn(Exchange exchange, JsonObject system, JsonObject body, String userKey) throws IOException {
        for (JsonElement element : data.getAsJsonArray("Accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("System").equals(system.get("SystemIdentifier")) && account.get("Username").equals(body.get("Username"))
                    && account.get("Password").equals(body.get("Password"))) {
                String key = userKey != null ? userKey : account.get("User").getAsString();
                users.get(key).getAsJsonArray("Systems").add(system.get("SystemIdentifier"));
                String token = UUID.randomUUID().toString();
                tokens.put(token, key);
                reply(exchange, 200, object("Token", token));
                return;
            }
        }
        reply(exchange, 400, failure("Sign-in failed", "Wrong username or password for " + system.get("Name").getAsString() + "."));
    }

    private void api(Exchange exchange, String method, String[] parts, JsonObject body, JsonObject user) throws IOException {
        String resource = parts[1];
        String id = parts.length > 2 ? parts[2] : null;
        if (resource.equals("profile")) {
            JsonObject profile = object("Name", user.get("Name").getAsString());
            profile.add("Email", user.get("Email"));
            reply(exchange, 200, profile);
        } else if (resource.equals("vendors")) {
            JsonObject reply = object("Venue", venue());
            reply.add("Vendors", data.getAsJsonArray("Vendors"));
            reply(exchange, 200, withoutItems(reply));
        } else if (resource.equals("menu")) {
            JsonObject vendor = find(data.getAsJsonArray("Vendors"), "UUID", parameter(exchange.query, "vendorUuid"));
            if (vendor == null) {
                reply(exchange, 404, failure("Vendor not found", "This vendor has no menu."));
                return;
            }
            JsonObject reply = object("Vendor", vendorSummary(vendor));
            reply.add("Items", absoluteImages(vendor.getAsJsonArray("Items")));
            reply(exchange, 200, reply);
        } else if (resource.equals("cart")) {
            cart(exchange, method, id, body, user);
        } else if (resource.equals("orders") && id == null) {
            reply(exchange, 200, object("Orders", orders(user)));
        } else if (resource.equals("orders")) {
            JsonObject order = find(orders(user), "UUID", id);
            if (order == null) {
                reply(exchange, 404, failure("Order not found", "There is no order " + id + "."));
            } else {
                JsonArray list = new JsonArray();
                list.add(order);
                reply(exchange, 200, object("Orders", list));
            }
        } else if (resource.equals("vendor-orders")) {
            reorder(exchange, id, user);
        } else if (resource.equals("feedback")) {
            feedback(exchange, body, user);
        } else if (resource.equals("payment-methods") && id == null) {
            JsonObject venue = venue();
            JsonObject reply = object("Venue", venue);
            reply.add("PaymentMethods", user.getAsJsonArray("PaymentMethods"));
            reply.add("PrimaryType", venue.getAsJsonArray("PaymentTypes").get(0));
            reply.add("ExtraData", venue.get("ExtraData"));
            reply(exchange, 200, reply);
        } else if (resource.equals("payment-methods")) {
            createPaymentMethod(exchange, id, body, user);
        } else if (resource.equals("payment") && processorSettings(id.toUpperCase()) != null) {
            JsonObject session = processors.session(id.toUpperCase(), processorSettings(id.toUpperCase()));
            if (id.equals("bambora")) {
                // its native form for the order being paid (the cart), its hosted form for a card kept on file
                session.addProperty("UseCardIO", user.get("CartUUID").getAsString().equals(parameter(exchange.query, "orderUuid")));
            }
            reply(exchange, 200, session);
        } else {
            reply(exchange, 404, failure("Not found", exchange.path));
        }
    }

    private void cart(Exchange exchange, String method, String action, JsonObject body, JsonObject user) throws IOException {
        JsonArray cart = user.getAsJsonArray("Cart");
        if (method.equals("GET")) {
            JsonArray orders = new JsonArray();
            if (cart.size() > 0) {
                orders.add(order(user.get("CartUUID").getAsString(), cart, null));
            }
            JsonObject reply = object("Venue", venue());
            reply.add("Orders", orders);
            reply(exchange, 200, reply);
        } else if (action.equals("items") || action.equals("scan")) {
            JsonObject item = null;
            for (JsonElement vendor : data.getAsJsonArray("Vendors")) {
                if (action.equals("items") || vendor.getAsJsonObject().get("UUID").equals(body.get("VendorUUID"))) {
                    JsonObject found = find(vendor.getAsJsonObject().getAsJsonArray("Items"), action.equals("items") ? "UUID" : "Code",
                            body.get(action.equals("items") ? "ItemUUID" : "Code").getAsString());
                    item = found != null ? found : item;
                }
            }
            if (item == null) {
                reply(exchange, 404, failure("Item not found", "No item has the code " + body.get(action.equals("items") ? "ItemUUID" : "Code").getAsString() + " here."));
                return;
            }
            addToCart(cart, item.get("UUID").getAsString(), 1);
            reply(exchange, 200, object("Status", "SUCCESS"));
        } else {
            checkout(exchange, body, user);
        }
    }

    private void checkout(Exchange exchange, JsonObject body, JsonObject user) throws IOException {
        JsonArray cart = user.getAsJsonArray("Cart");
        if (cart.size() == 0) {
            reply(exchange, 400, failure("Empty cart", "Add an item before you check out."));
            return;
        }
        JsonElement methodUuid = body.get("PaymentMethodUUID");
        if (methodUuid == null || methodUuid.isJsonNull() || find(user.getAsJsonArray("PaymentMethods"), "UUID", methodUuid.getAsString()) == null) {
            reply(exchange, 400, failure("No payment method", "Choose a payment method to pay with."));
            return;
        }
        String orderUuid = user.get("CartUUID").getAsString();
        user.addProperty("CartUUID", UUID.randomUUID().toString());
        JsonObject order = order(orderUuid, cart, "Order received");
        JsonArray placed = new JsonArray();
        placed.add(storedOrder(order));
        for (JsonElement old : user.getAsJsonArray("Orders")) {
            placed.add(old);
        }
        user.add("Orders", placed);
        user.add("Cart", new JsonArray());
        JsonArray orders = new JsonArray();
        orders.add(order);
        JsonObject reply = object("ConfirmationMessage", "Order " + orderUuid.substring(0, 8).toUpperCase() + " for $"
                + order.get("Total").getAsBigDecimal().toPlainString() + " is being prepared.");
        reply.add("Orders", orders);
        reply(exchange, 200, reply);
    }

    private void reorder(Exchange exchange, String vendorOrderUuid, JsonObject user) throws IOException {
        for (JsonElement order : user.getAsJsonArray("Orders")) {
            JsonObject vendorOrder = find(order.getAsJsonObject().getAsJsonArray("VendorOrders"), "UUID", vendorOrderUuid);
            if (vendorOrder != null) {
                for (JsonElement item : vendorOrder.getAsJsonArray("Items")) {
                    addToCart(user.getAsJsonArray("Cart"), item.getAsJsonObject().get("UUID").getAsString(), item.getAsJsonObject().get("Quantity").getAsInt());
                }
                reply(exchange, 200, object("Status", "SUCCESS"));
                return;
            }
        }
        reply(exchange, 404, failure("Order not found", "There is no vendor order " + vendorOrderUuid + "."));
    }

    private void feedback(Exchange exchange, JsonObject body, JsonObject user) throws IOException {
        JsonElement orderUuid = body.get("OrderUUID");
        JsonObject order = orderUuid == null ? null : find(user.getAsJsonArray("Orders"), "UUID", orderUuid.getAsString());
        int rating = body.get("Rating").getAsInt();
        if (order == null) {
            reply(exchange, 404, failure("Order not found", "There is no such order to rate."));
        } else if (rating < 1 || rating > 5) {
            reply(exchange, 400, failure("No rating", "Rate your order from 1 to 5 stars."));
        } else {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("Rating", rating);
            feedback.add("Comment", body.get("Comment"));
            order.add("Feedback", feedback);
            JsonObject reply = object("Status", "SUCCESS");
            reply.addProperty("Title", "Thank you");
            reply.addProperty("Message", "Your feedback was sent to the vendor.");
            reply(exchange, 200, reply);
        }
    }

    /** Keeps a method of a type the venue takes: a card its processor tokenized, or a stored-value card or pass the venue knows. */
    private void createPaymentMethod(Exchange exchange, String type, JsonObject body, JsonObject user) throws IOException {
        JsonObject details = body.getAsJsonObject(type);
        boolean taken = venue().getAsJsonArray("PaymentTypes").contains(new JsonPrimitive(type)) || venue().getAsJsonObject("ExtraData").has(type);
        if (!taken || details == null || details.size() == 0) {
            reply(exchange, 400, failure("Card not added", "This venue does not take " + type + " payment methods."));
            return;
        }
        String description = describe(type, details);
        if (description == null) {
            reply(exchange, 400, failure("Card not added", "This card is not known. Check it and try again."));
            return;
        }
        JsonObject method = object("UUID", UUID.randomUUID().toString());
        method.addProperty("PaymentType", type);
        method.addProperty("Description", description);
        user.getAsJsonArray("PaymentMethods").add(method);
        JsonObject reply = object("Status", "SUCCESS");
        reply.addProperty("Title", "Card added");
        reply.addProperty("Message", description + " was added.");
        reply(exchange, 200, reply);
    }

    /** How a method shows: the card its processor keeps under the token sent, or the stored-value card or pass; null if unknown. */
    private String describe(String type, JsonObject details) {
        if (details.has("StoredValue")) {
            JsonObject storedValue = details.getAsJsonObject("StoredValue");
            JsonObject account = find(data.getAsJsonArray("StoredValueAccounts"), "AccountNumber", storedValue.get("AccountNumber").getAsString());
            return account == null || !account.get("SystemIdentifier").equals(storedValue.get("SystemIdentifier")) ? null : account.get("Name").getAsString();
        }
        if (details.has("Barcode")) {
            return data.getAsJsonArray("SeasonPassBarcodes").contains(details.get("Barcode")) ? "Season pass " + details.get("Barcode").getAsString() : null;
        }
        for (String key : new String[]{"Token", "ProfileId", "PaymentMethodNonce", "CardOnFileToken"}) {
            JsonObject card = details.has(key) ? processors.card(type, details.get(key).getAsString()) : null;
            if (card != null) {
                return card.get("Brand").getAsString() + " •••• " + card.get("Last4").getAsString();
            }
        }
        return null;
    }

    private JsonObject processorSettings(String type) {
        return venue().getAsJsonObject("Processors").getAsJsonObject(type);
    }

    /** A page for a request with a ticket, and for the user signed in to the page's system if it names one. */
    private void page(Exchange exchange, String path) throws IOException {
        JsonObject page = find(data.getAsJsonArray("Pages"), "Path", path);
        String userKey = user(exchange);
        if (page == null) {
            reply(exchange, 404, failure("Not found", path));
        } else if (!tickets.containsKey(exchange.headers.get("X-BelraVel-Ticket"))) {
            pageAuthenticationRequired(exchange, authenticationRequired("TICKET", 0));
        } else if (page.has("RequiredSystem") && !users.get(userKey).getAsJsonArray("Systems").contains(page.get("RequiredSystem"))) {
            pageAuthenticationRequired(exchange, authenticationRequired("SYSTEM_AUTHENTICATION", page.get("RequiredSystem").getAsInt()));
        } else {
            String navigation = page.has("NavigationItems")
                    ? "<meta name=\"yc-navigation-items\" content='" + absoluteImages(page.getAsJsonArray("NavigationItems")) + "'>" : "";
            String html = "<html><head><title>" + page.get("Title").getAsString() + "</title>" + navigation + "</head><body><p>"
                    + page.get("Body").getAsString() + "</p><p>" + users.get(userKey).get("Name").getAsString() + "</p></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void pageAuthenticationRequired(Exchange exchange, JsonObject required) throws IOException {
        exchange.responseHeaders.put("X-BelraVel-Concessions-AuthenticationRequiredData", required.toString());
        send(exchange, 401, "text/html; charset=utf-8", "<html><head><title>Sign in</title></head></html>".getBytes(StandardCharsets.UTF_8));
    }

    /** A square in a colour taken from the image's name. */
    private void image(Exchange exchange, String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private JsonObject venue() {
        return data.getAsJsonArray("Venues").get(0).getAsJsonObject();
    }

    private JsonObject vendorSummary(JsonObject vendor) {
        JsonObject summary = vendor.deepCopy();
        summary.remove("Items");
        return summary;
    }

    private JsonObject withoutItems(JsonObject reply) {
        JsonArray vendors = new JsonArray();
        for (JsonElement vendor : reply.getAsJsonArray("Vendors")) {
            vendors.add(vendorSummary(vendor.getAsJsonObject()));
        }
        reply.add("Vendors", vendors);
        return reply;
    }

    private JsonArray absoluteImages(JsonArray items) {
        JsonArray copy = items.deepCopy();
        for (JsonElement item : copy) {
            for (String key : new String[]{"ImageURL", "IconURL"}) {
                if (item.getAsJsonObject().has(key)) {
                    item.getAsJsonObject().addProperty(key, origin() + item.getAsJsonObject().get(key).getAsString());
                }
            }
        }
        return copy;
    }

    private static void addToCart(JsonArray cart, String itemUuid, int quantity) {
        JsonObject line = find(cart, "UUID", itemUuid);
        if (line == null) {
            line = object("UUID", itemUuid);
            line.addProperty("Quantity", 0);
            cart.add(line);
        }
        line.addProperty("Quantity", line.get("Quantity").getAsInt() + quantity);
    }

    /** The user's orders, their lines filled in from the menus. */
    private JsonArray orders(JsonObject user) {
        JsonArray orders = new JsonArray();
        for (JsonElement stored : user.getAsJsonArray("Orders")) {
            JsonObject order = stored.getAsJsonObject().deepCopy();
            for (JsonElement vendorOrder : order.getAsJsonArray("VendorOrders")) {
                fill(vendorOrder.getAsJsonObject());
            }
            orders.add(order);
        }
        return orders;
    }

    /** Lines grouped by vendor, with the vendor and items filled in and the total. */
    private JsonObject order(String uuid, JsonArray lines, String status) {
        JsonObject order = object("UUID", uuid);
        order.addProperty("Active", true);
        JsonArray vendorOrders = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement vendor : data.getAsJsonArray("Vendors")) {
            JsonArray items = new JsonArray();
            for (JsonElement line : lines) {
                if (find(vendor.getAsJsonObject().getAsJsonArray("Items"), "UUID", line.getAsJsonObject().get("UUID").getAsString()) != null) {
                    items.add(line.deepCopy());
                }
            }
            if (items.size() > 0) {
                JsonObject vendorOrder = object("UUID", uuid == null ? null : UUID.randomUUID().toString());
                vendorOrder.add("Vendor", vendor.getAsJsonObject().get("UUID"));
                vendorOrder.addProperty("StatusMessage", status);
                vendorOrder.add("Items", items);
                fill(vendorOrder);
                for (JsonElement item : vendorOrder.getAsJsonArray("Items")) {
                    total = total.add(item.getAsJsonObject().get("Price").getAsBigDecimal().multiply(BigDecimal.valueOf(item.getAsJsonObject().get("Quantity").getAsInt())));
                }
                vendorOrders.add(vendorOrder);
            }
        }
        order.addProperty("Total", total);
        order.add("VendorOrders", vendorOrders);
        return order;
    }

    /** An order as kept: vendor and item references only. */
    private static JsonObject storedOrder(JsonObject order) {
        JsonObject stored = order.deepCopy();
        for (JsonElement vendorOrder : stored.getAsJsonArray("VendorOrders")) {
            JsonObject vo = vendorOrder.getAsJsonObject();
            vo.add("Vendor", vo.getAsJsonObject("Vendor").get("UUID"));
            JsonArray items = new JsonArray();
            for (JsonElement item : vo.getAsJsonArray("Items")) {
                JsonObject line = object("UUID", item.getAsJsonObject().get("UUID").getAsString());
                line.add("Quantity", item.getAsJsonObject().get("Quantity"));
                items.add(line);
            }
            vo.add("Items", items);
        }
        return stored;
    }

    private void fill(JsonObject vendorOrder) {
        JsonObject vendor = find(data.getAsJsonArray("Vendors"), "UUID", vendorOrder.get("Vendor").getAsString());
        vendorOrder.add("Vendor", vendorSummary(vendor));
        JsonArray items = new JsonArray();
        for (JsonElement line : vendorOrder.getAsJsonArray("Items")) {
            JsonObject item = find(vendor.getAsJsonArray("Items"), "UUID", line.getAsJsonObject().get("UUID").getAsString()).deepCopy();
            item.add("Quantity", line.getAsJsonObject().get("Quantity"));
            item.remove("Code");
            items.add(item);
        }
        vendorOrder.add("Items", absoluteImages(items));
    }

    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            JsonElement field = element.getAsJsonObject().get(key);
            if (field != null && !field.isJsonNull() && field.getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A parameter of a query or of a form body. */
    static String parameter(String encoded, String name) {
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(name) && kv.length == 2) {
                    return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    static JsonObject object(String key, Object value) {
        JsonObject object = new JsonObject();
        object.add(key, value instanceof JsonElement ? (JsonElement) value : new Gson().toJsonTree(value));
        return object;
    }

    static JsonObject failure(String title, String message) {
        JsonObject failure = object("Status", "FAILURE");
        failure.addProperty("Title", title);
        failure.addProperty("Message", message);
        return failure;
    }

    private static JsonObject authenticationRequired(String type, int system) {
        JsonObject required = object("RequiredAuthenticationType", type);
        if (type.equals("SYSTEM_AUTHENTICATION")) {
            JsonObject parameters = new JsonObject();
            parameters.add("SYSTEM_AUTHENTICATION", object("SystemIdentifier", system));
            required.add("Parameters", parameters);
        }
        return required;
    }

    static void reply(Exchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", new Gson().newBuilder().serializeNulls().create()
                .toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(Exchange exchange, int status, String contentType, byte[] body) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 " + status + " " + (status < 400 ? "OK" : "Error") + "\r\n");
        exchange.responseHeaders.put("Content-Type", contentType);
        exchange.responseHeaders.put("Content-Length", String.valueOf(body.length));
        // Every reply closes its connection, so the HTTP/1.1 default of keeping the connection
        // open is never used. This matches the accept loop, which reads only one request per
        // socket.
        exchange.responseHeaders.put("Connection", "close");
        for (Map.Entry<String, String> header : exchange.responseHeaders.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        OutputStream out = exchange.socket.getOutputStream();
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    /** An HTTP/1.1 request read from a connection, and the headers of its reply. */
    static class Exchange {
        final Socket socket;
        final String method;
        final String path;
        final String query;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final String body;
        final Map<String, String> responseHeaders = new LinkedHashMap<>();

        Exchange(Socket socket) throws IOException {
            this.socket = socket;
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            method = requestLine[0];
            String[] target = requestLine[1].split("\\?", 2);
            path = target[0];
            query = target.length > 1 ? target[1] : null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                String[] header = line.split(":", 2);
                // If a header name repeats, only its last value is kept. HTTP allows the values of
                // repeated fields to be combined instead.
                headers.put(header[0].trim(), header[1].trim());
            }
            // Only Content-Length sizes the body here. A request sent with chunked transfer
            // coding, which HTTP/1.1 allows, is read as an empty body, and its chunks are left
            // unread.
            byte[] content = new byte[Integer.parseInt(headers.getOrDefault("Content-Length", "0"))];
            for (int read = 0; read < content.length; ) {
                int n = in.read(content, read, content.length - read);
                if (n < 0) {
                    throw new IOException("request cut short");
                }
                read += n;
            }
            body = new String(content, StandardCharsets.UTF_8);
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int c = in.read(); c != '\n'; c = in.read()) {
                if (c < 0) {
                    throw new IOException("connection closed");
                }
                if (c != '\r') {
                    line.write(c);
                }
            }
            return line.toString(StandardCharsets.UTF_8);
        }
    }
}
