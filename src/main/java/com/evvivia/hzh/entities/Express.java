/*
 * Serializable pair of a name and a code type string, with plain getters and setters and no
 * validation.
 */
package com.evvivia.hzh.entities;

import java.io.Serializable;

public class Express  implements Serializable {

    private String name;
    private String codeType;

    public String getCodeType() {
        return codeType;
    }

    public String getName() {
        return name;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public void setName(String name) {
        this.name = name;
    }
}
