/*
 * Mutable bean with no logic or validation; every field is a wrapper or reference and starts null
 * until a setter runs. If it is written through FormatUtil.GSON, which reads fields directly, the
 * field names are the JSON keys, so renaming one changes what is sent.
 */
package com.melneria.prodog.model.xml;

import java.math.BigDecimal;

/**
 * A position change for one inventory instance, sent when stock is moved.
 */
public class AdjustPositionsDto {
    /**
     * A nullable Long, so an unset id stays null rather than zero.
     */
    private Long id;
    private String documentNo;
    private String inventoryInstanceBarCode;
    private String positionBarCode;
    /**
     * BigDecimal keeps decimal quantities exact; compare with compareTo, since equals also counts
     * scale and finds 1.0 and 1.00 different.
     */
    private BigDecimal quantity;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        this.documentNo = documentNo;
    }

    public String getInventoryInstanceBarCode() {
        return inventoryInstanceBarCode;
    }

    public void setInventoryInstanceBarCode(String inventoryInstanceBarCode) {
        this.inventoryInstanceBarCode = inventoryInstanceBarCode;
    }

    public String getPositionBarCode() {
        return positionBarCode;
    }

    public void setPositionBarCode(String positionBarCode) {
        this.positionBarCode = positionBarCode;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
