package com.evritro.common;

/**
 * Progress of a route optimization: state "queued", "evaluating", "solving" or "done", the orders
 * evaluated of the total, and the solutions found, best last.
 */
public class TspStatus {

	public String state = "queued";
	public int evaluation_done = 0;
	public int evaluation_total = 1;
	public TspSolution[] solutions = new TspSolution[0];
}
