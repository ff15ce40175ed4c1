/*
 * Single-field bean whose toString returns documentNo unchanged, null included; equality stays
 * identity, since equals is not overridden.
 */
package com.melneria.prodog.model.xml;

/**
 * A purchase order suggestion. toString() gives the document number shown and selected.
 */
public class PurchaseOrderDto {
    private String documentNo;

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        this.documentNo = documentNo;
    }

    @Override
    public String toString() {
        return documentNo;
    }
}
