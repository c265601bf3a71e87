/*
 * Plain holder for a country's id, name and cover_thumb; the empty constructor leaves all three
 * null.
 */
package com.norletor.catalogs.structure;

public class Country {
    public String id, name, cover_thumb;

    public Country() {
    }

    public Country(String id, String name, String cover_thumb) {
        this.id = id;
        this.name = name;
        this.cover_thumb = cover_thumb;
    }
}
