package com.library.imageview.utils;

/**
 * An interface representing every resource to be disposed
 */
public interface IDisposable {
	
	/**
	 * Dispose every resource represented by this object
	 */
	public void dispose();	
}
