/*
 * Bean for one warehouse; toString returns name unchanged, null included. equals is not
 * overridden, so a lookup by equality matches only the same instance, not the same id or code.
 */
package com.melneria.prodog.model.xml;

/**
 * A warehouse. toString() gives the name shown in spinners; code is sent to the server.
 */
public class WarehouseDto {
    private Long id;
    private String code;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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
