/*
 * Holds one owned prop. isCanUse treats types 1 and 6 as usable while expired >= systime, type 2
 * while expired > 0, and any other type as unusable.
 */
package com.lanveria.bigtwopoker.prop;

public class PropUnit {
	public int id;
	public String name;
	public long expired;
	public int type;
	
	public long systime;
	
	public String iconUrl;
	
	public boolean isCanUse(){
		boolean isH = false;
		switch (type) {
		case 1:
			isH = (expired >= systime);
			break;
		case 2:
			isH = (expired > 0);
			break;
		case 6:
			isH = (expired >= systime);
			break;
		}
		return isH;
	}
	
	public boolean isTiming(){
		return (type == 1);
	}
}
