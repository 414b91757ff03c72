package com.rallenex.heartbeat.database;

/**
 * Holds the name and version of the database
 */
public class DatabaseHelper {
    /**
     * Both values are static and shared by every caller.
     */
    private static String DATABASENAME = "phys.db";
    private static int DATABASEVERSION = 2;

    public static String getDATABASENAME() {
        return DATABASENAME;
    }

    public static int getDATABASEVERSION() {
        return DATABASEVERSION;
    }
}
