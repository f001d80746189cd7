/*
 * Swing window adapter that hands each window-closing event to the agent it was built with, and
 * keeps the kernel it was given in a public field.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import talraren.kernel.AbstractAgent;
import talraren.kernel.Kernel;

public class AgentWindowListener extends WindowAdapter {

	public Kernel kernel;
	public AbstractAgent agent;

	public AgentWindowListener(Kernel k,
			AbstractAgent a) {
		kernel = k;
		agent = a;
	}

	public void windowClosing(WindowEvent event) {
		event.getWindow();
		agent.a(event);
	}

}
