/*
 * Pairs each bind state with its text form; getValue gives the text and find maps text back to a
 * state.
 */
package com.ixteto.bean.dsp;

public enum BindState {

    NORMAL("Normal"),
    BINDING ("Binding"),
    SUCCESS("BindSuccess"),
    FAILED("BindFailed"),
    UNKNOWN("unknown");

    private String value;

    BindState(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Null or unmatched text, compared case-sensitively, falls through to UNKNOWN, so find never
     * returns null.
     */
    public static BindState find(String value) {
        if (NORMAL.getValue().equals(value)) {
            return NORMAL;
        } else if (BINDING.getValue().equals(value)) {
            return BINDING;
        } else if (SUCCESS.getValue().equals(value)) {
            return SUCCESS;
        } else if (FAILED.getValue().equals(value)) {
            return FAILED;
        } else {
            return UNKNOWN;
        }
    }
}
