/*
 * Names the Client table and its columns for the SQL built elsewhere, and holds a delete statement
 * whose WHERE clause callers finish.
 */
package com.selnodex.ddskoha.Classes.DataBase;

public class DBContract {
    public static final class ClientData{

        public static final String TABLE_NAME = "Client";
        /**
         * Ends at "= " so the caller appends a placeholder, as ClientData.Delete does with "?".
         */
        public static final String DELETE_CLIENT_DATA = String.format("DELETE FROM %s  WHERE [%s].%s = ", TABLE_NAME, TABLE_NAME, Column.ID);

        private ClientData() {}
        public final class Column {
            public static final String  ID = "ID";
            public static final String  Logo = "Logo";
            public static final String  LogoName = "LogoName";
        }
    }
}
