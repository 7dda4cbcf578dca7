// Stand-in for Naver's NStore IAP SDK (not served): the result a store request hands to the
// NIAPActivity callbacks.
package com.nhn.android.appstore.iap.result;

public class NIAPResult {

    /** The store request a result answers. */
    public enum RequestType {
        PAYMENT("requestPayment"),
        RECEIPT("requestReceipt");

        private final String desc;

        RequestType(String desc) { this.desc = desc; }

        public String getDesc() { return desc; }
    }

    private final RequestType requestType;
    private final String result;
    private final String extraValue;

    public NIAPResult(RequestType requestType, String result, String extraValue) {
        this.requestType = requestType;
        this.result = result;
        this.extraValue = extraValue;
    }

    /** JSON text from the store. */
    public String getResult() { return result; }

    public String getExtraValue() { return extraValue; }

    public RequestType getRequestType() { return requestType; }
}
