/*
 * Enumerates two preparation contexts, COLORING and CREATE_PREVIEW, with no other data.
 */
package com.galratec.sandbox.tools.Descriptors.Utils;

public enum PrepareContext {
    COLORING,
    CREATE_PREVIEW
}
