package unnamed;

public abstract class FloatSampler {
	/**
	 * Takes a sample in the given context.
	 * 
	 * @param context context needed for sampling
	 * @return the sampled value
	 */
	public abstract float sample(Actor context);

}
