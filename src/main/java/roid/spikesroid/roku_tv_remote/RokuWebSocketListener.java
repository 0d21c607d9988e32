package roid.spikesroid.roku_tv_remote;

import android.util.Base64;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okio.ByteString;
import org.json.JSONObject;

/**
 * Listener for one session socket. Callbacks come from the socket library, not the UI thread, so
 * UI work goes through dispatchContent. The connection state is kept in connected and in
 * MainActivity.AppConfig.webSocket.
 */
public class RokuWebSocketListener extends WebSocketListener {

    private Integer requestCounter = 0;
    private HashMap<Integer, String> pendingResponses = new HashMap<>();
    boolean connected = false;

    /**
     * Applies shiftHexChar to each character; length is preserved. Characters other than 0-9 and
     * A-F pass through unchanged.
     */
    private String shiftHexDigits(String hex, int shift) {
        StringBuilder shifted = new StringBuilder();
        for (int i = 0; i < hex.length(); i++) {
            char c = hex.charAt(i);
            shifted.append(shiftHexChar(c, shift));
        }
        return shifted.toString();
    }


    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        Log.w("KAKA1", "############## onClosed: " + code);
        Log.w("KAKA1", "############## onClosed-reason: " + reason);

        connected = false;
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        Log.w("KAKA1", "############## onClosing: " + code);
        Log.w("KAKA1", "############## onClosing-reason: " + reason);

        // The peer has started closing, so answering with a 1000 close finishes the handshake.
        // closeSocket also nulls the shared socket reference if it is this socket.
        closeSocket(webSocket);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        Log.w("KAKA1", "############## onFailure (t.toString())  : " + t.toString());
        Log.w("KAKA1", "############## onFailure (t.getMessage()): " + t.getMessage());

        if (t.getMessage() != null) {
            // The null check is on getMessage(), but the text matched is toString(). That text
            // includes the exception class name, so "sockettimeoutexception" matches a
            // SocketTimeoutException even when its message lacks the word.
            String msg = t.toString().toLowerCase();

            if (msg.contains("failed to connect") || msg.contains("sockettimeoutexception") || msg.contains("connectexception")
                    || msg.contains("socketexception") || msg.contains("connection abort") || msg.contains("didn't receive pong")) {
                // Network-related or idle timeout = server/TV no longer reachable

                Log.w("KAKA1", "##### websocket create Exception Found #####>>");

                // Unreachable peer: the shared socket is dropped so the next openConnection starts
                // from nothing.
                MainActivity.AppConfig.websocketDone = 1;
                MainActivity.AppConfig.websocketStatus = 0;

                // reset websocket
                MainActivity.AppConfig.webSocket = null;

            } else {
                Log.w("KAKA1", "### Old Websocket is closed using <websocket.cancel()> ###" + "\nMsg: " + msg);
            }
        } else {
            Log.w("KAKA1", "### Old Websocket is closed using <websocket.close(1000, \"Normal Closure\")> ###" + "\nMsg: " + t.getMessage());
        }

        connected = false;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        Log.w("KAKA1", "\n+++++++++++++++++ INCOMING MSG FROM ROKU SERVER (onMessage) +++++++++++++++++\nRcvd: " + text);

        try {
            JSONObject parsed = new JSONObject(text);
            if (parsed.optString("response").contains("key-")) {
                Log.w("KAKA1", "!!! Key-Press reply Rcvd here !!!");
                Log.w("KAKA1", "\n+++++++++++++++++ INCOMING MSG FROM ROKU SERVER (onMessage) +++++++++++++++++\nRcvd: " + text);
            } else if (parsed.optString("notify").equals("authenticate")) {
                Log.w("KAKA1", "!!! \"notify\":\"authenticate\" found in the msg !!!");
                Log.w("KAKA1", "!!! We need to send \"request\":\"authenticate\" Msg to server !!!");

                // Create a JSON object
                JSONObject accessMessage = new JSONObject();
                accessMessage.put("request", "authenticate");
                // The request id is a fixed string, not taken from requestCounter.
                accessMessage.put("request-id", "48");

                String paramChallenge = parsed.getString("param-challenge");

                String deviceId = shiftHexDigits("<AUTH_KEY_PLACEHOLDER>", 9);

                MessageDigest sha1Digest = MessageDigest.getInstance("SHA-1"); // We'll make a SHA-1 hash
                // The hash input is the challenge text followed directly by the shifted key, with
                // no separator, in the platform default charset.
                sha1Digest.update((paramChallenge + deviceId).getBytes()); // Feed it the challenge followed by the deviceId

                byte digestBytes[] = sha1Digest.digest(); // Run the hash
                String encodedHash = Base64.encodeToString(digestBytes, Base64.NO_WRAP); // Base64 encode it
                Log.d("KAKA", "Hash: " + encodedHash); // Show it
                accessMessage.put("param-response", encodedHash);

                // Send the WebSocket data.
                webSocket.send(accessMessage.toString());

                Log.w("KAKA1", "Sent: " + accessMessage.toString());

            } else if (parsed.optString("response").equals("authenticate")) {
                Log.w("KAKA1", "!!! Websocket Connection completes here !!!");
                MainActivity.AppConfig.websocketDone = 1;
                MainActivity.AppConfig.websocketStatus = 1;

            } else if (parsed.optString("response").contains("query-apps") && parsed.optString("response-id").equals("101")) {
                Log.w("KAKA1", "!!!! Response for query-apps is rcvd in onMessage() !!!!");
                dispatchContent(1, parsed.getString("content-data"), parsed.optString("response-id"));
            } else if (parsed.optString("response").contains("query-icon")) {
                Log.w("KAKA1", "!!!! Response for query-apps is rcvd in onMessage() !!!!");
                Log.w("KAKA1", parsed.optString("content-type") + " is Rcvd for Icon " + parsed.optString("response-id"));
                dispatchContent(2, parsed.getString("content-data"), parsed.optString("response-id"));
            }

        } catch (Exception ex) {

            Log.w("KAKA1", ex.getMessage());
            ex.printStackTrace();
        }
    }


    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        Log.w("KAKA1", "############## onMessage: " + bytes.toString());

    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        Log.w("KAKA1", "############## open: " + response.message());
        connected = true;
    }


    // To abort existing Live socket connection
    public void closeSocket(WebSocket websocket) {
        Log.w("KAKA1", "<<< closeConnection called >>> websocket: " + websocket);

        if (websocket != null) {
            Log.w("KAKA1", "!!! websocket was not null. Closing it !!!");
            // Close code 1000 is a normal closure. The shared reference is cleared only if it is
            // this socket, so an old socket's late close leaves a newer one in place.
            websocket.close(1000, "Normal Closure");
            Log.w("KAKA1", "!!! after websocket close !!!");

            if (MainActivity.AppConfig.webSocket == websocket)
                MainActivity.AppConfig.webSocket = null;
        }
    }


    public void openConnection(String apiUrl, int timeoutMs) {
        Log.w("KAKA1", "<<< openConnection called >>>");

        // First, clean-up any existing connections
        closeSocket(MainActivity.AppConfig.webSocket);

        final Request request = new Request.Builder()
                .url(apiUrl + "/ecp-session")
                .addHeader("Sec-WebSocket-Origin", "Android123")
                .addHeader("Sec-WebSocket-Protocol", "ecp-2")
                .addHeader("Accept-Encoding", "gzip")
                .addHeader("User-Agent", "okhttp/4.11.0")
                .addHeader("Host", apiUrl.replace("http://", ""))
                .build();
        // Integer division truncates: 2500 ms gives 2 s, and anything under 1000 ms gives 0.
        timeoutMs = timeoutMs / 1000;
        MainActivity.AppConfig.webSocket = new OkHttpClient.Builder()
                .readTimeout(10L, TimeUnit.SECONDS)
                .connectTimeout(timeoutMs, TimeUnit.SECONDS)
                .writeTimeout(5L, TimeUnit.SECONDS)
                .pingInterval(5L, TimeUnit.SECONDS)
                .build()
                .newWebSocket(request, this);

    }


    /**
     * Only uppercase hex is mapped; lowercase letters return unchanged. Worked number with shift
     * 9: '0' gives 15, then 24 & 0xF = 8, so '8'. 'A' gives 5, then 14, so 'E'.
     */
    private char shiftHexChar(char hexChar, int shift) {
        int value;
        if (hexChar >= '0' && hexChar <= '9') {
            value = hexChar - '0';
        } else if (hexChar >= 'A' && hexChar <= 'F') {
            value = hexChar - 'A' + 10;
        } else {
            return hexChar; // Return unchanged for '-' or '{', '}'
        }

        value = 15 - value;        // Invert 0–F
        value = (value + shift) & 0xF; // Apply shift, wrap around

        return (char) (value < 10 ? '0' + value : 'A' + value - 10);
    }


    public boolean isConnected() {
        return connected;
    }


    // Running dispatchContent in UI Thread
    public void dispatchContent(int contentType, String content, String responseId) {
        MainActivity.AppConfig.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity obj = MainActivity.AppConfig.mainActivity;
                if (contentType == 1) {
                    obj.handleChannelQueryResponse(content);
                } else if (contentType == 2) {
                    obj.saveIconData(content, responseId, 2);
                }
            }
        });
    }

}
