package org.litepal;

import org.litepal.tablemanager.callback.DatabaseListener;

/** Stand-in for LitePal's Operator: holds the listener LitePal calls on create and upgrade. */
public class Operator {
    static volatile DatabaseListener listener;

    public static void registerDatabaseListener(DatabaseListener l) {
        listener = l;
    }
}
