/*
 * Holds one inventory instance as it appears on an inspection request. It carries the instance and
 * request-line identifiers, the request document number, product descriptions, the bar code,
 * several quantities and an error message slot. It is a plain Serializable bean with field
 * accessors only. It checks no relation between the quantities, so any rule tying the concession
 * and inferior amounts to the requested quantity must be kept by the code that fills it.
 */
package com.melneria.prodog.model.xml;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Implementing Serializable lets instances go through Java object serialization, since every field
 * is a serializable Long, String or BigDecimal. With no serialVersionUID declared, the JVM
 * computes one from the class structure, so adding or removing a field changes it.
 */
public class InventoryInstanceInspectDto implements Serializable {
    /**
     * Boxed Long, null until set, like every other id here. It is a separate value from
     * inventoryInstanceId and from inspectionRequestLineId.
     */
    private Long inventoryInstanceInspectRequestId;
    private Long inventoryInstanceId;
    private String inventoryName;
    private String inventoryCode;
    private String inventoryType;
    private Long projectInventoryId;
    private String projectInventoryName;
    private String barCode;
    /**
     * quantity and inspectRequestQuantity are separate fields with no link kept between them, so
     * setting one never updates the other.
     */
    private BigDecimal quantity;
    private Long inspectionRequestLineId;
    private String inspectionRequestDocumentNo;
    private BigDecimal inspectRequestQuantity;
    //让步接收 不良品
    private BigDecimal concessionAcceptanceQty;
    private BigDecimal inferiorQty;
    //错误消息
    private String message;


    public Long getInventoryInstanceInspectRequestId() {
        return inventoryInstanceInspectRequestId;
    }

    public void setInventoryInstanceInspectRequestId(Long inventoryInstanceInspectRequestId) {
        this.inventoryInstanceInspectRequestId = inventoryInstanceInspectRequestId;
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

    public Long getInspectionRequestLineId() {
        return inspectionRequestLineId;
    }

    public void setInspectionRequestLineId(Long inspectionRequestLineId) {
        this.inspectionRequestLineId = inspectionRequestLineId;
    }

    public String getInspectionRequestDocumentNo() {
        return inspectionRequestDocumentNo;
    }

    public void setInspectionRequestDocumentNo(String inspectionRequestDocumentNo) {
        this.inspectionRequestDocumentNo = inspectionRequestDocumentNo;
    }

    public BigDecimal getInspectRequestQuantity() {
        return inspectRequestQuantity;
    }

    public void setInspectRequestQuantity(BigDecimal inspectRequestQuantity) {
        this.inspectRequestQuantity = inspectRequestQuantity;
    }

    public BigDecimal getConcessionAcceptanceQty() {
        return concessionAcceptanceQty;
    }

    public void setConcessionAcceptanceQty(BigDecimal concessionAcceptanceQty) {
        this.concessionAcceptanceQty = concessionAcceptanceQty;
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
