/*
 * An empty public class that declares no fields, methods or constructors.
 */
package com.nortenex.jsq;

public class DataBindingTriggerClass {
}
