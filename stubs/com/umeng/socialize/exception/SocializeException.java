/* Stand-in for the Umeng social SDK (no registry serves it): does no network work. */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
    public SocializeException(String message) {
        super(message);
    }
}
