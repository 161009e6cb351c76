/*
 * Builds the header of a metric line from chained setters: systemId, a numeric bit mask, the
 * secret, device id and position each encoded with PMLibSecurity, and the formatted date, joined
 * with '|' and followed by an MD5 hex digest of the raw values.
 */
package com.galdaro.mas.android.library.v3.model;

import com.galdaro.mas.android.library.utils.PMLibSecurity;
import com.galdaro.mas.android.library.v3.model.utils.MASStringJoiner;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class MASEventHeader {
	private int eventId;
	private int number;
	private String secret;
	private String deviceId;
	private String position;
	private long date;
	private int systemId=0;
	private int version=2;
	private int platform=1;
	private int deviceTypeId = 0;
	
	public MASEventHeader eventId(int value){
		this.eventId = value;
		return this;
	}
	
	public MASEventHeader number(int value){
		this.number = value;
		return this;
	}
	
	public MASEventHeader secret(String value){
		this.secret = value;
		return this;
	}
	
	public MASEventHeader deviceId(String value){
		this.deviceId = value;
		return this;
	}

	public MASEventHeader position(String value){
		this.position = value;
		return this;
	}
	
	/**
	 * @param value unix time (mllisenconds)
	 */
	public MASEventHeader date(long value){
		this.date = value;
		return this;
	}
	
	private static SimpleDateFormat formatter;
	public String getDateString(){
		if(formatter == null)
			formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS z", Locale.US);
		// java.sql.Date is a java.util.Date, so the shared formatter accepts it; date holds
		// milliseconds.
		return formatter.format(new Date(date));
	}
	
	public String create(){
		String mask = createMask();
		String date = getDateString();
		
		//TODO constantes enum de Sistema/Version/Plataforma
		//TODO constantes enum de tipo device
		//TODO segun el evento si la posicion va o no va 
		
		String valuesOfuscated = MASStringJoiner.joinStrings(
				String.valueOf(systemId), // S
				mask, // M
				PMLibSecurity.encriptMetadataToHex(secret, 2), // S
				PMLibSecurity.encriptMetadataToHex(deviceId, 2), // S
				position == null ? null :  PMLibSecurity.encriptMetadataToHex(position, 2),  // S
				date); // S
		
		// The digest covers mask, secret, deviceId, position ("" when null) and date run together
		// without separators, and leaves out systemId.
		String valuesNotOfuscated = mask +
				secret + 
				deviceId + 
				(position==null?"":position) + 
				date;
		
		// A null position leaves its field empty, so the result always has seven '|'-separated
		// fields, the last being the hex digest.
		return MASStringJoiner.joinStrings(valuesOfuscated, hash(valuesNotOfuscated));
	}
	
	private String hash(String data){
		return new String(Hex.encodeHex(DigestUtils.md5(data)));
	}

	private String createMask(){
		int mask = 0;
		
		//TODO crear propiedades para mask
		mask = mask | version << 29;
		mask = mask | platform << 26;
		mask = mask | deviceTypeId << 23;
		mask = mask | eventId << 15;
		mask = mask | number << 0;
		
		return String.valueOf(mask);
	}
}
