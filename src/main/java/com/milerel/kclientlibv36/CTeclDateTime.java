package com.milerel.kclientlibv36;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import cds.CDS.Milkrun.R;

/**
 * Date and/or time picker activity driven by intent extras. A picker that is not requested is
 * removed and its field is set to null, so listeners must check for null.
 */
public class CTeclDateTime extends Activity
{	
	// Objects at the dialog
	DatePicker datePicker;
	TimePicker timePicker;
	
	// Note: be very careful when creating objects here. Some objects require a full initialization of the activity,
	// like findViewById.
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ctecldatetime);		
		
		// Reference the calling intent
		Intent callingIntent = getIntent();
		
        // Attach listener to "OK" button
        Button btnOK = (Button)findViewById(R.id.CTeclDateTime_btnOK);
        btnOK.setOnClickListener(new TeclDateTimeConfirmListener(this));
        String translationOk = callingIntent.getStringExtra("m_kbTranslationOk");
        // A missing caption extra gives null and throws here. An empty one keeps the layout text.
        if (!translationOk.equals(""))
        	btnOK.setText(translationOk);
        
        // Attach listener to "Cancel" button
        Button btnCancel = (Button)findViewById(R.id.CTeclDateTime_btnCancel);
        btnCancel.setOnClickListener(new TeclDateTimeCancelListener(this));
        String translationCancel = callingIntent.getStringExtra("m_kbTranslationCancel");
        if (!translationCancel.equals(""))
        	btnCancel.setText(translationCancel);
        
        // Set the title
        setTitle(callingIntent.getStringExtra("m_title"));
        
        // Display the desired components
        boolean useDate = callingIntent.getBooleanExtra("m_useDate", false);
        datePicker = (DatePicker)findViewById(R.id.CTeclDateTime_DatePicker);
        if (!useDate)
        {
        	((LinearLayout)datePicker.getParent()).removeView(datePicker);
        	datePicker = null;
        }
        else
        {
	        // Adjust control initial values
	        String dateVal = callingIntent.getStringExtra("m_dateVal");
	        if ((dateVal != null) && (!dateVal.equals("")))
	        {
	        	try
	        	{
	        		// m_dateVal is read as YYYYMMDD, and the month is made zero-based, so
	        		// "20240315" gives 2024, 2, 15. Any exception leaves the picker's current
	        		// date.
	        		int year = StringUtils.parseIntSafe(StringUtils.left(dateVal, 4));
	        		int month = StringUtils.parseIntSafe(StringUtils.mid(dateVal, 4, 2)) - 1;
	        		int day = StringUtils.parseIntSafe(StringUtils.mid(dateVal, 6, 2));
	        		datePicker.updateDate(year, month, day);
	        	}
	        	catch(Exception ex)
	        	{
	        		;
	        	}
	        }
        }
        
        boolean useTime = callingIntent.getBooleanExtra("m_useTime", false);
        timePicker = (TimePicker)findViewById(R.id.CTeclDateTime_TimePicker);
        if (!useTime)
        {
        	((LinearLayout)timePicker.getParent()).removeView(timePicker);
        	timePicker = null;
        }
        else
        { 
	        // m_timeVal is read as HHMM in 24-hour form, so "0930" gives 9 and 30.
	        timePicker.setIs24HourView(true);

	        // Adjust control initial values
	        boolean isOK = false;
	        String timeVal = callingIntent.getStringExtra("m_timeVal");
	        if ((timeVal != null) && (!timeVal.equals("")))
	        {
	        	try
	        	{
	        		// Set values
	        		timePicker.setCurrentHour(StringUtils.parseIntSafe(StringUtils.left(timeVal, 2)));
	        		timePicker.setCurrentMinute(StringUtils.parseIntSafe(StringUtils.mid(timeVal, 2, 2)));
	        		isOK = true;
	        	}
	        	catch(Exception ex)
	        	{
	        		;
	        	}
	        }
	        // When no time was passed, or setting it threw, the current time from
	        // StringUtils.currentDateTime is used in the same HHMM layout.
	        if (!isOK)
	        {
	        	// Use the current time
	        	StringHolder timeVal2 = new StringHolder("");
	        	StringUtils.currentDateTime(null, timeVal2);
        		timePicker.setCurrentHour(StringUtils.parseIntSafe(StringUtils.left(timeVal2.value, 2)));
        		timePicker.setCurrentMinute(StringUtils.parseIntSafe(StringUtils.mid(timeVal2.value, 2, 2)));        		
	        }
        }

	    // Set intent and result
		setResult(RESULT_CANCELED, callingIntent);
 	}
}
