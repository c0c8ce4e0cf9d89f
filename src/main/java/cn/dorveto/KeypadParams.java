package cn.dorveto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON object that the pay page hands to KeypadBridge; a missing key reads as "".
 */
public class KeypadParams extends JSONObject {

    public KeypadParams(String json) throws JSONException {
        super(json);
    }

    /**
     * Overridden so that a missing key gives "" instead of throwing JSONException.
     */
    @Override
    public String getString(String name) {
        return optString(name);
    }
}
