package unnamed;

public class DefaultLayer extends ResourceHolder {
	
	public DefaultLayer(RaceResult2 ctx) {
		super(ctx);
	}
}
