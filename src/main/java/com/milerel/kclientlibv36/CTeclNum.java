package com.milerel.kclientlibv36;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cds.CDS.Milkrun.R;

/**
 * Numeric entry activity. The intent extras choose password, signed and decimal input.
 */
public class CTeclNum extends Activity
{
    EditText editText = null;

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // Use the default Android theme
        setTheme(android.R.style.Theme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cteclnum);
                
        // Read the parameters from the intent
		Intent callingIntent = getIntent();

		// Read the edit field
        editText = (EditText)findViewById(R.id.CTeclNum_Edit);
        
        // Attach listener to "OK" button
        Button btnOK = (Button)findViewById(R.id.CTeclNum_btnOK);
        btnOK.setOnClickListener(new TeclNumConfirmListener(this));
        String translationOk = callingIntent.getStringExtra("m_kbTranslationOk");
        // A missing caption extra gives null and throws. An empty one keeps the layout text.
        if (!translationOk.equals(""))
        	btnOK.setText(translationOk);
        
        // Attach listener to "Clear" button
        Button btnClear = (Button)findViewById(R.id.CTeclNum_btnClear);
        btnClear.setOnClickListener(new TeclNumClearListener(this));
        String translationClear = callingIntent.getStringExtra("m_kbTranslationClear");
        if (!translationClear.equals(""))
        	btnClear.setText(translationClear);

        // Attach listener to "Cancel" button
        Button btnCancel = (Button)findViewById(R.id.CTeclNum_btnCancel);
        btnCancel.setOnClickListener(new TeclNumCancelListener(this));
        String translationCancel = callingIntent.getStringExtra("m_kbTranslationCancel");
        if (!translationCancel.equals(""))
        	btnCancel.setText(translationCancel);

        // Set the title
        setTitle(callingIntent.getStringExtra("m_title"));
        
        
        // Adjust input type
        
        int type = InputType.TYPE_CLASS_NUMBER;
        // Numeric password
        if (callingIntent.getBooleanExtra("m_password", false))
        	type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        // The signed flag is added after the password choice, so it combines with either type.
        if (callingIntent.getBooleanExtra("m_allowNegative", false))
        	type |= InputType.TYPE_NUMBER_FLAG_SIGNED;
        // Decimal input is allowed unless m_inteiro is true.
        if (!callingIntent.getBooleanExtra("m_inteiro", false))
        	type |= InputType.TYPE_NUMBER_FLAG_DECIMAL;

        editText.setInputType(type);      
        editText.setOnEditorActionListener(new TeclNumEditorActionListener(this));
        
        // Set intent and result
		setResult(RESULT_CANCELED, callingIntent);
		
		// Load some text, if any
        editText.setText(getIntent().getStringExtra("m_valor"));
        
        // Move cursor to the end
        editText.setSelection(editText.getText().length());
        
		// Always show the keyboard and resize the window for it
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
        		WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }  
    
    @Override
    public void onResume()
    {
        super.onResume();

        // Adjust the keyboard after a short delay
		Handler handler = new Handler();
		// The 200 ms delay lets the window gain focus before the keyboard is adjusted.
		handler.postDelayed(new TeclNumFocusTask(this), 200);
    }
}
