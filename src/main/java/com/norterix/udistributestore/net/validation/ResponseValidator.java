package com.norterix.udistributestore.net.validation;

import org.json.JSONObject;

/** Checks that a reply is a message: a JSON object with a Head object. */
public class ResponseValidator {

    public boolean isValid(String response) {
        // Null, non-JSON or non-object text counts as invalid rather than throwing.
        try {
            // optJSONObject gives null when Head is missing or is not an object.
            return new JSONObject(response).optJSONObject("Head") != null;
        } catch (Exception e) {
            return false;
        }
    }
}
