/*
 * An enum with one value, POST, used as the name prefix of an uploaded image.
 */
package com.galratec.sandbox.enums;

// name prefix of an uploaded image
public enum UploadImagePrefix {
    POST
}
