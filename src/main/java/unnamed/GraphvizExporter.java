/*
 * Writes a Graphviz digraph of a component tree to a file in one pass inside the constructor.
 * writeCluster first emits nested subgraph clusters, one per component, each with a node per role.
 * writeNodes then walks the same tree, and writeEdges draws one edge per connected interface pair.
 * clusterId and roleId turn paths and addresses into short ids such as cluster0 or role3, memoized
 * so later references reuse them. drawnInterfaces stops each pair from being drawn twice.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import elmeno.role.Component;
import elmeno.role.Role;
import elmeno.role.RoleInterface;

public class GraphvizExporter 
{
	public PrintStream out;
	
	public HashMap roleIds = new HashMap();
	public HashMap clusterIds = new HashMap();	
	public ArrayList drawnInterfaces = new ArrayList();
	public int roleCounter = 0;
	public int clusterCounter = 0;	
	
	public GraphvizExporter(Component root, File file) 
	{
		try 
		{
			this.out = new PrintStream(new FileOutputStream(file));
			out.println("digraph G {");
			out.println("\tfontsize=12;");
			// The cluster pass runs first, so every role is declared with its label inside its
			// cluster before the edge pass names it.
			this.writeCluster("\t", root);
			this.writeNodes(root);
			
			out.println("}");
			out.close();
		}
		catch (FileNotFoundException e) 
		{
			// If the file cannot be opened, this assertion is the only report.
			assert false : "Unable to write " + file;
		}
	}
	
	private void writeCluster(String indent, Component container)
	{
		out.println(indent+"subgraph "+clusterId(container.getPath())+" {");
		out.println(indent+"\tlabel = \""+container.getName()+"\";");
		out.println(indent+"\tnode [fontsize=16];");
		
		Iterator i = container.getRoles().entrySet().iterator();
		while (i.hasNext()) 
		{
			Map.Entry entry = (Map.Entry)i.next();
			Role role = (Role)entry.getValue();
			String name = role.getClass().getName();
			// Keeps the simple class name as the node label; e.g. x.y.Mover becomes Mover.
			name = name.substring(name.lastIndexOf('.') + 1, name.length());
			out.println(indent+"\t"+roleId(role.getAddress().toString()) +" [label=\""+name+"\"];");
		}
		
		Iterator ii = container.getComponents().values().iterator();
		while (ii.hasNext()) 
		{
			Component componentComponent = (Component)ii.next();
			writeCluster(indent+'\t', componentComponent);
		}
		
		out.println(indent+"}");
	}
	
	private void writeNodes(Component container) 
	{
		Iterator i = container.getRoles().values().iterator();
		while (i.hasNext()) 
		{
			Role role = (Role)i.next();
			writeEdges(role);
		}
		
		Iterator ii = container.getComponents().values().iterator();
		while (ii.hasNext()) 
		{
			Component componentComponent = (Component)ii.next();
			writeNodes(componentComponent);
		}		
	}

	private void writeEdges(Role role) 
	{
		ArrayList groups = role.collectGroups();
		
		for (int j = 0; j < groups.size(); j++) 
		{
			RoleInterface group1 = (RoleInterface)groups.get(j);
			RoleInterface group2 = (RoleInterface)group1.getConnectedInterface();
			
			// Both ends are marked, so when the connected interface comes up later from its own
			// role it is skipped, and each link yields one edge.
			if (!this.drawnInterfaces.contains(group1)) 
			{
				this.drawnInterfaces.add(group1);
				assert !this.drawnInterfaces.contains(group2);
				this.drawnInterfaces.add(group2);
				
				String roleAddress1 = role.getAddress().toString();
				String roleAddress2 = group2.getRole().getAddress().toString();
				
				String name = group1.getInterfaceClass().getName();
				name = name.substring(name.lastIndexOf('.') + 1, name.length());
				// Drops the last eight characters of the simple interface name and puts the label
				// on a second line; e.g. PositionProvider with label a becomes Position\na.
				name = name.substring(0, name.length() - 8) + "\\n" + group1.getLabel();
				
			    // A random HSV colour with saturation 0.5 to 1 and brightness 0.5 to 0.75, written
			    // as a quoted "h s v" string used for both the edge and its label.
			    float r = (float)Math.random();
			    float s = (float)(Math.random() * .5 + .5);
			    float b = (float)(Math.random() * .25 + .5);
			    
			    String c = "\""+r+" "+s+" "+b+"\"";
				
				// consumer interfaces point the edge the other way
				if (group1.getInterfaceClass().getName().endsWith("Consumer")) 
				{
					String t = roleAddress1;
					roleAddress1 = roleAddress2;
					roleAddress2 = t;
				}
				
				out.println("\t"+roleId(roleAddress1)+"->"+roleId(roleAddress2)+" [fontsize=10,label=\""+name+"\""+",color="+c+",fontcolor="+c+"];");
			}			
			
		}
	}
	
	/**
	 * Ids are assigned on first request and reused after that. The cluster prefix makes Graphviz
	 * draw the subgraph as a boxed cluster.
	 */
	private String clusterId(String path) {
		String cluster = (String)this.clusterIds.get(path);
		if (cluster == null) {
			cluster = "cluster" + this.clusterCounter;
			this.clusterCounter++;
			this.clusterIds.put(path, cluster);
		}
		return cluster;
	}
	
	private String roleId(String roleId) {
		String id = (String)this.roleIds.get(roleId);
		if (id == null) {
			id = "role" + this.roleCounter;
			this.roleCounter++;
			this.roleIds.put(roleId, id);			
		}
		return id;
	}
}
