package com.milerel.kclientlibv36;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cds.CDS.Milkrun.R;

/**
 * Alphanumeric text entry activity. The title, button captions, maximum length, password and
 * multiline flags come from intent extras.
 */
public class CTeclAlNum extends Activity
{
    EditText editText = null;
    
    // Maximum number of characters
    int maxLength = 10000;

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // Use the default Android theme
        setTheme(android.R.style.Theme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cteclalnum);
                
        // Read the parameters from the intent
		Intent callingIntent = getIntent();

		// Read the edit field
        editText = (EditText)findViewById(R.id.CTeclAlNum_Edit);
        
        // Attach listener to "OK" button
        Button btnOK = (Button)findViewById(R.id.CTeclAlNum_btnOK);
        btnOK.setOnClickListener(new TeclAlNumConfirmListener(this));
        String translationOk = callingIntent.getStringExtra("m_kbTranslationOk");
        // The caption extras must be present. A missing extra gives null, and equals then throws.
        // An empty string keeps the layout's caption.
        if (!translationOk.equals(""))
        	btnOK.setText(translationOk);
        
        // Attach listener to "Clear" button
        Button btnClear = (Button)findViewById(R.id.CTeclAlNum_btnClear);
        btnClear.setOnClickListener(new TeclAlNumClearListener(this));
        String translationClear = callingIntent.getStringExtra("m_kbTranslationClear");
        if (!translationClear.equals(""))
        	btnClear.setText(translationClear);

        // Attach listener to "Cancel" button
        Button btnCancel = (Button)findViewById(R.id.CTeclAlNum_btnCancel);
        btnCancel.setOnClickListener(new TeclAlNumCancelListener(this));
        String translationCancel = callingIntent.getStringExtra("m_kbTranslationCancel");
        if (!translationCancel.equals(""))
        	btnCancel.setText(translationCancel);

        // Set the title
        setTitle(callingIntent.getStringExtra("m_title"));
        
        // Set the maximum length of the field
        maxLength = callingIntent.getIntExtra("m_maxCar",	10000);
        // The length filter uses the intent's m_maxCar value, with a default of 10000.
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        
        // Password?
        int type = InputType.TYPE_CLASS_TEXT;
        if (callingIntent.getBooleanExtra("m_password", false))
        	type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
        
        // Multiline?
        if (callingIntent.getBooleanExtra("m_multiLine", false))
        	type |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        
        editText.setInputType(type);      
        editText.setOnEditorActionListener(new TeclAlNumEditorActionListener(this));
        
        // Set intent and result
		setResult(RESULT_CANCELED, callingIntent);
		
		// Load some text, if any
        editText.setText(getIntent().getStringExtra("m_texto"));
        
        // Move cursor to the end
        editText.setSelection(editText.getText().length());
        
        // Always show the keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);	   
    }  
    
    @Override
    public void onResume()
    {
        super.onResume();

        // Adjust the keyboard after a short delay
		Handler handler = new Handler();
		// The 200 ms delay lets the window gain focus before the focus task adjusts the keyboard.
		// Each resume posts a new task.
		handler.postDelayed(new TeclAlNumFocusTask(this), 200);
    }
}
