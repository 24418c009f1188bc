/*
 * Declares an empty abstract class that has no fields, constructors or methods.
 */
package com.solbedor;

public abstract class AbstractEmptyBase {}
