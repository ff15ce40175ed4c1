/*
 * Bean for one row of the stock-out list. Its fields are Long and String, both Serializable, so a
 * non-serializable field added here would make writing it to a Bundle fail. No serialVersionUID is
 * declared, so any change to the class changes the one the JVM computes, and previously serialized
 * copies will no longer read back.
 */
package com.melneria.prodog.model.xml;

import java.io.Serializable;

/**
 * A material stock-out document in the paged list. Serializable, as it is handed to the line screen in a Bundle.
 */
public class MaterialStockOutDto implements Serializable {
    private Long id;
    private String documentNo;
    private String warehouseName;
    private String projectInventoryName;
    /**
     * Held as plain text; this bean has no id for that user.
     */
    private String pickUser;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        this.documentNo = documentNo;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public String getProjectInventoryName() {
        return projectInventoryName;
    }

    public void setProjectInventoryName(String projectInventoryName) {
        this.projectInventoryName = projectInventoryName;
    }

    public String getPickUser() {
        return pickUser;
    }

    public void setPickUser(String pickUser) {
        this.pickUser = pickUser;
    }
}
