/*
 * Small replacement for the customised Volley the app was written against, written from the
 * app's callers: an answer that could not be parsed.
 */
package com.android.volley;

public class ParseError extends VolleyError {

    public ParseError(String message) {
        super(message);
    }
}
