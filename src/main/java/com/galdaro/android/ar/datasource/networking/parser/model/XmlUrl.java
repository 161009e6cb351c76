/*
 * Holds the cutline, preview and URI strings of one URL attached to a visualization; each setter
 * returns the same instance, so values can be chained while parsing.
 */
package com.galdaro.android.ar.datasource.networking.parser.model;

/**
 * Representa una URL asociada a una visualización en el API de PM
 *
 *
 */
public class XmlUrl {
    
    private String cutline;
    private String preview;
    private String uri;
    
    
    /**
     * Leaves all three fields null until their setters are called.
     */
    public XmlUrl(){
    	
    }

    public XmlUrl setCutline(String c){
        this.cutline = c;
        return this;
    }
    
    public String getCutline(){
        return cutline;
    }
    
    public XmlUrl setPreview(String p){
        this.preview = p;
        return this;
        
    }
    
    public String getPreview(){
        return preview;
    }
    
    public XmlUrl setUri(String uri){
        this.uri = uri;
        return this;
    }
    
    public String getUri(){
        return uri;
    }
}
