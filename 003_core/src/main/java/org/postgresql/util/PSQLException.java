package org.postgresql.util;

import java.sql.SQLException;

public class PSQLException extends SQLException {

    public PSQLException(String msg, PSQLState state) {
        this(msg, state, null);
    }

    public PSQLException(String msg, PSQLState state, Throwable cause) {
        super(msg, state.getState(), cause);
    }
}
