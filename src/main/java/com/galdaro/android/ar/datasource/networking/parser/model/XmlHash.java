package com.galdaro.android.ar.datasource.networking.parser.model;

import java.util.Date;

/**
 * Clase que representa un hash recuperado por el API de PM
 *
 */
public class XmlHash {
	/* 
	 * Fecha del día de la hoja de codigos
	 */
	private Date date;
	
	/* 
	 * Componente horizontal del hash
	 */
	private long horizontal;
		
	/* 
	 * Componente vertical del hash
	 */
	private long vertical;
	
	/* 
	 * Nombre del host asociado al hash
	 */
	private String host;

	/*
	 * URL
	 */

	private String url;

	/**
	 * Each setter returns this so a parser can chain calls while building one hash.
	 */
	public XmlHash setDate(Date d){
		this.date = d;
		return this;
	}

	public Date getDate() {
		return date;
	}

	/**
	 * Stored as given, with no range check.
	 */
	public XmlHash setHorizontal(long h) {
		this.horizontal = h;
		return this;
	}

	public long getHorizontal() {
		return horizontal;
	}

	public XmlHash setVertical(long vertical){
		this.vertical = vertical;
		return this;
	}

	public long getVertical(){
		return this.vertical;
	}

	public XmlHash setHost(String h){
		this.host = h;
		return this;
	}

	public String getHost(){

		return this.host;
	}

	public XmlHash setUrl(String u){
		this.url = u;
		return this;
	}

	public String getUrl(){

		return  this.url;
	}
}
