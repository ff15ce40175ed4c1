/*
 * Groups the result of inspecting one inspection request line. It holds the line id and document
 * number, the requested quantity alongside qualified, inferior and concession-accepted amounts,
 * three code and date strings, and a list of per-instance line DTOs. It is a plain Serializable
 * bean. The totals here and the amounts in lines are set independently, and this class neither
 * sums nor compares them.
 */
package com.melneria.prodog.model.xml;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class InventoryInstanceInspectReceiveDto implements Serializable {
    private Long inspectRequestLineId;
    private String cReasonCode;
    private String cYielderCode;
    /**
     * dYieldDate is a String, not a Date, so its format is whatever the caller writes, and nothing
     * here parses or checks it.
     */
    private String dYieldDate;
    private BigDecimal inspectRequestQuantity;
    private BigDecimal qualifiedQty;
    private BigDecimal inferiorQty;
    private String inspectRequestDocumentNo;
    /**
     * Serializing this object succeeds only if the List implementation stored here is itself
     * serializable, such as ArrayList; a null list is also allowed.
     */
    private List<InventoryInstanceInspectReceiveLineDto> lines;
    private BigDecimal concessionAcceptanceQty;

    public BigDecimal getQualifiedQty() {
        return qualifiedQty;
    }

    public void setQualifiedQty(BigDecimal qualifiedQty) {
        this.qualifiedQty = qualifiedQty;
    }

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

    public Long getInspectRequestLineId() {
        return inspectRequestLineId;
    }

    public void setInspectRequestLineId(Long inspectRequestLineId) {
        this.inspectRequestLineId = inspectRequestLineId;
    }

    /**
     * The accessor names keep the field's lowercase prefix (getcReasonCode, not getCReasonCode),
     * so anything that binds these properties by name must use that spelling.
     */
    public String getcReasonCode() {
        return cReasonCode;
    }

    public void setcReasonCode(String cReasonCode) {
        this.cReasonCode = cReasonCode;
    }

    public String getcYielderCode() {
        return cYielderCode;
    }

    public void setcYielderCode(String cYielderCode) {
        this.cYielderCode = cYielderCode;
    }

    public String getdYieldDate() {
        return dYieldDate;
    }

    public void setdYieldDate(String dYieldDate) {
        this.dYieldDate = dYieldDate;
    }

    public BigDecimal getInspectRequestQuantity() {
        return inspectRequestQuantity;
    }

    public void setInspectRequestQuantity(BigDecimal inspectRequestQuantity) {
        this.inspectRequestQuantity = inspectRequestQuantity;
    }

    public String getInspectRequestDocumentNo() {
        return inspectRequestDocumentNo;
    }

    public void setInspectRequestDocumentNo(String inspectRequestDocumentNo) {
        this.inspectRequestDocumentNo = inspectRequestDocumentNo;
    }

    public List<InventoryInstanceInspectReceiveLineDto> getLines() {
        return lines;
    }

    public void setLines(List<InventoryInstanceInspectReceiveLineDto> lines) {
        this.lines = lines;
    }
}
