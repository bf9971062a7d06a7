/*
 * Stand-in for the SDK's backend: answers each /sdk/<action> call from its input and the state it
 * keeps in memory (see BackendStandIn).
 */
package standin;

import java.util.Map;

public class BackendApi {
    String baseUrl;

    synchronized String answer(String action, Map<String, String> params) {
        return "{\"code\":404,\"msg\":\"unknown action " + action + "\"}";
    }
}
