package com.milerel.kclientlibv36;

// Holds the result of a JavaScript function call for the caller
class JSReturn
{
	// The string value returned from the JavaScript function execution
	String m_result = "";
	
	// Data is ready to be read
	volatile int m_done = 0;
	
	// Stores the JavaScript evaluation result and marks it as ready
	public void returnResult(String result)
	{
		m_result = result;
		// m_result is set first so that a reader who sees m_done == 1 through the volatile read
		// also sees the result.
		m_done = 1;
	}
}
