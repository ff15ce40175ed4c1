/*
 * Bean for one rejected inspection result. It links the inspect record, its incoming inspection
 * document and the instance's descriptive fields. Every field, the lines list included, starts
 * null and is changed only through setters. The rejected quantity and the handling lines are held
 * side by side, and no code here checks that the lines add up to the quantity.
 */
package com.melneria.prodog.model.xml;

import java.math.BigDecimal;
import java.util.List;

/**
 * An inspected instance with rejected quantity, waiting to be handled. lines stays null until the user handles it.
 */
public class InventoryInstanceInspectRejectDto {
    /**
     * Id of the inspect record itself, distinct from incomingInspectionId, which names the
     * inspection document it belongs to.
     */
    private Long inventoryInstanceInspectId;
    private Long incomingInspectionId;
    /**
     * Document number kept alongside the id; the two are set independently.
     */
    private String incomingInspectionDocumentNo;
    private String inventoryName;
    private String inventoryCode;
    private String projectInventoryName;
    private String barCode;
    /**
     * Exact decimal; compare with compareTo rather than equals, which also counts scale.
     */
    private BigDecimal quantity;
    /**
     * Stored and returned by reference, so a caller changing the list after setLines also changes
     * this bean; test for null before iterating.
     */
    private List<InventoryInstanceInspectRejectReceiveLineDto> lines;
    /**
     * Free text with no meaning fixed by this class.
     */
    private String message;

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

    public String getIncomingInspectionDocumentNo() {
        return incomingInspectionDocumentNo;
    }

    public void setIncomingInspectionDocumentNo(String incomingInspectionDocumentNo) {
        this.incomingInspectionDocumentNo = incomingInspectionDocumentNo;
    }

    public String getInventoryName() {
        return inventoryName;
    }

    public void setInventoryName(String inventoryName) {
        this.inventoryName = inventoryName;
    }

    public String getInventoryCode() {
        return inventoryCode;
    }

    public void setInventoryCode(String inventoryCode) {
        this.inventoryCode = inventoryCode;
    }

    public String getProjectInventoryName() {
        return projectInventoryName;
    }

    public void setProjectInventoryName(String projectInventoryName) {
        this.projectInventoryName = projectInventoryName;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public List<InventoryInstanceInspectRejectReceiveLineDto> getLines() {
        return lines;
    }

    public void setLines(List<InventoryInstanceInspectRejectReceiveLineDto> lines) {
        this.lines = lines;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
