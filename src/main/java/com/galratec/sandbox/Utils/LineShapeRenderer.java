package com.galratec.sandbox.Utils;

/**
 * Type of a field that ColoringScreen declares; nothing calls a member of it.
 */
public class LineShapeRenderer {
}
