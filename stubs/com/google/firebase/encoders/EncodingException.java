// Stand-in for Firebase encoders (EncodingException): a value without an encoder.
package com.google.firebase.encoders;

public class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}
