/*
 * Turns a hash's visualization XML into XmlVisualization objects. startElement creates one
 * visualization per item from its type attribute (video or image gallery, web link or single
 * video), and galleryitem elements add urls to the open gallery; endElement moves the finished
 * item into the result. Text buffered by characters is kept for the metadata element, and
 * endDocument copies it and its id onto every visualization, so getResult is complete only after
 * parsing. Missing or unsupported types throw XMLException and abort the whole parse.
 */
package com.galdaro.android.ar.datasource.networking.parser;

import android.text.TextUtils;

import com.galdaro.android.ar.datasource.networking.parser.model.XmlUrl;
import com.galdaro.android.ar.datasource.networking.parser.model.XmlVisualization;
import com.galdaro.android.ar.utils.UrlHelper;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLTypeItemParser extends DefaultHandler {

    private static final String TAG_METADATA = "metadata";
    private static final String TAG_ITEM = "item";

    private static final String TAG_METADATA_ATTR_ID = "id";

    private static final String TAG_ITEM_GALLERY_ITEM = "galleryitem";

    private static final String TAG_ITEM_ATTR_TYPE = "type";
    private static final String TAG_ITEM_ATTR_CONTENT = "content";
    private static final String TAG_ITEM_ATTR_PATH = "path";

    private static final String TAG_ITEM_ATTR_TYPE_GALLERY = "gallery";
    private static final String TAG_ITEM_ATTR_TYPE_MULTIMEDIA = "multimedia";
    private static final String TAG_ITEM_ATTR_TYPE_IMAGE = "image";
    private static final String TAG_ITEM_ATTR_TYPE_LINK = "link";
    private static final String TAG_ITEM_ATTR_TYPE_PREVIEW = "preview";
    private static final String TAG_ITEM_ATTR_TYPE_CUTLINE = "cutline";

    private ArrayList<XmlVisualization> mResult;
    private String mMetadata;
    private String mMetadataId;
    private String mHashHost;

    private XmlVisualization mCurrentVisualization;

    private StringBuilder mBuilder;

    /**
     * The trailing slash lets concatUrl join host and relative path by plain concatenation; a null
     * hashHost throws NullPointerException here.
     */
    public XMLTypeItemParser(String hashHost) {
        mHashHost = hashHost;
        if (!hashHost.endsWith("/")) {
            mHashHost += "/";
        }
        mBuilder = new StringBuilder();
        mResult = new ArrayList<XmlVisualization>();
    }

    public ArrayList<XmlVisualization> getResult() {
        return mResult;
    }


    /**
     * SAX may split one text node over several calls, so chunks are appended; startElement clears
     * the buffer, so at a closing tag it holds only the text after the last opening tag.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        mBuilder.append(ch, start, length);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        mBuilder.setLength(0);

        if (TAG_ITEM.equalsIgnoreCase(localName)) {

            String type = attributes.getValue(TAG_ITEM_ATTR_TYPE);
            String path = attributes.getValue(TAG_ITEM_ATTR_PATH);
            // If escaping throws, the raw path is kept.
            if (path != null) {
                try {
                    path = UrlHelper.stringByAddingPercentEscapesUsingEncoding(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (TextUtils.isEmpty(type)) {
                throw new XMLException("El tipo no ha sido especificado");
            } else if (TAG_ITEM_ATTR_TYPE_GALLERY.equalsIgnoreCase(type)) {
                // A gallery needs no path of its own; its urls come from later galleryitem
                // children.
                String content = attributes.getValue(TAG_ITEM_ATTR_CONTENT);

                if (TAG_ITEM_ATTR_TYPE_MULTIMEDIA.equalsIgnoreCase(content)) {
                    mCurrentVisualization = new XmlVisualization(XmlVisualization.PMHashType.PM_VIDEO_GALLERY);
                } else if (TAG_ITEM_ATTR_TYPE_IMAGE.equalsIgnoreCase(content)) {
                    mCurrentVisualization = new XmlVisualization(XmlVisualization.PMHashType.PM_IMAGE_GALLERY);
                } else {
                    throw new XMLException(String.format("El content %s no esta soportado para la galer\u00eda", content));
                }

            } else if (!TextUtils.isEmpty(path)) {

                // Reached only when path is non-empty; other items with an empty path create
                // nothing and are skipped at endElement.
                if (TAG_ITEM_ATTR_TYPE_LINK.equalsIgnoreCase(type)) {

                    // Link paths are stored escaped and without the host prefix.
                    mCurrentVisualization = new XmlVisualization(XmlVisualization.PMHashType.PM_WEB);
                    mCurrentVisualization.addUrl(new XmlUrl().setUri(path));

                } else if (TAG_ITEM_ATTR_TYPE_MULTIMEDIA.equalsIgnoreCase(type)) {
                    mCurrentVisualization = new XmlVisualization(XmlVisualization.PMHashType.PM_VIDEO);
                    // A relative path v/a.flv becomes host + "v/a.mp4"; a missing preview
                    // attribute leaves the preview null.
                    String url = replaceExtension(concatUrl(mHashHost, path), "flv", "mp4");
                    String urlPreview = concatUrl(mHashHost, attributes.getValue(TAG_ITEM_ATTR_TYPE_PREVIEW));
                    mCurrentVisualization.addUrl(new XmlUrl().setUri(url).setPreview(urlPreview));
                } else {
                    throw new XMLException(String.format("El tipo %s no esta soportado", type));
                }
            }
        } else if (TAG_METADATA.equalsIgnoreCase(localName)) {
            // With several metadata elements, the last id and text win.
            mMetadataId = attributes.getValue(TAG_METADATA_ATTR_ID);
        } else if (TAG_ITEM_GALLERY_ITEM.equalsIgnoreCase(localName)) {
            // Unlike item paths, galleryitem paths are not percent-escaped. An enclosing gallery
            // item is required; otherwise mCurrentVisualization is null and addUrl throws
            // NullPointerException.
            String url = replaceExtension(concatUrl(mHashHost, attributes.getValue(TAG_ITEM_ATTR_PATH)), "flv", "mp4");
            String urlPreview = concatUrl(mHashHost, attributes.getValue(TAG_ITEM_ATTR_TYPE_PREVIEW));
            mCurrentVisualization.addUrl(new XmlUrl().setUri(url).setPreview(urlPreview).setCutline(attributes.getValue(TAG_ITEM_ATTR_TYPE_CUTLINE)));
        }
    }


    /**
     * Null stays null, and http or https URLs are returned unchanged; any other value is appended
     * to hostname.
     */
    private static final String concatUrl(String hostname, String url) {

        String result = url;
        if (url != null) {
            if (!result.startsWith("http://") && !result.startsWith("https://")) {
                result = hostname + result;
            }
        }
        return result;
    }

    /**
     * The suffix test is case-sensitive, so a.FLV is kept as is; for a.flv, length 5 minus 3
     * leaves "a.", and appending mp4 gives a.mp4.
     */
    private static final String replaceExtension(String url, String oldExtension, String newExtension) {

        String result = url;
        if (url != null && url.endsWith("." + oldExtension))
            result = url.substring(0, url.length() - oldExtension.length()) + newExtension;

        return result;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (TAG_METADATA.equalsIgnoreCase(localName)) {
            // Holds only the text after the last start tag, so a child element inside metadata
            // would drop the text before it.
            mMetadata = mBuilder.toString();
        } else if (TAG_ITEM.equalsIgnoreCase(localName) && mCurrentVisualization != null) {
            mResult.add(mCurrentVisualization);
            mCurrentVisualization = null;
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();

        // The one metadata value and id are shared by every visualization of the document.
        if (!mResult.isEmpty()) {
            for (XmlVisualization xmlVisualization : mResult) {
                xmlVisualization.setMetadata(mMetadata).setMetadataId(mMetadataId);
            }
        }

    }

}
