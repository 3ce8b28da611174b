/*
 * Stand-in for the dealer web service (/ATPRestWebServices/RestSvs.svc/) that the app calls: not
 * the real service, a small working replacement of the parts the app uses. JDK HttpsServer on
 * 127.0.0.1:443 (stubs/hosts points the app's host names here) with the key pair the build makes
 * (the test JVM's javax.net.ssl.trustStore), state in memory, dealers from dealers.json beside this
 * file. reply() is the dealer's side of the chat; failNextCall() makes the server fail once.
 */
package dealerservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DealerService implements HttpHandler {

    private static final String BASE = "/ATPRestWebServices/RestSvs.svc/";
    private static DealerService running;

    private final Gson gson = new Gson();
    private final JsonArray dealers;
    private final Map<String, JsonObject> persons = new HashMap<>();
    private final Map<String, String> deviceIds = new HashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private int lastId;
    private String failingCall;

    private DealerService(JsonArray dealers) {
        this.dealers = dealers;
    }

    /** Starts the service on its first call and returns the running one on later calls. */
    public static synchronized DealerService start() throws IOException, GeneralSecurityException {
        if (running == null) {
            try (Reader reader = Files.newBufferedReader(Paths.get("stubs/dealer-service/dealers.json"))) {
                running = new DealerService(JsonParser.parseReader(reader).getAsJsonArray());
            }
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls()));
            server.createContext(BASE, running);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        return running;
    }

    /** TLS with the build's key pair, the one store that the test JVM trusts. */
    private static SSLContext tls() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("javax.net.ssl.trustStore")))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(BASE.length()).split("/");
        JsonObject body = "POST".equals(exchange.getRequestMethod())
                ? JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject()
                : null;
        JsonElement reply;
        synchronized (this) {
            if (path[0].equals(failingCall)) {
                failingCall = null;
                byte[] page = "Request Error".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, page.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(page);
                }
                return;
            }
            switch (path[0]) {
                case "GetDealers":
                    reply = result("GetDealersResult", dealersOfGroup(Integer.parseInt(path[1])));
                    break;
                case "GetDealerDetails":
                    JsonArray details = new JsonArray();
                    JsonObject dealer = dealer(path[1]);
                    if (dealer != null) {
                        details.add(dealer);
                    }
                    reply = result("GetDealerDetailsResult", details);
                    break;
                case "RegisterCustomerLite":
                    reply = registerCustomer(body);
                    break;
                case "RegisterDeviceId":
                    reply = registerDeviceId(body);
                    break;
                case "GetChatMessagesLite":
                    reply = result("GetChatMessagesLiteResult", messagesOf(path[1], path[2]));
                    break;
                case "SendMessageToDealer":
                    reply = sendMessage(body);
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The dealer's answer in a person's chat. */
    public synchronized void reply(int dealerId, String personGuid, String text) {
        addMessage(String.valueOf(dealerId), personGuid, text, false);
    }

    /** The next call of this method gets an error page in place of JSON, as from a failing server. */
    public synchronized void failNextCall(String method) {
        failingCall = method;
    }

    /** The GCM device id registered for a person, or null. */
    public synchronized String deviceIdOf(String personGuid) {
        return deviceIds.get(personGuid);
    }

    private JsonArray dealersOfGroup(int groupId) {
        JsonArray list = new JsonArray();
        for (JsonElement element : dealers) {
            JsonObject dealer = element.getAsJsonObject();
            if (dealer.get("GroupId").getAsInt() == groupId) {
                JsonObject data = new JsonObject();
                data.add("Id", dealer.get("Id"));
                data.add("Value", dealer.get("DealerName"));
                list.add(data);
            }
        }
        return list;
    }

    private JsonObject dealer(String id) {
        for (JsonElement element : dealers) {
            if (element.getAsJsonObject().get("Id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject registerCustomer(JsonObject customer) {
        if (dealer(text(customer, "dealerId")) == null) {
            return answer(-1, "Unknown dealer");
        }
        if (text(customer, "firstName").isEmpty() || text(customer, "lastName").isEmpty()) {
            return answer(-1, "First and last name are required");
        }
        String guid = text(customer, "personGuid");
        JsonObject known = persons.get(guid);
        int id = known != null ? known.get("Id").getAsInt() : ++lastId;
        customer.addProperty("Id", id);
        if (known != null) {
            persons.put(guid, customer);
            return answer(id, "success");
        }
        guid = UUID.randomUUID().toString();
        persons.put(guid, customer);
        return answer(id, guid);
    }

    private JsonObject registerDeviceId(JsonObject device) {
        JsonObject person = persons.get(text(device, "personGuid"));
        if (person == null) {
            return answer(-1, "Unknown person");
        }
        deviceIds.put(text(device, "personGuid"), text(device, "deviceId"));
        return answer(person.get("Id").getAsInt(), "success");
    }

    private JsonObject sendMessage(JsonObject message) {
        if (text(message, "message").trim().isEmpty() || !persons.containsKey(text(message, "personGuid"))) {
            return answer(-1, "Message not sent");
        }
        return answer(addMessage(text(message, "dealerId"), text(message, "personGuid"), text(message, "message"), true), "success");
    }

    private JsonArray messagesOf(String dealerId, String personGuid) {
        JsonArray list = new JsonArray();
        for (JsonObject message : messages) {
            if (message.get("DealerId").getAsString().equals(dealerId) && message.get("PersonGuid").getAsString().equals(personGuid)) {
                list.add(message);
            }
        }
        return list;
    }

    private int addMessage(String dealerId, String personGuid, String text, boolean fromCustomer) {
        JsonObject message = new JsonObject();
        message.addProperty("Id", messages.size() + 1);
        message.addProperty("DealerId", dealerId);
        message.addProperty("PersonGuid", personGuid);
        message.addProperty("IsCustMsg", fromCustomer ? "True" : "False");
        message.addProperty("Msg", text);
        message.addProperty("MsgDt", new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).format(new Date()));
        message.addProperty("ShowYesNo", "False");
        messages.add(message);
        return messages.size();
    }

    private static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject result(String name, JsonArray list) {
        JsonObject result = new JsonObject();
        result.add(name, list);
        return result;
    }

    private static JsonObject answer(int id, String value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Id", id);
        answer.addProperty("Value", value);
        return answer;
    }
}
