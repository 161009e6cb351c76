package com.galdaro.android.ar.datasource.networking.parser.model;

import java.util.LinkedList;

/**
 * Clase que representa una visualización recuperada por el API de PM
 *
 *
 */
public class XmlVisualization {
    
	/** 
	 * Id del tipo de visualización
	 */
	private int type;
	
	/**
	 * ID del metadato asociado al servicio
	 */
	private String metadataId;
		
	/**
	 * Lista de URLs devueltas por el API
	 */
    private LinkedList<XmlUrl> urls;
    
    /**
     * Metadato
     */
    private String metadata;
    
    
    /**
     * Each value equals its ordinal, because getType indexes values() with the stored int.
     * Renumbering or reordering would return the wrong type or throw
     * ArrayIndexOutOfBoundsException.
     */
    public enum PMHashType {
    	PM_WEB(0), 
    	PM_VIDEO(1), 
    	PM_IMAGE_GALLERY(2), 
    	PM_VIDEO_GALLERY(3);
    	
    	private final int value;
    	
    	private PMHashType(int newValue){
    		this.value = newValue;
    	}
    	
    	public int getValue(){
    		return this.value;
    	}
    	
    }
    
    /**
     * Constructor
     * @param newType Tipo de visualización que representa ({@link PMHashType})
     */
    public XmlVisualization(PMHashType newType) {
        // A null type throws NullPointerException here.
        this.type = newType.getValue();
    }

    public XmlVisualization setType(PMHashType t){
        this.type = t.getValue();
        return this;
    }
    
    public PMHashType getType(){
    	return PMHashType.values()[this.type];
    }
   
    public XmlVisualization setMetadata(String m){
    	this.metadata = m;
    	return this;
    }
    
    public String getMetadata(){
    	return this.metadata;
    }
    
    public XmlVisualization setMetadataId(String t){
        this.metadataId = t;
        return this;
    }
    
    public String getMetadataId(){
        return this.metadataId;
    }
    
    
    /**
     * Null until the first addUrl call, so callers must handle null, not an empty list.
     */
    public LinkedList<XmlUrl> getUrls(){
        return this.urls;
    }
    
    public void addUrl(XmlUrl u){
        if(this.urls == null)
            this.urls = new LinkedList<XmlUrl>();
        this.urls.add(u);
    }
}
