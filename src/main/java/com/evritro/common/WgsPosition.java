package com.evritro.common;

public class WgsPosition {
}
