/*
 * Single-field bean whose toString returns documentNo unchanged, null included, so an adapter
 * built on toString shows exactly that value.
 */
package com.melneria.prodog.model.xml;

/**
 * A stock-out document suggestion. toString() gives the document number shown and selected.
 */
public class MaterialStockOutDocumentDto {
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
