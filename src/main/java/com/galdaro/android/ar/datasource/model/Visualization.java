/*
 * Entity for a stored visualization row, with a hashId link and a lazily loaded list of its Url
 * rows. Once a DaoSession is attached, delete, update and refresh go through the session's
 * VisualizationDao, and getUrls queries UrlDao by this id. A detached instance throws DaoException
 * from those calls instead. The class also writes itself, including its Urls, to and from an
 * Android Parcel, and declares VISUALIZATION_TYPE, an int-keyed enum with reverse lookup.
 */
package com.galdaro.android.ar.datasource.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.greenrobot.dao.DaoException;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class Visualization implements Parcelable {

    private Long id;
    private long hashId;
    /**
     * Nullable; writeToParcel stores null as -1, which the Parcel constructor turns back into
     * null.
     */
    private Integer type;
    private String metadata;
    private String metadataId;

    /**
     * Used for active entity operations.
     */
    private transient DaoSession daoSession;
    private transient VisualizationDao myDao;

    /**
     * Null means not loaded: getUrls fills it on first access, and resetUrls clears it again.
     */
    private List<Url> urls;

    public Visualization() {
    }

    public Visualization(Long id) {
        this.id = id;
    }

    public Visualization(Long id, long hashId, Integer type, String metadata, String metadataId) {
        this.id = id;
        this.hashId = hashId;
        this.type = type;
        this.metadata = metadata;
        this.metadataId = metadataId;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity, because myDao is cleared as well.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getVisualizationDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getHashId() {
        return hashId;
    }

    public void setHashId(long hashId) {
        this.hashId = hashId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(String metadataId) {
        this.metadataId = metadataId;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Url> getUrls() {
        // The query runs outside the lock, so two threads may both query; the second check inside
        // the lock keeps the first list stored and drops the other.
        if (urls == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UrlDao targetDao = daoSession.getUrlDao();
            // id is unboxed here, so this requires a non-null id; an entity that was never
            // inserted fails with a NullPointerException.
            List<Url> urlsNew = targetDao._queryVisualization_Urls(id);
            synchronized (this) {
                if (urls == null) {
                    urls = urlsNew;
                }
            }
        }
        return urls;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetUrls() {
        // The next getUrls call queries again, so Url rows added or removed through UrlDao since
        // the last load become visible.
        urls = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so an entity that was never attached always throws
        // here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Replaces the cached list only; nothing is written to the database, and getUrls returns this
     * list until resetUrls is called.
     */
    public void setUrls(List<Url> urls) {
        this.urls = urls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * Parcelable stuff
     */

    public static final Parcelable.Creator<Visualization> CREATOR = new Parcelable.Creator<Visualization>() {

        @Override
        public Visualization createFromParcel(Parcel source) {
            // Delegates to the private constructor, which reads the fields in the same order
            // writeToParcel wrote them.
            return new Visualization(source);
        }

        @Override
        public Visualization[] newArray(int size) {
            return new Visualization[size];
        }
    };

    /**
     * Reads must follow the write order exactly: id, hashId, type, metadata, metadataId, then the
     * Url list.
     */
    private Visualization(Parcel source) {
        // A null id or type was written as -1, so -1 comes back as null.
        long parcelId = source.readLong();
        id = parcelId == -1 ? null : parcelId;
        hashId = source.readLong();
        int parcelType = source.readInt();
        type = parcelType == -1 ? null : parcelType;
        metadata = source.readString();
        metadataId = source.readString();

        // The list comes from the parcel, so this instance has its Urls without a DaoSession, and
        // getUrls returns them without querying.
        urls = new LinkedList<Url>();
        source.readTypedList(urls, Url.CREATOR);

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id == null ? -1 : this.id);
        dest.writeLong(this.hashId);
        dest.writeInt(this.type == null ? -1 : this.type);
        // Null or empty metadata is written as an empty string, so a null field comes back as
        // empty text rather than null after unparceling.
        dest.writeString(TextUtils.isEmpty(this.metadata) ? "" : this.metadata);
        dest.writeString(TextUtils.isEmpty(this.metadataId) ? "" : this.metadataId);

        // Using getUrls means a detached entity whose urls were never set throws DaoException
        // here, while an attached one may query the database during parceling.
        dest.writeTypedList(getUrls());
    }

    public enum VISUALIZATION_TYPE {
        PMWebHashType(0, "web"),
        PMVideoHashType(1, "video"),
        PMImageGalleryHashType(2, "imageGallery"),
        PMVideoGalleryHashType(3, "videoGallery");

        // Reverse-lookup map for getting a type from its value
        private static final HashMap<Integer, VISUALIZATION_TYPE> lookup = new HashMap<Integer, VISUALIZATION_TYPE>();

        static {
            // Filled once when the enum loads. For example, get(2) returns PMImageGalleryHashType,
            // and a value with no constant returns null.
            for (VISUALIZATION_TYPE d : EnumSet.allOf(VISUALIZATION_TYPE.class)) {
                lookup.put(d.getValue(), d);
            }
        }

        private final int value;
        private final String className;
        private final String eventType;

        VISUALIZATION_TYPE(int newValue, String newClassName) {
            this.value = newValue;
            this.className = newClassName;
            // With the two-argument constructor the event type equals the class name, so
            // PMVideoHashType reports "video" for both.
            this.eventType = newClassName;
        }

        VISUALIZATION_TYPE(int newValue, String newClassName, String newEventType) {
            this.value = newValue;
            this.className = newClassName;
            this.eventType = newEventType;
        }

        public static VISUALIZATION_TYPE get(int eventId) {
            return lookup.get(eventId);
        }

        public int getValue() {
            return value;
        }

        public String getClassName() {
            return className;
        }

        public String getEventType() {
            return eventType;
        }

    }

}
