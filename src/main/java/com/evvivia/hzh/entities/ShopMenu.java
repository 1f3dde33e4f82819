package com.evvivia.hzh.entities;

import java.io.Serializable;

/**
 * One shop category (商城类目) from the server's shop menu: its id, which GoodsListFragment sends as
 * the goods type, and its name, shown in the category grid, the category list and as tab title.
 * Serializable because the whole menu list travels as an ArrayList extra of an Intent.
 */
public class ShopMenu implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
