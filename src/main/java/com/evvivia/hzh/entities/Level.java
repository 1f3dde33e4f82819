/*
 * Serializable, read-only pair of grade and id strings, filled only by deserialization or
 * reflection.
 */
package com.evvivia.hzh.entities;

import java.io.Serializable;

public class Level implements Serializable {

    private String grade;

    public String getGrade() {
        return grade;
    }

    public String getId() {
        return id;
    }

    private String id;
}
