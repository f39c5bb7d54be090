// Part of the stand-in for the mall's server: finds json/sp routes on the walkway graph of mall.json.
package mallserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Dijkstra from a store's locations to a store's or service's locations, answered floor by floor. */
class RouteFinder {
	/** A graph node or a place's location: position, floor and (graph nodes only) neighbours. */
	static class Node {
		final int x, y, f;
		final Map<Node, Double> next = new LinkedHashMap<>();

		Node(int x, int y, int f) {
			this.x = x;
			this.y = y;
			this.f = f;
		}
	}

	private final JSONObject data;
	private final List<Node> nodes = new ArrayList<>();
	private final TreeMap<Integer, JSONObject> floors = new TreeMap<>();

	RouteFinder(JSONObject data) throws JSONException {
		this.data = data;
		JSONObject graph = data.getJSONObject("graph");
		JSONObject list = graph.getJSONObject("nodes");
		Map<String, Node> byName = new HashMap<>();
		JSONArray names = list.names();
		for (int i = 0; i < names.length(); i++) {
			JSONArray p = list.getJSONArray(names.getString(i));
			Node n = new Node(p.getInt(0), p.getInt(1), p.getInt(2));
			byName.put(names.getString(i), n);
			nodes.add(n);
		}
		join(byName, graph.getJSONArray("walks"), -1);
		join(byName, graph.getJSONArray("escalators"), graph.getDouble("escalator_cost"));
		JSONArray fl = data.getJSONObject("json/mobile_avm").getJSONObject("a").getJSONArray("f");
		for (int i = 0; i < fl.length(); i++) {
			int no = fl.getJSONObject(i).getInt("n");
			floors.put(no, new JSONObject().put("no", no).put("is_valid", false));
		}
	}

	/** Joins each chain's neighbours both ways; cost < 0 means their length. */
	private static void join(Map<String, Node> byName, JSONArray chains, double cost) throws JSONException {
		for (int i = 0; i < chains.length(); i++) {
			JSONArray chain = chains.getJSONArray(i);
			for (int j = 1; j < chain.length(); j++) {
				Node a = byName.get(chain.getString(j - 1)), b = byName.get(chain.getString(j));
				if (a == null || b == null) throw new JSONException("unknown node in " + chain);
				double c = cost < 0 ? len(a, b) : cost;
				a.next.put(b, c);
				b.next.put(a, c);
			}
		}
	}

	static double len(Node a, Node b) {
		return Math.hypot(a.x - b.x, a.y - b.y);
	}

	/** The json/sp answer; IllegalArgumentException for an unknown place or no route. */
	JSONObject route(int source, String type, int destination) throws JSONException {
		List<Node> from = places("store", source), to = places(type, destination);
		// Dijkstra over the graph, each start location joined to its nearest node
		Map<Node, Double> dist = new LinkedHashMap<>();
		Map<Node, Node> prev = new HashMap<>();
		for (Node s : from) {
			Node n = nearest(s);
			if (n != null && len(s, n) < dist.getOrDefault(n, Double.MAX_VALUE)) {
				dist.put(n, len(s, n));
				prev.put(n, s);
			}
		}
		Set<Node> done = new HashSet<>();
		while (true) {
			Node u = null;
			for (Node n : dist.keySet()) {
				if (!done.contains(n) && (u == null || dist.get(n) < dist.get(u))) u = n;
			}
			if (u == null) break;
			done.add(u);
			for (Map.Entry<Node, Double> e : u.next.entrySet()) {
				double d = dist.get(u) + e.getValue();
				if (d < dist.getOrDefault(e.getKey(), Double.MAX_VALUE)) {
					dist.put(e.getKey(), d);
					prev.put(e.getKey(), u);
				}
			}
		}
		// the nearest destination location, then the path back to a start location
		Node end = null, last = null;
		double best = Double.MAX_VALUE;
		for (Node d : to) {
			Node n = nearest(d);
			if (n != null && dist.containsKey(n) && dist.get(n) + len(n, d) < best) {
				best = dist.get(n) + len(n, d);
				end = d;
				last = n;
			}
		}
		if (end == null) throw new IllegalArgumentException("no route");
		LinkedList<Node> path = new LinkedList<>();
		path.add(end);
		for (Node n = last; n != null; n = prev.get(n)) path.addFirst(n);
		return answer(path);
	}

	/** Cuts the path into runs on one floor and describes each floor as FloorSP reads it. */
	private JSONObject answer(List<Node> path) throws JSONException {
		List<List<Node>> runs = new ArrayList<>();
		for (Node n : path) {
			if (runs.isEmpty() || runs.get(runs.size() - 1).get(0).f != n.f) runs.add(new ArrayList<>());
			runs.get(runs.size() - 1).add(n);
		}
		TreeMap<Integer, JSONObject> out = new TreeMap<>(floors);
		for (int i = 0; i < runs.size(); i++) {
			List<Node> run = runs.get(i);
			Node a = run.get(0), b = run.get(run.size() - 1);
			boolean first = i == 0, lastRun = i == runs.size() - 1;
			boolean just = !first && !lastRun && run.size() == 1;
			JSONObject fo = new JSONObject().put("no", a.f).put("is_valid", true);
			flag(fo, "has_start_point", "start_point", first, a);
			flag(fo, "has_end_point", "end_point", lastRun, b);
			flag(fo, "has_start_escalator", "escalator_start_point", !first && !just, a);
			flag(fo, "has_end_escalator", "escalator_end_point", !lastRun && !just, b);
			flag(fo, "has_just_escalator", "escalator_just_point", just, a);
			JSONArray lines = new JSONArray();
			for (int j = 1; j < run.size(); j++) {
				Node p = run.get(j - 1), q = run.get(j);
				if (p.x != q.x || p.y != q.y) {
					lines.put(new JSONObject().put("x1", p.x).put("y1", p.y).put("x2", q.x).put("y2", q.y));
				}
			}
			fo.put("has_lines", lines.length() > 0);
			if (lines.length() > 0) fo.put("lines", lines);
			out.put(a.f, fo);
		}
		return new JSONObject().put("start_floor", path.get(0).f).put("floors", new JSONArray(out.values()));
	}

	private static void flag(JSONObject fo, String has, String key, boolean on, Node n) throws JSONException {
		fo.put(has, on);
		if (on) fo.put(key, new JSONObject().put("x", n.x).put("y", n.y));
	}

	/** The locations of a store or service. */
	private List<Node> places(String type, int id) throws JSONException {
		boolean store = "store".equals(type);
		if (!store && !"service".equals(type)) throw new IllegalArgumentException("unknown type " + type);
		JSONArray list = store ? data.getJSONObject("json/mobile_stores").getJSONArray("s")
				: data.getJSONObject("json/mobile_public_services").getJSONArray("h");
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			if (item.getInt("id") != id) continue;
			List<Node> result = new ArrayList<>();
			JSONArray l = item.getJSONArray("l");
			for (int j = 0; j < l.length(); j++) {
				JSONObject p = l.getJSONObject(j);
				result.add(new Node(p.getInt("x"), p.getInt("y"), p.getInt("f")));
			}
			return result;
		}
		throw new IllegalArgumentException("unknown " + type + " " + id);
	}

	/** The graph node nearest to a location on its floor. */
	private Node nearest(Node p) {
		Node best = null;
		for (Node n : nodes) {
			if (n.f == p.f && (best == null || len(n, p) < len(best, p))) best = n;
		}
		return best;
	}
}
