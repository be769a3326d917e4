package org.postgresql.util;

/** SQLSTATE codes. */
public enum PSQLState {
    INVALID_PARAMETER_VALUE("22023");

    private final String state;

    PSQLState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
