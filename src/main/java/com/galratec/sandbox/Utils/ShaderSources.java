/*
 * Holds the vertex and fragment sources of a grayscale shader as constants. The vertex stage
 * passes colour and texture coordinates through, and the fragment stage turns each texel gray.
 */
package com.galratec.sandbox.Utils;

/**
 * Sources of the grayscale shader, written for SpriteBatch's attribute and uniform names.
 */
public class ShaderSources {

    public static final String vertexSource = "attribute vec4 a_position;\n"
            + "attribute vec4 a_color;\n"
            + "attribute vec2 a_texCoord0;\n"
            + "uniform mat4 u_projTrans;\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "void main() {\n"
            + "    v_color = a_color;\n"
            + "    v_color.a = v_color.a * (255.0/254.0);\n"
            + "    v_texCoords = a_texCoord0;\n"
            + "    gl_Position = u_projTrans * a_position;\n"
            + "}\n";

    /**
     * Each texel becomes a weighted sum of its red, green and blue channels, and the weights add
     * to 1 so white stays white. The vertex tint colour is dropped, and only its alpha scales the
     * texel's alpha.
     */
    public static final String fragmentSource = "#ifdef GL_ES\n"
            + "precision mediump float;\n"
            + "#endif\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "uniform sampler2D u_texture;\n"
            + "void main() {\n"
            + "    vec4 c = texture2D(u_texture, v_texCoords);\n"
            + "    float gray = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    gl_FragColor = vec4(gray, gray, gray, c.a * v_color.a);\n"
            + "}\n";
}
