// Stand-in for xUtils 2's HttpException: why a request failed (an HTTP status or an I/O error).
package com.lidroid.xutils.exception;

/**
 * The status code is kept only inside the message, whereas xUtils also keeps it for
 * getExceptionCode.
 */
public class HttpException extends Exception {

    public HttpException(String detail) {
        super(detail);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
