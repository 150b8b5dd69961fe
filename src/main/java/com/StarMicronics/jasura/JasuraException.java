package com.StarMicronics.jasura;

/**
 * Exception thrown by Jasura to indicate the event of an error.
 */
public class JasuraException extends Exception {

    /**
     * Construct a <code>JasuraException</code> with the given error message.
     * @param msg
     *            The error message.
     */
    public JasuraException(String msg) {
        // Carries only a message, with no wrapped cause.
        super(msg);
    }
}
