package com.norrolor.mobilecms.data;

/**
 * Carries the parsed server error alongside its message, and reaches the caller through
 * Callback.done.
 */
public class ApiException extends Exception {

    private ErrorResponse response;

    public ApiException(String message, ErrorResponse response) {
        super(message);
        this.response = response;
    }
}
