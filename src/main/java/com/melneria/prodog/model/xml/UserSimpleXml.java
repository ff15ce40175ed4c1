/*
 * Bean for one user; toString returns name unchanged, null included. equals is not overridden, so
 * two instances with the same id are still different objects.
 */
package com.melneria.prodog.model.xml;

/**
 * A user. toString() gives the name shown in spinners; no is the code sent to the server.
 */
public class UserSimpleXml {
    private Long id;
    private String no;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
