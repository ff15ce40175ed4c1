/*
 * Bean for one barcode lookup result. It has no logic, and every field starts null until set. It
 * carries the instance id, quantity, purchase order id and purchase order line id under the same
 * names as InventoryInstanceArrivalReceiveDto, so values can be copied field by field into a
 * receive payload. The descriptive fields (names, code, barcode) repeat those of the other
 * instance beans; with no shared superclass, a change to them must be made in each class by hand.
 */
package com.melneria.prodog.model.xml;

import java.math.BigDecimal;

/**
 * An inventory instance found by barcode for arrival, with its purchase order and supplier.
 */
public class InventoryInstanceArrivalDto {
    private Long inventoryInstanceId;
    private String inventoryName;
    private String inventoryCode;
    private String projectInventoryName;
    private String barCode;
    /**
     * supplierId and supplier are independent fields; nothing here keeps them consistent with each
     * other.
     */
    private Long supplierId;
    private String supplier;
    /**
     * Three references to the same order (id, line id, document number), each set on its own; any
     * of them may be null.
     */
    private Long purchaseOrderId;
    private Long purchaseOrderLineId;
    private String purchaseOrderDocumentNo;
    /**
     * Exact decimal; test it for zero with signum or compareTo, because equals treats 0 and 0.00
     * as different.
     */
    private BigDecimal quantity;
    /**
     * Free text carried with the result; this class gives it no fixed meaning, and it is null
     * unless set.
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

    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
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

    public String getPurchaseOrderDocumentNo() {
        return purchaseOrderDocumentNo;
    }

    public void setPurchaseOrderDocumentNo(String purchaseOrderDocumentNo) {
        this.purchaseOrderDocumentNo = purchaseOrderDocumentNo;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
