/*
 * Maps Hash objects to rows of the HASH table for the greenDAO base class. Properties gives each
 * field's column ordinal and name, and createTable and dropTable hold the DDL. bindValues writes
 * an entity into an insert or update statement, and the two readEntity methods read it back from a
 * cursor, both using the same column order 0 to 5. After an insert the base class calls
 * updateKeyAfterInsert so the entity carries its new row id, which getKey then returns as its
 * identity key.
 */
package com.galdaro.android.ar.datasource.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "HASH".
*/
public class HashDao extends AbstractDao<Hash, Long> {

    public static final String TABLENAME = "HASH";

    /**
     * Properties of entity Hash.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Host = new Property(1, String.class, "host", false, "HOST");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
        public final static Property Horizontal = new Property(4, long.class, "horizontal", false, "HORIZONTAL");
        public final static Property Vertical = new Property(5, long.class, "vertical", false, "VERTICAL");
    };


    public HashDao(DaoConfig config) {
        super(config);
    }
    
    public HashDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true the statement becomes CREATE TABLE IF NOT EXISTS, which does nothing when HASH
        // already exists; with false, creating an existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid, so an insert with no id
        // bound gets a fresh one. HORIZONTAL and VERTICAL are NOT NULL to match the primitive
        // longs in the entity.
        db.execSQL("CREATE TABLE " + constraint + "'HASH' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'HOST' TEXT," + // 1: host
                "'URL' TEXT," + // 2: url
                "'DATE' INTEGER," + // 3: date
                "'HORIZONTAL' INTEGER NOT NULL ," + // 4: horizontal
                "'VERTICAL' INTEGER NOT NULL );"); // 5: vertical
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HASH'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Hash entity) {
        // Clearing first makes each null field that is left unbound SQL NULL rather than the
        // previous entity's value.
        stmt.clearBindings();
 
        // Statement indexes are one-based, one above the Properties ordinal: id binds at 1 and
        // vertical at 6.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String host = entity.getHost();
        if (host != null) {
            stmt.bindString(2, host);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as epoch milliseconds; readEntity turns the long back into a Date.
            stmt.bindLong(4, date.getTime());
        }
        stmt.bindLong(5, entity.getHorizontal());
        stmt.bindLong(6, entity.getVertical());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so column n is read at
        // offset + n; a NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Hash readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull and come back as null, while the NOT NULL
        // horizontal and vertical are read directly.
        Hash entity = new Hash( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // host
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // date
            cursor.getLong(offset + 4), // horizontal
            cursor.getLong(offset + 5) // vertical
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Hash entity, int offset) {
        // Overwrites every field of an existing instance from the cursor instead of allocating a
        // new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHost(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setHorizontal(cursor.getLong(offset + 4));
        entity.setVertical(cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Hash entity, long rowId) {
        // Copies the row id SQLite assigned into the entity; an insert that returns row 42 leaves
        // getId() at 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Hash entity) {
        // A null entity has no key, so null is returned rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that Hash instances may be changed after creation,
        // so it may set keys and field values on them.
        return true;
    }
    
}
