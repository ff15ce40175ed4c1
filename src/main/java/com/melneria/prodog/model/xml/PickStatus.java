package com.melneria.prodog.model.xml;

import java.io.Serializable;

/**
 * Pick progress for one line, keyed by id. The flag defaults to false and the picked quantity to
 * null.
 */
public class PickStatus implements Serializable {
    private Long id;
    private boolean pickFinish;
    private Float pickedQuantity;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isPickFinish() {
        return pickFinish;
    }

    public void setPickFinish(boolean pickFinish) {
        this.pickFinish = pickFinish;
    }

    public Float getPickedQuantity() {
        return pickedQuantity;
    }

    public void setPickedQuantity(Float pickedQuantity) {
        this.pickedQuantity = pickedQuantity;
    }
}
