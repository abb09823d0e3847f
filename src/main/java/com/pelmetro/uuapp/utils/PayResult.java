/*
 * Parses a payment result string into its resultStatus and result values, ignoring memo and any
 * malformed parts.
 */
package com.pelmetro.uuapp.utils;

/**
 * 支付宝结果 "resultStatus={..};memo={..};result={..}"
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String raw) {
        if (raw == null) {
            return;
        }
        // Splits only at semicolons followed by a known key and "={", so semicolons inside a value
        // stay in it; for example "resultStatus={9000};memo={};result={a;b}" yields status "9000"
        // and result "a;b".
        for (String part : raw.split(";(?=(resultStatus|memo|result)=\\{)")) {
            int eq = part.indexOf("={");
            // A part without "={" or not ending in "}" is skipped, and a field never matched stays
            // null.
            if (eq < 0 || !part.endsWith("}")) {
                continue;
            }
            String key = part.substring(0, eq);
            String value = part.substring(eq + 2, part.length() - 1);
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("result")) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
