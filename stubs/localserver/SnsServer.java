package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for Amazon SNS: an HTTPS server on localhost:18443 answering the Query API actions that
 * com.dorrono.amazonsns.Actions calls, with endpoints and subscriptions kept in memory. Signatures
 * are not checked. stubs/sns/regions.xml points the SDK's us-east-1 "sns" endpoint here.
 */
public class SnsServer {

    private static final String ARN = "arn:aws:sns:us-east-1:000000000000";
    private static final String APPLICATION = ARN + ":app/GCM/megacurioso";
    private static final List<String> TOPICS = Arrays.asList(ARN + ":megacurioso_news_00001",
            ARN + ":megacurioso_news_00002", ARN + ":megacurioso_news_00003");
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static final Map<String, Map<String, String>> endpoints = new LinkedHashMap<String, Map<String, String>>();
    private static final Map<String, String> subscriptions = new LinkedHashMap<String, String>();
    private static int topicCapacity = Integer.getInteger("sns.topicCapacity", 1000);
    private static HttpsServer server;

    /**
     * Binds once per JVM; later calls do nothing. The key store is the one the JVM trusts.
     */
    public static synchronized void start() {
        if (server != null)
            return;
        try {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/sns-stub.jks"));
            try {
                keyStore.load(in, PASSWORD);
            } finally {
                in.close();
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keyManagers.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("localhost", 18443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    respond(exchange);
                }
            });
            ApiServer.startAsDaemon(https);
            server = https;
        } catch (Exception e) {
            throw new IllegalStateException("SNS stand-in could not start", e);
        }
    }

    /**
     * Endpoint ARN to its attributes: Token, Enabled and any set later.
     */
    public static synchronized Map<String, Map<String, String>> getEndpoints() {
        return endpoints;
    }

    /**
     * Subscription ARN to its topic ARN.
     */
    public static synchronized Map<String, String> getSubscriptions() {
        return subscriptions;
    }

    public static synchronized void setTopicCapacity(int capacity) {
        topicCapacity = capacity;
    }

    private static void respond(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String action = String.valueOf(params.get("Action"));
        int status = 200;
        String xml;
        try {
            xml = "<" + action + "Response><" + action + "Result>" + answer(action, params) + "</" + action + "Result>"
                    + "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata></" + action + "Response>";
        } catch (Fault f) {
            status = f.status;
            xml = "<ErrorResponse><Error><Type>Sender</Type><Code>" + f.code + "</Code><Message>" + escape(f.getMessage())
                    + "</Message></Error><RequestId>" + UUID.randomUUID() + "</RequestId></ErrorResponse>";
        }
        byte[] bytes = xml.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Applies one action and returns the inner XML of its Result element.
     */
    private static synchronized String answer(String action, Map<String, String> params) throws Fault {
        switch (action) {
            // CreatePlatformEndpoint ignores the CustomUserData and Attributes parameters and
            // hands back the ARN of any endpoint that already has the same token, whereas Amazon
            // SNS returns the existing ARN only when the attributes also match and otherwise fails
            // with InvalidParameter.
            case "CreatePlatformEndpoint": {
                if (!APPLICATION.equals(params.get("PlatformApplicationArn")))
                    throw new Fault(404, "NotFound", "PlatformApplication does not exist");
                String token = params.get("Token");
                String arn = null;
                for (Map.Entry<String, Map<String, String>> endpoint : endpoints.entrySet())
                    if (endpoint.getValue().get("Token").equals(token))
                        arn = endpoint.getKey();
                if (arn == null) {
                    arn = APPLICATION.replace(":app/", ":endpoint/") + "/" + UUID.randomUUID();
                    Map<String, String> attributes = new LinkedHashMap<String, String>();
                    attributes.put("Token", token);
                    attributes.put("Enabled", "true");
                    endpoints.put(arn, attributes);
                }
                return "<EndpointArn>" + arn + "</EndpointArn>";
            }
            case "DeleteEndpoint":
                endpoints.remove(params.get("EndpointArn"));
                return "";
            // Subscribe ignores the Protocol and Endpoint parameters and makes a new subscription
            // ARN on every call, whereas Amazon SNS returns the existing subscription when the
            // same topic, protocol and endpoint are subscribed again.
            case "Subscribe": {
                String topic = params.get("TopicArn");
                if (!TOPICS.contains(topic))
                    throw new Fault(404, "NotFound", "Topic does not exist");
                // The per-topic limit here is the sns.topicCapacity property, 1000 unless set or
                // changed through setTopicCapacity, rather than the service's own quota.
                if (Collections.frequency(subscriptions.values(), topic) >= topicCapacity)
                    throw new Fault(403, "SubscriptionLimitExceeded", "Topic subscription limit exceeded");
                String arn = topic + ":" + UUID.randomUUID();
                subscriptions.put(arn, topic);
                return "<SubscriptionArn>" + arn + "</SubscriptionArn>";
            }
            case "Unsubscribe":
                if (subscriptions.remove(params.get("SubscriptionArn")) == null)
                    throw new Fault(404, "NotFound", "Subscription does not exist");
                return "";
            case "GetEndpointAttributes": {
                StringBuilder xml = new StringBuilder("<Attributes>");
                for (Map.Entry<String, String> attribute : endpoint(params).entrySet())
                    xml.append("<entry><key>").append(escape(attribute.getKey())).append("</key><value>")
                            .append(escape(attribute.getValue())).append("</value></entry>");
                return xml.append("</Attributes>").toString();
            }
            case "SetEndpointAttributes": {
                Map<String, String> attributes = endpoint(params);
                for (int i = 1; params.containsKey("Attributes.entry." + i + ".key"); i++)
                    attributes.put(params.get("Attributes.entry." + i + ".key"), params.get("Attributes.entry." + i + ".value"));
                return "";
            }
            default:
                throw new Fault(400, "InvalidAction", "The action " + action + " is not valid for this web service.");
        }
    }

    private static Map<String, String> endpoint(Map<String, String> params) throws Fault {
        Map<String, String> attributes = endpoints.get(params.get("EndpointArn"));
        if (attributes == null)
            throw new Fault(404, "NotFound", "Endpoint does not exist");
        return attributes;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    /**
     * An SNS error answer: HTTP status and error code.
     */
    private static class Fault extends Exception {

        final int status;
        final String code;

        Fault(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

}
