/*
 * A seller's name, mobile number and WhatsApp number, as Seller_view shows them.
 */
package com.norletor.catalogs.structure;

public class Seller {
    public String name, mobile, whats;
}
