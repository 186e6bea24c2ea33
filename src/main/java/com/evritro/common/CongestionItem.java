package com.evritro.common;

public class CongestionItem {
}
