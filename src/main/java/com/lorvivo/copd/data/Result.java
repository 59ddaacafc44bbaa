/*
 * The envelope of every server answer: data holds the typed payload. isSuccess is true only when
 * serverCode is exactly 200, so 201 or 500 count as failure.
 */
package com.lorvivo.copd.data;

import java.io.Serializable;

public class Result<T> implements Serializable {
    public int serverCode;
    public String api;
    public String msg;
    public int more;
    public int count;
    public int request;
    public T data;
    /**
     * Set to 1 by a listener that has handled the answer itself; otherwise BaseVolley shows msg of a
     * failed answer.
     */
    public int isToast;

    public boolean isSuccess() {
        return serverCode == 200;
    }
}
