/*
 * Checked exception carrying the server's error message, thrown by SOJsonMapper.fromJson for a
 * nonzero code.
 */
package com.ixtano.util.http;

/**
 * The server answered with an error; the message is the server's.
 */
public class SOServertReturnErrorException extends Exception {

    public SOServertReturnErrorException(String message) {
        super(message);
    }
}
