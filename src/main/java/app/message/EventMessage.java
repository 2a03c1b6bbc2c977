package app.message;

/**
 * A request that changes a password: the user it is for and the new password, kept so that the
 * reply can store the password once the change is accepted.
 */
public class EventMessage extends LedgerUpdate {
    public String userId = null;
    public String password = null;
}
