/*
 * Pairs one incoming inspection id with a list of InventoryInstanceInspectRejectReceiveLineDto
 * entries. It is a plain Serializable bean with no logic.
 */
package com.melneria.prodog.model.xml;

import java.io.Serializable;
import java.util.List;

public class InventoryInstanceInspectRejectReceiveDto implements Serializable {
    //检验单
    private Long incomingInspectionId;
    /**
     * Serialization needs a serializable List implementation here, such as ArrayList.
     */
    private List<InventoryInstanceInspectRejectReceiveLineDto> lines;

    public Long getIncomingInspectionId() {
        return incomingInspectionId;
    }

    public void setIncomingInspectionId(Long incomingInspectionId) {
        this.incomingInspectionId = incomingInspectionId;
    }

    public List<InventoryInstanceInspectRejectReceiveLineDto> getLines() {
        return lines;
    }

    public void setLines(List<InventoryInstanceInspectRejectReceiveLineDto> lines) {
        this.lines = lines;
    }
}
