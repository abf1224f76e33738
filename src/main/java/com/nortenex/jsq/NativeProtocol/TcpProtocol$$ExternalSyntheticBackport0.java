/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.nortenex.jsq.NativeProtocol;

public final class TcpProtocol$$ExternalSyntheticBackport0 {
}
