// Stand-in for Firebase encoders (EncoderConfig, which the code implements).
package com.google.firebase.encoders.config;

/**
 * Its register method takes the project's own encoder type (encoding.c_2), which the tree does not
 * have yet, so the method is declared by the implementing class alone.
 */
public interface EncoderConfig {
}
