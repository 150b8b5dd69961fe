/*
 * Represents a binary tree node holding a StackFrame; data and both child links start null.
 */
package com.milerel.kclientlibv36;

public class TreeNode
{
	StackFrame data;
	TreeNode left;
	TreeNode right;
	
	public TreeNode()
	{
		data = null;
		left = null;
		right = null;
	}
}
