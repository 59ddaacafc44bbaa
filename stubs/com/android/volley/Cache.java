// Stand-in for Volley's Cache: only the Entry type that Response.success takes (nothing is cached).
package com.android.volley;

/**
 * Volley's Cache declares get and put, and its Entry holds data.
 */
public interface Cache {
    class Entry {
    }
}
