/*
 * Holds one DAO each for Hash, Visualization and Url over a single SQLiteDatabase. The constructor
 * clones each DAO's config from the shared map, so every session gets its own identity scope of
 * the given type. It then builds and registers the DAOs so the greenDAO base class can route
 * entity operations by class. clear empties only these cached identity scopes, not the database.
 */
package com.galdaro.android.ar.datasource.model;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig hashDaoConfig;
    private final DaoConfig visualizationDaoConfig;
    private final DaoConfig urlDaoConfig;

    private final HashDao hashDao;
    private final VisualizationDao visualizationDao;
    private final UrlDao urlDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for all three DAO classes; a missing entry gives a
        // NullPointerException on clone.
        hashDaoConfig = daoConfigMap.get(HashDao.class).clone();
        hashDaoConfig.initIdentityScope(type);

        visualizationDaoConfig = daoConfigMap.get(VisualizationDao.class).clone();
        visualizationDaoConfig.initIdentityScope(type);

        urlDaoConfig = daoConfigMap.get(UrlDao.class).clone();
        urlDaoConfig.initIdentityScope(type);

        hashDao = new HashDao(hashDaoConfig, this);
        visualizationDao = new VisualizationDao(visualizationDaoConfig, this);
        urlDao = new UrlDao(urlDaoConfig, this);

        registerDao(Hash.class, hashDao);
        registerDao(Visualization.class, visualizationDao);
        registerDao(Url.class, urlDao);
    }
    
    /**
     * After this, entities loaded from the session are built again from the database instead of
     * being returned from the cache.
     */
    public void clear() {
        hashDaoConfig.getIdentityScope().clear();
        visualizationDaoConfig.getIdentityScope().clear();
        urlDaoConfig.getIdentityScope().clear();
    }

    public HashDao getHashDao() {
        return hashDao;
    }

    public VisualizationDao getVisualizationDao() {
        return visualizationDao;
    }

    public UrlDao getUrlDao() {
        return urlDao;
    }

}
