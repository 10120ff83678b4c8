// Stand-in for the SDK's account server (a sign-in service, not part of this project): plain HTTP
// on 127.0.0.1, users and orders kept in memory, every answer computed from the request (the query
// of a GET, the form body of a POST; a password is refused outside a POST); role reports are only
// answered. An order counts as paid on the web only after a test's own call to
// payOnWebForTest. start() points the SDK's "sdk.base.url" setting at it.
package com.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class AccountServer {

    private static final Set<String> COMMON = new HashSet<>(Arrays.asList("device_id", "platform", "package_name", "version", "language", "app_id"));

    static class User {
        String openid, accesstoken, username, email, password, type;
        int upgraded, emailBound;
        boolean resetPending;
    }

    static class Order {
        String outTradeNo, productId, amount, isFirst, openid;
        boolean paidOnWeb, reported;
    }

    private final HttpServer server;
    private final String secret = UUID.randomUUID().toString();
    private final List<User> users = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Set<String> devices = new HashSet<>();
    /**
     * Every request, as "path k=v ..." ("POST path k=v ..." for a form post) without the parameters
     * that every request carries.
     */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private int inFlight;
    private long lastActivity;

    private AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AccountServer start() throws IOException {
        AccountServer accountServer = new AccountServer();
        System.setProperty("sdk.base.url", "http://127.0.0.1:" + accountServer.server.getAddress().getPort());
        return accountServer;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Pays the order with this number on the web, for a test: the web order query answers it until
     * it is reported.
     */
    public synchronized void payOnWebForTest(String outTradeNo) {
        orders.get(outTradeNo).paidOnWeb = true;
    }

    /**
     * The number of the order created last, or null with none.
     */
    public synchronized String lastOrderNumber() {
        String last = null;
        for (String outTradeNo : orders.keySet()) {
            last = outTradeNo;
        }
        return last;
    }

    /**
     * Whether a request is being answered, or was in the last quietMillis.
     */
    public synchronized boolean isBusy(long quietMillis) {
        return inFlight > 0 || System.currentTimeMillis() - lastActivity < quietMillis;
    }

    private synchronized void activity(int delta) {
        inFlight += delta;
        lastActivity = System.currentTimeMillis();
    }

    private void handle(HttpExchange exchange) throws IOException {
        activity(1);
        try {
            Map<String, String> q = new TreeMap<>();
            boolean post = "POST".equals(exchange.getRequestMethod());
            String query = post ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : exchange.getRequestURI().getRawQuery();
            if (query != null && !query.isEmpty()) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String path = exchange.getRequestURI().getPath();
            StringBuilder line = new StringBuilder(post ? "POST " + path : path);
            for (Map.Entry<String, String> entry : q.entrySet()) {
                if (!COMMON.contains(entry.getKey())) {
                    line.append(' ').append(entry.getKey()).append('=').append(entry.getValue());
                }
            }
            requests.add(line.toString());
            System.out.println("[AccountServer] " + line);
            String body;
            int status = 200;
            synchronized (this) {
                try {
                    check(post || q.keySet().stream().noneMatch(key -> key.contains("password")), "A password is taken only in a POST's body");
                    body = answer(path, q);
                } catch (IllegalArgumentException e) {
                    body = new JSONObject().put("code", 1).put("msg", e.getMessage()).toString();
                } catch (UnsupportedOperationException e) {
                    status = 404;
                    body = "no such path";
                }
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
            activity(-1);
        }
    }

    private String answer(String path, Map<String, String> q) throws JSONException {
        switch (path) {
            case "/v1/user/register":
                check(find(q.get("username"), null) == null, "This username is taken");
                return login(newUser("guest", q.get("username"), null, q.get("password")), true);
            case "/v1/user/login":
                return login(signIn(find(q.get("username"), null), q.get("password")), false);
            case "/v1/user/register/email":
                check(find(null, q.get("email")) == null, "This email is taken");
                return login(newUser("email", null, q.get("email"), q.get("password")), true);
            case "/v1/user/login/email":
                return login(signIn(find(null, q.get("email")), q.get("password")), false);
            case "/v1/user/activate/email":
                return ok("An activation code was sent to " + q.get("email"), null);
            case "/v1/usercenter/send_reset_email": {
                User user = find(null, q.get("email"));
                check(user != null, "No account has this email");
                user.resetPending = true;
                return ok("A reset link was sent to " + q.get("email"), null);
            }
            case "/v1/usercenter/check_reset_link": {
                User user = find(null, q.get("email"));
                check(user != null && user.resetPending, "The reset link has expired");
                return ok("The reset link is valid", null);
            }
            case "/v1/usercenter/reset_password_byemail": {
                User user = find(null, q.get("email"));
                check(user != null && user.resetPending, "The reset link has expired");
                user.password = q.get("new_password");
                user.resetPending = false;
                return ok("The password was reset", null);
            }
            case "/v1/device/login/start":
            case "/v1/device/login/choose":
            case "/v1/device/login/success":
                return ok("recorded", null);
            case "/v1/query/google_ads_id":
                return ok("ok", new JSONObject().put("is_new_device", devices.add(q.get("device_id")) ? 1 : 0));
            case "/v1/push/token":
                return ok("token saved", null);
        }
        User user = null;
        for (User u : users) {
            if (u.accesstoken.equals(q.get("accesstoken"))) {
                user = u;
            }
        }
        check(user != null, "Please log in first");
        switch (path) {
            case "/v1/third/bind":
                user.type = q.get("third_type");
                user.upgraded = 1;
                return ok("Bound to " + q.get("third_type"), null);
            case "/v1/usercenter/modify_password_v2":
                check(user.password.equals(q.get("old_password")), "The old password is wrong");
                user.password = q.get("new_password");
                return ok("The password was changed", null);
            case "/v1/usercenter/send_bind_email":
                return ok("A bind email was sent to " + q.get("email"), null);
            case "/v1/usercenter/bind_email_v2": {
                User owner = find(null, q.get("email"));
                check(owner == null || owner == user, "This email is taken");
                user.email = q.get("email");
                user.password = q.get("new_password");
                user.upgraded = 1;
                user.emailBound = 1;
                if ("guest".equals(user.type)) {
                    user.type = "email";
                }
                return ok("The email was bound", null);
            }
            case "/v1/pay/create_order": {
                check(q.get("product_id") != null && !q.get("product_id").isEmpty(), "Unknown product");
                Order order = new Order();
                order.outTradeNo = "T" + (orders.size() + 100001);
                order.productId = q.get("product_id");
                order.amount = "0.99";
                order.openid = user.openid;
                order.isFirst = "1";
                for (Order o : orders.values()) {
                    if (o.openid.equals(user.openid)) {
                        order.isFirst = "0";
                    }
                }
                orders.put(order.outTradeNo, order);
                return ok("The order was created", orderJson(order));
            }
            case "/v1/h5pay/query_order":
                for (Order o : orders.values()) {
                    if (o.openid.equals(user.openid) && o.paidOnWeb && !o.reported) {
                        return ok("ok", orderJson(o));
                    }
                }
                return ok("No order", null);
            case "/v1/h5pay/report_order":
            case "/v1/h5pay/trade_locale": {
                Order order = orders.get(q.get("out_trade_no"));
                check(order != null && order.openid.equals(user.openid), "Unknown order");
                order.reported |= path.endsWith("report_order");
                return ok("The order was updated", null);
            }
            case "/v1/repay/config":
                return ok("ok", new JSONObject().put("is_open", 0));
            case "/v1/role/login":
            case "/v1/role/create":
            case "/v1/role/upgrade":
            case "/v1/role/tutorial":
                return ok("The role was recorded", null);
        }
        throw new UnsupportedOperationException(path);
    }

    private static void check(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    private User find(String username, String email) {
        for (User user : users) {
            if ((username != null && username.equals(user.username)) || (email != null && email.equals(user.email))) {
                return user;
            }
        }
        return null;
    }

    private static User signIn(User user, String password) {
        check(user != null && user.password.equals(password), "Wrong account or password");
        return user;
    }

    private User newUser(String type, String username, String email, String password) {
        check(password != null && !password.isEmpty(), "The password is empty");
        User user = new User();
        user.openid = String.valueOf(20000000 + users.size() + 1);
        user.type = type;
        user.username = username;
        user.email = email;
        user.password = password;
        user.accesstoken = "";
        users.add(user);
        return user;
    }

    private String login(User user, boolean isNew) throws JSONException {
        user.accesstoken = UUID.randomUUID().toString();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject entity = new JSONObject().put("openid", user.openid).put("accesstoken", user.accesstoken)
                .put("is_newuser", isNew ? "1" : "0")
                .put("guest_config", new JSONObject().put("guest_has_upgrade", user.upgraded))
                .put("bind_email_config", new JSONObject().put("has_bind", user.emailBound));
        return ok("Logged in", new JSONObject().put("userentity", entity).put("device_id", "D" + user.openid)
                .put("sign", sha256(user.openid + ":" + timestamp + ":" + secret)).put("timestamp", timestamp));
    }

    private static JSONObject orderJson(Order order) throws JSONException {
        return new JSONObject().put("out_trade_no", order.outTradeNo).put("product_id", order.productId)
                .put("amount", order.amount).put("is_first", order.isFirst);
    }

    private static String ok(String message, JSONObject data) throws JSONException {
        JSONObject answer = new JSONObject().put("code", 0).put("msg", message);
        return (data == null ? answer : answer.put("data", data)).toString();
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
