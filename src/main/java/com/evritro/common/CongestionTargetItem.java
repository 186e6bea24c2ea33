package com.evritro.common;

public class CongestionTargetItem {
}
