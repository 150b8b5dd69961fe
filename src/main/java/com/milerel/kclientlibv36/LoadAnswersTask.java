/*
 * Runs the list's loadInBackground toggling loop on the executor thread that startLoad submits it
 * to.
 */
package com.milerel.kclientlibv36;

class LoadAnswersTask implements Runnable
{
	final FormWidget list;
	
	LoadAnswersTask(FormWidget lst)
	{
		list = lst;
	}
	
	public void run()
	{
		list.loadInBackground();
	}
}
