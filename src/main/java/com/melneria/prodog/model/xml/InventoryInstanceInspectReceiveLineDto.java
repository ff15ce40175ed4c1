/*
 * Holds the concession-accepted and inferior amounts for one record, identified by
 * inventoryInstanceInspectRequestId. InventoryInstanceInspectReceiveDto collects these in its
 * lines list.
 */
package com.melneria.prodog.model.xml;

import java.io.Serializable;
import java.math.BigDecimal;

public class InventoryInstanceInspectReceiveLineDto implements Serializable {
    private Long inventoryInstanceInspectRequestId;
    /**
     * Both amounts are BigDecimal and may be null; nothing here checks that they are non-negative
     * or that their sum fits any total.
     */
    private BigDecimal concessionAcceptanceQty;
    private BigDecimal inferiorQty;

    public BigDecimal getInferiorQty() {
        return inferiorQty;
    }

    public void setInferiorQty(BigDecimal inferiorQty) {
        this.inferiorQty = inferiorQty;
    }

    public BigDecimal getConcessionAcceptanceQty() {
        return concessionAcceptanceQty;
    }

    public void setConcessionAcceptanceQty(BigDecimal concessionAcceptanceQty) {
        this.concessionAcceptanceQty = concessionAcceptanceQty;
    }

    public Long getInventoryInstanceInspectRequestId() {
        return inventoryInstanceInspectRequestId;
    }

    public void setInventoryInstanceInspectRequestId(Long inventoryInstanceInspectRequestId) {
        this.inventoryInstanceInspectRequestId = inventoryInstanceInspectRequestId;
    }
}
