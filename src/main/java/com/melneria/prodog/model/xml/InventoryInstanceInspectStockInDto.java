/*
 * Describes one inventory instance together with its inspection record and incoming inspection
 * identifiers and document number. It also carries product descriptions, bar codes for the item
 * and its storage position, the quantity and inferior quantity, a purchase arrival sync id and an
 * error message. It is a plain Serializable bean whose accessors store and return values
 * unchanged, so each field is null until its setter runs.
 */
package com.melneria.prodog.model.xml;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Every field is a Long, String or BigDecimal, so Java serialization works on any instance. With
 * no serialVersionUID declared, the JVM derives one from the class structure, so adding a field
 * makes previously serialized instances unreadable.
 */
public class InventoryInstanceInspectStockInDto implements Serializable {
    private Long inventoryInstanceInspectId;
    private Long inventoryInstanceId;
    private String inventoryName;
    private String inventoryCode;
    private String inventoryType;
    private Long incomingInspectionId;
    private String incomingInspectionDocumentNo;
    private Long projectInventoryId;
    private String projectInventoryName;
    /**
     * barCode and positionBarCode are independent strings, and nothing here compares or links
     * them.
     */
    private String barCode;
    private BigDecimal quantity;
    /**
     * purchaseArrivalSyncId is a String while every other id in this class is a Long, so it is
     * compared with equals rather than by numeric value.
     */
    private String purchaseArrivalSyncId;
    private String positionBarCode;
    //不良品
    private BigDecimal inferiorQty;
    //错误消息
    private String message;

    public Long getInventoryInstanceInspectId() {
        return inventoryInstanceInspectId;
    }

    public void setInventoryInstanceInspectId(Long inventoryInstanceInspectId) {
        this.inventoryInstanceInspectId = inventoryInstanceInspectId;
    }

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

    public String getInventoryType() {
        return inventoryType;
    }

    public void setInventoryType(String inventoryType) {
        this.inventoryType = inventoryType;
    }

    public Long getIncomingInspectionId() {
        return incomingInspectionId;
    }

    public void setIncomingInspectionId(Long incomingInspectionId) {
        this.incomingInspectionId = incomingInspectionId;
    }

    public String getIncomingInspectionDocumentNo() {
        return incomingInspectionDocumentNo;
    }

    public void setIncomingInspectionDocumentNo(String incomingInspectionDocumentNo) {
        this.incomingInspectionDocumentNo = incomingInspectionDocumentNo;
    }

    public Long getProjectInventoryId() {
        return projectInventoryId;
    }

    public void setProjectInventoryId(Long projectInventoryId) {
        this.projectInventoryId = projectInventoryId;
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

    public String getPurchaseArrivalSyncId() {
        return purchaseArrivalSyncId;
    }

    public void setPurchaseArrivalSyncId(String purchaseArrivalSyncId) {
        this.purchaseArrivalSyncId = purchaseArrivalSyncId;
    }

    public BigDecimal getInferiorQty() {
        return inferiorQty;
    }

    public void setInferiorQty(BigDecimal inferiorQty) {
        this.inferiorQty = inferiorQty;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
