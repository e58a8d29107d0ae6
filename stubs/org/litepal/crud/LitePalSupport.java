package org.litepal.crud;

import org.litepal.LitePal;

import java.io.Serializable;

/** Stand-in for LitePal's LitePalSupport: a model row that can save and delete itself. */
public class LitePalSupport implements Serializable {
    // Row id; 0 while not saved. Set by LitePal when rows are loaded.
    private long baseObjId;

    public boolean save() {
        long id = LitePal.store(this, baseObjId);
        if (id <= 0) return false;
        baseObjId = id;
        return true;
    }

    public int delete() {
        if (!isSaved()) return 0;
        int n = LitePal.deleteAll(getClass(), "id = ?", String.valueOf(baseObjId));
        baseObjId = 0;
        return n;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }
}
