/*
 * Carries one inventory instance, identified by id and bar code, along with its purchase order
 * line, product descriptions, print bookkeeping, a storage position bar code and an error message.
 * It is a plain bean with field accessors only and no validation. Every value stays whatever the
 * last setter stored, and any field is null until set.
 */
package com.melneria.prodog.model.xml;

import java.math.BigDecimal;
import java.util.Date;

public class InventoryInstanceDto {
    private Long id;
    private String barCode;
    /**
     * BigDecimal keeps the quantity as an exact decimal. Compare values with compareTo rather than
     * equals, because equals also compares scale: 1.0 and 1.00 are not equal under equals.
     */
    private BigDecimal quantity;
    private Long purchaseOrderLineId;
    /**
     * getCreateDate and setCreateDate hand over the same mutable Date instance, so changing the
     * returned object also changes this DTO.
     */
    private Date createDate;
    private String purchaseOrderDocumentNo;
    private String productNo;
    //打印次数
    private Integer printCount;
    private String inventoryName;
    private String inventoryCode;
    private String projectInventoryName;
    private String inventoryType;
    private String supplier;
    /**
     * Boxed Integer with no range check here; it stays null unless a setter stores a value.
     */
    private Integer printStatus;
    /**
     * A Boolean wrapper rather than boolean, so it has three states: true, false and null. A plain
     * if on getNeedCheck() throws NullPointerException when the value is null.
     */
    private Boolean needCheck;
    //错误消息
    private String message;
    //库位条码
    private String positionBarCode;

    public Integer getPrintCount() {
        return printCount;
    }

    public void setPrintCount(Integer printCount) {
        this.printCount = printCount;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getPurchaseOrderLineId() {
        return purchaseOrderLineId;
    }

    public void setPurchaseOrderLineId(Long purchaseOrderLineId) {
        this.purchaseOrderLineId = purchaseOrderLineId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getPurchaseOrderDocumentNo() {
        return purchaseOrderDocumentNo;
    }

    public void setPurchaseOrderDocumentNo(String purchaseOrderDocumentNo) {
        this.purchaseOrderDocumentNo = purchaseOrderDocumentNo;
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

    public String getInventoryType() {
        return inventoryType;
    }

    public void setInventoryType(String inventoryType) {
        this.inventoryType = inventoryType;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public Integer getPrintStatus() {
        return printStatus;
    }

    public void setPrintStatus(Integer printStatus) {
        this.printStatus = printStatus;
    }

    public Boolean getNeedCheck() {
        return needCheck;
    }

    public void setNeedCheck(Boolean needCheck) {
        this.needCheck = needCheck;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPositionBarCode() {
        return positionBarCode;
    }

    public void setPositionBarCode(String positionBarCode) {
        this.positionBarCode = positionBarCode;
    }
}
