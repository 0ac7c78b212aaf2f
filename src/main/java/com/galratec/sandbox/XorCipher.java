/*
 * XORs each byte with a repeating key, so running apply twice on the output returns the input.
 */
package com.galratec.sandbox;

class XorCipher {

    private byte[] getKey(){
        return new byte[]{1, 2, 3, 4, 5, 6};
    }

    private byte[] xor(byte[] data, byte[] key){
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The output has the input's length, and an empty input gives an empty array.
            result[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return result;
    }

    public byte[] apply(byte[] data){
        return xor(data, getKey());
    }
}
