/*
 * Maps model classes to SQLite tables by reflection. initialize parses the config asset and builds
 * a helper that opens lazily, and every later call goes through getDatabase, so initialize must
 * run first. Field lists are cached per class and shared by table creation, upgrade, store and
 * query.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.litepal.tablemanager.callback.DatabaseListener;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for LitePal: a small ORM over android.database.sqlite, set up by assets/litepal.xml
 * (dbname, version, mapping classes). Table = simple class name lower-cased, column "id" plus one
 * column per plain field (name lower-cased); a model's own int/long "id" field gets the row id.
 */
public class LitePal {
    private static final Map<Class<?>, String> TYPES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();
    private static volatile SQLiteOpenHelper helper;

    static {
        // Only these primitive, boxed and String types are stored, and fields of any other type,
        // such as java.util.Date or byte[], are silently skipped here, whereas LitePal maps those
        // to columns as well.
        for (Class<?> c : new Class<?>[]{int.class, long.class, short.class, boolean.class,
                Integer.class, Long.class, Short.class, Boolean.class}) TYPES.put(c, "integer");
        for (Class<?> c : new Class<?>[]{float.class, double.class, Float.class, Double.class})
            TYPES.put(c, "real");
        TYPES.put(String.class, "text");
    }

    public static void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        String name = "litepal";
        int version = 1;
        List<Class<?>> list = new ArrayList<>();
        try (InputStream in = app.getAssets().open("litepal.xml")) {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, null);
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                String v = p.getAttributeValue(null, "value");
                if ("dbname".equals(p.getName())) name = v;
                else if ("version".equals(p.getName())) version = Integer.parseInt(v.trim());
                else if ("mapping".equals(p.getName()))
                    list.add(Class.forName(p.getAttributeValue(null, "class")));
            }
        } catch (Exception e) {
            throw new RuntimeException("LitePal: cannot read assets/litepal.xml", e);
        }
        // Not opened here: SQLiteOpenHelper opens (and creates or upgrades) on the first query,
        // under its own lock, so other threads simply wait for it.
        helper = new SQLiteOpenHelper(app, name.endsWith(".db") ? name : name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> c : list) db.execSQL(createSql(c));
                DatabaseListener l = Operator.listener;
                if (l != null) l.onCreate();
            }

            // Upgrade here only creates missing tables and adds missing columns; it never drops a
            // table or column or changes a column's type, unlike LitePal, which also removes
            // columns a model no longer declares.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (Class<?> c : list) {
                    db.execSQL(createSql(c));
                    Set<String> have = new HashSet<>();
                    try (Cursor cur = db.rawQuery("PRAGMA table_info(" + table(c) + ")", null)) {
                        int ni = cur.getColumnIndexOrThrow("name");
                        while (cur.moveToNext()) have.add(cur.getString(ni).toLowerCase());
                    }
                    for (Field f : fields(c)) {
                        if (!have.contains(col(f))) db.execSQL("ALTER TABLE " + table(c)
                                + " ADD COLUMN " + col(f) + " " + TYPES.get(f.getType()));
                    }
                }
                DatabaseListener l = Operator.listener;
                if (l != null) l.onUpgrade(oldVersion, newVersion);
            }
        };
    }

    public static SQLiteDatabase getDatabase() {
        if (helper == null) throw new IllegalStateException("LitePal.initialize not called");
        return helper.getWritableDatabase();
    }

    public static <T> List<T> findAll(Class<T> cls) {
        return query(cls, null, "id");
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int deleteAll(Class<?> cls, String... conditions) {
        return getDatabase().delete(table(cls), clause(conditions), args(conditions));
    }

    /** Internal: inserts (id 0) or updates the row of o; returns its row id, or -1 on failure. */
    public static long store(LitePalSupport o, long id) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : fields(o.getClass())) {
                Object v = f.get(o);
                cv.putObject(col(f), v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v);
            }
            SQLiteDatabase db = getDatabase();
            if (id > 0) {
                if (db.update(table(o.getClass()), cv, "id = ?", new String[]{String.valueOf(id)}) == 0)
                    return -1;
            } else {
                id = db.insert(table(o.getClass()), null, cv);
                if (id == -1) return -1;
            }
            setIdField(o, id);
            return id;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Internal: the table name of a model class. */
    static String table(Class<?> cls) {
        return cls.getSimpleName().toLowerCase();
    }

    static String clause(String[] cond) {
        return cond == null || cond.length == 0 ? null : cond[0];
    }

    static String[] args(String[] cond) {
        return cond == null || cond.length == 0 ? null : Arrays.copyOfRange(cond, 1, cond.length);
    }

    static <T> List<T> query(Class<T> cls, String[] cond, String order) {
        List<T> out = new ArrayList<>();
        try (Cursor c = getDatabase().query(table(cls), null, clause(cond), args(cond), null, null, order)) {
            Map<String, Field> byCol = new HashMap<>();
            for (Field f : fields(cls)) byCol.put(col(f), f);
            int idCol = c.getColumnIndexOrThrow("id");
            java.lang.reflect.Constructor<T> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T o = ctor.newInstance();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    Field f = byCol.get(c.getColumnName(i).toLowerCase());
                    Object v = f == null ? null : read(c, i, f.getType());
                    // NULL leaves a primitive field at its initial value
                    if (f != null && (v != null || !f.getType().isPrimitive())) f.set(o, v);
                }
                long id = c.getLong(idCol);
                if (o instanceof LitePalSupport) {
                    Field base = LitePalSupport.class.getDeclaredField("baseObjId");
                    base.setAccessible(true);
                    base.setLong(o, id);
                }
                setIdField(o, id);
                out.add(o);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    // Value of column i as the field type t (null for NULL)
    private static Object read(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) return null;
        if (t == String.class) return c.getString(i);
        if (t == boolean.class || t == Boolean.class) return c.getLong(i) != 0;
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        return c.getDouble(i);
    }

    private static void setIdField(Object o, long id) throws IllegalAccessException {
        for (Class<?> k = o.getClass(); k != null && k != LitePalSupport.class; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField("id");
                Class<?> t = f.getType();
                f.setAccessible(true);
                if (t == long.class || t == Long.class) f.set(o, id);
                else if (t == int.class || t == Integer.class) f.set(o, (int) id);
                return;
            } catch (NoSuchFieldException ignored) {
            }
        }
    }

    private static String col(Field f) {
        return f.getName().toLowerCase();
    }

    private static String createSql(Class<?> cls) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(cls))
                .append(" (id integer primary key autoincrement");
        for (Field f : fields(cls)) sb.append(", ").append(col(f)).append(' ').append(TYPES.get(f.getType()));
        return sb.append(')').toString();
    }

    // Mapped fields of a model: instance, non-transient, of a stored type, not "id"
    private static List<Field> fields(Class<?> cls) {
        synchronized (FIELDS) {
            List<Field> list = FIELDS.get(cls);
            if (list != null) return list;
            list = new ArrayList<>();
            for (Class<?> k = cls; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || !TYPES.containsKey(f.getType()) || col(f).equals("id")) continue;
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            FIELDS.put(cls, list);
            return list;
        }
    }
}
