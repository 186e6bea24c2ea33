package com.evritro.common;

public class ServiceResponse {
}
