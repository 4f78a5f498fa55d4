/*
 * A mutable holder for an int number that starts at 0, plus a name and a description that start
 * null, with nothing beyond getters and setters.
 */
package com.gallatix.bank.utils.model;

public class ValueHolder {

    private int number = 0;
    private String name;
    private String description;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
