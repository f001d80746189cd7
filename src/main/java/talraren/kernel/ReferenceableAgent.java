package talraren.kernel;

/**
 * Marks an agent whose object may be handed out by probes and activators
 * (agents that do not implement it are only seen through their addresses).
 */
public interface ReferenceableAgent
{
}
