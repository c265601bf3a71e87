/*
 * Drawer row data: title, subtitle, icon resource id and text colour.
 */
package com.norletor.catalogs.structure;

public class NavItem {
    public String mTitle, mSubtitle;
    public int mIcon, fontColor;
}
