/*
 * Static helpers that build a cancelable spinner progress dialog and open a date picker that
 * writes the chosen date into an EditText in FormatUtil's default date format.
 */
package com.melneria.util;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

public class DialogUtil {
	
	@SuppressWarnings("deprecation")
	public static ProgressDialog buildProgressDialog(Context context,int icon,String title,String message){
		ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setIcon(icon);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        return progressDialog;
	}
	
	/**
	 * The picker opens on today's date, and the EditText is changed only when the date-set
	 * callback fires.
	 */
	public static void showDatePicker(Context mContext,final EditText editText) {
		final Calendar c = Calendar.getInstance();  
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener(){  
              
            @Override  
            public void onDateSet(DatePicker view, int year, int monthOfYear,  
                    int dayOfMonth) {
            	// A fresh Calendar keeps the current time of day, and only year, month and day are
            	// replaced. monthOfYear is zero-based like Calendar's own months, so picking 5
            	// March arrives as 2 and is passed to set unchanged.
            	Calendar c = Calendar.getInstance();
            	c.set(year, monthOfYear, dayOfMonth);
            	editText.setText(FormatUtil.getDefaultDateFormat().format(c.getTime()));
            }  
        };  
        DatePickerDialog dpd = new DatePickerDialog(mContext, dateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));  
        dpd.show();
	}
	
}
