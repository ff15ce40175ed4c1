/*
 * Carries one stock-in request for an inventory instance that has passed an incoming inspection.
 * It holds the quantity, the target position as a bar code and as warehouse and position codes,
 * links to the inspection records, and the purchase-order arrival links as string sync ids. It is
 * a plain mutable bean with no logic. Every reference field stays null until its setter runs, and
 * nothing checks that the fields agree with each other.
 */
package com.melneria.prodog.model.xml;

import java.math.BigDecimal;

public class InventoryInstanceInspectStockInReceiveDto {
    /**
     * This is a primitive boolean, so it reads false when never set and can never be null, unlike
     * every other field in this class.
     */
    private boolean positive;
    private Long incomingInspectionId;
    private Long inventoryInstanceInspectId;
    private Long inventoryInstanceId;
    /**
     * BigDecimal keeps the quantity exact; compare amounts with compareTo, because equals also
     * compares scale, so 2.0 and 2.00 are not equal under equals.
     */
    private BigDecimal stockInQuantity;
    private String positionBarCode;
    /**
     * vouchId and vouchsId are kept as strings, unlike the Long ids above.
     */
    private String vouchId;
    private String vouchsId;
    /**
     * Boxed Integer, null until set, so unboxing it into an int before a setter has run throws
     * NullPointerException.
     */
    private Integer index;

    //领用单位仓
    private String warehouseCode;
    //领用单位仓库存位置
    private String positionCode;
    /**
     * The arrival links here are string sync ids, whereas InventoryInstanceStockInReceiveDto
     * carries Long ids for the same arrival and line.
     */
    private String purchaseOrderArrivalSyncId;
    private String purchaseOrderArrivalLineSyncId;

    public boolean isPositive() {
        return positive;
    }

    public void setPositive(boolean positive) {
        // Stored as given; no other field is adjusted when this flag changes.
        this.positive = positive;
    }

    public Long getInventoryInstanceId() {
        return inventoryInstanceId;
    }

    public void setInventoryInstanceId(Long inventoryInstanceId) {
        this.inventoryInstanceId = inventoryInstanceId;
    }

    public BigDecimal getStockInQuantity() {
        return stockInQuantity;
    }

    public void setStockInQuantity(BigDecimal stockInQuantity) {
        this.stockInQuantity = stockInQuantity;
    }

    public String getPositionBarCode() {
        return positionBarCode;
    }

    public void setPositionBarCode(String positionBarCode) {
        this.positionBarCode = positionBarCode;
    }

    public String getVouchId() {
        return vouchId;
    }

    public void setVouchId(String vouchId) {
        this.vouchId = vouchId;
    }

    public String getVouchsId() {
        return vouchsId;
    }

    public void setVouchsId(String vouchsId) {
        this.vouchsId = vouchsId;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public String getPositionCode() {
        return positionCode;
    }

    public void setPositionCode(String positionCode) {
        this.positionCode = positionCode;
    }

    public String getPurchaseOrderArrivalSyncId() {
        return purchaseOrderArrivalSyncId;
    }

    public void setPurchaseOrderArrivalSyncId(String purchaseOrderArrivalSyncId) {
        this.purchaseOrderArrivalSyncId = purchaseOrderArrivalSyncId;
    }

    public String getPurchaseOrderArrivalLineSyncId() {
        return purchaseOrderArrivalLineSyncId;
    }

    public void setPurchaseOrderArrivalLineSyncId(String purchaseOrderArrivalLineSyncId) {
        this.purchaseOrderArrivalLineSyncId = purchaseOrderArrivalLineSyncId;
    }

    public Long getInventoryInstanceInspectId() {
        return inventoryInstanceInspectId;
    }

    public void setInventoryInstanceInspectId(Long inventoryInstanceInspectId) {
        this.inventoryInstanceInspectId = inventoryInstanceInspectId;
    }

    public Long getIncomingInspectionId() {
        return incomingInspectionId;
    }

    public void setIncomingInspectionId(Long incomingInspectionId) {
        this.incomingInspectionId = incomingInspectionId;
    }
}
