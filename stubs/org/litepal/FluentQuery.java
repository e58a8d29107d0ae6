package org.litepal;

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
}
