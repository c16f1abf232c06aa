/*
 * Implements the single method ˊ of o.ɩ by running each request on a new thread, so the caller
 * returns at once and the handler's send methods are called from that worker thread. Each call
 * builds its own client, so no connection state is shared between requests.
 */
package app.billing;

import java.io.IOException;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * The HTTP client: posts the params as a UTF-8 form on a background thread and reports start,
 * response or failure, and finish to the handler.
 */
public class AsyncHttpClient implements o.ɩ {

    @Override
    public void ˊ(final String url, final RequestParams params, final ResponseHandler handler) {
        new Thread(new Runnable() {
            public void run() {
                handler.sendStartMessage();
                // The connection manager registers only the "http" scheme, so this client connects
                // only to http URLs.
                CloseableHttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
                        RegistryBuilder.<ConnectionSocketFactory>create()
                                .register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
                try {
                    HttpPost post = new HttpPost(url);
                    post.setEntity(new UrlEncodedFormEntity(params.fields, "UTF-8"));
                    CloseableHttpResponse response = client.execute(post);
                    // The handler reads the response before it is closed; closing first would
                    // leave no body to read.
                    handler.handleResponse(response);
                    response.close();
                    client.close();
                } catch (IOException e) {
                    // An IOException from encoding, connecting or executing becomes a failure with
                    // null content, and the finish message below still follows.
                    handler.sendFailureMessage(e, (String) null);
                }
                // Reached after a response or an IOException, so each start message is paired with
                // a finish unless an unchecked exception escapes.
                handler.sendFinishMessage();
            }
        }).start();
    }
}
