package com.melneria.prodog.model.xml;

import java.io.Serializable;

public class MaterialStockOutLineDto implements Serializable {
    private Long id;
    private String inventoryName;
    private String inventoryCode;
    private String projectInventoryName;
    private String componentInventoryName;
    /**
     * Float is binary floating point, so fractional quantities such as 0.1 are not stored exactly;
     * null until set.
     */
    private Float quantity;
    /**
     * The field is named isPickFinish but the accessors are isPickFinish() and setPickFinish, so
     * bean-style tools see a property named pickFinish, the same name PickStatus uses.
     */
    private boolean isPickFinish;
    /**
     * Nothing here caps this at quantity or sets the finished flag when the two become equal.
     */
    private Float pickedQuantity;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getComponentInventoryName() {
        return componentInventoryName;
    }

    public void setComponentInventoryName(String componentInventoryName) {
        this.componentInventoryName = componentInventoryName;
    }

    public Float getQuantity() {
        return quantity;
    }

    public void setQuantity(Float quantity) {
        this.quantity = quantity;
    }

    public boolean isPickFinish() {
        return isPickFinish;
    }

    public void setPickFinish(boolean pickFinish) {
        isPickFinish = pickFinish;
    }

    public Float getPickedQuantity() {
        return pickedQuantity;
    }

    public void setPickedQuantity(Float pickedQuantity) {
        this.pickedQuantity = pickedQuantity;
    }
}
