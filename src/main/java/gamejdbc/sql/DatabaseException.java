package gamejdbc.sql;

/** A failure of the game database: connection, query or unexpected content. */
public class DatabaseException extends Exception
{
    public DatabaseException(String message)
    {
        super(message);
    }

    public DatabaseException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
