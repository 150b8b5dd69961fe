package com.milerel.kclientlibv36;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Splash activity built from the PRJ_SPLASH terminal parameters. It finishes itself after
 * PRJ_SPLASH_DUR milliseconds.
 */
public class CSplashInicioDlg extends Activity 
{
    // Handler used to run the task that ends the splash after the configured delay
    final Handler handler = new Handler();

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(0);

        DbCursor tblWork = new DbCursor(CDadosCarregados.projectDb);
        
        // We will need an Expression Evaluator
    	ExpressionEvaluator expressionEvaluator = new ExpressionEvaluator(null, handler);
    	
    	String param;
    	
    	// Read the splash we will use
    	String splash = "PRJ_SPLASH";
    	String imageFileName = StringUtils.loadTerminalParam(tblWork, splash, null);

    	// If the splash is embedded in the KIU, read it from the KIU
        int iPos;
        // A RESOURCEID<id> value points into the project's .KIU folder. The path is built with
        // backslashes and then converted to forward slashes.
        if ((iPos = imageFileName.indexOf("RESOURCEID<")) >= 0)
        {
        	String resourceID = StringUtils.extractBetween("RESOURCEID<", StringUtils.substringFrom(imageFileName, iPos), ">");
        	imageFileName = StringUtils.toForwardSlashes(CDadosCarregados.projectPath + "\\" + CDadosCarregados.projectName + ".KIU\\" + resourceID);
        }
        
    	// Read some properties
    	int timeRemove = StringUtils.parseIntSafe(StringUtils.loadTerminalParam(tblWork, "PRJ_SPLASH_DUR", null));
    	
    	int transparencyMode = StringUtils.parseIntSafe(StringUtils.loadTerminalParam(tblWork, "PRJ_SPLASH_TRANS_MODE", null));
    	param = StringUtils.loadTerminalParam(tblWork, "PRJ_SPLASH_TRANS_COLOR", null);    	
    	int transparencyColor = StringUtils.parseColor(param);
    	
    	String text = StringUtils.loadTerminalParam(tblWork, "PRJ_SPLASH_TEXT", null);
    	// The splash text can contain expressions, which are evaluated before display.
    	text = expressionEvaluator.evaluateConcat(text, null, 1, 1, null, true, false, "", null, 0, null, 0);

    	String fontName = StringUtils.loadTerminalParam(tblWork, "PRJ_SPLASH_FNAME", null);
    	int fontSize = StringUtils.parseIntSafe(StringUtils.loadTerminalParam(tblWork, "PRJ_SPLASH_FSIZE", null));
    	int fontStyle = StringUtils.parseIntSafe(StringUtils.loadTerminalParam(tblWork, "PRJ_SPLASH_FPROPERTIES", null));

    	param = StringUtils.loadTerminalParam(tblWork, "PRJ_SPLASH_FCOLOR", null);
    	int fontColor = StringUtils.parseColor(param);
    	    	
    	String bkgTextColor = StringUtils.loadTerminalParam(tblWork, "PRJ_SPLASH_TEXT_BCOLOR", null);

    	int vertAlign = StringUtils.parseIntSafe(StringUtils.loadTerminalParam(tblWork, "PRJ_SPLASH_VALIGN", null));
    	int horizAlign = StringUtils.parseIntSafe(StringUtils.loadTerminalParam(tblWork, "PRJ_SPLASH_HALIGN", null));

    	// The transparency settings are read but not applied
    	
    	// Load the image
    	Bitmap bitmap = BitmapFactory.decodeFile(imageFileName);
    	// If the image cannot be decoded, the splash closes at once and no finish task is
    	// scheduled.
    	if (bitmap == null)   	
    	{
    		finish();
    		return;    		
    	}
    	
    	imageView.setImageBitmap(bitmap);
        tblWork.freeTable();
    	    	
    	// Use just the image if there is no text property
    	if (text.equals(""))
    	{
            setContentView(imageView);    		
    	}
    	
    	// Add the text at the indicated position
    	else
    	{
    		// The text view overlays the image at the image's own size and origin, so its
    		// alignment is relative to the bitmap.
    		AbsoluteLayout absoluteLayout = new AbsoluteLayout(this);
    		absoluteLayout.setBackgroundColor(0);
    		absoluteLayout.addView(imageView, new AbsoluteLayout.LayoutParams(bitmap.getWidth(),
    				bitmap.getHeight(), 0, 0));

    		TextView txtSplash = new TextView(this);
    		txtSplash.setText(text);
    		StringUtils.applyFont(txtSplash, fontName, fontSize, fontStyle);
    		txtSplash.setTextColor(fontColor);
    		
    		// Use a transparent background?
    		if (StringUtils.parseIntSafe(bkgTextColor) < 0)
    			txtSplash.setBackgroundColor(0);
    		else
    			txtSplash.setBackgroundColor(StringUtils.parseColor(bkgTextColor));    			
    			
    		// For text alignment, we must combine two properties
    		int align = Gravity.CENTER_VERTICAL;
    		// 1 selects top or left and 3 selects bottom or right. Any other value centres.
    		if (vertAlign == 1)
    			align = Gravity.TOP;
    		else if (vertAlign == 3)
    			align = Gravity.BOTTOM;
    		if (horizAlign == 1)
    			align |= Gravity.LEFT;
    		else if (horizAlign == 3)
    			align |= Gravity.RIGHT;
    		else
    			align |= Gravity.CENTER_HORIZONTAL;
    		txtSplash.setGravity(align);
    		
    		absoluteLayout.addView(txtSplash, new AbsoluteLayout.LayoutParams(bitmap.getWidth(),
    				bitmap.getHeight(), 0, 0));

            setContentView(absoluteLayout);
    	}
    	
    	// End the splash after the configured duration
		handler.postDelayed(new SplashFinishTask(this), timeRemove);
    }   
}
