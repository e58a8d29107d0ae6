package org.litepal.tablemanager.callback;

/** Stand-in for LitePal's DatabaseListener: told when the database is created or upgraded. */
public interface DatabaseListener {
    void onCreate();

    void onUpgrade(int oldVersion, int newVersion);
}
