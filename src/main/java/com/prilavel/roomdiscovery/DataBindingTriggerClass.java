/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.prilavel.roomdiscovery;

public class DataBindingTriggerClass {
}
