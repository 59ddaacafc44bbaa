// Stand-in for Volley's AuthFailureError, thrown by getHeaders()/getParams().
package com.android.volley;

/**
 * Volley's also has Intent, response and message constructors.
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
}
