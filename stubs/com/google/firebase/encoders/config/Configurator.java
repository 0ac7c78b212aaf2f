// Stand-in for Firebase encoders (Configurator, which the code calls).
package com.google.firebase.encoders.config;

public interface Configurator {
    /** Registers its encoders on the config. */
    void configure(EncoderConfig config);
}
