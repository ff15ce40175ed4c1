package com.melneria.prodog.model.xml;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * With no serialVersionUID declared, the serialized version id is computed from the class
 * structure, so adding or removing a field makes copies serialized earlier unreadable.
 */
public class InventoryInstanceStockOutLineDto implements Serializable {
    private Long inventoryInstanceStockInId;
    private String positionBarCode;
    private String purchaseStockInDocumentNo;
    private Long purchaseStockInId;
    private Long purchaseStockInLineId;
    /**
     * Exact decimal amount; null until set, and equals compares scale as well as value, so use
     * compareTo to test amounts.
     */
    private BigDecimal quantity;

    public Long getInventoryInstanceStockInId() {
        return inventoryInstanceStockInId;
    }

    public void setInventoryInstanceStockInId(Long inventoryInstanceStockInId) {
        this.inventoryInstanceStockInId = inventoryInstanceStockInId;
    }

    public String getPositionBarCode() {
        return positionBarCode;
    }

    public void setPositionBarCode(String positionBarCode) {
        this.positionBarCode = positionBarCode;
    }

    public Long getPurchaseStockInId() {
        return purchaseStockInId;
    }

    public void setPurchaseStockInId(Long purchaseStockInId) {
        this.purchaseStockInId = purchaseStockInId;
    }

    public Long getPurchaseStockInLineId() {
        return purchaseStockInLineId;
    }

    public void setPurchaseStockInLineId(Long purchaseStockInLineId) {
        this.purchaseStockInLineId = purchaseStockInLineId;
    }

    public String getPurchaseStockInDocumentNo() {
        return purchaseStockInDocumentNo;
    }

    public void setPurchaseStockInDocumentNo(String purchaseStockInDocumentNo) {
        this.purchaseStockInDocumentNo = purchaseStockInDocumentNo;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
