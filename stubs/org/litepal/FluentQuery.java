package org.litepal;

import android.database.DatabaseUtils;

import java.util.List;

/** Stand-in for LitePal's FluentQuery: a where clause (with ? arguments) and an order. */
public class FluentQuery {
    private final String[] conditions;
    private String order;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    public <T> List<T> find(Class<T> cls) {
        return LitePal.query(cls, conditions, order);
    }

    public int count(Class<?> cls) {
        return (int) DatabaseUtils.queryNumEntries(LitePal.getDatabase(), LitePal.table(cls),
                LitePal.clause(conditions), LitePal.args(conditions));
    }
}
