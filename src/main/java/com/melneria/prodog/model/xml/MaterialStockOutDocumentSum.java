package com.melneria.prodog.model.xml;

import java.util.List;

public class MaterialStockOutDocumentSum {
    /**
     * Boxed Integer, null until set; nothing ties it to the sizes of the two lists.
     */
    private Integer totalCount;
    private Integer currentPageIndex;
    private List<MaterialStockOutDocumentDto> materialStockOutDocumentDtos;
    private List<MaterialStockOutDto> materialStockOutDtos;

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that change it change this object's
     * contents.
     */
    public List<MaterialStockOutDocumentDto> getMaterialStockOutDocumentDtos() {
        return materialStockOutDocumentDtos;
    }

    /**
     * Keeps the caller's list by reference; later changes the caller makes to it show up here.
     */
    public void setMaterialStockOutDocumentDtos(List<MaterialStockOutDocumentDto> materialStockOutDocumentDtos) {
        this.materialStockOutDocumentDtos = materialStockOutDocumentDtos;
    }

    public List<MaterialStockOutDto> getMaterialStockOutDtos() {
        return materialStockOutDtos;
    }

    public void setMaterialStockOutDtos(List<MaterialStockOutDto> materialStockOutDtos) {
        this.materialStockOutDtos = materialStockOutDtos;
    }

    public Integer getCurrentPageIndex() {
        return currentPageIndex;
    }

    public void setCurrentPageIndex(Integer currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }
}
