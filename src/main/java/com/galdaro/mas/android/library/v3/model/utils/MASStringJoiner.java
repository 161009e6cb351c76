/*
 * Joins strings with '|', writing null entries as empty fields, so ("a", null, "c") gives "a||c".
 */
package com.galdaro.mas.android.library.v3.model.utils;

public class MASStringJoiner {
	private final static Character separator = Character.valueOf('|');
	
	public static String joinStrings(String... strings){
		return MASStringJoiner.joinStringArray(strings);
	}
	
	public static String joinStringArray(String[] strings){
		// An empty array yields null rather than an empty string; MASEventMapper checks for this.
		if(strings.length==0)
			return null;

		StringBuffer ret = new StringBuffer();
		if(strings.length > 0) {
			ret.append(strings[0]==null ? "" : strings[0]);
			
			for (int i=1; i<strings.length; i++) {
				ret.append(separator).append(strings[i]==null ? "" : strings[i]);
			}
		}
		return ret.toString();
	}
}
