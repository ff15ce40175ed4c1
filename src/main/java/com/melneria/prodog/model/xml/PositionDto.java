package com.melneria.prodog.model.xml;

import java.io.Serializable;

/**
 * A storage position identified by both id and bar code, together with its warehouse id. Every
 * field is null until set.
 */
public class PositionDto implements Serializable {
    private Long positionId;
    private Long warehouseId;
    private String positionBarCode;

    public Long getPositionId() {
        return positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getPositionBarCode() {
        return positionBarCode;
    }

    public void setPositionBarCode(String positionBarCode) {
        this.positionBarCode = positionBarCode;
    }
}
