/*
 * Copies parsed XML model objects into new database entities field by field, using each entity's
 * no-arg constructor. Only the listed fields are set, so for a Visualization the id stays null and
 * hashId stays 0.
 */
package com.galdaro.android.ar.datasource.mapper;

import com.galdaro.android.ar.datasource.model.Hash;
import com.galdaro.android.ar.datasource.model.Url;
import com.galdaro.android.ar.datasource.model.Visualization;
import com.galdaro.android.ar.datasource.networking.parser.model.XmlHash;
import com.galdaro.android.ar.datasource.networking.parser.model.XmlUrl;
import com.galdaro.android.ar.datasource.networking.parser.model.XmlVisualization;

public class Xml2DaoMapper {

    public static Hash mapXmlHash(XmlHash xmlHash) {
        Hash hash = new Hash();
        hash.setHost(xmlHash.getHost());
        hash.setUrl(xmlHash.getUrl());
        hash.setDate(xmlHash.getDate());
        hash.setHorizontal(xmlHash.getHorizontal());
        hash.setVertical(xmlHash.getVertical());
        return hash;
    }

    public static Visualization mapXmlVisualization(XmlVisualization xmlVisualization) {
        Visualization visualization = new Visualization();
        visualization.setMetadata(xmlVisualization.getMetadata());
        visualization.setMetadataId(xmlVisualization.getMetadataId());
        // xmlVisualization.getType() must not be null, or this line throws a NullPointerException;
        // its getValue() result becomes the stored Integer type.
        visualization.setType(xmlVisualization.getType().getValue());
        return visualization;
    }

    public static Url mapXmlUrl(XmlUrl xmlUrl) {
        Url url = new Url();
        url.setCutline(xmlUrl.getCutline());
        url.setPreview(xmlUrl.getPreview());
        url.setUri(xmlUrl.getUri());
        return url;
    }

}
