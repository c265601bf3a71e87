/*
 * One main offer as HotDealsActivity reads it: ids, market name, thumbnail name.
 */
package com.norletor.catalogs.structure;

public class Offer {
    public String id, market_id, market_name, thumb_name;
}
