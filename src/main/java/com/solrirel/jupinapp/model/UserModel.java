/*
 * Immutable customer record: id, name, purchase count and money spent, all integers except the
 * name. UserAdapter shows the last three.
 */
package com.solrirel.jupinapp.model;

public class UserModel {

    private int id;
    private String name;
    private int times;
    private int money;

    public UserModel(int id, String name, int times, int money) {
        this.id = id;
        this.name = name;
        this.times = times;
        this.money = money;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTimes() {
        return times;
    }

    public int getMoney() {
        return money;
    }
}
