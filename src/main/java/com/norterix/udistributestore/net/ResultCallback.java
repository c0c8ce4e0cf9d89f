/*
 * Base for the callbacks used by ApiClient: the constructor records the concrete subclass's type
 * argument in mType, which ApiClient uses to parse reply bodies with Gson.
 */
package com.norterix.udistributestore.net;

import com.google.gson.internal.$Gson$Types;
import com.norterix.udistributestore.utils.ApiMessage;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResultCallback<T> {

    public abstract void onSuccess(T result, ApiMessage.Head head);

    public abstract void onError(Exception e, int code);

    Type mType;

    public ResultCallback() {
        mType = getSuperclassTypeParameter(getClass());
    }

    // 取子类声明的泛型参数类型，子类未声明泛型时返回null
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            return null;
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // For new ResultCallback<List<String>>() {...}, the first argument, List<String>, is
        // returned in canonical form.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }
}
