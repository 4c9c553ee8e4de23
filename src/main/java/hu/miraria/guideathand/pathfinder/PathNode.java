/*
 * Holds one node of the walking graph for route search: its id, coordinates, neighbor node ids, a
 * parent link and the cost of reaching it.
 */
package hu.miraria.guideathand.pathfinder;

import java.util.LinkedList;

public final class PathNode {
public int nodeId;
public double lat;
public double lon;
public int[] neighbors;
/**
 * Following parent links until null walks a found path backwards, from its last node to its first.
 */
public PathNode parent;
public double cost;
	
public PathNode(int nodeId, double lat, double lon) {
		this.nodeId = nodeId;
		this.lat=lat;
		this.lon=lon;
		// A node starts with a large cost until the search gives it a real one.
		cost=99999999.0;
	}
	
	/**
	 * Copies the ids in list order; an empty list gives an empty array.
	 */
	final void setNeighbors(LinkedList<Integer> neighborIds) {
		this.neighbors = new int[neighborIds.size()];
		int i=0;
		for (Integer integer : neighborIds) {
			this.neighbors[i]=integer;
			i++;
		}
	}
}
