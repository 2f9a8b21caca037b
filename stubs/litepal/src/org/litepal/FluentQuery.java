// Stand-in for LitePal (not served): a where clause with its values, run by find / findFirst.
package org.litepal;

import org.litepal.crud.Table;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {

    private final String clause;
    private final String[] args;

    FluentQuery(String[] conditions) {
        if (conditions == null || conditions.length == 0) {
            clause = null;
            args = null;
        } else {
            clause = conditions[0];
            args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        }
    }

    String clause() {
        return clause;
    }

    String[] args() {
        return args;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return Table.of(modelClass).query(LitePal.getDatabase(), modelClass, clause, args, null);
    }

    /** The matching row with the lowest id, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = Table.of(modelClass).query(LitePal.getDatabase(), modelClass, clause, args, "id LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
