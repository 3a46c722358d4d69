/* Stand-in for Baidu's MapPoi: a map point of interest (the stand-in map has none). */
package com.baidu.mapapi.map;

public class MapPoi {
}
