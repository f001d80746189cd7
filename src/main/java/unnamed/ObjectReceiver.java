package unnamed;

/**
* Interface permettant de déclarer des classes anonymes acceptant un unique objet.
*/
public interface ObjectReceiver
{
	public void accept(Object receiving);
}
