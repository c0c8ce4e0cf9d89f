/*
 * Parses the Alipay result string once, in the constructor, into three fields; the getters only
 * read them.
 */
package com.norterix.udistributestore.utils;

/** The Alipay SDK's pay result "resultStatus={9000};memo={...};result={...}". */
public class AlipayResult {

    private final String resultStatus;
    private final String result;
    private final String memo;

    public AlipayResult(String raw) {
        String status = null;
        String res = null;
        String mem = null;
        if (raw != null) {
            // Each part must look like key={value}, e.g. "memo={ok}" gives key memo and value ok.
            // Parts without "={" or a closing brace are skipped.
            for (String part : raw.split(";")) {
                int open = part.indexOf("={");
                if (open < 0 || !part.endsWith("}")) {
                    continue;
                }
                String key = part.substring(0, open).trim();
                String value = part.substring(open + 2, part.length() - 1);
                if (key.equals("resultStatus")) {
                    status = value;
                } else if (key.equals("result")) {
                    res = value;
                } else if (key.equals("memo")) {
                    mem = value;
                }
            }
        }
        // The status defaults to empty, so callers can compare it without a null check. Result and
        // memo stay null when absent, and a repeated key keeps its last value.
        resultStatus = status == null ? "" : status;
        result = res;
        memo = mem;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /** null when the SDK gave none. */
    public String getResult() {
        return result;
    }

    /** The memo (the SDK's message), null when it gave none. */
    public String getMessage() {
        return memo;
    }
}
