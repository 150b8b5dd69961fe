package com.milerel.kclientlibv36;

// used to pass a reference to an array of characters

public class CharArrayHolder
{
	/**
	 * Lets a callee swap in a new array that the caller then sees.
	 */
	char[] chars;

	public CharArrayHolder(final char[] chars)
	{
		super();
		this.chars = chars;
	}
}
