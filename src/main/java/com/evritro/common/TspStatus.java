package com.evritro.common;

public class TspStatus {
}
