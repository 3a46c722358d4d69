/* Stand-in for Baidu's OverlayOptions: the base type of MarkerOptions. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
