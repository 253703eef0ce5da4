package com.daltetec.xichuangzhu.lean.poetry.model;

/**
 * A heading in the collection grids: the id of a collection kind (may be empty) and the text shown.
 */
public class MyModel {
    private String id;
    private String name;

    public MyModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
