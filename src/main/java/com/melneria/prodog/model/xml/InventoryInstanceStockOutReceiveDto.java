package com.melneria.prodog.model.xml;

import java.io.Serializable;
import java.math.BigDecimal;

public class InventoryInstanceStockOutReceiveDto implements Serializable {
    private Long inventoryInstanceId;
    private String positionBarCode;
    /**
     * BigDecimal keeps the amount exact; compare with compareTo, since equals also weighs scale.
     */
    private BigDecimal stockOutQuantity;
    private Long materialStockOutLineId;

    public Long getInventoryInstanceId() {
        return inventoryInstanceId;
    }

    public void setInventoryInstanceId(Long inventoryInstanceId) {
        this.inventoryInstanceId = inventoryInstanceId;
    }

    public String getPositionBarCode() {
        return positionBarCode;
    }

    public void setPositionBarCode(String positionBarCode) {
        this.positionBarCode = positionBarCode;
    }

    public BigDecimal getStockOutQuantity() {
        return stockOutQuantity;
    }

    public void setStockOutQuantity(BigDecimal stockOutQuantity) {
        this.stockOutQuantity = stockOutQuantity;
    }

    public Long getMaterialStockOutLineId() {
        return materialStockOutLineId;
    }

    public void setMaterialStockOutLineId(Long materialStockOutLineId) {
        this.materialStockOutLineId = materialStockOutLineId;
    }
}
