package com.evritro.common;

public class RouteInfo {
}
