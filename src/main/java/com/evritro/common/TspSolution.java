package com.evritro.common;

/** A solution of the route optimization: the waypoints' indices in the best order. */
public class TspSolution {

	public int[] order;

	public TspSolution(int[] order) {
		this.order = order;
	}
}
