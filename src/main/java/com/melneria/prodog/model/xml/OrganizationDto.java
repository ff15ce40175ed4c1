/*
 * Two-String bean; toString returns name as is, null included, so departments with the same name
 * look alike in a spinner and only no tells them apart.
 */
package com.melneria.prodog.model.xml;

/**
 * A department. toString() gives the name shown in spinners; no is the code sent to the server.
 */
public class OrganizationDto {
    private String no;
    private String name;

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
