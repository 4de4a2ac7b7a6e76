// Stand-in for the map SDK's MKWalkingRouteResult: the stand-in never produces one, so it is empty.
package com.baidu.mapapi;

public class MKWalkingRouteResult {
}
