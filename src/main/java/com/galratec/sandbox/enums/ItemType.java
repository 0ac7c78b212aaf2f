package com.galratec.sandbox.enums;

// Types of post/item
public enum ItemType {
    LOAD(10),
    ITEM(11),
    AD (12);

    private final int typeCode;

    //This constructor is private by default
    ItemType(int typeCode) {
        this.typeCode = typeCode;
    }

    /**
     * Returns the fixed numeric code of each constant, e.g. AD gives 12.
     */
    public int getTypeCode(){
        return typeCode;
    }
}
