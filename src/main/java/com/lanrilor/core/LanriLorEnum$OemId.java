/*
 * Twenty-one constants, each carrying an int value one less than its ordinal, from -1 for the
 * first to 19 for the last; nothing here maps a value back.
 */
package com.lanrilor.core;

public enum LanriLorEnum$OemId {
		NotDefined(-1),
	    SAFE(0),
	    Motorola(1),
	    LG(2),
	    HTC(3),
	    Lenovo(4),
	    Panasonic(5),
	    MotorolaJB(6),
	    MotorolaMXMC40(7),
	    KNOX(8),
	    MotorolaMXET1(9),
	    Intel(10),
	    Amazon(11),
	    Nook(12),
	    Bluebird(13),
	    Sony(14),
	    Concierge(15),
	    Asus(16),
	    Gigabyte(17),
		Rugged(18),
		Aoc(19);
			
		public final int value;

private LanriLorEnum$OemId(int value){
	  this.value = value;
	}
}
