package com.facebook.android;

/**
 * Stand-in for one of the Facebook library's two error types.
 */
public class DialogError extends Exception
{
}
