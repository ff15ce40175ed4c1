/*
 * Bean for one in-stock instance that can be picked, with no logic or checks. Its descriptive
 * fields match the other instance beans by name, and its positionBarCode field matches
 * AdjustPositionsDto, so one of these can fill a position change field by field.
 */
package com.melneria.prodog.model.xml;

import java.math.BigDecimal;

/**
 * An instance in stock that can be picked for a stock-out line, with its position.
 */
public class InventoryInstanceStockOutDto {
    private Long inventoryInstanceId;
    private String inventoryName;
    private String inventoryCode;
    private String projectInventoryName;
    private String barCode;
    /**
     * Exact decimal and nullable; compare with compareTo, not equals, because equals also counts
     * scale, so 2 and 2.00 differ.
     */
    private BigDecimal quantity;
    /**
     * Same name as in AdjustPositionsDto; InventoryInstanceStockInDto uses position instead.
     */
    private String positionBarCode;
    /**
     * Free text with no meaning fixed by this class.
     */
    private String message;

    public Long getInventoryInstanceId() {
        return inventoryInstanceId;
    }

    public void setInventoryInstanceId(Long inventoryInstanceId) {
        this.inventoryInstanceId = inventoryInstanceId;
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

    public String getProjectInventoryName() {
        return projectInventoryName;
    }

    public void setProjectInventoryName(String projectInventoryName) {
        this.projectInventoryName = projectInventoryName;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getPositionBarCode() {
        return positionBarCode;
    }

    public void setPositionBarCode(String positionBarCode) {
        this.positionBarCode = positionBarCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
