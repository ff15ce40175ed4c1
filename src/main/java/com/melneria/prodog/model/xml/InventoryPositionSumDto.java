/*
 * Read-only style bean for one row of a stock listing, although every field has a setter and none
 * is checked. Each row names a position, its warehouse and an inventory item, with the quantity
 * held there.
 */
package com.melneria.prodog.model.xml;

import java.math.BigDecimal;

/**
 * The quantity of one inventory held at one position.
 */
public class InventoryPositionSumDto {
    /**
     * Row id as a nullable Long; it is not tied to any other bean's id in this class.
     */
    private Long id;
    private String positionName;
    private String warehouseName;
    private String inventoryName;
    private String inventoryCode;
    /**
     * Exact decimal; a null quantity is kept as null, not turned into zero.
     */
    private BigDecimal quantity;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public String getInventoryName() {
        return inventoryName;
    }

    public void setInventoryName(String inventoryName) {
        this.inventoryName = inventoryName;
    }

    public String getInventoryCode() {
        return inventoryCode;
    }

    public void setInventoryCode(String inventoryCode) {
        this.inventoryCode = inventoryCode;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
