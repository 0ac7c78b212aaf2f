/*
 * Multiplies a scale factor by four, so 0.5 becomes 2.
 */
package com.galratec.sandbox.Utils;

public abstract class ScaleUtils {
    public static float quadruple(float scale){
        return scale * 4;
    }
}
