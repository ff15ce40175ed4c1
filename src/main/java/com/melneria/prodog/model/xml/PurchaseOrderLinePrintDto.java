package com.melneria.prodog.model.xml;

import java.math.BigDecimal;

public class PurchaseOrderLinePrintDto {
    /**
     * Counts are boxed Long and quantities exact BigDecimal, so a count of 3 instances can sit
     * beside any summed quantity; compare quantities with compareTo.
     */
    private Long printedInventoryInstanceCount;
    private Long notPrintedInventoryInstanceCount;
    private BigDecimal printedInventoryInstanceQuantity;
    private BigDecimal notPrintedInventoryInstanceQuantity;

    public Long getPrintedInventoryInstanceCount() {
        return printedInventoryInstanceCount;
    }

    public void setPrintedInventoryInstanceCount(Long printedInventoryInstanceCount) {
        this.printedInventoryInstanceCount = printedInventoryInstanceCount;
    }

    public Long getNotPrintedInventoryInstanceCount() {
        return notPrintedInventoryInstanceCount;
    }

    public void setNotPrintedInventoryInstanceCount(Long notPrintedInventoryInstanceCount) {
        this.notPrintedInventoryInstanceCount = notPrintedInventoryInstanceCount;
    }

    public BigDecimal getPrintedInventoryInstanceQuantity() {
        return printedInventoryInstanceQuantity;
    }

    public void setPrintedInventoryInstanceQuantity(BigDecimal printedInventoryInstanceQuantity) {
        this.printedInventoryInstanceQuantity = printedInventoryInstanceQuantity;
    }

    public BigDecimal getNotPrintedInventoryInstanceQuantity() {
        return notPrintedInventoryInstanceQuantity;
    }

    public void setNotPrintedInventoryInstanceQuantity(BigDecimal notPrintedInventoryInstanceQuantity) {
        this.notPrintedInventoryInstanceQuantity = notPrintedInventoryInstanceQuantity;
    }
}
