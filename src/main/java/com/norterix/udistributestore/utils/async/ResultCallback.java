package com.norterix.udistributestore.utils.async;

import java.util.HashMap;

/**
 * Callback that receives an action id and a map of result values.
 */
public interface ResultCallback {
    /**
     * 执行后的回调
     * @param action actionid
     * @param result 返回数据
     */
    void onResult(int action, HashMap<String , Object> result);
}
