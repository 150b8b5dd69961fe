/*
 * Holds a fixed table of 130 identifier codes, each with a numeric-or-text flag and a minimum and
 * maximum data length, and uses it to build an element string of code plus data. The constructor
 * fills four parallel arrays by position, so index i in identifiers, isNumeric, minLengths and
 * maxLengths describes one code. formatElement resolves a code with getIndex, reads its flag and
 * lengths through lookup, fits the data to the length range and reports through a BooleanBox
 * whether text data was cut. A code ending in Y is matched by its first three characters and has
 * the Y replaced by the decimal-place count.
 */
package com.milerel.kclientlibv36;

public class ApplicationIdentifiers
{
	/**
	 * Length bounds per code: formatElement pads data shorter than minLengths and cuts data longer
	 * than maxLengths down to its rightmost characters.
	 */
	int[] minLengths;
	int[] maxLengths;
	boolean[] isNumeric;
	String[] identifiers;
	char separator;
	/**
	 * Number of valid entries, equal to the array length of 130; getIndex and lookup only use
	 * indices below it.
	 */
	int size;

	public ApplicationIdentifiers(char vSeparator)
	{

		// The four arrays are filled by position, so adding or removing a code means changing all
		// four blocks in step; more than 130 entries in any block throws
		// ArrayIndexOutOfBoundsException.
		minLengths = new int[130];
		maxLengths = new int[130];
		isNumeric  = new boolean[130];
		identifiers= new String[130];

		separator = vSeparator;
		// char is unsigned, so this replaces only 0 or values of 256 and above with 29, the ASCII
		// group separator.
		if (separator <= 0 || separator >= 256) separator = (char)29;

		int c = 0;
		size = 130;
		identifiers[c++] = "00";
		identifiers[c++] = "01";
		identifiers[c++] = "02";
		identifiers[c++] = "10";
		identifiers[c++] = "11";
		identifiers[c++] = "12";
		identifiers[c++] = "13";
		identifiers[c++] = "15";
		identifiers[c++] = "17";
		identifiers[c++] = "20";
		identifiers[c++] = "21";
		identifiers[c++] = "22";
		identifiers[c++] = "23";
		identifiers[c++] = "240";
		identifiers[c++] = "241";
		identifiers[c++] = "250";
		identifiers[c++] = "251";
		identifiers[c++] = "252";
		identifiers[c++] = "253";
		identifiers[c++] = "254";
		identifiers[c++] = "255";
		identifiers[c++] = "30";
		// Adds 60 codes, 3 followed by each number from 10 to 69 (310 to 369), at indices 22 to
		// 81.
		for (int d = 10; d < 70; d++)
		{
			identifiers[c++] = "3" + StringUtils.longToString(d);
		}
		identifiers[c++] = "37";
		identifiers[c++] = "390";
		identifiers[c++] = "391";
		identifiers[c++] = "392";
		identifiers[c++] = "393";
		identifiers[c++] = "400";
		identifiers[c++] = "401";
		identifiers[c++] = "402";
		identifiers[c++] = "403";
		identifiers[c++] = "410";
		identifiers[c++] = "411";
		identifiers[c++] = "412";
		identifiers[c++] = "413";
		identifiers[c++] = "414";
		identifiers[c++] = "415";
		identifiers[c++] = "420";
		identifiers[c++] = "421";
		identifiers[c++] = "422";
		identifiers[c++] = "423";
		identifiers[c++] = "424";
		identifiers[c++] = "425";
		identifiers[c++] = "426";
		identifiers[c++] = "7001";
		identifiers[c++] = "7002";
		identifiers[c++] = "703";
		identifiers[c++] = "8001";
		identifiers[c++] = "8002";
		identifiers[c++] = "8003";
		identifiers[c++] = "8004";
		identifiers[c++] = "8005";
		identifiers[c++] = "8006";
		identifiers[c++] = "8007";
		identifiers[c++] = "8008";
		identifiers[c++] = "8018";
		identifiers[c++] = "8020";
		identifiers[c++] = "8100";
		identifiers[c++] = "8101";
		identifiers[c++] = "8102";
		identifiers[c++] = "90";
		identifiers[c++] = "91";
		identifiers[c++] = "92";
		identifiers[c++] = "93";
		identifiers[c++] = "94";
		identifiers[c++] = "95";
		identifiers[c++] = "96";
		identifiers[c++] = "97";
		identifiers[c++] = "98";
		identifiers[c++] = "99";

		// c restarts at 0 before each block so the nth value of every block lines up with the nth
		// identifier.
		c = 0;
		isNumeric[c++] = true;
		isNumeric[c++] = true;
		isNumeric[c++] = true;
		isNumeric[c++] = false;
		isNumeric[c++] = true;
		isNumeric[c++] = true;
		isNumeric[c++] = true;
		isNumeric[c++] = true;
		isNumeric[c++] = true;
		isNumeric[c++] = true;	
		isNumeric[c++] = false;
		isNumeric[c++] = false;
		isNumeric[c++] = false;
		isNumeric[c++] = false;
		isNumeric[c++] = false;
		isNumeric[c++] = false;
		isNumeric[c++] = false;
		isNumeric[c++] = true;
		isNumeric[c++] = false;
		isNumeric[c++] = false;
		isNumeric[c++] = false;
		isNumeric[c++] = false;	// 30
		// Must mirror the 60-entry identifier loop, or every later flag shifts onto the wrong
		// code.
		for (int d = 10; d < 70; d++)
		{
			isNumeric[c++] = true;
		}
		isNumeric[c++] = false;	// 37
		isNumeric[c++] = false;	// 390
		isNumeric[c++] = false;	// 391
		isNumeric[c++] = false;	// 392
		isNumeric[c++] = false;	// 393
		isNumeric[c++] = false;	// 400
		isNumeric[c++] = false;	// 401
		isNumeric[c++] = true;	// 402
		isNumeric[c++] = false;	// 403
		isNumeric[c++] = true;	// 410
		isNumeric[c++] = true;
		isNumeric[c++] = true;
		isNumeric[c++] = true;
		isNumeric[c++] = true;
		isNumeric[c++] = true;	// 415
		isNumeric[c++] = false;	// 420
		isNumeric[c++] = false;	// 421
		isNumeric[c++] = true;	// 422
		isNumeric[c++] = false;	// 423
		isNumeric[c++] = true;	// 424
		isNumeric[c++] = true;	// 425
		isNumeric[c++] = true;	// 426
		isNumeric[c++] = true;	// 7001
		isNumeric[c++] = false;	// 7002
		isNumeric[c++] = false;	// 703
		isNumeric[c++] = true;	// 8001
		isNumeric[c++] = false;	// 8002
		isNumeric[c++] = false;	// 8003
		isNumeric[c++] = false;	// 8004
		isNumeric[c++] = true;	// 8005
		isNumeric[c++] = true;	// 8006
		isNumeric[c++] = false;	// 8007
		isNumeric[c++] = false;	// 8008
		isNumeric[c++] = true;	// 8018
		isNumeric[c++] = false;	// 8020
		isNumeric[c++] = true;	// 8100
		isNumeric[c++] = true;	// 8101
		isNumeric[c++] = true;	// 8102
		isNumeric[c++] = false;	// 90
		isNumeric[c++] = false;
		isNumeric[c++] = false;
		isNumeric[c++] = false;
		isNumeric[c++] = false;
		isNumeric[c++] = false;	// 95
		isNumeric[c++] = false;
		isNumeric[c++] = false;
		isNumeric[c++] = false;
		isNumeric[c++] = false;	// 99

		c = 0;
		maxLengths[c++] = 18;	// 0
		maxLengths[c++] = 14;
		maxLengths[c++] = 14;
		maxLengths[c++] = 20;	// 3
		maxLengths[c++] = 6;	// 4
		maxLengths[c++] = 6;
		maxLengths[c++] = 6;
		maxLengths[c++] = 6;
		maxLengths[c++] = 6;
		maxLengths[c++] = 2;
		maxLengths[c++] = 20;
		maxLengths[c++] = 29;
		maxLengths[c++] = 19;
		maxLengths[c++] = 30;	// 240
		maxLengths[c++] = 30;	// 241
		maxLengths[c++] = 30;	// 250
		maxLengths[c++] = 30;	// 251
		maxLengths[c++] = 27;	// 252
		maxLengths[c++] = 30;	// 253
		maxLengths[c++] = 20;	// 254
		maxLengths[c++] = 25;	// 255
		maxLengths[c++] = 8;	// 30
		for (int d = 10; d < 70; d++)
		{
			maxLengths[c++] = 6;
		}
		maxLengths[c++] = 8;	// 37

		maxLengths[c++] = 15;	// 390
		maxLengths[c++] = 18;	// 391
		maxLengths[c++] = 15;	// 392
		maxLengths[c++] = 18;	// 393
		maxLengths[c++] = 30;	// 400
		maxLengths[c++] = 30;	// 401
		maxLengths[c++] = 17;	// 402
		maxLengths[c++] = 30;	// 403
		maxLengths[c++] = 13;	// 410
		maxLengths[c++] = 13;	// 411
		maxLengths[c++] = 13;	// 412
		maxLengths[c++] = 13;	// 413
		maxLengths[c++] = 13;	// 414
		maxLengths[c++] = 13;	// 415
		maxLengths[c++] = 20;	// 420
		maxLengths[c++] = 12;	// 421
		maxLengths[c++] = 3;	// 422
		maxLengths[c++] = 12;	// 423
		maxLengths[c++] = 3;	// 424
		maxLengths[c++] = 3;	// 425
		maxLengths[c++] = 3;	// 426
		maxLengths[c++] = 13;	// 7001
		maxLengths[c++] = 30;	// 7002
		maxLengths[c++] = 30;	// 703
		maxLengths[c++] = 14;	// 8001
		maxLengths[c++] = 20;	// 8002
		maxLengths[c++] = 30;	// 8003
		maxLengths[c++] = 30;	// 8004
		maxLengths[c++] = 6;	// 8005
		maxLengths[c++] = 18;	// 8006
		maxLengths[c++] = 30;	// 8007
		maxLengths[c++] = 12;	// 8008
		maxLengths[c++] = 18;	// 8018
		maxLengths[c++] = 25;	// 8020
		maxLengths[c++] = 6;	// 8100
		maxLengths[c++] = 10;	// 8101
		maxLengths[c++] = 2;	// 8102
		maxLengths[c++] = 30;	// 90
		maxLengths[c++] = 30;	// 91
		maxLengths[c++] = 30;	// 92
		maxLengths[c++] = 30;	// 93
		maxLengths[c++] = 30;	// 94
		maxLengths[c++] = 30;	// 95
		maxLengths[c++] = 30;	// 96
		maxLengths[c++] = 30;	// 97
		maxLengths[c++] = 30;	// 98
		maxLengths[c++] = 30;	// 99

		c = 0;
		minLengths[c++] = 18;	// 0
		minLengths[c++] = 14;
		minLengths[c++] = 14;
		minLengths[c++] = 1;	// 3
		minLengths[c++] = 6;	// 4
		minLengths[c++] = 6;
		minLengths[c++] = 6;
		minLengths[c++] = 6;
		minLengths[c++] = 6;
		minLengths[c++] = 2;
		minLengths[c++] = 1;
		minLengths[c++] = 1;
		minLengths[c++] = 1;
		minLengths[c++] = 1;	// 240
		minLengths[c++] = 1;	// 241
		minLengths[c++] = 1;	// 250
		minLengths[c++] = 1;	// 251
		minLengths[c++] = 27;	// 252
		minLengths[c++] = 13;	// 253
		minLengths[c++] = 1;	// 254
		minLengths[c++] = 13;	// 255
		minLengths[c++] = 1;	// 30
		for (int d = 10; d < 70; d++)
		{
			minLengths[c++] = 6;
		}
		minLengths[c++] = 1;	// 37
		minLengths[c++] = 1;	// 390
		minLengths[c++] = 4;	// 391
		minLengths[c++] = 1;	// 392
		minLengths[c++] = 4;	// 393
		minLengths[c++] = 1;	// 400
		minLengths[c++] = 1;	// 401
		minLengths[c++] = 17;	// 402
		minLengths[c++] = 1;	// 403
		minLengths[c++] = 13;	// 410
		minLengths[c++] = 13;	// 411
		minLengths[c++] = 13;	// 412
		minLengths[c++] = 13;	// 413
		minLengths[c++] = 13;	// 414
		minLengths[c++] = 13;	// 415
		minLengths[c++] = 1;	// 420
		minLengths[c++] = 4;	// 421
		minLengths[c++] = 3;	// 422
		minLengths[c++] = 4;	// 423
		minLengths[c++] = 3;	// 424
		minLengths[c++] = 3;	// 425
		minLengths[c++] = 3;	// 426
		minLengths[c++] = 13;	// 7001
		minLengths[c++] = 1;	// 7002
		minLengths[c++] = 4;	// 703
		minLengths[c++] = 14;	// 8001
		minLengths[c++] = 1;	// 8002
		minLengths[c++] = 15;	// 8003
		minLengths[c++] = 1;	// 8004
		minLengths[c++] = 6;	// 8005
		minLengths[c++] = 18;	// 8006
		minLengths[c++] = 1;	// 8007
		minLengths[c++] = 9;	// 8008
		minLengths[c++] = 18;	// 8018
		minLengths[c++] = 1;	// 8020
		minLengths[c++] = 6;	// 8100
		minLengths[c++] = 10;	// 8101
		minLengths[c++] = 2;	// 8102

		// Last ten entries, indices 120 to 129 for codes 90 to 99, bringing c to exactly 130.
		for (int d = 90; d < 100; d++)
		{
			minLengths[c++] = 1;
		}
	}

	/**
	 * Returns -1 if id not supported
	 */
	int getIndex(String id)
	{
		// Linear scan with exact, case-sensitive equals; a null id throws NullPointerException,
		// and formatElement uppercases before calling.
		for (int i = 0; i < size; i++)
		{
			if (id.equals(identifiers[i]))
				return i;
		}
		return -1;
	}

	void lookup(int index, BooleanBox isNumber, IntHolder minLength, IntHolder maxLength)
	{
		// An out-of-range index, such as the -1 from getIndex, leaves all three holders unchanged,
		// so they keep their initial values.
		if (index >= 0 && index < size)
		{
			isNumber.value = isNumeric[index];
			minLength.value = minLengths[index];
			maxLength.value = maxLengths[index];
		}
	}

	/**
	 * Returns empty string if error
	 */
	String formatElement(String id, String data, int implicitDecimalPlaces, BooleanBox truncated)
	{
		// Uppercasing lets a lower-case y suffix match; all table codes are digits only.
		id = id.toUpperCase();

		// For a Y code only the first three characters are looked up, so 310Y resolves to 310; a Y
		// code of any other length is still cut to three characters.
		int i = id.endsWith("Y") ? getIndex(StringUtils.left(id, 3)) : getIndex(id);
		// Returns before truncated is written, so for an unknown code the box keeps whatever value
		// it held.
		if (i < 0)
			return "";

		BooleanBox isNumber = new BooleanBox(false);
		IntHolder minLength = new IntHolder(0);
		IntHolder maxLength = new IntHolder(0);

		lookup(i, isNumber, minLength, maxLength);

		if (id.endsWith("Y"))
		{
			// Implicit decimals, make it 18 long
			data = StringUtils.formatFixed(StringUtils.parseDoubleSafe(data), 18, implicitDecimalPlaces, true).replace(".", "");
			// Keeps the rightmost maxLength digits and drops leading ones; for 310Y that is the
			// last 6 of the formatted digits.
			if (data.length() > maxLength.value)
			{
				data = StringUtils.right(data, maxLength.value);
			}

			// Substitute Y in identifier with implicit decimal places
			id = id.replace("Y", StringUtils.intToString(implicitDecimalPlaces));
		}

		// Measured after any Y reshaping, so digits dropped at that step never set truncated.
		int originalLength = data.length();
		// Padding applies to text and numeric elements alike: code 8005, with minimum and maximum
		// 6, turns data 12 into a six-character value.
		if (data.length() < minLength.value)
		{
			data = StringUtils.padNumber(data, minLength.value);
		}
		else if (data.length() > maxLength.value)
		{
			// Truncate without warning
			data = StringUtils.right(data, maxLength.value);
		}

		// Reset on each successful call; text code 10 with 25 characters is cut to its last 20 and
		// flagged, while numeric code 01 with 16 digits is cut to 14 with no flag.
		truncated.value = false;
		// Numeric elements never report truncation. A text element is flagged only when its data
		// was longer than maxLength and was cut.
		if (!isNumber.value)
		{
			// Check for truncation on text
			if (originalLength > maxLength.value)
				truncated.value = true;
		}

		// The result is just code and data joined, with no separator appended; 310Y with 2 places
		// becomes 3102 followed by six digits.
		return id +	data;

	}

}
