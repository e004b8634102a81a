/*
 * Stand-in for Baidu's LocationClient (the location SDK is not served): the app only declares a
 * field of this type and never uses it.
 */
package com.baidu.location;

public class LocationClient {
}
