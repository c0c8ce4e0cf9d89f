/*
 * Adapts ResultCallback to a ResponseListener that is keyed by a request id. Errors go straight to
 * the listener, while a success is forwarded only when the listener still accepts the id, so
 * replies to superseded requests are dropped.
 */
package com.norterix.udistributestore.net;

import com.norterix.udistributestore.utils.ApiMessage;

import java.lang.reflect.Type;

public class ResponseCallback<T> extends ResultCallback<T> {
    protected long requestId = 0;
    ResponseListener listener;

    public ResponseCallback(long requestId,ResponseListener listener, Type mType) {
        super();
        // Replaces the type computed by the superclass constructor; passing null makes ApiClient
        // deliver the body as JSON text.
        this.mType = mType;
        this.requestId = requestId;
        this.listener = listener;
    }

    @Override
    public void onError(Exception e, int code) {
        if (listener != null) {
            listener.onError(e, code);
        }
    }

    @Override
    public void onSuccess(T result, ApiMessage.Head head) {
        // 只有监听方确认该请求仍有效时才回调成功
        if (listener != null && listener.isCurrent(requestId)) {
            listener.onSuccess(result, head);
        }
    }

    public interface ResponseListener<T> {
        boolean isCurrent(long requestId);
        void onSuccess(T result, ApiMessage.Head head);
        void onError(Exception e, int code);
    }
}
