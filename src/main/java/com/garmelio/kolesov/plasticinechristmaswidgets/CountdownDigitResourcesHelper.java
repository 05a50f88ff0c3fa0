/*
 * Turns one digit of a countdown number into an image. The number is left-padded with zeros to
 * three characters, and the character at textPos picks either a drawable id or a resource name of
 * the form "number" plus that digit.
 */
package com.garmelio.kolesov.plasticinechristmaswidgets;

import android.util.Log;

/**
 * Данный класс преобразует цифру числа (дополненного нулями до трёх знаков)
 * в название ресурса, либо в R.drawable.resName
 * */

public class CountdownDigitResourcesHelper {
	public static int getResNumberByInt(int textPos, int number){
		String str = "";
		// 7 becomes "007" and 42 becomes "042", while numbers of 100 or more stay unpadded, so
		// 1234 gives four characters. textPos must be below the string length, or charAt throws
		// StringIndexOutOfBoundsException.
		if(number < 100){
			str +=  "0";
			if(number < 10)
			str +=  "0";
		}
		str +=  number;
		
		if(str.charAt(textPos) == '0') return R.drawable.number0;
		if(str.charAt(textPos) == '1') return R.drawable.number1;
		if(str.charAt(textPos) == '2') return R.drawable.number2;
		if(str.charAt(textPos) == '3') return R.drawable.number3;
		if(str.charAt(textPos) == '4') return R.drawable.number4;
		if(str.charAt(textPos) == '5') return R.drawable.number5;
		if(str.charAt(textPos) == '6') return R.drawable.number6;
		if(str.charAt(textPos) == '7') return R.drawable.number7;
		if(str.charAt(textPos) == '8') return R.drawable.number8;
		// A character that is not a digit, such as the minus sign of a negative number ("00-5" for
		// -5), falls through to number0.
		if(str.charAt(textPos) == '9') return R.drawable.number9;
		
		//default
		return R.drawable.number0;
	}

	/**
	 * Uses the same padding but returns a name instead of an id, so textPos 1 of 42 gives
	 * "number4".
	 */
	public static String getDigitTextureNameByInt(int textPos, int number){
		String str = "";
		
		if(number < 100){
			str +=  "0";
			if(number < 10)
			str +=  "0";
		}
		str +=  number;
		
		Log.i("KM", "number"+str.charAt(textPos));
		return "number"+str.charAt(textPos);
	}

}
