/*
 * Outgoing bean for receiving one instance against one order line. It is filled by setters, has no
 * logic and checks nothing, such as whether the quantity is above zero.
 */
package com.melneria.prodog.model.xml;

import java.math.BigDecimal;

/**
 * Arrival payload for one inventory instance against a purchase order line.
 */
public class InventoryInstanceArrivalReceiveDto {
    /**
     * A primitive, so unlike the other fields it is never null: a payload whose setPositive was
     * never called carries false.
     */
    private boolean positive;
    private Long inventoryInstanceId;
    /**
     * Nullable and exact; a null quantity is passed on as it is.
     */
    private BigDecimal quantity;
    private Long purchaseOrderId;
    private Long purchaseOrderLineId;
    /**
     * Optional text; it stays null unless set.
     */
    private String description;

    public boolean isPositive() {
        return positive;
    }

    public void setPositive(boolean positive) {
        this.positive = positive;
    }

    public Long getInventoryInstanceId() {
        return inventoryInstanceId;
    }

    public void setInventoryInstanceId(Long inventoryInstanceId) {
        this.inventoryInstanceId = inventoryInstanceId;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public Long getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public void setPurchaseOrderId(Long purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    public Long getPurchaseOrderLineId() {
        return purchaseOrderLineId;
    }

    public void setPurchaseOrderLineId(Long purchaseOrderLineId) {
        this.purchaseOrderLineId = purchaseOrderLineId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
