/*
 * Base for command definitions. The constructor sets the owning message type, node role,
 * description, read-only flag, and parameter and result classes.
 */
package app.sync;

public abstract class CommandDef<P, R> implements CommandDefinition<P, R> {

    protected final String description;
    protected final MessageType owner;
    protected final NodeRole context;
    protected final boolean readOnly;

    protected Class<P> parameterType;
    protected Class<R> resultType;

    protected CommandDef(MessageType messageTypeOwner, NodeRole contextValue,
            String desc, boolean readOnlyValue, Class<P> params, Class<R> resultType) {
        this.owner = messageTypeOwner;
        this.context = contextValue;
        this.description = desc;
        this.readOnly = readOnlyValue;
        this.parameterType = params;
        this.resultType = resultType;
    }

    // the simple class name without its "CommandDef" suffix
    @Override
    public String getName() {
        // Example: a class named ListCommandDef reports List, while a class name without the
        // suffix is returned unchanged.
        return getClass().getSimpleName().replaceAll("CommandDef$", "");
    }

    @Override
    public int getId() {
        // Every subclass that does not override this reports id 0.
        return 0;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public Class<R> getResultType() {
        return resultType;
    }

}
