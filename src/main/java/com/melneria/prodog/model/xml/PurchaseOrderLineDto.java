package com.melneria.prodog.model.xml;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseOrderLineDto implements Parcelable {
    /**
     * Boxed types throughout, so any numeric field may be null; unboxing an unset value throws
     * NullPointerException.
     */
    private Long id;
    private Long purchaseOrderId;
    private String inventoryName;
    private String inventoryCode;
    private Float quantity;
    /**
     * Float quantities are binary floating point and not exact for values such as 0.1.
     */
    private Float printQuantity;
    private Float printedQuantity;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public void setPurchaseOrderId(Long pruchaseOrderId) {
        this.purchaseOrderId = pruchaseOrderId;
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

    public Float getQuantity() {
        return quantity;
    }

    public void setQuantity(Float quantity) {
        this.quantity = quantity;
    }

    public Float getPrintQuantity() {
        return printQuantity;
    }

    public void setPrintQuantity(Float printQuantity) {
        this.printQuantity = printQuantity;
    }

    public Float getPrintedQuantity() {
        return printedQuantity;
    }

    public void setPrintedQuantity(Float printedQuantity) {
        this.printedQuantity = printedQuantity;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format: createFromParcel reads in exactly this order, so a new
        // field must be appended at the same position in both places, or every later read shifts
        // onto the wrong value.
        dest.writeValue(this.id);
        dest.writeValue(this.purchaseOrderId);
        // writeString is used for the two text fields and writeValue for the boxed numbers,
        // matching the readString and readValue calls that rebuild them.
        dest.writeString(this.inventoryName);
        dest.writeString(this.inventoryCode);
        dest.writeValue(this.quantity);
        dest.writeValue(this.printQuantity);
        dest.writeValue(this.printedQuantity);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances, for example
     * from Intent or Bundle extras.
     */
    public static final Parcelable.Creator<PurchaseOrderLineDto> CREATOR = new Parcelable.Creator<PurchaseOrderLineDto>() {
        // Reads the values back in the order writeToParcel wrote them. The numbers are written as
        // values, so an id or quantity that was never set comes back as null.
        public PurchaseOrderLineDto createFromParcel(Parcel source) {
            PurchaseOrderLineDto orderLineDto = new PurchaseOrderLineDto();
            orderLineDto.setId((Long) source.readValue(Long.class.getClassLoader()));
            orderLineDto.setPurchaseOrderId((Long) source.readValue(Long.class.getClassLoader()));
            orderLineDto.setInventoryName(source.readString());
            orderLineDto.setInventoryCode(source.readString());
            orderLineDto.setQuantity((Float) source.readValue(Float.class.getClassLoader()));
            orderLineDto.setPrintQuantity((Float) source.readValue(Float.class.getClassLoader()));
            orderLineDto.setPrintedQuantity((Float) source.readValue(Float.class.getClassLoader()));
            return orderLineDto;
        }

        // Called by Parcel when reading an array of this type; the slots start null and are filled
        // afterwards.
        public PurchaseOrderLineDto[] newArray(int size) {
            return new PurchaseOrderLineDto[size];
        }
    };
}
