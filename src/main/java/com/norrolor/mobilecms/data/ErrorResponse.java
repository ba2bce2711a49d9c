/*
 * Shape of the error body that the tasks read. Only message is bound, and other fields are
 * ignored.
 */
package com.norrolor.mobilecms.data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorResponse {

    public String message;
}
