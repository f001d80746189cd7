/*
 * Contract for reporting a float latency toward a given kernel agent address.
 */
package unnamed;

import talraren.kernel.KernelAddress;

public interface LatencyProvider {
	float latencyTo(KernelAddress agentAddress);
}
