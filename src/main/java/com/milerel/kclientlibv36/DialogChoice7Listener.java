/*
 * Dialog listener for choice 7. The same holder, flag and lock passed to the constructor are
 * shared with the waiting thread; a click sets the value to 7, sets done, then calls notify inside
 * synchronized(lock).
 */
package com.milerel.kclientlibv36;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicBoolean;

class DialogChoice7Listener implements DialogInterface.OnClickListener
{
	// Owner of the dialog
	final ActionHandler owner;
	private final IntHolder result;
	private final AtomicBoolean done;
	private final Object lock;
	
	DialogChoice7Listener(ActionHandler owner, IntHolder result, AtomicBoolean done, Object lock)
	{
		this.owner = owner;
		this.result = result;
		this.done = done;
		this.lock = lock;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		result.value = 7;
		done.set(true);
		synchronized(lock)
		{
			lock.notify();                           	
		}
	}
}
