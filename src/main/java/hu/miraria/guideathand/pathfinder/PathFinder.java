package hu.miraria.guideathand.pathfinder;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;

import java.util.Iterator;
import java.util.LinkedList;

/*
 * Interface between the outside code and the pathfinding functions.
 * Everything that gets imported from the outside world (edge ids and such)
 * turned into the DTO called PathNode. It is the application's own
 * representation of how a node should look like.
 * Everything relevant from the path is kept by the PathNode instances, 
 * nonrelevant ones (context, type of node, etc.) are ignored 
 * (and should be, too!).
 */
public final class PathFinder{
	/**
	 * These values match the EDGEPF_TYPE column; loadEdgeNodes uses the literal 3, the same as
	 * TYPE_NODE.
	 */
	int TYPE_ZERO_PATH=0,
			TYPE_SIMPLE=1, 
			TYPE_PAIR=2, 
			TYPE_NODE = 3,
			TYPE_UNDEFINED=4;


	private SQLiteDatabase db;

	//whether to include paths made up of several edges (e.g. paths of part of
	//which is in origpath('point', 0) # TYPE_ZERO_PATH) in the search
	boolean expandEdgePaths=true;
	//whether to try every combination of start and end closing nodes and keep the cheapest path
	boolean optimizePath=true;

	public boolean elevationCost;

	/** The user's answer to the map screen's question whether to plan the route to the picked target. */
	public boolean confirmed;

	/**
	 * Scales the straight-line lat/lon distance added to a node's cost when useHeuristic is set.
	 */
	double heuristicWeight;
	boolean useHeuristic;

	GAHGeoPoint origin;

	LinkedList<PathNode> resultPath;
	LinkedList<Integer> startEdges;
	LinkedList<Integer> endEdges;

	// path segment between the end node and a closing node of its edge,
	// linked to the end of the path found by dijkstra
	PathNode[] endPath;
	PathNode startNode;
	PathNode endNode;
	
	double maxCost;
	double bestCost;
	
	// EDGEPF_TYPE of the node found last by findNearestNode
	int edgePfType; 

	/**
	 * Set by findPath; dijkstra checks it once per queue pop and returns -1 when it is false.
	 */
	boolean searching;
	int endType;
	int startType;
	
	/*
	 * Constructor for the PathFinder class.
	 * Opens the database at the given path read-only.
	 */
	public PathFinder(String dbPath) {
		Log.i("pathfinder","init " + dbPath);
		db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
	}
	
	/**************************************************************************/
	/**************************************************************************/
	
	
	private double dijkstra(PathNode begin, PathNode end) {		
		begin.cost=0;
		maxCost=0;
		bestCost=0;

		LinkedList<PathNode> Q=new LinkedList<PathNode>();
		Q.add(begin);
		
		PathNode u = null;
		
		Cursor cursor;		
		int maxId=-1;
		
		cursor = db.rawQuery("SELECT  MAX(KEY) FROM NODES", null);
		if (cursor.moveToFirst())
			maxId = Integer.parseInt(cursor.getString(0));
		cursor.close();
		// Sized MAX(KEY)+1 so node ids index it directly: a largest key of 41 gives 42 slots, ids
		// 0 to 41.
		maxId++;
		boolean[] visited=new boolean[maxId];

		while (Q.size()>0) {
			// the search has been switched off
			if (!searching) return -1;

			// Linear scan for the cheapest queued node; with the heuristic it ranks by cost plus
			// weight times distance, e.g. weight 2, offsets 0.003 and 0.004 give 0.01 extra.
			double minCost = 999999999999.0;
			
			for (PathNode n : Q) {
				if(useHeuristic){
					double heuristicCost = Math.sqrt(Math.pow(n.lat-end.lat , 2) + Math.pow(n.lon-end.lon, 2))*heuristicWeight;
					
					if (minCost > n.cost + heuristicCost){
						minCost = n.cost  + heuristicCost;
						u = n;
					}
				} 
				else  if (minCost>n.cost) {
					minCost=n.cost;
					u=n;					
				}
			}
			Q.remove(u);
			// The search stops when the end node is taken from the queue, not when it is first
			// reached.
			if (end.nodeId==u.nodeId){
				break;
			}
			visited[u.nodeId]=true;
			
			/* BEGIN OF THE INNER FOR */
			
			for (int v_i=0; v_i<u.neighbors.length; v_i++) {
				int v = u.neighbors[v_i];
				// Visited nodes are never re-queued, and a queued node is only replaced by a
				// cheaper copy, so Q never holds two nodes with one id.
				if (visited[v])
					continue;
				PathNode v_p = loadNode(v, true, expandEdgePaths);

				// Matches the edge in either direction; only the first row is read.
				String sql="SELECT COST, ELEV_FROM_PT1_TO_PT2, ID, POINT1, ORIGPATH_TYPE FROM EDGES WHERE (POINT1="+u.nodeId+
			            " AND POINT2="+v_p.nodeId+") OR (POINT1="+v_p.nodeId+
			            " AND POINT2="+u.nodeId+")";
				
				cursor = db.rawQuery(sql, null);
				
				Number[] values = new Number[5];

				if (cursor.moveToFirst()) {									
					values[0] = new Double(cursor.getDouble(0));
					values[1] = new Double(cursor.getDouble(1));
					values[2] = new Integer(cursor.getInt(2));
					values[3] = new Integer(cursor.getInt(3));
					values[4] = new Integer(cursor.getInt(4));
				}
				
                cursor.close();
		
                
                double ewcost = values[0].doubleValue();
				double elev = values[1].doubleValue();
				int vu_id = values[2].intValue();
				int whichNodeAt = values[3].intValue();
				
				// With elevationCost, the stored cost is replaced by the absolute elevation change
				// over 10000, e.g. 25 gives 0.0025.
				if (elevationCost) ewcost = Math.abs(elev) / 10000.;
				double sumcost=u.cost+ewcost;
				PathNode w=null;
				Iterator in = Q.iterator();
				while (in.hasNext()) {
				    PathNode tempw = (PathNode)in.next();
				    if (tempw.nodeId == v) {
				    	w = tempw;
				    	break;
				    }
				}				
				v_p.cost=sumcost;
				if ((w==null)||(w.cost > v_p.cost)) {
					if (!expandEdgePaths) {
						v_p.parent=u; 
					} else {	
						// Inserts the intermediate nodes of the edge path between u and v_p
						// through parent links.
						chainNodes(vu_id, u, v_p, whichNodeAt, expandEdgePaths);
					}
					if (w!=null) Q.remove(w);
					Q.add(v_p);
					if (maxCost<sumcost) maxCost=sumcost;
				}
			}
			/* END OF THE INNER FOR */
		}
		// the queue emptied before the end node was reached: no path, a cost that is never kept
		if (end.nodeId!=u.nodeId) return 99999999;
		
		// link the last node of the search to the end path segment
		if (endPath.length>1) {
			// endPath runs from the closing node (index 0, the search target) to the end node
			// (last); u replaces endPath[0] because u carries the search's parent chain.
			endPath[1].parent=u;
			// endNode and endPath's last node share an id; appendPath drops the repeat.
			endNode.parent=endPath[endPath.length-1];
		} else {
			endNode=u;
		}

		return u.cost;
	}
	
	/*
	 * Find the iteration id pointing to a element in NODES_ITERATED_OVER_BY_EDGEPF
	 * which corresponds to the node given in the call, within the given edge path.
	 */
	private int findIterationId(int node_id, int id) {
		int id_value;
		String sql="SELECT ID FROM NODES_ITERATED_OVER_BY_EDGEPF WHERE NODE_ID = "+node_id+" AND EDGEPF_ID = "+id;

		Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {									
        	id_value = Integer.parseInt(cursor.getString(0));
		}else{
			// Returned when the node is not in the given edge path.
			id_value=-9999999;
		}
        cursor.close();

        return id_value;
	}
	/*
	 * Allocates a PathNode with the specified id from the database.
	 * The PathNode will have neighbours only if the boolean
	 * hasneighbours is true; otherwise, the array of neighbors is null.
	 */
	private PathNode loadNode(int nodeId, boolean hasneighbours, boolean expand) {
		PathNode res=null;		
		
		String sql="SELECT LAT, LON FROM NODES WHERE KEY= "+nodeId;
		Cursor cursor = db.rawQuery(sql, null);

		double lat, lon;
		
		if (cursor.moveToFirst()) {
			lat = cursor.getDouble(0);
			lon = cursor.getDouble(1);
		
			res = new PathNode(nodeId, lat, lon);
		}
		cursor.close();

		// Nodes loaded without neighbours keep a null neighbors array.
		if (!hasneighbours) return res;
		LinkedList<Integer> neighbors=new LinkedList<Integer>();
		String sqlCond = "(POINT1="+nodeId+" OR POINT2="+nodeId+")";
		String sql1="SELECT POINT1, POINT2 FROM EDGES WHERE "+sqlCond+" AND IS_CONJEDGE";
		// When expanding, only conjunction edges count as neighbours; otherwise only the other
		// edges.
		String sqlin = !expand ? ("SELECT POINT1, POINT2 FROM EDGES WHERE "+ sqlCond +" AND NOT IS_CONJEDGE")
				                : sql1;
		
		cursor = db.rawQuery(sqlin, null);
		
		if (cursor.moveToFirst()) {
			do {									
				int p1 = cursor.getInt(0);
				int p2 = cursor.getInt(1);
				// Swap so p2 is always the endpoint other than nodeId.
				if (p1!=nodeId) {
					int t=p1;p1=p2;p2=t;
				}				
				neighbors.add(p2);
				
			} while(cursor.moveToNext());
		}
		cursor.close();
		res.setNeighbors(neighbors);
		return res;
	}
	

	/*
	 * Finds the nearest node to the given origin in the database.
	 * Euclidean distance is used as a distance measure.
	 * edgePfIds receives the ids of the edges that contain
	 * the node. (Zeropath included!)
	 */
	private PathNode findNearestNode(GAHGeoPoint origin, LinkedList<Integer> edgePfIds, boolean expand) {
		PathNode closest = null;

		double x = origin.getLatitude();
		double y = origin.getLongitude();
		
		int closest_key=-1;
		// When expanding, only conjunction points are candidates.
		String sql = !expand ? "SELECT LAT, LON, KEY FROM NODES"
				             : "SELECT LAT, LON, KEY FROM NODES WHERE IS_CONJPOINT";
		Cursor cursor = db.rawQuery(sql, null);
		double lat, lon;
		
		
		if (cursor.moveToFirst()) {		
			double mind = 99999999999.0;
			int key;

			do {
        		lat = cursor.getDouble(0);
        		lon = cursor.getDouble(1);
        		key = cursor.getInt(2);
        		
        		// Distance is taken in raw degrees, treating lat and lon alike.
        		double d = Math.sqrt(Math.pow(lat-x , 2) +
        							 Math.pow(lon-y , 2) );
        		
				if (d < mind) {
					mind = d;
					closest_key = key;
				}

			} while (cursor.moveToNext());
		}

		cursor.close();
		
		closest = loadNode(closest_key, true, expand);
	
        Cursor edgePf_cursor;
		int id;
		int ida = closest.nodeId;
		String edgePf_sql="SELECT EDGEPF_ID, ID, EDGEPF_TYPE FROM NODES_ITERATED_OVER_BY_EDGEPF "
			+"WHERE NODE_ID = "+ida;

		edgePf_cursor = db.rawQuery(edgePf_sql, null);
		int tp=-1;
        if (edgePf_cursor.moveToFirst()) {									
		do {
			id = edgePf_cursor.getInt(0);
			edgePfIds.add(new Integer(id));			
			tp = edgePf_cursor.getInt(2);
		 } while (edgePf_cursor.moveToNext());
        }
		// Holds the type of the last row read, or -1 when the node is on no edge path.
		edgePfType = tp;
		edgePf_cursor.close();
		return closest;
	}
	
	/**************************************************************************/
	/**************************************************************************/


	private void chainNodes(int edgePfId, PathNode uNode, PathNode vNode, 
			int whichNodeAt, boolean expand) {
		int count;
		PathNode currentNode = vNode;

		String sql="SELECT COUNT(*) FROM NODES_ITERATED_OVER_BY_EDGEPF WHERE EDGEPF_ID = "+edgePfId;
        
        Cursor cursor = db.rawQuery(sql, null);
        
        if (cursor.moveToFirst()) {									
        	// Row count minus the two ends: 5 rows give 3 and 3 rows give 1, both expanded; 2 rows
        	// give 0 and link v straight to u.
        	count = cursor.getInt(0)-2;	
        } else {
        	count = -1;
        }
        
        cursor.close();

		
		
		if (count<1) {
			vNode.parent = uNode;
		} else {
			String sqla = "SELECT NODE_ID FROM NODES_ITERATED_OVER_BY_EDGEPF WHERE "+
    				"EDGEPF_ID = "+edgePfId+" ORDER BY ID DESC", sql1;			
			// whichNodeAt is the edge's POINT1: rows are read by descending ID when that is u,
			// ascending otherwise.
			if (whichNodeAt!=uNode.nodeId) {
    			sql1 = "SELECT NODE_ID FROM NODES_ITERATED_OVER_BY_EDGEPF WHERE "+
    				"EDGEPF_ID = "+edgePfId+" ORDER BY ID";
    		} else {
    			sql1 = sqla;			
    		}
			
			
			cursor= db.rawQuery(sql1, null);
			
			if (cursor.moveToFirst()) {
				do {
					int nodeId = cursor.getInt(0);
					
					PathNode nextNode = loadNode(nodeId,false, expand);            	 
	            	// The walk links each node as the parent of the previous one, from v onwards,
	            	// and stops at u's row.
	            	if (nextNode.nodeId == uNode.nodeId) break;
		
					currentNode.parent = nextNode;
					currentNode = nextNode;
				} while (cursor.moveToNext());
			}
			//adding uNode
			currentNode.parent = uNode;
			
		}
		cursor.close();		
	}


	//appends the chain of nodes ending in uNode (followed through the parents)
	//to resultPath, in order from its first node to uNode.
	private void appendPath(PathNode uNode) {
		LinkedList<PathNode> pseudoLLPath=new LinkedList<PathNode>();
		PathNode rel=null;
		for ( ; ; ) {
			// Consecutive nodes with the same id are kept only once.
			if (rel==null || rel.nodeId!=uNode.nodeId) {
				pseudoLLPath.add(uNode);
			}
			
			rel=uNode;
			uNode=uNode.parent;
			if (uNode==null) break;
		}
		PathNode[] res=new PathNode[pseudoLLPath.size()];
		int i=0;
		for (Iterator<PathNode> it = pseudoLLPath.iterator();
			it.hasNext(); i++ ) {
			res[i] = it.next();
		}
		// Collected from uNode back to the chain start, so reversed to run start first; resultPath
		// is appended to, not cleared.
		res=reversePath(res);
		for (PathNode node : res) {
			resultPath.add(node);
		}
	}
		
	
	//loadPathSegment is used for loading the first and last parts of the paths
	//(the middle one is found by Dijkstra).
	private PathNode[] loadPathSegment(int n1Id, int n2Id, int edgeTPfId, boolean expand) {
		int id1 = findIterationId(n1Id, edgeTPfId);
		int id2 = findIterationId(n2Id, edgeTPfId);
		LinkedList<PathNode> pseudoLLPath=new LinkedList<PathNode>();


		Cursor edgePf_cursor;

		int nextId;
		
    	int minId = id2<id1 ? id2:id1;
    	int maxId = id2<id1 ? id1:id2;
    	
    	String edgePf_sql;
    	// With -1 the rows are limited only by the ID range, from any edge path.
    	if (edgeTPfId==-1) {
    		// no edge path given: only the id range is used
    		edgePf_sql="SELECT NODE_ID, ID, EDGEPF_TYPE FROM NODES_ITERATED_OVER_BY_EDGEPF "+
    			"WHERE "+
    			"ID <= "+maxId+" AND ID >="+minId+" ORDER BY ID";
    	} else {
    		// normal case
    		edgePf_sql="SELECT NODE_ID, ID, EDGEPF_TYPE FROM NODES_ITERATED_OVER_BY_EDGEPF "+
    			"WHERE "+
    			"ID <= "+maxId+" AND ID >="+minId+" AND EDGEPF_ID = " +edgeTPfId+ " ORDER BY ID";
    	}

		edgePf_cursor=db.rawQuery(edgePf_sql, null);
		
		if (edgePf_cursor.moveToFirst()) {									
		do {
			nextId = edgePf_cursor.getInt(0);
			PathNode nextNode = loadNode(nextId,
					edgePf_cursor.getInt(2)==TYPE_NODE, expand);
			


			// Either way the list ends up ordered from n2 to n1.
			if (id1<id2) {
				pseudoLLPath.add(0,nextNode);
			} else {
				pseudoLLPath.add(nextNode);
				
			}
		 } while (edgePf_cursor.moveToNext());
		
		}
        
        PathNode prev = null;
        for (PathNode n : pseudoLLPath) {
        	// The first node gets a null parent; each later one points to the node before it.
        	n.parent = prev;
        	prev = n;
        }
        
        PathNode[] res = new PathNode[pseudoLLPath.size()];
        int i=0;
        for (PathNode n : pseudoLLPath) {
        	res[i]=n;
        	i++;
        }
        edgePf_cursor.close();
        return res;
	}

	
	private static PathNode[] reversePath(PathNode[] path) {
		PathNode[] res = new PathNode[path.length];
		int i=0;
		for (int t=res.length-1; t>=0; t--,i++) {
			res[i]=path[t];			
		}
		return res;
	}


	private int[] loadEdgeNodes(int edge_id) {
		LinkedList<Integer> nodeIds=new LinkedList<Integer>();

		Cursor cursor = null;
		String sql="SELECT NODE_ID FROM NODES_ITERATED_OVER_BY_EDGEPF "
					+"WHERE EDGEPF_TYPE = 3 AND EDGEPF_ID = "+edge_id;
		cursor = db.rawQuery(sql, null);
		int id;
		
		if (cursor.moveToFirst()) {									
			do {
				 id = cursor.getInt(0);
				 nodeIds.add(new Integer(id));			
				
			 } while (cursor.moveToNext());
		}
		int[] result = new int[nodeIds.size()];
		int i=0;
		for (Iterator<Integer> it = nodeIds.iterator();
			it.hasNext(); i++ ) {
			result[i] = it.next().intValue();
		}
		
		cursor.close();
		return result;
	}
	
	/**
	 * After reversal the parents run forward: the first node has none, the last chains back to it.
	 */
	private static PathNode[] reverseAndLink(PathNode[] path) {
		PathNode[] res = reversePath(path);
		PathNode prev = null;
		for (PathNode node : res) {
			node.parent = prev;
			prev = node;
		}
		return res;
	}
	
	
	/* 
	 * Return elevation of the node from it given id.
	 * The database query version.
	 */
	public final double getElevation(int nodeId) {
		// Returned when no row has this key.
		double elev = -9999999;

		String sql="SELECT ELEVATION FROM NODES WHERE KEY="+nodeId;
		Cursor cursor = db.rawQuery(sql, null);
		
		if (cursor.moveToFirst()) {
			elev = cursor.getDouble(0);
		}


        cursor.close();

		return elev;
	}
	
	/*
	 * Finds the node closest to the given origin point.
	 */

	public final PathNode findStartNode(GAHGeoPoint origin){
				
		startEdges = new LinkedList<Integer>();
		startNode = findNearestNode(origin, startEdges, false);
		// If the nearest node lies on no edge path, the search is repeated among conjunction
		// points only.
		if (expandEdgePaths && startEdges.size()==0) {
			startNode = findNearestNode(origin, startEdges, true);
		}
	
		// findPath reads startNode, startEdges and startType, so this must run first.
		startType = edgePfType;
		return startNode;
	}

	/*
	 * Finds a shortest walking path from the start node (see findStartNode)
	 * to the node nearest to the given point.
	 * -- If both nodes are on the same edge path, that segment is the result.
	 * -- Otherwise the closing nodes of the start and end edges are combined,
	 * 	the middle part of each path is found by dijkstra and the cheapest
	 * 	path is returned.
	 */
	public final LinkedList<PathNode> findPath(GAHGeoPoint origin) {
		this.origin = origin;
		searching = true;
	
		endEdges = new LinkedList<Integer>();
				
		endType=-1;
		
		endNode = findNearestNode(this.origin, endEdges, false);
		if (expandEdgePaths && endEdges.size()==0) {
			endNode = findNearestNode(this.origin, endEdges, true);
		}
		endType = edgePfType;
		resultPath=new LinkedList<PathNode>();
		
		if (endType==TYPE_UNDEFINED) {
			// the edge type of the end node is undefined
			System.err.println("UNDEFD");
		} else {
			for (Iterator<Integer> it = startEdges.iterator();
				it.hasNext(); ) {
				Integer u_id = it.next();
				for (Iterator<Integer> itv = endEdges.iterator();
					itv.hasNext(); ) {
					Integer v = itv.next();
					//both nodes are on the same edge path: that segment is the result

					if (u_id.intValue()==v.intValue()) {
						PathNode[] path = loadPathSegment(endNode.nodeId, startNode.nodeId, 
								u_id.intValue(), expandEdgePaths);
						appendPath(path[path.length-1]);
						return resultPath;
					}					
				}
			}
			
			//error: only one of the nodes is on a zero path
			if (startType==TYPE_ZERO_PATH && endType!=TYPE_ZERO_PATH 
					|| startType!=TYPE_ZERO_PATH && endType==TYPE_ZERO_PATH) {
				System.err.println("HIBA: egyik csucs 0pathon, masik barhol mashol");
			} else if (startType==TYPE_ZERO_PATH && endType==TYPE_ZERO_PATH) {
				//also error: this should have fallen into the case ID1=ID2
				System.err.println("HIBA: mind2 0pathon van, de nem ugyanazon");
			} else {
				LinkedList<Integer> startNodeIds;
				LinkedList<Integer> endNodeIds;
				//collects the closing nodes of the start and end edges:
				if (expandEdgePaths){
					startNodeIds = new LinkedList<Integer>();
					int[] nodes = null;
					// A start that is itself a closing node is the only candidate; otherwise the
					// closing nodes of its first edge path are.
					if (startType == TYPE_NODE) {
						startNodeIds.add(new Integer(startNode.nodeId));								
					} else {
						nodes = loadEdgeNodes(startEdges.get(0).intValue());
						for (int i : nodes) {
							startNodeIds.add(new Integer(i));
						}				
					}
					if (startNodeIds.size()==0) {
						System.err.println("nicns lezaro!!!");
						return resultPath;
					}
	
					endNodeIds = new LinkedList<Integer>();
					if (endType!=TYPE_NODE) {
						nodes = loadEdgeNodes(endEdges.get(0).intValue());
						for (int i : nodes) {
							endNodeIds.add(new Integer(i));
						}					
					} else {
						endNodeIds.add(new Integer(endNode.nodeId));
					}

					
					//after initializing of the arrays of the node ids, above:
					if (expandEdgePaths && optimizePath) {
						LinkedList<PathNode> bestPath=null;
						double cost, leastCostFoundSoFar = 99999999.0;
						for (Iterator<Integer> itu = startNodeIds.iterator();
							itu.hasNext(); ) {
							Integer nextU_id = itu.next();
							
							for (Iterator<Integer> itv = endNodeIds.iterator();
								itv.hasNext(); ) {
								Integer nextV_id = itv.next();
								PathNode cs = loadNode(nextU_id.intValue(),false, true);
								PathNode ce = loadNode(nextV_id.intValue(),false, true);
								
								// segments from the start node and the end node to the
								// closing nodes; the part between them is found by dijkstra
								PathNode[] path1 = loadPathSegment(startNode.nodeId, cs.nodeId,
									startEdges.get(0).intValue(), expandEdgePaths);
								// Must be set before dijkstra, which links the path's tail to
								// endPath after the search.
								endPath = loadPathSegment(endNode.nodeId, ce.nodeId,
									endEdges.get(0).intValue(), expandEdgePaths);
								path1 = reverseAndLink(path1);
								// Every start/end closing-node pair runs a full search, so the
								// work grows with their product.
								cost = dijkstra(path1[path1.length-1], endPath[0]);
								
								// the search has been stopped
								if (cost==-1){
									return resultPath;
								}								
								// Only strictly cheaper paths replace the stored one; costs at or
								// above 99999999 are never kept.
								if (cost < leastCostFoundSoFar) {
									System.err.println("if (cost < leastCostFoundSoFar); SIZE: "+resultPath.size());
									resultPath = new LinkedList<PathNode>();
									// this is the final step after dijkstra confirms a better path:
									// appending it to resultPath
									appendPath(endNode);
									leastCostFoundSoFar = cost;
									bestPath = (LinkedList<PathNode>)resultPath.clone();									
								}
							}
						}						
						if (bestPath!=null) resultPath = (LinkedList<PathNode>)bestPath.clone();
					}
				}
			}
		}

		return resultPath;
	
		
	}
		
}
