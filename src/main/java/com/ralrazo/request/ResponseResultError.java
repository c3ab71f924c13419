/*
 * Holds a status plus a Body carrying error code, status and message.
 */
package com.ralrazo.request;

public class ResponseResultError {
    public String status;
    public Body body;

    public class Body {
        public String errCode;
        public String status;
        public String errMessage;
    }

}
