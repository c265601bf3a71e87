/*
 * A flyer's id, title and pics_no; Serializable so it travels as an Intent extra.
 */
package com.norletor.catalogs.structure;

import java.io.Serializable;

public class Flyer implements Serializable {
    public String id, title, pics_no;
}
