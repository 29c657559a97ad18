/*
 * Stand-in for the remote-config and analytics servers: an in-process server that holds config
 * values (empty until a test puts its own) and records each analytics event it is sent, printing it.
 */
package stubs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocalServer {
    public static final JSONObject config = new JSONObject();
    public static final List<JSONObject> events = new ArrayList<>();

    public static JSONObject fetchConfig() {
        return config;
    }

    public static void send(JSONObject event) {
        events.add(event);
        System.out.println("analytics: " + event);
    }
}
