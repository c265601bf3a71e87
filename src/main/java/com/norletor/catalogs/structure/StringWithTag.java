package com.norletor.catalogs.structure;

/**
 * A spinner item: shows string, carries tag (such as a country id).
 */
public class StringWithTag {
    public String string;
    public Object tag;

    public StringWithTag(String string, Object tag) {
        this.string = string;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return string;
    }
}
