/*
 * Base of request callbacks: subclasses give onResponse and onError, and parse turns the body into
 * T before the answer is posted.
 */
package com.garvefen.sdk.framework.okhttp.callback;

import com.garvefen.sdk.util.GsonUtil;

import java.lang.reflect.ParameterizedType;

/**
 * Answer of an OkHttpUtils request, on the main thread: the body parsed into T, or the HTTP
 * status (0 for a network failure) with a message.
 */
public abstract class JsonCallback<T> {

    public abstract void onResponse(T response);

    public abstract void onError(int status, String msg);

    /**
     * Only for subclasses to say whether they want a loading view; none is shown.
     */
    protected boolean needShowLoading() {
        return true;
    }

    @SuppressWarnings("unchecked")
    public T parse(String body) {
        // T is read from the direct superclass's type argument, so this works only for a class
        // that extends JsonCallback with a concrete class, such as new JsonCallback<SplashBean>()
        // {}.
        Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return GsonUtil.json2Bean(body, type);
    }
}
