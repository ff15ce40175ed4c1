/*
 * Overloads that put text, numbers or dates into a TextView. A null value clears the view instead
 * of showing the text null.
 */
package com.melneria.util;

import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ViewUtil {
	
	public static void setTextViewContenxt(TextView textView,String content){
		textView.setText(content);
	}
	
	public static void setTextViewContenxt(TextView textView,BigDecimal quantity){
		if(quantity==null){
			textView.setText(null);
		}else{
			// BigDecimal.toString may use exponent notation, for example 1E+3 for a value with
			// scale -3.
			textView.setText(quantity.toString());
		}
	}
	
	public static void setTextViewContenxt(TextView textView,Float quantity){
		if(quantity==null){
			textView.setText(null);
		}else{
			textView.setText(quantity.toString());
		}
	}
	
	public static void setTextViewContenxt(TextView textView,Date date){
		if(date==null){
			textView.setText(null);
		}else{
			// Uses FormatUtil's shared default pattern, and the next overload lets the caller pass
			// its own.
			textView.setText(FormatUtil.getDefaultDateFormat().format(date));
		}
	}
	
	public static void setTextViewContenxt(TextView textView,Date date,SimpleDateFormat simpleDateFormat){
		if(date==null){
			textView.setText(null);
		}else{
			textView.setText(simpleDateFormat.format(date));
		}
	}

}
