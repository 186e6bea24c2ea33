package com.evritro.common;

public class TspSolution {
}
