/*
 * Describes one reject line: the inspected instance id, a quantity, a reason, the handling
 * organisation and method, an iDisPoseFlow string and an int index. It has no logic, and every
 * value is kept exactly as given.
 */
package com.melneria.prodog.model.xml;

import java.io.Serializable;
import java.math.BigDecimal;

public class InventoryInstanceInspectRejectReceiveLineDto implements Serializable {
    private Long inventoryInstanceInspectId;
    private BigDecimal quantity;
    private String reason;
    //处理组织
    private String dealOrgnization;
    //处理方式
    private String dealMethod;
    private String iDisPoseFlow;
    /**
     * index is a primitive int, so unlike the other fields it cannot be null and starts at 0. A
     * line whose index was never set looks the same as one set to 0.
     */
    private int index;

    public Long getInventoryInstanceInspectId() {
        return inventoryInstanceInspectId;
    }

    public void setInventoryInstanceInspectId(Long inventoryInstanceInspectId) {
        this.inventoryInstanceInspectId = inventoryInstanceInspectId;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getDealOrgnization() {
        return dealOrgnization;
    }

    public void setDealOrgnization(String dealOrgnization) {
        this.dealOrgnization = dealOrgnization;
    }

    public String getDealMethod() {
        return dealMethod;
    }

    public void setDealMethod(String dealMethod) {
        this.dealMethod = dealMethod;
    }

    /**
     * The accessor names keep the field's lowercase first letter (getiDisPoseFlow), so property
     * lookups by name must use that spelling.
     */
    public String getiDisPoseFlow() {
        return iDisPoseFlow;
    }

    public void setiDisPoseFlow(String iDisPoseFlow) {
        this.iDisPoseFlow = iDisPoseFlow;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
