/*
 * Copies resultStatus and result out of the given map in the constructor. A key the map lacks
 * leaves its field null, and a null map throws NullPointerException.
 */
package com.valletor.gamebox.domain;

import java.util.Map;

/** Alipay pay result, read from the map PayTask answers. */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
