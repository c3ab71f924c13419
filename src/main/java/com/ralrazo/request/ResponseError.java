/*
 * Holds an error's code, status and message, each kept as text.
 */
package com.ralrazo.request;

public class ResponseError {
    public String errCode;
    public String status;
    public String errMessage;
}
