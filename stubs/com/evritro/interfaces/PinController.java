package com.evritro.interfaces;

public class PinController {
}
