/*
 * Downloads XML feeds, parses them and stores the results in the greenDAO session from
 * ARApplication. fetchHashes reads the dated ra.xml listing through XMLHashItemParser and inserts
 * or updates one Hash row per horizontal/vertical pair. fetchHashVisualizations uses a stored
 * Hash's url to fetch its visualizations through XMLTypeItemParser, only when none are stored yet,
 * and saves each one followed by its Url rows. Both methods print and swallow every exception and
 * return what the database holds.
 */
package com.galdaro.android.ar.datasource.networking;

import com.galdaro.android.ar.ARApplication;
import com.galdaro.android.ar.datasource.mapper.Xml2DaoMapper;
import com.galdaro.android.ar.datasource.model.Hash;
import com.galdaro.android.ar.datasource.model.HashDao;
import com.galdaro.android.ar.datasource.model.Url;
import com.galdaro.android.ar.datasource.model.UrlDao;
import com.galdaro.android.ar.datasource.model.Visualization;
import com.galdaro.android.ar.datasource.model.VisualizationDao;
import com.galdaro.android.ar.datasource.networking.parser.XMLException;
import com.galdaro.android.ar.datasource.networking.parser.XMLHashItemParser;
import com.galdaro.android.ar.datasource.networking.parser.XMLTypeItemParser;
import com.galdaro.android.ar.datasource.networking.parser.model.XmlHash;
import com.galdaro.android.ar.datasource.networking.parser.model.XmlUrl;
import com.galdaro.android.ar.datasource.networking.parser.model.XmlVisualization;
import com.galdaro.android.ar.utils.UrlHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class PMHashesAPIEngine {

    /**
     * Host is joined with no separator, so it must end with a slash; the result is host +
     * "dd_MM_yyyy/ra.xml", with two-digit day and month and a four-digit year.
     */
    public static String makeUrlForHostAndDate(String host, Date date) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");
        return String.format("%s%s/ra.xml", host, sdf.format(date));
    }

    /**
     * Same dated folder without the file name; XMLHashItemParser resolves each item's relative
     * path against it.
     */
    private static String getHostUrl(String host, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");
        return String.format("%s%s/", host, sdf.format(date));
    }

    public static List<Hash> fetchHashes(String host, Date date) {

        HashDao dao = ARApplication.getDaoSession().getHashDao();
        // Parsing finishes before any row is written, so a parse failure leaves the Hash table
        // untouched.
        try {
            XMLHashItemParser handler = new XMLHashItemParser(getHostUrl(host, date), date);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true); // the handlers read localName
            SAXParser parser = factory.newSAXParser();
            try (InputStream in = new URL(makeUrlForHostAndDate(host, date)).openConnection().getInputStream()) {
                parser.parse(new InputSource(in), handler);
            }

            // Rows are matched on the (horizontal, vertical) pair, and a match only gets its url
            // replaced, keeping its stored date and host. Two matches throw IllegalStateException,
            // which the catch below swallows: later items are not processed, and earlier inserts
            // and updates stay.
            for (XmlHash newHash : handler.getResult()) {
                QueryBuilder<Hash> qb = dao.queryBuilder();
                qb.where(qb.and(HashDao.Properties.Horizontal.eq(newHash.getHorizontal()),HashDao.Properties.Vertical.eq(newHash.getVertical())));
                List<Hash> oldHash = qb.list();
                Hash h;
                //Si no esta existe, lo agrego y sino lo actualizo.
                if (oldHash.size() == 0) {
                    h = Xml2DaoMapper.mapXmlHash(newHash);
                    dao.insert(h);
                } else if (oldHash.size() == 1) {
                    h = oldHash.get(0);
                    h.setUrl(newHash.getUrl());
                    dao.update(h);
                } else {
                    throw new IllegalStateException("La BBDD esta corrupta porque tiene dos hashes iguales.");
                }
            }
        } catch (XMLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list is read back from the DAO, not from the parsed items, so it still comes back
        // after a failed download.
        return dao.queryRaw("");
    }

    public static List<Visualization> fetchHashVisualizations(Hash hash) {

        VisualizationDao vDao = ARApplication.getDaoSession().getVisualizationDao();
        // Stored visualizations act as a cache, and the network is used only when this hash has
        // none.
        List<Visualization> result = vDao.queryBuilder().where(VisualizationDao.Properties.HashId.eq(hash.getId())).list();

        if (result == null || result.size() == 0) {

            try {
                // The handler prefixes relative media paths with hash.getHost().
                XMLTypeItemParser handler = new XMLTypeItemParser(hash.getHost());
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true); // the handlers read localName
                SAXParser parser = factory.newSAXParser();
                // If escaping or the download fails, the catch below leaves result as the empty
                // list from the first query.
                String urlReplaced = UrlHelper.stringByAddingPercentEscapesUsingEncoding(hash.getUrl());
                try (InputStream in = new URL(urlReplaced).openConnection().getInputStream()) {
                    parser.parse(new InputSource(in), handler);
                }

                UrlDao uDao = ARApplication.getDaoSession().getUrlDao();
                for (XmlVisualization newVisualization : handler.getResult()) {

                    Visualization v;
                    // Each visualization is inserted before its urls, which read v.getId() as
                    // their foreign key. A failure partway keeps the rows already inserted.
                    v = Xml2DaoMapper.mapXmlVisualization(newVisualization);
                    v.setHashId(hash.getId());
                    vDao.insert(v);
                    for (XmlUrl newUrl : newVisualization.getUrls()) {

                        Url u = Xml2DaoMapper.mapXmlUrl(newUrl);
                        u.setVisualizationId(v.getId());
                        uDao.insert(u);
                    }
                }
                // Re-queried so that the returned objects are the stored rows for this hash.
                result = vDao.queryBuilder().where(VisualizationDao.Properties.HashId.eq(hash.getId())).list();
            } catch (XMLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }


}
