/*
 * Collects one XmlHash per item element of the dated listing. The item's hashh and hashv hex
 * attributes become its horizontal and vertical values, and its path, resolved against the host
 * folder, becomes its url. startElement builds the object and endElement adds it to the list that
 * getResult returns.
 */
package com.galdaro.android.ar.datasource.networking.parser;

import android.net.Uri;

import com.galdaro.android.ar.datasource.networking.parser.model.XmlHash;

import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHashItemParser extends DefaultHandler {

    private static final String TAG_ITEMS = "items";
    private static final String TAG_ITEM = "item";

    private static final String TAG_ITEM_ATTR_HORIZONTAL = "hashh";
    private static final String TAG_ITEM_ATTR_VERTICAL = "hashv";
    private static final String TAG_ITEM_ATTR_URL = "path";

    private URL mHost = null;
    private ArrayList<XmlHash> mResult;
    private Date mDate;

    private XmlHash mCurrentHash;

    /**
     * If host is malformed, mHost stays null, and each item path must then be absolute, since new
     * URL(null, spec) has no base to resolve against.
     */
    public XMLHashItemParser(String host, Date date) {
        super();
        try {
            mHost = new URL(host);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        mDate = date;
        mResult = new ArrayList<XmlHash>();
    }

    public ArrayList<XmlHash> getResult() {
        return mResult;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        long hashH = 0;
        long hashV = 0;
        if (TAG_ITEMS.equalsIgnoreCase(localName)) {

        } else if (TAG_ITEM.equalsIgnoreCase(localName)) {

            // longValue keeps the low 64 bits, so ffffffffffffffff gives -1 instead of failing. A
            // missing attribute makes BigInteger throw NullPointerException, which aborts the
            // parse.
            hashH = new BigInteger(attributes.getValue(TAG_ITEM_ATTR_HORIZONTAL), 16).longValue();
            hashV = new BigInteger(attributes.getValue(TAG_ITEM_ATTR_VERTICAL), 16).longValue();
            try {
                // A malformed path leaves mCurrentHash null, so endElement skips the item.
                URL url = new URL(mHost, attributes.getValue(TAG_ITEM_ATTR_URL));
                Uri parsedUri = Uri.parse(url.toString());
                mCurrentHash = new XmlHash().setDate(mDate).setHost(createFinalHostURL(parsedUri)).setUrl(url.toString()).setHorizontal(hashH).setVertical(hashV);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (TAG_ITEM.equalsIgnoreCase(localName) && mCurrentHash != null) {
            mResult.add(mCurrentHash);
            mCurrentHash = null;
        }
    }

    private String createFinalHostURL(Uri host) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(host.getScheme()).encodedAuthority(host.getEncodedAuthority());
        int totalPathSegments = host.getPathSegments().size() - 1;
        for (int i = 0; i < totalPathSegments; i++){
            if (!host.getPathSegments().get(i).equalsIgnoreCase("ra")){
                builder.appendPath(host.getPathSegments().get(i));
            }
        }

        return builder.build().toString();
    }


}
