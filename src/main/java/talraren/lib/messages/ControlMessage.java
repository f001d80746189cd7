/*
 * Carries a command string and an optional argument as a Message. The fields are public and can be
 * changed after construction. The one-argument constructor leaves argument null, which toString
 * then omits.
 */
package talraren.lib.messages;

import talraren.kernel.Message;

/**
 * ControlMessage is a simple message carrying a command and an optional
 * argument.
 * 
 */

public class ControlMessage extends Message {

	public String command;

	public String argument;

	public String getCommand() {
		return command;
	}

	public String getArgument() {
		return argument;
	}

	public ControlMessage(String command) {
		this.command = command;
	}

	public ControlMessage(String command, String argument) {
		this.command = command;
		this.argument = argument;
	}

	public String toString() {
		if (argument == null)
			return "<ControlMessage : " + command + ">";
		else
			return "<ControlMessage : " + command + ", " + argument + ">";
	}
	
	
}
