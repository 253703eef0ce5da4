package com.daltetec.xichuangzhu.lean.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * The local poetry database shared by every DAO. On first open it creates its tables and loads
 * its rows from the asset {@link #SQL_ASSET} (schema and seed in one file, statements ending in
 * ";").
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
    public static final String DB_NAME = "xcz.db";
    public static final String SQL_ASSET = "xcz.sql";
    private static DBHelper instance;
    private final Context appContext;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, 1);
        appContext = context;
    }

    /**
     * Returns the one helper of the application. A new one is opened when none is held yet, when
     * the held one belongs to another Application instance, or when renew is true (the held one
     * is closed first).
     */
    public static synchronized DBHelper getInstance(Context context, boolean renew) {
        Context app = context.getApplicationContext();
        if (instance != null && (renew || instance.appContext != app)) {
            instance.close();
            instance = null;
        }
        if (instance == null) {
            instance = new DBHelper(app);
        }
        return instance;
    }

    /**
     * Raw on purpose, so that callers can write
     * {@code QueryBuilder<X, Integer> qb = helper.getDao(X.class).queryBuilder()}.
     */
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Dao getDao(Class clazz) throws SQLException {
        return super.getDao(clazz);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        String sql;
        try (InputStream in = appContext.getAssets().open(SQL_ASSET)) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            sql = buf.toString("UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Splits at each ";" outside quotes and skips "--" comment lines.
        StringBuilder statement = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (!quoted && c == '-' && sql.startsWith("--", i)) {
                int end = sql.indexOf('\n', i);
                i = end < 0 ? sql.length() : end;
            } else if (!quoted && c == ';') {
                database.execSQL(statement.toString());
                statement.setLength(0);
            } else {
                if (c == '\'') {
                    quoted = !quoted;
                }
                statement.append(c);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
