package com.b.a;

/**
 * Stand-in for one of the sign-in library's two error types, named as the code names it.
 */
public class e extends Exception
{
}
