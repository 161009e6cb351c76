/*
 * Maps Visualization objects to rows of the VISUALIZATION table in the same way HashDao does:
 * Properties holds the column positions, static methods hold the DDL, bindValues fills statements
 * and two readEntity variants read cursors. It differs in keeping the DaoSession it was built
 * with. attachEntity hands that session to each entity the base class attaches, so an entity
 * loaded through a session holds a reference to it. HASH_ID is NOT NULL and read as a primitive
 * long, while TYPE, METADATA and METADATA_ID may be NULL.
 */
package com.galdaro.android.ar.datasource.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "VISUALIZATION".
*/
public class VisualizationDao extends AbstractDao<Visualization, Long> {

    public static final String TABLENAME = "VISUALIZATION";

    /**
     * Properties of entity Visualization.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals must match the column order in createTable and the cursor offsets used in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HashId = new Property(1, long.class, "hashId", false, "HASH_ID");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property Metadata = new Property(3, String.class, "metadata", false, "METADATA");
        public final static Property MetadataId = new Property(4, String.class, "metadataId", false, "METADATA_ID");
    };

    /**
     * Null when the DAO is built with the one-argument constructor; attachEntity then passes null
     * to each entity.
     */
    private DaoSession daoSession;


    public VisualizationDao(DaoConfig config) {
        super(config);
    }
    
    public VisualizationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true the CREATE becomes a no-op when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // HASH_ID is declared NOT NULL to match the primitive hashId; TYPE stores an Integer as
        // INTEGER and may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'VISUALIZATION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'HASH_ID' INTEGER NOT NULL ," + // 1: hashId
                "'TYPE' INTEGER," + // 2: type
                "'METADATA' TEXT," + // 3: metadata
                "'METADATA_ID' TEXT);"); // 4: metadataId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VISUALIZATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Visualization entity) {
        // Clearing first makes every unbound nullable field SQL NULL instead of a value left over
        // from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // hashId is a primitive, so it is always bound, as 0 when it was never set.
        stmt.bindLong(2, entity.getHashId());
 
        Integer type = entity.getType();
        if (type != null) {
            // The Integer is widened to long for binding; readEntity reads it back with getInt.
            stmt.bindLong(3, type);
        }
 
        String metadata = entity.getMetadata();
        if (metadata != null) {
            stmt.bindString(4, metadata);
        }
 
        String metadataId = entity.getMetadataId();
        if (metadataId != null) {
            stmt.bindString(5, metadataId);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Visualization entity) {
        // The base class attaches the entity first, and then the entity receives this DAO's
        // session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column n of this entity sits at offset + n in the cursor row; a NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Visualization readEntity(Cursor cursor, int offset) {
        // The argument order mirrors the column order; only the nullable columns are checked with
        // isNull.
        Visualization entity = new Visualization( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // hashId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // metadata
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // metadataId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Visualization entity, int offset) {
        // Refills an existing instance field by field from the cursor instead of creating a new
        // one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHashId(cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setMetadata(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMetadataId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Visualization entity, long rowId) {
        // Writes the SQLite row id back into the entity so that getKey returns it afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Visualization entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class set keys and field values on existing Visualization
        // instances.
        return true;
    }
    
}
