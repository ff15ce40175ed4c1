/*
 * Bean for one arrived instance waiting for stock-in, with no logic and every field null until
 * set. It carries the arrival record id, the instance id, and both the arrival header and arrival
 * line ids, with the arrival's document number beside them. The descriptive fields (name, code,
 * project inventory name, barcode, quantity, message) have the same names as in the other instance
 * beans, though no superclass ties them together. The target position is held as one String. The
 * order in which setters are called does not matter, since none reads another field.
 */
package com.melneria.prodog.model.xml;

import java.math.BigDecimal;

/**
 * An arrived instance waiting for stock-in, with the position it goes to.
 */
public class InventoryInstanceStockInDto {
    /**
     * Id of the arrival record; inventoryInstanceId beside it identifies the instance and is a
     * different value.
     */
    private Long inventoryInstanceArrivalId;
    private Long inventoryInstanceId;
    /**
     * Header id of the arrival; the next field is the line within it. Both are kept because the
     * same arrival can hold many lines.
     */
    private Long purchaseOrderArrivalId;
    private Long purchaseOrderArrivalLineId;
    private String purchaseOrderArrivalDocumentNo;
    private String inventoryName;
    private String inventoryCode;
    private String projectInventoryName;
    private String barCode;
    /**
     * Exact decimal; use compareTo for comparison, since equals tells 5 and 5.0 apart.
     */
    private BigDecimal quantity;
    /**
     * Named position here, while AdjustPositionsDto and InventoryInstanceStockOutDto call the
     * matching field positionBarCode; a mapper working by name will not pair them.
     */
    private String position;
    /**
     * Free text, null unless set.
     */
    private String message;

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

    public Long getPurchaseOrderArrivalId() {
        return purchaseOrderArrivalId;
    }

    public void setPurchaseOrderArrivalId(Long purchaseOrderArrivalId) {
        this.purchaseOrderArrivalId = purchaseOrderArrivalId;
    }

    public Long getPurchaseOrderArrivalLineId() {
        return purchaseOrderArrivalLineId;
    }

    public void setPurchaseOrderArrivalLineId(Long purchaseOrderArrivalLineId) {
        this.purchaseOrderArrivalLineId = purchaseOrderArrivalLineId;
    }

    public String getPurchaseOrderArrivalDocumentNo() {
        return purchaseOrderArrivalDocumentNo;
    }

    public void setPurchaseOrderArrivalDocumentNo(String purchaseOrderArrivalDocumentNo) {
        this.purchaseOrderArrivalDocumentNo = purchaseOrderArrivalDocumentNo;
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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
