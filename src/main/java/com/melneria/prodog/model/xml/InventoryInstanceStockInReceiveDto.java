package com.melneria.prodog.model.xml;

import java.math.BigDecimal;

public class InventoryInstanceStockInReceiveDto {
    /**
     * Primitive, so it defaults to false and cannot be null, unlike the boxed ids and the
     * quantity.
     */
    private boolean positive;
    private Long inventoryInstanceArrivalId;
    private Long inventoryInstanceId;
    /**
     * Exact decimal quantity; compare with compareTo rather than equals, since equals treats 1.0
     * and 1.00 as different.
     */
    private BigDecimal stockInQuantity;
    private String positionBarCode;
    private String vouchId;
    private String vouchsId;
    /**
     * Boxed and null until set; unboxing before assignment throws NullPointerException.
     */
    private Integer index;

    //领用单位仓
    private String warehouseCode;
    //领用单位仓库存位置
    private String positionCode;
    /**
     * These two arrival ids are Long here, while the inspect variant stores the same links as
     * string sync ids, so code that converts between the classes must change the type.
     */
    private Long purchaseOrderArrivalLineId;
    private Long purchaseOrderArrivalId;

    public boolean isPositive() {
        return positive;
    }

    public void setPositive(boolean positive) {
        this.positive = positive;
    }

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

    public Long getPurchaseOrderArrivalLineId() {
        return purchaseOrderArrivalLineId;
    }

    public void setPurchaseOrderArrivalLineId(Long purchaseOrderArrivalLineId) {
        this.purchaseOrderArrivalLineId = purchaseOrderArrivalLineId;
    }

    public Long getPurchaseOrderArrivalId() {
        return purchaseOrderArrivalId;
    }

    public void setPurchaseOrderArrivalId(Long purchaseOrderArrivalId) {
        this.purchaseOrderArrivalId = purchaseOrderArrivalId;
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
}
