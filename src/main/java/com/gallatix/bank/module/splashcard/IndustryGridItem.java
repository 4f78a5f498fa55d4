/*
 * Mutable holder for one grid cell: the industry id used in requests and results, the display
 * name, and an icon resource that IndustryGridAdapter loads before its position-based override.
 */
package com.gallatix.bank.module.splashcard;


public class IndustryGridItem {

    private int iconRes;
    private String name;
    private String id;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
