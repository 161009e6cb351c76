/*
 * Maps Url entities to the URL table for greenDAO. bindValues writes an entity into a statement,
 * and readKey and readEntity read a cursor row back, using positions that match the Properties
 * ordinals. _queryVisualization_Urls backs Visualization.getUrls by selecting the rows with a
 * given VISUALIZATION_ID.
 */
package com.galdaro.android.ar.datasource.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "URL".
*/
public class UrlDao extends AbstractDao<Url, Long> {

    public static final String TABLENAME = "URL";

    /**
     * Properties of entity Url.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * These ordinals, the column order in createTable and the cursor offsets in readEntity
         * must stay in step; ordinal 0 is the _id primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VisualizationId = new Property(1, long.class, "visualizationId", false, "VISUALIZATION_ID");
        public final static Property Uri = new Property(2, String.class, "uri", false, "URI");
        public final static Property Preview = new Property(3, String.class, "preview", false, "PREVIEW");
        public final static Property Cutline = new Property(4, String.class, "cutline", false, "CUTLINE");
    };

    /**
     * Built once, lazily, and shared; each call runs its own per-thread copy.
     */
    private Query<Url> visualization_UrlsQuery;

    public UrlDao(DaoConfig config) {
        super(config);
    }
    
    public UrlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // VISUALIZATION_ID is NOT NULL and backed by a primitive long, so an unset link is stored
        // as 0.
        db.execSQL("CREATE TABLE " + constraint + "'URL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'VISUALIZATION_ID' INTEGER NOT NULL ," + // 1: visualizationId
                "'URI' TEXT," + // 2: uri
                "'PREVIEW' TEXT," + // 3: preview
                "'CUTLINE' TEXT);"); // 4: cutline
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'URL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Url entity) {
        // Null fields below are skipped rather than bound. Clearing first makes them bind as NULL
        // instead of keeping a value from an earlier use of the statement.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one above the ordinal. A null id leaves _id unbound, so SQLite
        // assigns the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVisualizationId());
 
        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(3, uri);
        }
 
        String preview = entity.getPreview();
        if (preview != null) {
            stmt.bindString(4, preview);
        }
 
        String cutline = entity.getCutline();
        if (cutline != null) {
            stmt.bindString(5, cutline);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; with offset 3, _id is read from
        // column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Url readEntity(Cursor cursor, int offset) {
        Url entity = new Url( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // visualizationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uri
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // preview
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // cutline
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Url entity, int offset) {
        // Overwrites every field of an existing instance, so a cached object can be updated in
        // place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVisualizationId(cursor.getLong(offset + 1));
        entity.setUri(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPreview(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCutline(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Url entity, long rowId) {
        // The SQLite row id becomes the entity's id, so the same object can later be updated or
        // deleted.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Url entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "urls" to-many relationship of Visualization. */
    public List<Url> _queryVisualization_Urls(long visualizationId) {
        // The lock only guards building the shared query, so two threads cannot both create it;
        // the query itself runs outside the lock.
        synchronized (this) {
            if (visualization_UrlsQuery == null) {
                QueryBuilder<Url> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real id is set on each call.
                queryBuilder.where(Properties.VisualizationId.eq(null));
                visualization_UrlsQuery = queryBuilder.build();
            }
        }
        // The per-thread instance means setting the parameter here cannot change another thread's
        // running query.
        Query<Url> query = visualization_UrlsQuery.forCurrentThread();
        query.setParameter(0, visualizationId);
        return query.list();
    }
    
}
