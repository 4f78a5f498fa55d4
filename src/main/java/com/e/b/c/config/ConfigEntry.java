/*
 * Serializable holder for one named setting: name, value, type and key strings plus an enabled
 * flag, each reachable through a getter and a setter.
 */
package com.e.b.c.config;

import java.io.Serializable;

public class ConfigEntry implements Serializable {
    /**
     * A fixed serial version keeps previously serialized entries readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -6439362076767331133L;
    private String name;
    private String value;
    private String type;
    private String key;
    /**
     * Starts false, and neither constructor changes it; only setEnabled does.
     */
    private boolean enabled = false;

    public ConfigEntry() {
    }

    public ConfigEntry(String name, String value, String type, String key) {
        this.name = name;
        this.value = value;
        this.type = type;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
