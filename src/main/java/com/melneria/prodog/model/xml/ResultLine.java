/*
 * Result bean, built either empty for mapping or complete through the three-argument constructor.
 */
package com.melneria.prodog.model.xml;

/**
 * The outcome of saving one item of a batch, keyed by the item's id.
 */
public class ResultLine {
    private Long id;
    private boolean success;
    private String message;

    /**
     * Leaves success false and id and message null, so an instance reports failure until
     * setSuccess(true) is called.
     */
    public ResultLine() {
    }

    /**
     * Stores the values as given, with no null check on id or message.
     */
    public ResultLine(Long id, boolean success, String message) {
        this.id = id;
        this.success = success;
        this.message = message;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
