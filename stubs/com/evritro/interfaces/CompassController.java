package com.evritro.interfaces;

public class CompassController {
}
