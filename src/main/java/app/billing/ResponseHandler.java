package app.billing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Base callback for HTTP results. Subclasses override the on* hooks. Hooks run on the creating
 * thread when it had a Looper, otherwise inline on the sending thread.
 */
public class ResponseHandler {
    private static final int SUCCESS_MESSAGE = 0;
    private static final int FAILURE_MESSAGE = 1;
    private static final int START_MESSAGE = 2;
    private static final int FINISH_MESSAGE = 3;
    private Handler handler;

    /**
     * A Handler is created only when the constructing thread has a Looper. Without one,
     * sendMessage dispatches synchronously instead.
     */
    public ResponseHandler() {
        if (Looper.myLooper() != null) {
            this.handler = new ResponseMessageHandler(this);
        }
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(String content) {
    }

    /**
     * The default forwards to the one-argument form and drops the status code.
     */
    public void onSuccess(int statusCode, String content) {
        this.onSuccess(content);
    }

    public void onFailure(Throwable error) {
    }

    public void onFailure(Throwable error, String content) {
        this.onFailure(error);
    }

    /**
     * The payload is an Object[] of {Integer status, String body}. dispatchMessage reads it by
     * these positions.
     */
    protected void sendSuccessMessage(int statusCode, String responseBody) {
        this.sendMessage(this.obtainMessage(SUCCESS_MESSAGE, new Object[]{statusCode, responseBody}));
    }

    protected void sendFailureMessage(Throwable e, String responseBody) {
        this.sendMessage(this.obtainMessage(FAILURE_MESSAGE, new Object[]{e, responseBody}));
    }

    protected void sendFailureMessage(Throwable e, byte[] responseBody) {
        this.sendMessage(this.obtainMessage(FAILURE_MESSAGE, new Object[]{e, responseBody}));
    }

    protected void sendStartMessage() {
        this.sendMessage(this.obtainMessage(START_MESSAGE, null));
    }

    protected void sendFinishMessage() {
        this.sendMessage(this.obtainMessage(FINISH_MESSAGE, null));
    }

    protected void handleSuccessMessage(int statusCode, String responseBody) {
        this.onSuccess(statusCode, responseBody);
    }

    protected void handleFailureMessage(Throwable e, String responseBody) {
        this.onFailure(e, responseBody);
    }

    /**
     * Unpacks the payloads built by the send* methods, so the array order must match them. Unknown
     * message codes are ignored.
     */
    protected void dispatchMessage(Message msg) {
        Object[] response;
        switch (msg.what) {
            case SUCCESS_MESSAGE:
                response = (Object[]) msg.obj;
                this.handleSuccessMessage((Integer) response[0], (String) response[1]);
                break;
            case FAILURE_MESSAGE:
                response = (Object[]) msg.obj;
                this.handleFailureMessage((Throwable) response[0], (String) response[1]);
                break;
            case START_MESSAGE:
                this.onStart();
                break;
            case FINISH_MESSAGE:
                this.onFinish();
        }

    }

    protected void sendMessage(Message msg) {
        if (this.handler != null) {
            this.handler.sendMessage(msg);
        } else {
            this.dispatchMessage(msg);
        }

    }

    /**
     * Without a handler there is no pool owner, so a plain Message is built by hand.
     */
    protected Message obtainMessage(int responseMessageId, Object responseMessageData) {
        Message msg;
        if (this.handler != null) {
            msg = this.handler.obtainMessage(responseMessageId, responseMessageData);
        } else {
            msg = new Message();
            msg.what = responseMessageId;
            msg.obj = responseMessageData;
        }

        return msg;
    }

    /**
     * The body is buffered and decoded as UTF-8, and stays null when there is no entity. Any
     * status of 300 or more is reported as a failure carrying the code and reason phrase.
     */
    void handleResponse(HttpResponse response) {
        StatusLine status = response.getStatusLine();
        String responseBody = null;

        try {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
                responseBody = EntityUtils.toString(bufHttpEntity,
                        "UTF-8");
            }
        } catch (IOException e) {
            // A read error reports with a null body and ends here, so no success follows it.
            this.sendFailureMessage(e, (String) null);
            return;
        }

        if (status.getStatusCode() >= 300) {
            this.sendFailureMessage(
                    new HttpResponseException(status.getStatusCode(),
                            status.getReasonPhrase()), responseBody);
        } else {
            this.sendSuccessMessage(status.getStatusCode(), responseBody);
        }

    }
}
