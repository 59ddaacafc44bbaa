// Stand-in for Volley's ParseError: an answer that could not be read.
package com.android.volley;

@SuppressWarnings("serial")
public class ParseError extends VolleyError {
    /**
     * Volley's also has no-argument and NetworkResponse constructors.
     */
    public ParseError(Throwable cause) {
        super(cause);
    }
}
