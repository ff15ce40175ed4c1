/*
 * Bean pairing a code with a name; toString shows the name, so two reasons with equal names look
 * the same and only reasonCode tells them apart.
 */
package com.melneria.prodog.model.xml;

/**
 * A reject or concession reason. toString() gives the name shown in spinners.
 */
public class ReasonDto {
    private String reasonCode;
    private String reasonName;

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getReasonName() {
        return reasonName;
    }

    public void setReasonName(String reasonName) {
        this.reasonName = reasonName;
    }

    @Override
    public String toString() {
        return reasonName;
    }
}
