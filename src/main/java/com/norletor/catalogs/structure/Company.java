/*
 * Plain holder for a company's id and display name, both strings.
 */
package com.norletor.catalogs.structure;

public class Company {
    public String id, name;
}
