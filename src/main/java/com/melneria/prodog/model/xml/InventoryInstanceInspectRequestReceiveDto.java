/*
 * Bundles an arrival record id, an inventory instance id, a quantity, a purchase order arrival
 * line id and an inspection organisation code. It is a plain bean with field accessors only.
 */
package com.melneria.prodog.model.xml;

import java.math.BigDecimal;

/**
 * Unlike the other inspect DTOs in this package, it does not implement Serializable, so Java
 * object serialization of an instance throws NotSerializableException.
 */
public class InventoryInstanceInspectRequestReceiveDto {
    private Long inventoryInstanceArrivalId;
    private Long inventoryInstanceId;
    /**
     * Exact BigDecimal with no sign or scale check; null until set.
     */
    private BigDecimal quantity;
    private Long purchaseOrderArrivalLineId;
    private String inspectOrgnizationCode;

    public Long getInventoryInstanceArrivalId() {
        return inventoryInstanceArrivalId;
    }

    public void setInventoryInstanceArrivalId(Long inventoryInstanceArrivalId) {
        this.inventoryInstanceArrivalId = inventoryInstanceArrivalId;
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

    public Long getPurchaseOrderArrivalLineId() {
        return purchaseOrderArrivalLineId;
    }

    public void setPurchaseOrderArrivalLineId(Long purchaseOrderArrivalLineId) {
        this.purchaseOrderArrivalLineId = purchaseOrderArrivalLineId;
    }

    public String getInspectOrgnizationCode() {
        return inspectOrgnizationCode;
    }

    public void setInspectOrgnizationCode(String inspectOrgnizationCode) {
        this.inspectOrgnizationCode = inspectOrgnizationCode;
    }
}
