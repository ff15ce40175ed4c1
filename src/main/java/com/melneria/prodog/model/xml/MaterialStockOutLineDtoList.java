package com.melneria.prodog.model.xml;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps a list of lines. The datas field is package-private and is null until set.
 */
public class MaterialStockOutLineDtoList implements Serializable {
    List<MaterialStockOutLineDto> datas;

    public List<MaterialStockOutLineDto> getDatas() {
        return datas;
    }

    public void setDatas(List<MaterialStockOutLineDto> datas) {
        this.datas = datas;
    }
}
