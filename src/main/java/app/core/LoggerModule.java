/*
 * Native function registered as "internal.logger" whose members carry the logging: a top-level
 * "log" and two sub-objects, "silent" and "unmonitored", each with its own "log" built with
 * different flags.
 */
package app.core;

import java.util.List;

public final class LoggerModule extends NativeFunction {
    public final LogHandler config;

    public LoggerModule(LogHandler config) {
        super("internal.logger");
        this.config = config;
        // Each sub-object is put into members before members.get is cast to attach its "log".
        members.put("log", new LogFunction(this, false, true));
        members.put("silent", new SilentLogger());
        ((NativeFunction) members.get("silent")).putMember("log", new LogFunction(this, true, true));
        members.put("unmonitored", new UnmonitoredLogger());
        ((NativeFunction) members.get("unmonitored")).putMember("log", new LogFunction(this, false, false));
    }

    /**
     * Calling the module itself always yields undefined; logging happens only through its members.
     */
    @Override
    public final Value evaluate(Scope scope, List list) {
        return Value.UNDEFINED;
    }
}
