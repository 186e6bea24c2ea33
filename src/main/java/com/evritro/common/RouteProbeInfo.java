package com.evritro.common;

public class RouteProbeInfo {
}
